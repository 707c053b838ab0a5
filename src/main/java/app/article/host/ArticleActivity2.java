package app.article.host;

import android.os.Bundle;

import b.b.k.a_2;
import b.b.k.k;

public class ArticleActivity2 extends k {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Restores the title; the key must match onSaveInstanceState.
		if(savedInstanceState != null) {
			v().v(savedInstanceState.getString("Actionbar_title"));
		}

		v().p(true);
		v().k(true);

		// Hook for subclasses, run after the title and flags are set.
		onActionBarReady(v());
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		String actionbarTitle = v().e().toString();
		outState.putString("Actionbar_title", actionbarTitle);
	}

	public void onActionBarReady(a_2 actionBar) {
	}
}
