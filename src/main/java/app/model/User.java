/*
 * Gson-mapped user with an email, first name and last name; each stays null when its key is
 * absent.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class User implements Serializable {

	@SerializedName("email")      public String email;
	@SerializedName("first_name") public String firstName;
	@SerializedName("last_name")  public String lastName;

}
