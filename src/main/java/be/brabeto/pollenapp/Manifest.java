/*
 * Exposes the app's custom permission name as a constant string.
 */
package be.brabeto.pollenapp;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "be.brabeto.pollenapp.permission.C2D_MESSAGE";
    }
}
