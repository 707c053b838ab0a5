/*
 * Shows one canned action, passed as a Ticket in the canned_action extra, as read-only text. The
 * name is shown as is. Assignee, priority and status show their name, or "~" when absent. Tags
 * show "~" when missing or empty. Time spent is shown in minutes and reply as plain text, each
 * with "~" when its key is missing. Up navigation finishes the activity.
 */
package com.melnerix.happyfoxview.newupdate;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import app.support.model.Ticket;
import app.dranorex.sync.BaseActivity;

import com.melnerix.dranorex.R;

public class ShowCannedActionDetailActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_canned_action_detail);
        // Expects the extras to hold a Ticket under canned_action, which is how
        // ShowCannedActionActivity passes it.
        Ticket action = (Ticket)getIntent().getExtras().getSerializable("canned_action");
        TextView nameTextView =
                findViewById(R.id.textViewName);
        nameTextView.setText(action.getString("name"));
                TextView assigneeTextView =
                        findViewById(
                                R.id.textViewAssignee);
                // Each of assignee, priority and status is a nested object; a null object shows
                // the "~" placeholder instead of a name.
                if (action.assignee == null) {
                    assigneeTextView.setText(
                            "~");
                } else {
                    assigneeTextView.setText(
                            action.assignee.getString("name"));
                }
                TextView priorityTextView =
                        findViewById(
                                R.id.textViewPriority);
                if (action.priority == null) {
                    priorityTextView.setText(
                            "~");
                } else {
                    priorityTextView.setText(
                            action.priority.getString("name"));
                }
                TextView statusTextView =
                        findViewById(
                                R.id.textViewStatus);
                if (action.status == null) {
                    statusTextView.setText(
                            "~");
                } else {
                    statusTextView.setText(
                            action.status.getString("name"));
                }
                TextView tagsTextView =
                        findViewById(
                                R.id.textViewTags);
                // containsKey is checked first, so a missing key shows "~". A present but empty
                // string also shows "~".
                if (action.fields.containsKey("tags") &&
                        action.getString("tags").length() > 0) {
                    tagsTextView.setText(
                            action.getString("tags"));
                } else {
                    tagsTextView.setText(
                            "~");
                }
                TextView timeSpentTextView =
                        findViewById(
                                R.id.textViewTimeSpent);
                // time_spent must be stored as an Integer, or this cast throws ClassCastException.
                // For example, 45 shows as "45 min".
                if (action.fields.containsKey("time_spent")) {
                    timeSpentTextView.setText(""+
                            ((Integer)action.fields.get("time_spent")).intValue()+" min");
                } else {
                    timeSpentTextView.setText(
                            "~");
                }
                TextView messageTextView =
                        findViewById(
                                R.id.textViewMessage);
                // Only the key's presence is checked, so unlike tags, an empty reply shows as
                // blank text rather than "~".
                if (action.fields.containsKey("reply")) {
                    messageTextView.setText(""+
                            action.getString("reply"));
                } else {
                    messageTextView.setText(
                            "~");
                }
    }

    @Override
    public void setupActionBar(ActionBar actionBar) {
        actionBar.setTitle("Details");
        actionBar.setDisplayHomeAsUpEnabled(true);
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.show_canned_action_detail, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case android.R.id.home:
            // Home finishes the activity, but control still reaches super.onOptionsItemSelected
            // for every item.
            ShowCannedActionDetailActivity.this.finish();
            break;
        default:
            break;
        }
        return super.onOptionsItemSelected(item);
    }
}
