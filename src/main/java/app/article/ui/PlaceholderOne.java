package app.article.ui;

/**
 * A placeholder.
 */
public class PlaceholderOne {
}
