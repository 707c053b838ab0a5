/*
 * Shows one ticket message as HTML in a zoomable WebView. When its page becomes visible, it puts
 * the author and update time into the action bar of the TicketPage reached through its listener.
 * The arguments supply the message and base URL on attach, and the author and update_time on each
 * visibility change. The immersive menu item toggles full-screen system UI.
 */
package app.ticket.detail;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.melnerix.dranorex.R;

public class FullScreenMessageFragment extends Fragment {

    String updateTime;
    String author;
    String message;
    String baseUrl;

    public interface DataChangeListener {

    }

    /**
     * Set by TicketPage.getItem to a DataChangeHandler; while it is null, visibility changes leave
     * the action bar alone.
     */
    DataChangeListener listener;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        Bundle args = getArguments();
        author = args.getString("author");
        updateTime = args.getString("update_time");

        if (isVisibleToUser && listener != null) {
            // The listener must be a DataChangeHandler, because its pagerAdapter field is what
            // gives access to the action bar.
            DataChangeHandler handler = (DataChangeHandler) listener;
            Log.d("v", "Data Changed, Author: " + author);
            handler.pagerAdapter.actionBar.setTitle(author);
            handler.pagerAdapter.actionBar.setSubtitle(updateTime);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);


        // The message and base URL are read on attach, before onCreateView builds the view.
        Bundle args = getArguments();
        if (args != null) {
            message = args.getString("message");
            baseUrl = args.getString("baseUrl");
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_ticket_detail_full_screen, container, false);
        WebView detailsWebView = rootView.findViewById(R.id.webView_ticket_detail);
        detailsWebView.getSettings().setLoadsImagesAutomatically(true);
        // With overview mode and wide viewport off, the page is laid out at the view's own width
        // rather than zoomed out.
        detailsWebView.getSettings().setLoadWithOverviewMode(false);
        detailsWebView.getSettings().setUseWideViewPort(false);
        detailsWebView.getSettings().setSupportZoom(true);
        detailsWebView.getSettings().setBuiltInZoomControls(true);
        // Pinch zoom stays enabled through the built-in controls, while the on-screen zoom buttons
        // are hidden.
        detailsWebView.getSettings().setDisplayZoomControls(false);

        // Relative links and images in the HTML resolve against baseUrl, the account's web address
        // passed in by the page adapter.
        detailsWebView.loadDataWithBaseURL(baseUrl, message, "text/html", "utf-8", null);

        return rootView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_immersive:
                // XOR flips each flag, so a second selection restores the earlier system UI state.
                int newUiOptions = getActivity().getWindow().getDecorView().getSystemUiVisibility();

                // Navigation bar, status bar and sticky immersive mode are toggled together
                newUiOptions ^= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
                newUiOptions ^= View.SYSTEM_UI_FLAG_FULLSCREEN;
                newUiOptions ^= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
                getActivity().getWindow().getDecorView().setSystemUiVisibility(newUiOptions);

                break;
        }
        // The method returns false even after toggling, so the activity and other fragments still
        // receive the item.
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }
}
