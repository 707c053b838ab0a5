package app.dashboard;

import c.a.b.n;
import c.a.b.r;

import com.melnerix.happyfoxview.dashboard.DashboardActivity;
import com.melnerix.happyfoxview.dashboard.DashboardActivity.CountsState;

public class DashboardErrorCallback implements n.a_2 {
	public final CountsState cs;

	public DashboardErrorCallback(CountsState cs) {
		this.cs = cs;
	}

	@Override
	public void a(r error) {
		error.printStackTrace();
		DashboardActivity.showResults(cs.activity);
	}
}
