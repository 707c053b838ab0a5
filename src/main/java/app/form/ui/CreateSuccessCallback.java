/*
 * Volley listener for a JSON-array response: it hands the array to the activity's contact adapter,
 * then hides the activity's progress bar.
 */
package app.form.ui;

import android.view.View;

import com.android.volley.Response;

import com.melnerix.happyfoxview.newticket.CreateMessageActivity;

import org.json.JSONArray;
import org.json.JSONException;

public class CreateSuccessCallback implements Response.Listener<JSONArray> {
  public final CreateMessageActivity activity;

  public CreateSuccessCallback(CreateMessageActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onResponse(JSONArray response)
  {
    try
    {
      // The adapter parses the entries itself, so malformed JSON surfaces here as a JSONException,
      // which is only printed.
      this.activity.contactAdapter.addContacts(response);
    }
    catch (JSONException e)
    {
      e.printStackTrace();
    }
    // The spinner is hidden even when the contact list fails to parse.
    this.activity.progressBar.setVisibility(View.INVISIBLE);
  }
}
