/*
 * Parses a help article from JSON. id and title are required strings, while full_url, section_name
 * and contents are stored only when present and non-null, so readers must expect those keys to be
 * absent.
 */
package app.support.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import app.api.JsonRecord;

public class Article extends JsonRecord implements Serializable {
    public Article(JSONObject json) throws JSONException {
        fields.put("id", json.getString("id"));
        fields.put("title", json.getString("title"));
        if (!json.isNull("full_url")) {
            fields.put("full_url", json.getString("full_url"));
        }
        if (!json.isNull("section_name")) {
            fields.put("section_name", json.getString("section_name"));
        }
        if (!json.isNull("contents")) {
            fields.put("contents", json.getString("contents"));
        }
    }

    public Article() {
    }
}
