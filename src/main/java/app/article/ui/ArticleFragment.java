package app.article.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import app.article.R;
import app.model.Message;

/**
 * A fragment that shows a single article in a web view.
 */
public class ArticleFragment extends BaseArticleFragment {
	public Message item;
	public WebView webView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View rootView = inflater.inflate(R.layout.hs_fragment_article, container, false);
		webView = rootView.findViewById(R.id.webview);

		// Key must match the one onSaveInstanceState writes.
		if(savedInstanceState != null) {
			item = (Message) savedInstanceState.getSerializable("kbItem");
		}

		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				getHostActivity().setSupportProgress(newProgress * 100);
				getHostActivity().setSupportProgressBarVisibility(true);
			}
		});

		// item must be non-null by here, either assigned before creation or restored above.
		// The subject becomes an h3 heading and the text follows as body HTML.
		final String data = String.format("<!DOCTYPE html><html><head></head><body><h3 class='heading'>%s</h3>%s</body></html>",
				item.subject, item.text);
		webView.loadData(data, "text/html", null);

		return rootView;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putSerializable("kbItem", item);
	}
}
