/*
 * One dated bulletin for a place, with its weekday, image name and the tree readings in the order
 * added; Keys gives matching string keys, plus a placeid link.
 */
package be.brabeto.pollenapp.models;

import java.util.ArrayList;
import java.util.List;

public class BulletinInfo {
	public static class Keys {
		public static final String PlaceId = "placeid";
		public static final String Id = "id";
		public static final String Date = "date";
		public static final String WeekDay = "weekday";
		public static final String ImgName = "imgname";
	}
	
	public int id;
	public String date;
	public String weekDay;
	public String imgName;
	public List<Tree> trees = new ArrayList<Tree>();
}
