/*
 * The fixed set of four categories a Prospect can carry.
 */
package be.brabeto.pollenapp.models;

public enum TreeType {
    Bomen, Grassen, Kruiden,Titel;
}
