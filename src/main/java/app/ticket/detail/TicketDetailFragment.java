/*
 * Shows one ticket as a pull-to-refresh expandable list: a header card with subject, requester,
 * assignee, status and response state, then one group and one child per ticket update. The ticket
 * comes from syncManager.updatedTicket, and bindTicket rebuilds the list and the card from it. A
 * pull, or a ticket that has no updates yet, runs TicketLoadTask, which writes the fetched ticket
 * back to updatedTicket before rebinding. Adapter listeners open a full-screen message for an
 * expanded child and open attachments directly, through a picker, or as a download. The host must
 * be a TicketDetailDisplayActivity, whose title and menu bindTicket also updates.
 */
package app.ticket.detail;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.api.Account;
import app.api.JsonRecord;
import app.support.model.Attachment;
import app.support.model.TicketDetails;
import app.support.model.TicketUpdate;

import app.dranorex.data.DataRepository;
import app.dranorex.data.LoadResult;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import app.dranorex.sync.AppUtils;
import app.dranorex.sync.JsonLoadTask;
import app.dranorex.sync.SyncManager;
import app.dranorex.sync.ExpandableAdapter.ChildListener;
import app.dranorex.sync.ExpandableAdapter.GroupListener;
import app.dranorex.sync.ExpandableAdapter.HeaderListener;
import app.login.SessionStore;
import app.util.ActivityUtils;

import com.melnerix.dranorex.R;
import com.melnerix.dranorex.pulltorefresh.PullToRefreshPinnedExpandableListView;
import com.melnerix.happyfoxview.ticketdetail.AttachmentsDisplayActivity;
import com.melnerix.happyfoxview.ticketdetail.TicketDetailDisplayActivity;
import com.melnerix.happyfoxview.ticketdetail.TicketDetailFullScreenActivity;
import com.melnerix.happyfoxview.ticketinfo.TicketInfoActivity;
import com.melnerix.happyfoxview.widget.PinnedExpandableListView;

import java.util.StringTokenizer;

public class TicketDetailFragment extends TicketDetailAdapter {



    /**
     * A local copy of syncManager.updatedTicket, refreshed at the start of every bindTicket call.
     */
    private TicketDetails ticket;
    private ImageView lastRespondedImage;
    private TextView statusTextView;

    /**
     * The same object as syncManager, cast back to SyncManager wherever updatedTicket is read or
     * written.
     */
    private DataRepository ticketProvider;

    private TicketDetailListAdapter adapter = null;

    PullToRefreshPinnedExpandableListView listView;

    private View infoCardView;

    /**
     * Holds at most one running load; cancelLoadTask clears it before a new one starts.
     */
    TicketLoadTask loadTask = null;


    /**
     * Takes the text after the last dot of the file name and checks it against the
     * KNOWN_ATTACHMENTS resource array, ignoring case.
     */
    private boolean isKnownAttachment(Attachment attachment)
    {
        String fileName = attachment.getString( "filename" );


        // the extension is the part after the last dot
        StringTokenizer tokenizer = new StringTokenizer(fileName, ".");
        // Each token overwrites the previous one, so "report.final.PDF" leaves "PDF", and a name
        // with no dot such as "README" leaves the whole name.
        String extension = null;
        while (tokenizer.hasMoreTokens()) {
            extension = tokenizer.nextToken();

        }

        String[] knownAttachments = getResources().getStringArray(R.array.KNOWN_ATTACHMENTS);

        boolean found = false;
        String loweredCaseExtension = extension.toLowerCase();
        for (String knownType: knownAttachments) {
            // The test is substring containment rather than equality: any array entry that
            // contains the lowered extension counts as a match.
            if (knownType.contains(loweredCaseExtension)) {
                found = true;
                break;
            }
        }

        return found;
    }

    /**
     * Known types open in AttachmentsDisplayActivity with the resolved URL. Every other type goes
     * to ActivityUtils.downloadFile with the same URL and file name.
     */
    private void openAttachment(Attachment attachment)
    {
        if (isKnownAttachment(attachment)) {
            String url = getAttachmentUrl(attachment);
            String title = attachment.getString( "filename" );
            Context context = getActivity();
            Intent intent = new Intent(context, AttachmentsDisplayActivity.class);
            intent.putExtra("html_content", url);
            intent.putExtra("title", title);
            context.startActivity(intent);
        } else {
            ActivityUtils.downloadFile(getActivity(), getAttachmentUrl(attachment),
                    attachment.getString( "filename" ));
        }
    }

