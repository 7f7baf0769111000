/*
 * A named place and its bulletins; the list starts empty and grows by appending, so bulletin order
 * is insertion order.
 */
package be.brabeto.pollenapp.models;

import java.util.ArrayList;
import java.util.List;

public class Place {
	public static class Keys {
		public static final String Id = "id";
		public static final String Name = "name";
	}
	
	public int id;
	public String name;
	public void setName(String _name){name=_name;};
	public List<BulletinInfo> bulletinInfos = new ArrayList<BulletinInfo>();
	
}
