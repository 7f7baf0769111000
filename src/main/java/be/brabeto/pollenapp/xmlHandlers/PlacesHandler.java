/*
 * SAX handler that builds one PlacesData as the parser streams the XML. Opening a place, bulletin
 * or tree element creates a fresh object in a current-field. Closing it appends that object to its
 * parent, so elements must nest place, bulletin, tree for the right parent to receive it. Text
 * gathered in builder is read when a leaf element closes, and the tag name picks the field it
 * fills. Read getPlaces once parsing has finished.
 */
package be.brabeto.pollenapp.xmlHandlers;

import be.brabeto.pollenapp.helpers.Constants;
import be.brabeto.pollenapp.models.BulletinInfo;
import be.brabeto.pollenapp.models.Place;
import be.brabeto.pollenapp.models.PlacesData;
import be.brabeto.pollenapp.models.Tree;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class PlacesHandler extends DefaultHandler implements Constants{
	
	private PlacesData currentPlacesData = new PlacesData();
	private Place currentPlace;
	private BulletinInfo currentBulletinInfo;
	private Tree currentTree;
	private StringBuilder builder;
	/**
	 * True between a tree's start and end tags, so the shared image element fills either the tree
	 * or its bulletin.
	 */
	private Boolean doingTree = false;
	
	public PlacesData getPlaces(){
		return currentPlacesData;
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		super.characters(ch, start, length);
		// A parser may deliver one text node in several chunks, so text is appended rather than
		// assigned.
		builder.append(ch, start, length);
	}	
	
	@Override
	public void startElement(String uri, String localName, String name,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, name, attributes);
		if (localName.equalsIgnoreCase(XML_PLACE)){
			if(this.currentPlacesData == null){
				this.currentPlacesData = new PlacesData();
			}
			this.currentPlace = new Place();
		}
		else if (localName.equalsIgnoreCase(XML_BULLETININFO)){
			this.currentBulletinInfo = new BulletinInfo();
		}
		else if (localName.equalsIgnoreCase(XML_TREE)){
			this.currentTree = new Tree();
			this.doingTree = true;
		}
		
		// Reset on every start tag, so a leaf's text is only what follows its own opening tag and
		// text before a nested child is dropped.
		this.builder = new StringBuilder ();
	}
	
	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		super.endElement(uri, localName, qName);
		
		if(localName.equalsIgnoreCase(XML_SOURCE)){
			this.currentPlacesData.source = builder.toString();
		}
		else if(localName.equalsIgnoreCase(XML_PUBDATE)){
			this.currentPlacesData.publicationDate = builder.toString();
		}
		else if(localName.equalsIgnoreCase(XML_CONTINENT)){
			this.currentPlacesData.continent = builder.toString();
		}
		else if(localName.equalsIgnoreCase(XML_COUNTRY)){
			this.currentPlacesData.country = builder.toString();
		}
		else if(localName.equalsIgnoreCase(XML_REPORT)){
			this.currentPlacesData.homefooter = builder.toString();
		}
		else if(localName.equalsIgnoreCase(XML_PLACENAME)){
			this.currentPlace.name = builder.toString();
		}
		else if(localName.equalsIgnoreCase(XML_PLACE)){
			// The place is added only at its end tag, after its name and bulletins have been
			// filled.
			this.currentPlacesData.places.add(currentPlace);
		}
		else if(localName.equalsIgnoreCase(XML_BULLETININFO)){
			this.currentPlace.bulletinInfos.add(currentBulletinInfo);
		}
		else if(localName.equalsIgnoreCase(XML_TREE)){
			this.currentBulletinInfo.trees.add(currentTree);
			// later image elements belong to the bulletin again
			this.doingTree = false;
		}
		else if(localName.equalsIgnoreCase(XML_PLACENAME)){
			this.currentPlace.name = builder.toString();
		}
		else if(localName.equalsIgnoreCase(XML_DATE)){
			this.currentBulletinInfo.date = builder.toString();
		}
		else if(localName.equalsIgnoreCase(XML_WEEKDAY)){
			this.currentBulletinInfo.weekDay = builder.toString();
		}
		else if(localName.equalsIgnoreCase(XML_IMAGE) && !this.doingTree){
			this.currentBulletinInfo.imgName = builder.toString();
		}
		else if(localName.equalsIgnoreCase(XML_NAME)){
			this.currentTree.name = builder.toString();
		}
		else if(localName.equalsIgnoreCase(XML_KEY)){
			this.currentTree.key = builder.toString();
		}
		else if(localName.equalsIgnoreCase(XML_VALUE)){
			// The text must be a plain integer, otherwise parseInt throws NumberFormatException
			// and the parse stops.
			this.currentTree.value = Integer.parseInt(builder.toString());
		}
		else if(localName.equalsIgnoreCase(XML_INTENSITY)){
			this.currentTree.intensity = builder.toString();
		}
		else if(localName.equalsIgnoreCase(XML_IMAGE) && this.doingTree){
			this.currentTree.imgName = builder.toString();
		}
		
	}
}
