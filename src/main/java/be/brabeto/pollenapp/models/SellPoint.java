/*
 * A point of sale with name, address parts and a map position held as a GeoPoint in integer
 * microdegrees.
 */
package be.brabeto.pollenapp.models;

import com.google.android.maps.GeoPoint;

public class SellPoint {
	private String name;		//Name of the point
	private String address;
	private String phone;
	private String place;
	private String web;
	private String zipcode;
	private GeoPoint geopoint;
	public SellPoint(){
		
	}
    /**
     * Only the coordinates are stored; title and message are not kept.
     */
    public SellPoint(String title, String message,int _lat,int _lon) {
	    this.geopoint=new GeoPoint(_lat, _lon);
	}
    /**
     * Multiplies degrees by one million and truncates toward zero, so 50.5 becomes 50500000; float
     * input limits precision in the lowest digits.
     */
    public SellPoint(float _lat,float _long) {
	    this.geopoint=new GeoPoint((int)(_lat * 1E6), (int)(_long * 1E6));
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public void setZipcode(String zipcode) {
		this.zipcode = zipcode;
	}
	public void setPlace(String place) {
		this.place = place;
	}
	/**
	 * Same scaling from doubles, e.g. 4.5 degrees gives 4500000.
	 */
	public void setLatAndLong(double latitude, double longitude) {
		this.geopoint=new GeoPoint((int)(latitude* 1000000), (int)(longitude* 1000000));
	}
	
	
	public GeoPoint getGeopoint() {
		return geopoint;
	}
	public void setGeopoint(GeoPoint geopoint) {
		this.geopoint = geopoint;
	}
	/**
	 * Formats as "address, zipcode place"; any unset part shows as the text null.
	 */
	public String getMessage() {
		return this.address+", "+this.zipcode+" "+this.place;
	}
	 public String toString() {
		 return this.name+this.getMessage()+this.geopoint.toString();
	    }

}
