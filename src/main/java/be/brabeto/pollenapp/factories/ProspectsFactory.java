/*
 * Regroups the prospect lists stored for one place into display order: a Bomen header, then every
 * list not typed as grass or herb, then a Grassen header with the grass lists, then a Kruiden
 * header with the herb lists. Each list is classified by the treeType of its first prospect, and
 * empty lists are dropped.
 */
package be.brabeto.pollenapp.factories;

import android.content.Context;

import be.brabeto.pollenapp.database.ProspectsDatabase;
import be.brabeto.pollenapp.helpers.Constants;
import be.brabeto.pollenapp.models.Prospect;
import be.brabeto.pollenapp.models.TreeType;

import java.util.ArrayList;
import java.util.List;

public class ProspectsFactory {
	
	private ProspectsFactory() {
		
	}
	
	public static List<List<Prospect>> getProspectsByPlaceNameSortedByTreeType(String placeName, Context context) {
		List<List<Prospect>> allProspectsLists =  ProspectsDatabase.getProspectsByPlaceName(context, placeName);
		List<List<Prospect>> sortedProspectsLists = new ArrayList<List<Prospect>>();
		List<List<Prospect>> grassProspectsLists = new ArrayList<List<Prospect>>();
		List<List<Prospect>> herbProspectsLists = new ArrayList<List<Prospect>>();
		
		// The three headers are always added, so with no stored prospects the result still holds
		// three one-element title lists.
		sortedProspectsLists.add(createEmptyProspectsList(Constants.TREETYPE_TREES));
		
		if(allProspectsLists != null && allProspectsLists.size() != 0) {
			for(List<Prospect> prospectList : allProspectsLists){
				if(prospectList.size() != 0) {
					TreeType type = prospectList.get(0).treeType;
					if(type == TreeType.Kruiden) {
						herbProspectsLists.add(prospectList);
					}
					else if(type == TreeType.Grassen) {
						grassProspectsLists.add(prospectList);
					}
					else {
						sortedProspectsLists.add(prospectList);
					}
				}
					
			}
		}
		
		sortedProspectsLists.add(createEmptyProspectsList(Constants.TREETYPE_GRASSES));
		sortedProspectsLists.addAll(grassProspectsLists);
		
		sortedProspectsLists.add(createEmptyProspectsList(Constants.TREETYPE_HERBS));
		sortedProspectsLists.addAll(herbProspectsLists);
		
		return sortedProspectsLists;
	}
	
	/**
	 * A header is a one-element list whose prospect has treeType Titel and the header text as its
	 * name.
	 */
	private static List<Prospect> createEmptyProspectsList(String name) {
		List<Prospect> emptyList = new ArrayList<Prospect>();
		Prospect emptyProspect = new Prospect();
		emptyProspect.treeType = TreeType.Titel;
		emptyProspect.name = name;
		emptyList.add(emptyProspect);
		
		return emptyList;
	}
}
