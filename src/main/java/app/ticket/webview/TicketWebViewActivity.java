/*
 * Shows a web view screen with built-in zoom controls and an up arrow that closes it. It calls
 * showProgress while a page loads and hideProgress once loading completes.
 */
package app.ticket.webview;

import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.appcompat.app.ActionBar;

import app.dranorex.sync.BaseActivity;

import com.melnerix.dranorex.R;

public class TicketWebViewActivity extends BaseActivity {

    @Override
    public void setupActionBar(ActionBar actionBar)
    {
        // The up arrow enabled here arrives in onOptionsItemSelected as android.R.id.home; the
        // empty title leaves the bar without text.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("");
    }

    public WebView webView;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_ticket_detail_web_view);

		webView = findViewById(R.id.webView1);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.setWebChromeClient(new WebChromeClient(){
	          public void onProgressChanged(WebView view, int progress)
	          {
	        	  // WebView reports 0 to 100, so 73 becomes 7300 and keeps the progress shown;
	        	  // only 100 reaches the hide branch.
	        	  progress = progress * 100;
	        	  // The scaled progress reaches 10000 when the page has loaded.
	        	  if (progress < 10000) {
	        	      showProgress();
	        	  } else {
	        	      hideProgress();
	        	  }
	          }
	          
	     });
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    switch (item.getItemId()) {
	    // The up arrow just finishes this activity, returning to the screen beneath it.
	    case android.R.id.home:
	    	finish();
	        return true;
	    default:
	        return super.onOptionsItemSelected(item);
	    }
	}



}
