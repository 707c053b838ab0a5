package app.api;

import java.io.Serializable;

/**
 * Fields are boxed so that absent values stay null.
 */
public class Record implements Serializable {
    public Integer id;
    public String label;
    public Integer position;

}