    /**
     * Assigned to adapter.headerListener; it adds no handling of its own.
     */
    private HeaderListener headerListener = new HeaderListener() {

    };

    /**
     * Handles child-row events, acting only on EV_EXPAND, and opens the update in
     * TicketDetailFullScreenActivity.
     */
    private ChildListener messageClickListener = new ChildListener() {

        @Override
        public void onChildEvent(int group, int position, String event, Object item) {
            ChildItem childItem = (ChildItem) item;

            if (event.equals(EV_EXPAND)) {

                String ticketId = (String) ticket.fields.get("display_id");
                TicketEvent ticketEvent = childItem.event;
                Account account = SessionStore.getLoginInfo(getActivity());
                Activity activity = getActivity();
                String baseUrl = account.getWebId();
                Intent intent = new Intent(activity, TicketDetailFullScreenActivity.class);
                JsonRecord message = ticketEvent.update.message;
                // The update's HTML message is used when present; an update with no message falls
                // back to the event body.
                intent.putExtra("message", message != null ? message.getString("html") : ticketEvent.getBody());
                intent.putExtra("author", ticketEvent.getDisplayName());
                intent.putExtra("time", ticketEvent.getFormattedTime());
                intent.putExtra("baseUrl", baseUrl);
                intent.putExtra("ticket", ticket);
                // The group index equals the update's index in ticket.updates, because bindTicket
                // adds each group at its eventIndex.
                intent.putExtra("position", group);
                activity.startActivity(intent);
            }
        }
    };

    /**
     * Handles "attachment" events on a group header for that update's attachments.
     */
    GroupListener attachmentClickListener = new GroupListener() {

        @Override
        public void onGroupEvent(int group, String event, Object item) {
            GroupItem groupItem = (GroupItem) item;
            if (event.equals("attachment")) {
                TicketEvent ticketEvent = groupItem.event;

                Attachment[] attachments = ticketEvent.update.message.attachments;

                // Only a lone, known attachment opens at once. Two files, or one unknown file, go
                // through the picker, and picking an unknown file there downloads it.
                if(attachments.length == 1 && isKnownAttachment(attachments[0]) )
                {
                    openAttachment(attachments[0]);
                }
                else
                {
                    // show a dialog list and let the user make a choice
                    showAttachmentPicker(ticketEvent);
                }


            }
        }

    };
    /**
     * Kept from the last picker so the dialog callback can map the tapped row index back to an
     * Attachment; each showAttachmentPicker call replaces it.
     */
    private Object[] attachments;
    private CharSequence[] attachmentNames;
    private boolean[] attachmentChecked;

    /**
     * Lists the attachment file names in a dialog; tapping a row opens that attachment through
     * openAttachment.
     */
    private void showAttachmentPicker(TicketEvent ticketEvent) {


        Attachment[] eventAttachments = ticketEvent.update.message.attachments;

        attachmentNames = new CharSequence[eventAttachments.length];
        attachmentChecked = new boolean[eventAttachments.length];

        this.attachments = eventAttachments;
        // The names are filled in the same order as the attachments, so a row index picks the
        // matching attachment.
        for (int i= 0; i < eventAttachments.length; i++) {

            attachmentNames[i] = eventAttachments[i].getString( "filename" );
            attachmentChecked[i] = true;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Select Attachment");


        DialogInterface.OnClickListener onClickListener =  new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                Attachment attachment = (Attachment) attachments[which];
                openAttachment(attachment);

            }
        };



        // setItems gives a plain list with no checkboxes; a tap dismisses the dialog and runs the
        // listener with the row index.
        builder.setItems(attachmentNames, onClickListener);

