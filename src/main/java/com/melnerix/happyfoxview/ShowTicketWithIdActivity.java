/*
 * Loads one ticket by the id given in the launch extras. Once it loads, the ticket is stored on
 * the sync manager and this screen is replaced by the ticket detail screen. The pull-to-refresh
 * list only shows loading state and allows a retry: each pull calls loadTicket again. loadTicket
 * cancels any load still running before it starts a new one. On failure the error dialog appears
 * and the screen stays open for another pull.
 */
package com.melnerix.happyfoxview;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;

import app.util.ActivityUtils;

import app.support.model.TicketDetails;
import app.dranorex.data.LoadResult;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import app.dranorex.sync.AppUtils;
import app.dranorex.sync.BaseActivity;
import app.dranorex.sync.JsonLoadTask;
import app.dranorex.sync.SyncManager;

import com.melnerix.dranorex.R;
import com.melnerix.dranorex.pulltorefresh.PullToRefreshListView;

public class ShowTicketWithIdActivity extends BaseActivity {

    public static final String TAG = ShowTicketWithIdActivity.class.getCanonicalName();

    public PullToRefreshListView listView;
    public String ticketId;
    public TicketLoadTask loadTask;

    public void loadTicket() {

        /* Cancel Task */
        if (loadTask != null
                && loadTask.getStatus() != AsyncTask.Status.FINISHED) {
            loadTask.cancel(true);
        }
        loadTask = null;

        loadTask = new TicketLoadTask(this);
        loadTask.execute(ticketId);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ticket_detail_show_ticket_with_id);

        listView = findViewById(R.id.default_listView);

        // An empty adapter lets the list show its refresh header; it is never given rows.
        listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1));
        final Bundle extras = getIntent().getExtras();
        // Kept as a string; it is sent to the task and shown in the title as given.
        ticketId = extras.getString("ticketId");

        loadTicket();

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                loadTicket();
            }
        });

        getSupportActionBar().setTitle("Ticket # " + ticketId);

    }

    public class TicketLoadTask extends JsonLoadTask {

        public TicketLoadTask(Context context) {
            super(context);
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();

            // Shows the refresh spinner for loads started in code as well as for those started by
            // a pull.
            listView.setRefreshing(true);
        }

        @Override
        public void onPostExecute(TicketDetails ticket) {
            super.onPostExecute(ticket);

            listView.onRefreshComplete();

            if (error == LoadResult.SUCCESS) {
                SyncManager.getInstance(ShowTicketWithIdActivity.this).updatedTicket = ticket;
                ActivityUtils.openTicketDetail(ShowTicketWithIdActivity.this, "Back");
                finish();
                // No transition animation, so the detail screen appears to take this one's place
                // directly.
                overridePendingTransition(0, 0);
            } else {
                // An exception from the error dialog is logged rather than thrown out of
                // onPostExecute.
                try {
                    AppUtils.showErrorDialog(ShowTicketWithIdActivity.this, error);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d(TAG, "onPostExecute: Exception in handleCommonAlert()");
                }
            }
        }

    }

    /**
     * Leaves the bar as it is; the title is set in onCreate once ticketId is known.
     */
    @Override
    public void setupActionBar(ActionBar supportActionBar) {

    }

}
