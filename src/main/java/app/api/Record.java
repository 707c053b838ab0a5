package app.api;

import java.io.Serializable;

/**
 * Fields are boxed so that absent values stay null.
 */
public class Record implements Serializable {
    public Integer id;
    public String label;
    public Integer position;
    /** A ticket move: the new category, the new assignee (0 for none) and the reason given. */
    public Integer categoryId;
    public Integer assigneeId;
    public String reason;

}
