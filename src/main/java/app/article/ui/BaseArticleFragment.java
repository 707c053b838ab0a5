package app.article.ui;

import androidx.fragment.app.Fragment;

import app.article.host.ArticleActivity2;

public class BaseArticleFragment extends Fragment {
	/**
	 * Throws ClassCastException unless getActivity() returns an ArticleActivity2.
	 */
	public ArticleActivity2 getHostActivity() {
		return (ArticleActivity2) getActivity();
	}
}
