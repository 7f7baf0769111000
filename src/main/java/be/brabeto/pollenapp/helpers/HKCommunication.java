/*
 * Posts an email address to a subscription service and, when asked, to a newsletter service, using
 * one shared DefaultHttpClient held by a lazily created singleton. The address goes both into the
 * request URL and into a form-encoded email field. subscribe returns OK once the posts complete
 * without an exception and FAIL on any exception. The response text is read, but it does not
 * change the result.
 */
package be.brabeto.pollenapp.helpers;

import java.net.URI;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class HKCommunication implements Constants {
	private HttpPost post;
	private DefaultHttpClient client = new DefaultHttpClient();
	private HttpResponse response;
	private HttpEntity httpEntity;
	private String line;
	
	private static HKCommunication instance;
	
	public static final int OK = 0;
	public static final int FAIL = 1;
	
	/**
	 * The instance is created on the first call. The post, response and line fields it holds are
	 * overwritten by every subscribe call, so all callers share that state.
	 */
	public static HKCommunication getInstance() {
		if  (instance == null) {
			instance = new HKCommunication();
		}
		return instance;
	}
	
	public int subscribe(String email, boolean newsletter) {
		try {
			// Encode the email so it can't alter the query of the url
			String encodedEmail = email == null ? null : URLEncoder.encode(email, "UTF-8");
			//First subscribe for data email 
			post = new HttpPost(new URI(BE_SUBSCRIBE_URL + encodedEmail + BE_SUBSCRIBE_URL2));
			// The same form pairs are reused for the newsletter post.
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
			nameValuePairs.add(new BasicNameValuePair("email",email));
			post.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			// Execute HTTP Post Request
			response = client.execute(post); 			
			httpEntity = response.getEntity();
			line = EntityUtils.toString(httpEntity);
			if  (line.equals("<?xml version=\"1.0\" encoding=\"UTF-8\" ?><response><status>OK</status></response>")) {
				
			}
			//If the user also wants the newsletter, subscribe for it
			if(newsletter) {
				// This post is sent only after the first one returned without an exception. If it
				// fails, FAIL is returned even though the first subscription already went through.
				post = new HttpPost(new URI(BE_NEWSLETTER_URL + encodedEmail + BE_NEWSLETTER_URL2));
				
				post.setEntity(new UrlEncodedFormEntity(nameValuePairs));			
				// Execute HTTP Post Request
				response = client.execute(post); 			
				httpEntity = response.getEntity();
				line = EntityUtils.toString(httpEntity);
				
				if(line.equals("<?xml version=\"1.0\" encoding=\"UTF-8\" ?><response><status>OK</status></response>")){
					
				}
			}
			return OK;
		} catch (Exception e) {
			return FAIL;
		}
	}
}
