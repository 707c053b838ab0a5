package app.article.ui;

import androidx.fragment.app.Fragment;

import app.article.host.BaseArticleActivity;

public class BaseArticleFragment extends Fragment {
	/**
	 * Throws ClassCastException unless getActivity() returns a BaseArticleActivity.
	 */
	public BaseArticleActivity getHostActivity() {
		return (BaseArticleActivity) getActivity();
	}
}
