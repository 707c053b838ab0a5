/*
 * Holds Placeholder items read from the "data" key.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ItemList implements Serializable {

	/**
	 * Starts as an empty array, so items is non-null when "data" is absent.
	 */
	@SerializedName("data") public Placeholder[] items = {};

}
