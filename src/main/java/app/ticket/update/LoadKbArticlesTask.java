/*
 * Reads the cached knowledge-base articles in the background and passes them to the article
 * screen. A JSON parse failure is logged and gives null, and then showArticles is not called.
 */
package app.ticket.update;

import android.os.AsyncTask;

import app.dranorex.sync.SyncManager;
import app.support.model.Article;
import app.util.ActivityUtils;

import com.melnerix.happyfoxview.newupdate.ShowKBArticleActivity;

import org.json.JSONException;

public class LoadKbArticlesTask extends AsyncTask<String, Void, Article[]> {
	public final ShowKBArticleActivity activity;
	
	@Override
	public Article[] doInBackground(String... params) {
		Article[] articles = null;

		try {
			SyncManager sm = SyncManager.getInstance(activity);
			String raw = sm.readFile(sm.getCacheFile("kb_articles"));
			articles = ActivityUtils.parseArticles(raw);
		} catch(JSONException e) {
			e.printStackTrace();
		}

		return articles;
	}
	
	@Override
    public void onPostExecute(Article[] result) {
		super.onPostExecute(result);

		// No refresh indicator is involved here, so a null result simply leaves the screen as it
		// was.
		if(result != null)
			activity.showArticles(result);
    }
	
	public LoadKbArticlesTask(ShowKBArticleActivity activity) {
		this.activity = activity;
	}
}
