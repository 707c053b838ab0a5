/*
 * Empty serializable type with no fields or behavior.
 */
package app.model;

import java.io.Serializable;

public class Marker implements Serializable {
}
