/*
 * Top-level parse result: source, publication date, continent, country and footer text, plus
 * places in the order added. Keys also lists id and insert-date keys that have no field here.
 */
package be.brabeto.pollenapp.models;

import java.util.ArrayList;
import java.util.List;

public class PlacesData {
	public static class Keys {
		public static final String Id = "id";
		public static final String Source = "source";
		public static final String PubDate = "publicationdate";
		public static final String Continent = "continent";
		public static final String Country = "country";
		public static final String HomeFooter = "homefooter";
		public static final String InsertDate = "insertdate";
	}
	
	public String source;
	public String publicationDate;
	public String continent;
	public String country;
	public String homefooter;
	public List<Place> places = new ArrayList<Place>();
}
