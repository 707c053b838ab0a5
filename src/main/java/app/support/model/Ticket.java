/*
 * Parses a ticket. id and name are required, several text fields and time_spent are optional, and
 * category ids are collected into a set. The optional assign_to, priority_to and status_to objects
 * become nested Agent, Priority and Status models, and any failure in a nested constructor aborts
 * the whole ticket.
 */
package app.support.model;

import java.io.Serializable;
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.api.JsonRecord;

public class Ticket extends JsonRecord implements Serializable {

    public Agent assignee;
    public Priority priority;
    public Status status;
    public HashSet<Integer> categories;

    public Ticket(JSONObject json) throws JSONException {
        fields.put("id", json.getInt("id"));
        fields.put("name", json.getString("name"));
        if (!json.isNull("time_spent")) {
            fields.put("time_spent", json.getInt("time_spent"));
        }
        if (!json.isNull("html_reply")) {
            fields.put("html_reply", json.getString("html_reply"));
        }
        if (!json.isNull("reply")) {
            fields.put("reply", json.getString("reply"));
        }
        if (!json.isNull("description")) {
            fields.put("description", json.getString("description"));
        }
        if (!json.isNull("tags")) {
            fields.put("tags", json.getString("tags"));
        }
        // categories is required. Duplicate ids collapse in the HashSet, so [3, 3, 7] gives a set
        // of size 2.
        JSONArray categoryIds = json.getJSONArray("categories");
        categories = new HashSet<Integer>();
        for (int i = 0; i < categoryIds.length(); i++) {
            categories.add(categoryIds.getInt(i));
        }
        // assignee, priority and status stay null when their key is missing or null, so callers
        // must null-check them.
        if (!json.isNull("assign_to")) {
            JSONObject assigneeJson = json.getJSONObject("assign_to");
            assignee = new Agent(assigneeJson);
        }
        if (!json.isNull("priority_to")) {
            JSONObject priorityJson = json.getJSONObject("priority_to");
            priority = new Priority(priorityJson);
        }
        if (!json.isNull("status_to")) {
            JSONObject statusJson = json.getJSONObject("status_to");
            status = new Status(statusJson);
        }
    }

    /**
     * The no-arg constructor also leaves categories null, whereas JSON-built tickets always have
     * at least an empty set.
     */
    public Ticket() {
    }

}
