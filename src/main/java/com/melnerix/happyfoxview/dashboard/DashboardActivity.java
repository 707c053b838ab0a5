/*
 * Shows a counts dashboard built from three chained HTTP calls that share one Account and the
 * activity's fields. loadDashboard queues a priorities request and a current_staff request, then
 * resets the screen to a loading state. The priorities response picks the highest-ordered
 * priority, builds ten search queries and posts them to ticket-count. DashboardCountsCallback and
 * DashboardErrorCallback receive the priorities listener, whose activity field leads back here.
 * The static helpers take the activity as an argument so those callbacks can update it. The loaded
 * flags and count holders are the state they share.
 */
package com.melnerix.happyfoxview.dashboard;

import android.animation.ValueAnimator;
import android.os.Bundle;
import android.util.Base64;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import app.api.Account;
import app.core.ApplicationCache;
import app.dranorex.sync.BaseActivity;
import app.dashboard.CircleAngleAnimation;
import app.dashboard.CountAnimatorListener;
import app.dashboard.DashboardCountsCallback;
import app.dashboard.DashboardErrorCallback;
import app.login.SessionStore;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.JsonRequest;
import com.melnerix.dranorex.R;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DashboardActivity extends BaseActivity {

    public ProgressBar progressBar;
    public Circle circle;
    public TextView centerText;
    public TextView remainingText;
    public TextView completedText;
    public TextView noTicketsText;

    public TextView slaValue;
    public TextView highestPriorityValue;
    public TextView unrespondedValue;
    public TextView dueTomorrowValue;
    public TextView slaTitle;
    public TextView priorityTitle;
    public ImageView slaLockImage;

    /**
     * Both flags start false, and updateCounts fills the remaining text only once both are true.
     */
    public boolean pendingLoaded = false;
    public boolean totalLoaded = false;
    /**
     * Element 0 is the only slot read or written in this file; it starts at 0, so showResults
     * falls back to the no-items layout until a total arrives.
     */
    public Integer[] pendingCounts = new Integer[]{0};
    public Integer[] totalCounts = new Integer[]{0};
    public Integer[] completedCounts = new Integer[]{0};

    @Override
    public void setupActionBar(ActionBar actionBar) {
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);
        progressBar = findViewById(R.id.dashboardProgressBar);
        centerText = findViewById(R.id.dashboardCenterText);
        remainingText = findViewById(R.id.dashboardRemainingTextView);
        completedText = findViewById(R.id.dashboardCompletedText);
        noTicketsText = findViewById(R.id.dashboardNoTicketsText);
        circle = findViewById(R.id.dashboardCircle);
        slaValue = findViewById(R.id.dashboardSlaValue);
        highestPriorityValue = findViewById(R.id.dashboardHighestPriorityValue);
        unrespondedValue = findViewById(R.id.dashboardUnrespondedValue);
        dueTomorrowValue = findViewById(R.id.dashboardDueTomorrowValue);
        slaTitle = findViewById(R.id.dashboardTitle1);
        priorityTitle = findViewById(R.id.dashboardTitle2);
        slaLockImage = findViewById(R.id.slaLockImage);

        loadDashboard();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.activity_dashboard, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Both handled items fall through to super, whose result is returned for every item.
        switch (item.getItemId()) {
            case R.id.menu_refresh:
                loadDashboard();
                break;
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    public final void loadDashboard() {
        slaValue.setText("0");
        highestPriorityValue.setText("0");
        unrespondedValue.setText("0");
        dueTomorrowValue.setText("0");

        final Account account = SessionStore.getLoginInfo(this);
        // The base URL comes from the stored "web_id" value, so that value must end with a slash
        // for the appended API path to be well formed.
        String apiURL = SessionStore.getLoginInfo(this).getString("web_id") + "api/1.1/json/";
        // %3A is the URL-encoded colon, giving search terms such as assignee:<name>; the name
        // itself is appended unencoded.
        String query = "&q=assignee%3A" + account.getString("name");

        String pendingDueToday = "?status=_pending" + query + "+duedate%3Atoday";
        String allDueToday = "?status=_all" + query + "+duedate%3Atoday";
        String pendingBreached = "?status=_pending" + query + "+breached%3ATrue";
        String pendingUnresponded = "?status=_pending" + query + "+unresponded%3ATrue";
        String pendingDueTomorrow = "?status=_pending" + query + "+duedate%3Atomorrow";

        String allBreached = "?status=_all" + query + "+breached%3ATrue";
        String allUnresponded = "?status=_all" + query + "+unresponded%3ATrue";
        String allDueTomorrow = "?status=_all" + query + "+duedate%3Atomorrow";

        String priorityEndpoint = apiURL + "priorities/";
        String staffEndpoint = apiURL + "current_staff/";

        // The count request can only be built after this response, because one query pair needs
        // the highest priority's name.
        Request reqHighestPriority = new JsonArrayAuthRequest(account, priorityEndpoint, null, new CountsState() {

            @Override
            public void onResponse(Object response) {
                JSONArray priorities = (JSONArray) response;
                try {
                    int length = priorities.length();
                    String priorityName = null;
                    int priorityOrder = 0;
                    // The loop keeps the first entry with the strictly largest "order" above 0, so
                    // orders 1, 3, 2 select the entry with order 3. If no order exceeds 0,
                    // priorityName stays null.
                    for (int i = 0; i < length; i++) {
                        JSONObject priority = priorities.getJSONObject(i);
                        int currPriorityOrder = priority.getInt("order");
                        if (currPriorityOrder > priorityOrder) {
                            priorityOrder = currPriorityOrder;
                            priorityName = priority.getString("name");
                        }
                    }
                    // Names with spaces are quoted for the search query
                    String priorityQuery = priorityName;
                    // For example, Very High becomes "Very+High" with the quotes kept.
                    if (priorityName != null && priorityName.contains(" ")) {
                        priorityQuery = new StringBuilder("\"").append(priorityName).append("\"").toString();
                        priorityQuery = priorityQuery.replace(' ', '+');
                    }
                    priorityTitle.setText(priorityName + " Unresponded");
                    String priorityPendingQuery = "?status=_pending" + query + "+priority%3A" + priorityQuery + "+unresponded%3ATrue";
                    String priorityAllQuery = "?status=_all" + query + "+priority%3A" + priorityQuery + "+unresponded%3ATrue";
                    // The queries go in pending/all pairs in this fixed order: due today,
                    // breached, highest-priority unresponded, unresponded, due tomorrow.
                    // Reordering them changes the position each count has in the request.
                    String[] queries = new String[]{pendingDueToday, allDueToday, pendingBreached, allBreached, priorityPendingQuery, priorityAllQuery, pendingUnresponded, allUnresponded, pendingDueTomorrow, allDueTomorrow};
                    JSONArray jsonArray = new JSONArray(Arrays.asList(queries));
                    JSONObject object = new JSONObject();
                    object.put("queries", jsonArray);
                    String url = apiURL + "ticket-count";
                    String params = object.toString();
                    // `this` here is the anonymous CountsState, not the activity; the callbacks
                    // reach the activity through its activity field.
                    final Request req = new JsonArrayAuthRequest(account, url, params, new DashboardCountsCallback(this), new DashboardErrorCallback(this));
                    RequestQueue queue = ApplicationCache.getInstance(DashboardActivity.this).requestQueue;
                    queue.add(req);
                    queue.start();
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A malformed priorities body still clears the spinner, using whatever counts
                    // are already held.
                    showResults(DashboardActivity.this);
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                showResults(DashboardActivity.this);
            }
        });
        Request reqSla = new JsonObjectAuthRequest(account, staffEndpoint, new Response.Listener() {

            @Override
            public void onResponse(Object response) {
                JSONObject staff = (JSONObject) response;
                try {
                    // A missing key anywhere along company.plan.features.sla throws JSONException,
                    // and the catch below handles it.
                    boolean slaFeatureEnabled = staff.getJSONObject("company").getJSONObject("plan").getJSONObject("features").getBoolean("sla");
                    if (!slaFeatureEnabled) {
                        slaValue.setVisibility(View.GONE);
                        slaLockImage.setVisibility(View.VISIBLE);
                        slaTitle.setText(getResources().getString(R.string.upgrade_sla));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showResults(DashboardActivity.this);
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                showResults(DashboardActivity.this);
            }
        });

        // Volley's policy here allows a 10 s first attempt and one retry. A backoff multiplier of
        // 1.0 raises the retry's timeout to 20 s.
        reqHighestPriority.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f));
        reqSla.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f));

        RequestQueue queue = ApplicationCache.getInstance(this).requestQueue;
        queue.add(reqHighestPriority);
        queue.add(reqSla);
        queue.start();

        // The reset runs after queuing but still before any response lands. Volley posts responses
        // to the main thread, which stays busy until this method returns.
        slaLockImage.setVisibility(View.GONE);
        slaValue.setVisibility(View.VISIBLE);
        slaTitle.setText(getResources().getString(R.string.str_sla_breached));

        centerText.setVisibility(View.GONE);
        // A 1 ms animation to angle 0 clears the previous ring almost at once.
        Animation animation = new CircleAngleAnimation(circle, 0);
        animation.setDuration(1);
        circle.startAnimation(animation);
        remainingText.setVisibility(View.INVISIBLE);
        completedText.setVisibility(View.GONE);
        noTicketsText.setVisibility(View.GONE);
        slaValue.setText("0");
        // Text size is reset to 40 sp as well as the value.
        slaValue.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40);
        highestPriorityValue.setText("0");
        highestPriorityValue.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40);
        unrespondedValue.setText("0");
        unrespondedValue.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40);
        dueTomorrowValue.setText("0");
        dueTomorrowValue.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40);
        priorityTitle.setText(R.string.str_highest_priority_unresponded);
        progressBar.setVisibility(View.VISIBLE);
    }

    //callback methods and inner classes.
    public static void updateCounts(DashboardActivity activity) {
        // Nothing is written when the total is loaded and zero, or when either count is still
        // missing. Pending 3 of total 10 gives "3 out of 10 remaining" and a center value of 7.
        if (activity.totalLoaded && activity.totalCounts[0] == 0) {
            //No tickets assigned.
        } else if (activity.pendingLoaded && activity.totalLoaded) {
            if (activity.pendingCounts[0] == 0) {
                activity.remainingText.setText("No tickets remaining");
            } else {
                activity.remainingText.setText(activity.pendingCounts[0].toString() + " out of " + activity.totalCounts[0] + " remaining");
            }
            // completedCounts is written only here, so showResults sweeps 0 degrees until both
            // counts have been processed.
            activity.completedCounts[0] = (activity.totalCounts[0] - activity.pendingCounts[0]);
            activity.centerText.setText(activity.completedCounts[0].toString());
            return;
        }
    }

    public static void animateCounter(final DashboardActivity activity, final TextView textView, final Integer destIntegerValue) {
        // custom duration
        ValueAnimator animator = new ValueAnimator();
        // Values run from 0 to the target over one second; each frame goes to
        // CountAnimatorListener for the given text view.
        animator.setIntValues(0, destIntegerValue);
        animator.setDuration(1000);
        animator.addUpdateListener(new CountAnimatorListener(activity, textView));
        animator.start();
    }

    public static void showResults(final DashboardActivity activity) {
        activity.progressBar.setVisibility(View.GONE);
        activity.centerText.setVisibility(View.VISIBLE);
        activity.circle.setVisibility(View.VISIBLE);
        activity.remainingText.setVisibility(View.VISIBLE);
        activity.completedText.setVisibility(View.VISIBLE);
        // A zero total swaps in the no-items text, and it also avoids dividing by zero in the
        // sweep below.
        if (activity.totalCounts[0] == 0) {
            activity.remainingText.setVisibility(View.INVISIBLE);
            activity.circle.setVisibility(View.INVISIBLE);
            activity.centerText.setVisibility(View.INVISIBLE);
            activity.completedText.setVisibility(View.INVISIBLE);
            activity.noTicketsText.setVisibility(View.VISIBLE);
        } else {
            // This is integer arithmetic: completed 7 of total 10 gives 7 * 360 / 10 = 252
            // degrees. Only full completion reaches exactly 360, which turns the ring green.
            Animation animation = new CircleAngleAnimation(activity.circle, (activity.completedCounts[0] * 360) / activity.totalCounts[0]);
            animation.setDuration(1000);
            activity.circle.startAnimation(animation);
        }
    }

    public static Map buildAuthHeaders(DashboardActivity activity, Account account) {
        Map header = new HashMap();
        String basicauth = null;
        String loginUser = account.getString("name");
        String loginPassword = account.getString("token");
        // The account name is the user and its token is the password. NO_WRAP keeps a line break
        // out of the header value.
        basicauth = "Basic " + Base64.encodeToString((loginUser + ":" + loginPassword).getBytes(), Base64.NO_WRAP);
        header.put("Authorization", basicauth);
        return header;
    }

    /**
     * The priorities listener, which hands itself on to the count callbacks as their way back to
     * this screen.
     */
    public abstract class CountsState implements Response.Listener {
        /**
         * Captures the enclosing activity so that code holding only this listener can reach the
         * screen's views and counts.
         */
        public final DashboardActivity activity = DashboardActivity.this;
    }

    public class JsonObjectAuthRequest extends JsonObjectRequest {

        public Account credentials;

        public JsonObjectAuthRequest(Account credentials, String url, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
            // A null body makes JsonObjectRequest send a GET.
            super(url, null, listener, errorListener);
            this.credentials = credentials;
        }

        @Override
        public Map<String, String> getHeaders() {
            // Headers are rebuilt from the stored account on each call rather than cached.
            return buildAuthHeaders(DashboardActivity.this, credentials);
        }
    }

    public class JsonArrayAuthRequest extends JsonRequest<JSONArray> {

        public Account credentials;

        public JsonArrayAuthRequest(Account credentials, String url, String requestBody, Response.Listener<JSONArray> listener, Response.ErrorListener errorListener) {
            // Under DEPRECATED_GET_OR_POST, Volley sends a POST when the body is non-null and a
            // GET otherwise. The priorities call therefore uses GET and the count call uses POST.
            super(Request.Method.DEPRECATED_GET_OR_POST, url, requestBody, listener, errorListener);
            this.credentials = credentials;
        }

        @Override
        public Response<JSONArray> parseNetworkResponse(NetworkResponse response) {
            try {
                // The charset comes from the response's Content-Type header, with
                // HttpHeaderParser's default when none is given.
                String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
                // The body must be a JSON array. Any other body becomes a ParseError and reaches
                // the error listener.
                // The cache entry follows the response's own cache headers.
                return Response.success(new JSONArray(jsonString), HttpHeaderParser.parseCacheHeaders(response));
            } catch (UnsupportedEncodingException uee) {
                return Response.error(new ParseError(uee));
            } catch (JSONException je) {
                return Response.error(new ParseError(je));
            }
        }

        @Override
        public Map<String, String> getHeaders() {
            // Uses the same Basic header as the object request, so both request types authenticate
            // alike.
            return buildAuthHeaders(DashboardActivity.this, credentials);
        }

    }
}
