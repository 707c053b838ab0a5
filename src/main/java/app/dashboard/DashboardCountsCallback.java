/*
 * Handles the dashboard counts reply, a JSON array of at least ten integers. Indices 0 and 1 set
 * the pending and total counts, each followed by updateCounts. Indices 2, 4, 6 and 8 animate the
 * SLA, highest-priority, unresponded and due-tomorrow views when non-zero. Indices 3, 5, 7 and 9
 * decide whether those same views show the no-tickets text. showResults runs last.
 */
package app.dashboard;

import android.util.TypedValue;

import org.json.JSONArray;
import org.json.JSONException;

import com.android.volley.Response;

import com.melnerix.dranorex.R;
import com.melnerix.happyfoxview.dashboard.DashboardActivity;
import com.melnerix.happyfoxview.dashboard.DashboardActivity.CountsState;

public class DashboardCountsCallback implements Response.Listener<JSONArray> {

	public final CountsState cs;

	public DashboardCountsCallback(CountsState cs) {
		this.cs = cs;
	}

	@Override
	public void onResponse(JSONArray response) {
		try {
		    
		    /* SET COUNTS */
			cs.activity.pendingCounts[0] = response.getInt(0);
			// The flag is set before updateCounts, so that call sees both the count and its flag.
			// Pending and total are set one after the other, so updateCounts runs twice.
			cs.activity.pendingLoaded = true;
			DashboardActivity.updateCounts(cs.activity);

			cs.activity.totalCounts[0] = response.getInt(1);
			cs.activity.totalLoaded = true;
			DashboardActivity.updateCounts(cs.activity);

			Integer newValue;
			
			newValue = response.getInt(2);
			// A zero at index 2 leaves the SLA view alone here. Whether it shows the no-tickets
			// text at 18sp depends only on index 3.
			if (newValue != 0)
				DashboardActivity.animateCounter(cs.activity, cs.activity.slaValue, newValue);

			newValue = response.getInt(3);
			if (newValue == 0) {
				cs.activity.slaValue.setText(cs.activity.getResources().getText(R.string.no_tickets_created));
				cs.activity.slaValue.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			}

			newValue = response.getInt(4);
			if (newValue != 0)
				DashboardActivity.animateCounter(cs.activity, cs.activity.highestPriorityValue, newValue);

			newValue = response.getInt(5);
			if (newValue == 0) {
				cs.activity.highestPriorityValue.setText(cs.activity.getResources().getText(R.string.no_tickets_created));
				cs.activity.highestPriorityValue.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			}

			newValue = response.getInt(6);
			if (newValue != 0)
				DashboardActivity.animateCounter(cs.activity, cs.activity.unrespondedValue, newValue);

			newValue = response.getInt(7);
			if (newValue == 0) {
				cs.activity.unrespondedValue.setText(cs.activity.getResources().getText(R.string.no_tickets_created));
				cs.activity.unrespondedValue.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			}

			newValue = response.getInt(8);
			if (newValue != 0)
				DashboardActivity.animateCounter(cs.activity, cs.activity.dueTomorrowValue, newValue);

			newValue = response.getInt(9);
			if (newValue == 0) {
				cs.activity.dueTomorrowValue.setText(cs.activity.getResources().getText(R.string.no_tickets_created));
				cs.activity.dueTomorrowValue.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			}
			
			// Reached only when every getInt succeeded. A short or non-numeric array throws
			// JSONException into the catch. Updates made before the failing index stay applied,
			// and showResults is skipped.
			DashboardActivity.showResults(cs.activity);
			/* SET COUNTS */
			

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
}
