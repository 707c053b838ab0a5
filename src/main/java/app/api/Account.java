/*
 * Wraps a JSON account record and exposes its web id, a lowercase "name#webId" key, basic-auth
 * credentials built from its name and token, and a JSON serialization of its field map.
 */
package app.api;

import org.apache.http.auth.Credentials;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.json.JSONException;
import org.json.JSONObject;

public class Account extends JsonRecord {

	public Account() { }

    public Account(JSONObject json) throws JSONException {
    	super(json);
    	populateFrom(json);
	}

	public String getWebId() {
		return getString("web_id");
	}

	
    public String getKey() {
    	String name = getString("name");
    	String webId= getString("web_id");
    	// Both parts are lowercased, so name "Bob" with web_id "AB1" gives the key "bob#ab1".
    	return name.toLowerCase() + "#" + webId.toLowerCase();
    }

    public Credentials getCredentials() {
    	return new UsernamePasswordCredentials(getString("name"), getString("token"));
    }
    
    @Override
    public String toJson() throws JSONException {
		JSONObject json = new JSONObject();
		// Copies every entry of the inherited fields map into a fresh object.
		for (String key : fields.keySet()) {
			json.put(key, fields.get(key));
		}
        return json.toString();
    }
}
