package be.brabeto.pollenapp.helpers;

/**
 * Classes implement this interface to use these constants unqualified.
 */
public interface Constants {
	boolean DEBUG = false;

	String DB_NAME = "db", DB_PLACESDATA = "placesdata", DB_PLACES = "places", DB_TREES = "trees",
			DB_BULLETININFOS = "bulletininfos", MY_PREFS = "pref";

	String XML_NAME = "naam",
			XML_PLACE = "plaats", XML_TREES = "boomsoorten", XML_TREE = "boom",
			XML_VALUE = "waarde", XML_WEEKDAY = "weekdag", XML_INTENSITY = "intensiteit",
			XML_SOURCE = "bron", XML_BULLETININFO = "bulletininfo", XML_DATE = "datum",
			XML_REPORT = "report", XML_IMAGE = "image", XML_COUNTRY = "landnaam",
			XML_CONTINENT = "continentnaam", XML_PUBDATE = "publicatiedatum",
			XML_PLACENAME = "plaatsnaam", XML_KEY = "key";

	/**
	 * The index runs from 0 for January to 11 for December, so keep twelve entries in this order.
	 */
	String[] MONTHS_SHORT = { "jan", "feb", "mar", "apr", "may", // could be mei in dutch 
			"jun", "jul", "aug", "sep", "okt",
			"nov", "dec" };

	/**
	 * Values are milliseconds: 1800000 = 30 × 60 × 1000 and 3600000 = 60 × 60 × 1000.
	 */
	int DATA_UPDATE_TIME = 1800000; // Data is not updated if the time between
									// the last update is less than 30 minutes
	int PIC_UPDATE_TIME = 3600000; // Picture is not updated if the time between
									// the last update is less than 60 minutes
	int CONNECTION_TIMEOUT_MILLIS = 20000;
	/**
	 * 5000 ms is the connect timeout for the image download.
	 */
	int IMAGE_DOWNLOAD_TIMEOUT = 5000; // image download is cancelled after 5 seconds
	double SEARCH_RANGE = 0.05;
	int GO_TO_MAP_LOCATION = 1;
	int JUMP_TO_PROSPECT = 3;
	int PLACE_SELECTED = 2;

	int MAX_SP_RESULTS = 200; // The maximal number of sellpoints to show

	boolean DUTCH_VERSION = false;
	String FLURRY_BE = "YOUR_FLURRY_BE_API_KEY";
	String FLURRY_NL = "YOUR_FLURRY_NL_API_KEY";

	/**
	 * These are also the names of the header rows ProspectsFactory inserts.
	 */
	String TREETYPE_TREES = "Bomen", TREETYPE_GRASSES = "Grassen", TREETYPE_HERBS = "Kruiden";

	/**
	 * HKCommunication puts the encoded email between each URL and its ...2 partner, so every ...2
	 * part must start with "&".
	 */
	String BE_NEWSLETTER_URL = "http://m3.mailplus.nl/genericservice/code/servlet/Redirect?field14768=",
			BE_NEWSLETTER_URL2 = "&next=Aanmelden&userId=YOUR_USER_ID&formEncId=YOUR_FORM_ENC_ID&pagePosition=1&viewMode=STATICINTEGRATION&redir=formAdmin2&formLayout=N",
			BE_SUBSCRIBE_URL = "http://m13.mailplus.nl/genericservice/code/servlet/Redirect?field1006=",
			BE_SUBSCRIBE_URL2 = "&next=Versturen&userId=YOUR_USER_ID&formEncId=YOUR_FORM_ENC_ID&pagePosition=1&viewMode=STATICINTEGRATION&redir=formAdmin2",
			BE_DATA_URL = "http://pollen-data.example/hooikoortsverwachting_be.xml",
			NL_DATA_URL = "http://pollen-data.example/hooikoortsverwachting_nl.xml",
			NL_SUBSCRIBE_URL = "http://subscribe.example/emailservice/aanmelden_mobiel.php",
			BE_GET_TODAY_PIC = "http://pollen-data.example/be_pollen_dag0.jpg",
			NL_GET_TODAY_PIC = "http://pollen-data.example/nl_pollen_dag0.jpg";

	// Push Notification constants
	String xauth_app_name = "YOUR_XAUTH_APP_NAME";
	String xauth_consumer = "YOUR_XAUTH_CONSUMER";
	String xauth_password = "YOUR_XAUTH_PASSWORD";
	String GOOGLE_PROJECT_ID = "YOUR_GOOGLE_PROJECT_ID";
	String xauth_register_url = "https://push.example/api/v1/token/register";
	
}