        builder.create().show();
    }

    /**
     * Fetches the ticket by id and, on success, makes the result the shared current ticket and
     * rebinds.
     */
    class TicketLoadTask extends JsonLoadTask {
        TicketLoadTask(Context context) {
            super(context);
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Puts the list into its refreshing state before the request runs; onPostExecute ends
            // it.
            listView.setRefreshing(false);
        }

        @Override
        public void onPostExecute(TicketDetails result) {
            super.onPostExecute(result);

            // The refresh indicator is stopped on both success and failure.
            listView.onRefreshComplete();

            // error is set by JsonLoadTask; any value other than SUCCESS shows an error dialog and
            // leaves the list as it was.
            if (error == LoadResult.SUCCESS) {

                ((SyncManager) ticketProvider).updatedTicket = result;

                // bindTicket rereads updatedTicket, so it must run after the result is stored
                // there.
                bindTicket();

                ((TicketDetailDisplayActivity) getActivity()).updateHandleVisibility(result);

            } else {
                AppUtils.showErrorDialog(getActivity(), error);
            }

        }

    };

    /**
     * Cancels any earlier load first, so an older response cannot rebind over a newer one.
     */
    void loadTicket() {
        cancelLoadTask();
        loadTask = new TicketLoadTask(getActivity());
        // The id field must be an Integer; id 42 is sent as "42".
        loadTask.execute(String.valueOf(((Integer) ticket.fields.get("id")).intValue()));
    }

    /**
     * Cancels only an unfinished task. Cancelling it with interruption also stops its
     * onPostExecute from running.
     */
    void cancelLoadTask() {
        if (loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED) {
            loadTask.cancel(true);
        }

        // The field is cleared in every case, including when the task had already finished.
        loadTask = null;
    }


    @Override
    public void onInflate(Context context, AttributeSet attrs, Bundle savedInstanceState) {
        super.onInflate(context, attrs, savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Cancelling before the view is gone keeps a late result from touching the destroyed list.
        cancelLoadTask();

        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // only the fragment arguments are saved
        outState.putAll(getArguments());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = null;

        // Without a container the fragment returns a null view, and none of the setup below runs.
        if (container == null) {
            return view;
        }
        view = inflater.inflate(R.layout.fragment_ticket_detail, container,
                false);


        listView = view.findViewById(R.id.ticketDetailDefaultListView);

        LayoutInflater layoutInflater = LayoutInflater.from(getActivity());

        // syncManager is inherited from TicketDetailAdapter, and its updatedTicket is the ticket
        // this page shows.
        ticketProvider = syncManager;
        ticket = ((SyncManager) ticketProvider).updatedTicket;

        // With no current ticket there is nothing to show, so the host activity is closed.
        if (ticket == null) {
            getActivity().finish();
            return view;
        }

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<PinnedExpandableListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<PinnedExpandableListView> refreshView) {
                loadTicket();
            }
        });

        // A merged ticket shows an alert naming the ticket it was merged into and gets no footer;
        // any other ticket gets the footer row.
        if (ticket.isMerged()) {
            TextView mergedView = view.findViewById(R.id.merge_status);
            mergedView.setVisibility(View.VISIBLE);
            // merged_to must be an Integer, since it is unboxed here and formatted into the alert
            // text.
            int mergedToId = (Integer) ticket.fields.get("merged_to");

            mergedView.setText(getResources().getString(R.string.merged_ticket_alert, mergedToId));
        } else {
            View footerView = layoutInflater.inflate(R.layout.listitem_ticket_detail_footer, null);

            footerView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                }
            });

            listView.getRefreshableView().addFooterView(footerView);
        }

        // The info card becomes the list header, so it scrolls together with the updates.
        infoCardView = layoutInflater.inflate(R.layout.ticket_info_card_view, null);

        PinnedExpandableListView pinnedListView = listView.getRefreshableView();
        pinnedListView.addHeaderView(infoCardView);


        pinnedListView = listView.getRefreshableView();

        // Each listener is attached right after the adapter, so the rows bound later by bindTicket
        // report their events to this fragment.
        adapter = new TicketDetailListAdapter(getActivity());
        pinnedListView.setAdapter(adapter);
        adapter.groupListener = attachmentClickListener;
        adapter.childListener = messageClickListener;
        adapter.headerListener = headerListener;
        adapter.groupToggleListener = new GroupToggleListener(this);


        // A ticket without updates has only its summary loaded; it is fetched now, and bindTicket
        // below still fills the card in the meantime.
        if (ticket.updates == null) {
            listView.setRefreshing(true);
            loadTicket();
        }

        // Both the card and its label start TicketInfoActivity through the activity, so the result
        // for request code 1000 goes to the activity's onActivityResult.
        infoCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Activity activity = getActivity();
                Intent intent = new Intent( activity, TicketInfoActivity.class);
                activity.startActivityForResult(intent, 1000);


            }
        });

        statusTextView = infoCardView.findViewById(R.id.ticketDetailStatusTextView);
        lastRespondedImage = infoCardView.findViewById(R.id.ticketDetailLastRespondedImageView);

        View informationLabel = infoCardView.findViewById(R.id.ticketInformationLabelLayout);
        informationLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Activity activity = getActivity();
                Intent intent = new Intent( activity, TicketInfoActivity.class);
                activity.startActivityForResult(intent, 1000);

            }
        });






        bindTicket();

        setHasOptionsMenu(true);
        return view;
    }

    @Override
    public void reloadTicket() {
        bindTicket();
    }

    /**
     * Rebuilds the list and the header card from the current shared ticket, and updates the host
     * activity's title and action menu.
     */
    void bindTicket() {


        // Reread each time, so a ticket stored by the load task or by another screen is picked up.
        ticket = ((SyncManager) ticketProvider).updatedTicket;

        // Clearing first stops repeated binds from appending duplicate groups.
        adapter.clear();

        TicketUpdate[] updates = ticket.updates;

        if (updates != null) {
            for (int eventIndex = 0; eventIndex < updates.length; eventIndex++) {
                // Each update becomes one event, and that event feeds both its group header and
                // its child row at the same index.
                TicketEvent event = new TicketEvent(updates[eventIndex], ticket.fields.get("source"));

                {
                    GroupItem groupItem = new GroupItem(event);
                    adapter.addGroup(eventIndex, groupItem);
                }


                {
                    ChildItem childItem = new ChildItem(event);
                    adapter.addChild(eventIndex, childItem);
                }

            }

            // Notified once, after all groups and children are added.
            adapter.notifyDataSetChanged();

            int count = adapter.getGroupCount();
            // Every group is expanded, so every message body is visible without tapping.
            for (int i = 0; i < count; i++)
                listView.getRefreshableView().expandGroup(i);

        }

        // The host must be a TicketDetailDisplayActivity; the title and menu calls below depend on
        // it.
        TicketDetailDisplayActivity activity = ((TicketDetailDisplayActivity) getActivity());

        activity.ticketTitle = this.ticket.getString("display_id");

        // The title switcher shows the ticket id only while the first pager page is current;
        // ticketTitle is stored either way.
        if (activity.pager.getCurrentItem() == 0) {
            activity.titleSwitcher.setText(activity.ticketTitle);
        }

        // SLA breaches take priority over an unanswered ticket: a ticket with both shows the SLA
        // icon.
        lastRespondedImage.setImageResource
                (ticket.hasSlaBreaches() ? R.drawable.awaiting_response_set_sla
                        : ticket.isUnresponded() ? R.drawable.awaiting_response_set
                        : R.drawable.awaiting_response_not_set);

        ((TicketDetailDisplayActivity) getActivity()).buildFabMenu(syncManager);



        TextView subjectTextView = infoCardView.findViewById(R.id.ticketSubjectTextView);
        subjectTextView.setText(ticket.getString("subject"));

        TextView raisedByTextView = infoCardView.findViewById(R.id.raisedByTextView);

        // A requester whose name is null is shown as "No Name".
        String userName = (ticket.user.getString( "name" ) != null) ?
                ticket.user.getString( "name" )
                :
                "No Name";

        raisedByTextView.setText(userName);


        String assigneeName;
        // A ticket with no assignee shows "None".
        if (ticket.assignee == null) {
            assigneeName = "None";
        } else {
            assigneeName = ticket.assignee.getString( "name" );
        }
        ((TextView) infoCardView.findViewById(R.id.assignedToTextView)).setText(assigneeName);


        // Both the background colour and the text come from the ticket's status record.
        statusTextView.setBackgroundColor(ticket.status.getColor());
        statusTextView.setText(ticket.status.getString( "name" ));

    }



    /**
     * A URL starting with "/" gets the account's web id put in front: "/files/a.pdf" becomes that
     * web id followed by "/files/a.pdf". Any other URL is returned unchanged.
     */
    public String getAttachmentUrl(Attachment attachment) {
        String url = attachment.getString( "url" );
        if (url.startsWith("/")) {
            url = SessionStore.getLoginInfo(getActivity()).getWebId().concat(url);
        }

        return url;
    }



    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.fragment_ticket_detail,
                menu);
    }


    /**
     * Returns false for every item, so items from this fragment's menu are left to other handlers.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        return false;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {

    }

    @Override
    public void scrollToLastGroup() {
        // An empty list gives -1, and nothing is selected.
        final int index = adapter.getGroupCount() - 1;

        if (index >= 0) {

            listView.getRefreshableView().setSelectedGroup(index);

        }
    }

    /**
     * Gives the list adapter's header toggles this fragment, whose list expands or collapses the
     * group.
     */
    static class GroupToggleListener {
        /**
         * A back-reference to the fragment whose list this toggle works on.
         */
        final TicketDetailFragment fragment;

        GroupToggleListener(TicketDetailFragment fragment) {
            this.fragment = fragment;
        }
    }

    /**
     * The child event name that messageClickListener acts on; any other name is ignored.
     */
    static final String EV_EXPAND = "expand";
}
