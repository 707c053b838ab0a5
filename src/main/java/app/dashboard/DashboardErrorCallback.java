/*
 * A Volley error listener for the dashboard counts request. It prints the error and still calls
 * showResults, so that call happens on failure as well as on success.
 */
package app.dashboard;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.melnerix.happyfoxview.dashboard.DashboardActivity;
import com.melnerix.happyfoxview.dashboard.DashboardActivity.CountsState;

public class DashboardErrorCallback implements Response.ErrorListener {
	public final CountsState cs;

	public DashboardErrorCallback(CountsState cs) {
		this.cs = cs;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		error.printStackTrace();
		DashboardActivity.showResults(cs.activity);
	}
}
