package be.brabeto.pollenapp.models;

import be.brabeto.pollenapp.helpers.Constants;

public class Prospect {
	public String  date;
	public TreeType treeType;
	public int value;
	public String name;
	public String weekday;

	/**
	 * Returns the third hyphen-separated part with one leading zero dropped, so 2012-04-07 gives
	 * 7; a date without exactly three parts gives an empty string.
	 */
	public String getDayOfMonth(){
		String result = "";
		if(date!=null){
			String[] dateParts = date.split("-");
			if(dateParts.length==3){
				result=dateParts[2];
			}
			if (result.length()==2 && result.charAt(0)=='0') result=Character.toString(result.charAt(1)); 
		}
		return result;
	}
	
	/**
	 * The second part, with its leading zero dropped, is used as a one-based index into
	 * MONTHS_SHORT, so 2012-04-07 reads element 3.
	 */
	public String getMonth(){
		String result = "";
		if(date!=null){
			String[] dateParts = date.split("-");
			if(dateParts.length==3){
				result=dateParts[1];
			}

			if (result.length()==2 && result.charAt(0)=='0') result=Character.toString(result.charAt(1)); 

			result = Constants.MONTHS_SHORT[Integer.parseInt(result)-1];
		}
		return result;
	}

}
