/*
 * Gson-mapped message holding a subject and its text, both strings.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Message implements Serializable {

	@SerializedName("subject") public String subject;
	@SerializedName("text"   ) public String text;

}
