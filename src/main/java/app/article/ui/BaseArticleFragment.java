package app.article.ui;

import b.l.d.m;

import app.article.host.ArticleActivity2;

public class BaseArticleFragment extends m {
	/**
	 * Throws ClassCastException unless k() returns an ArticleActivity2.
	 */
	public ArticleActivity2 getHostActivity() {
		return (ArticleActivity2) k();
	}
}
