/*
 * Base screen for articles that keeps the action bar's title when the screen is recreated and
 * turns on the up button. onCreate restores the saved title, enables home-as-up and then calls
 * onActionBarReady, which subclasses override to finish setting up the bar.
 */
package app.article.host;

import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

public class BaseArticleActivity extends AppCompatActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Restores the title; the key must match onSaveInstanceState.
		if(savedInstanceState != null) {
			getSupportActionBar().setTitle(savedInstanceState.getString("Actionbar_title"));
		}

		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// Hook for subclasses, run after the title and flags are set.
		onActionBarReady(getSupportActionBar());
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// getTitle must be non-null here, since toString is called on it; the title saved here is
		// the one onCreate restores.
		outState.putString("Actionbar_title", getSupportActionBar().getTitle().toString());
	}

	public void onActionBarReady(ActionBar actionBar) {
	}
}
