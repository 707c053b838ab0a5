/*
 * Volley error listener bound to one CreateMessageActivity; a failed request only hides that
 * activity's progress bar and reads nothing from the error.
 */
package app.form.ui;

import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.melnerix.happyfoxview.newticket.CreateMessageActivity;

public class CreateErrorCallback implements Response.ErrorListener {
  public final CreateMessageActivity activity;

  public CreateErrorCallback(CreateMessageActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onErrorResponse(VolleyError error)
  {
    // On any error the spinner is only hidden.
    this.activity.progressBar.setVisibility(View.INVISIBLE);
  }
}
