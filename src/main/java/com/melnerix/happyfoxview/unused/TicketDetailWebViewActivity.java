/*
 * Reuses the ticket web view activity to show HTML passed in the intent extras. After the parent
 * sets up the view, it sets the action bar title from "title" and loads "html_content" into
 * webView, with the logged-in web id as the base URL for relative links and images.
 */
package com.melnerix.happyfoxview.unused;

import android.os.Bundle;

import app.login.SessionStore;
import app.ticket.webview.TicketWebViewActivity;

/**
 * 
 * Overriding the ticket details page
 * 
 */
public class TicketDetailWebViewActivity extends TicketWebViewActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle extra = this.getIntent().getExtras();
		// Without extras, nothing is loaded beyond what the parent already set up.
		if (extra != null) {
			String imagesBasePath = "";
			String body = "";
			if (extra.getString("title") != null) {
				getSupportActionBar().setTitle(extra.getString("title"));
			}
			if (extra.getString("html_content") != null) {
				body = extra.getString("html_content");
			}
			// Keeps the initial base path when there is no login info or it has no web id.
			if (SessionStore.getLoginInfo(this) != null
					&& SessionStore.getLoginInfo(this).getWebId() != null) {
				imagesBasePath = SessionStore.getLoginInfo(this).getWebId();
			}
			// Loads the body as text/html with no explicit encoding and no history URL, so
			// relative URLs in it resolve against imagesBasePath.
			webView.loadDataWithBaseURL(imagesBasePath, body, "text/html",
					null, null);
		}
	}
}
