/*
 * Wraps a Status for a menu and gives the id string that a filter request uses and the display
 * name. createAllItem builds the catch-all entry as a TicketForm.
 */
package app.menu;

import app.support.model.Status;
import app.support.model.TicketForm;

public class StatusMenuItem {
    public Status data;
    public boolean disabled=false;

    public StatusMenuItem(Status data) {
        this.data = data;
    }

    // Negative ids stand for the built-in filters.
    public String getIdString() {
        // The id field must hold an Integer; unboxing throws otherwise.
        int id = (Integer) data.fields.get("id");
        // For example, -2 gives "_pending" and 7 gives "7".
        if (id == -1) return "_all";
        else if (id == -2) return "_pending";
        else if (id == -3) return "_mq";
        else return String.valueOf(id);
    }

	public String getName() {
        if (disabled)
            throw new NullPointerException();
        return data.getString("name");
    }

    /**
     * Gives id -1, which getIdString maps to "_all".
     */
    public static TicketForm createAllItem() {
        TicketForm item = new TicketForm();
        // The id is stored boxed as an Integer, which the cast in getIdString requires.
        item.fields.put("id", -1);
        item.fields.put("public", true);
        item.fields.put("name", "All");
        return item;
    }
}
