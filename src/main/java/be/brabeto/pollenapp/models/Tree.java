/*
 * One pollen reading inside a bulletin: name, key, integer value, intensity text and image name.
 * Keys gives string keys for these fields plus a bulletininfoid link.
 */
package be.brabeto.pollenapp.models;

public class Tree {
	public static class Keys {
		public static final String Id = "id";
		public static final String BulletinInfoId = "bulletininfoid";
		public static final String Name = "name";
		public static final String Key = "key";
		public static final String Value = "value";
		public static final String Intensity = "intensity";
		public static final String ImgName = "imgname";
	}
	
	public int id;
	public String name;
	public String key;
	public int value;
	public String intensity;
	public String imgName;
	
}
