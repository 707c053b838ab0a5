/*
 * Builds the rows of the ticket detail expandable list: each group header shows an update's
 * author, relative time, attachment button and a background chosen by the kind of update, and each
 * child shows a coloured text preview of an update event. Both view methods recycle rows through
 * view holders stored as tags, and they attach new click listeners on every bind, so those
 * listeners always carry the current group position and expanded state. A header tap starts a fade
 * through ToggleGroupClickListener, and the group expands or collapses when the fade ends.
 * Attachment and preview taps go to the group and child listeners held by ExpandableAdapter.
 */
package app.ticket.detail;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.dranorex.sync.ExpandableAdapter;
import app.login.SessionStore;
import app.util.ActivityUtils;

import com.melnerix.dranorex.R;

public class TicketDetailListAdapter extends ExpandableAdapter {

    //------------------ ViewHolder Classes -----------------//

    public class ChildViewHolder {
        /**
         * Cached views of a child row: descHolder carries the background colour and textHolder
         * hosts the reused preview TextView.
         */
        public LinearLayout descHolder;
        public LinearLayout textHolder;
    }

    /**
     * Cached views of a header row, stored as the row's tag so recycled rows skip findViewById.
     */
    public class GroupViewHolder {
        public TextView authorName;
        public TextView timeAgo;
        public View attachmentButton;
        public View parentLayout;
        public View titleHolder;
        public View divider;
    }

    //-------------------------------------------------------//

    /**
     * Reached when a header's fade ends, to expand or collapse that group in the fragment's list.
     */
    public TicketDetailFragment.GroupToggleListener groupToggleListener;

    public TicketDetailListAdapter(Context context) {
        super(context);

        SessionStore.getLoginInfo(context);
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        ChildViewHolder viewHolder;
        // A null convertView means there is no row to recycle: inflate one and keep its views in a
        // holder set as its tag; otherwise reuse the holder made when it was inflated.
        if (convertView == null) {
            viewHolder = new ChildViewHolder();
            convertView = inflater.inflate(R.layout.listitem_ticket_detail_child, null);
            
            viewHolder.descHolder = convertView.findViewById(R.id.descHolder);
            viewHolder.textHolder = convertView.findViewById(R.id.textViewHolder);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ChildViewHolder) convertView.getTag();
        }
        // getChild must return a ChildItem here, or the cast throws.
        ChildItem childItem = (ChildItem) getChild(groupPosition, childPosition);
        TextView textView = childItem.previewView;
        // The preview TextView is built once per ChildItem and kept on it, so it survives row
        // recycling; it shows at most three lines, cut with an ellipsis at the end.
        if (textView == null) {
            textView = new TextView(context);
            textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            textView.setMaxLines(3);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setTextAppearance(context, R.style.DRANOREX_TEXT_SMALLER);
            childItem.previewView = textView;
        }

        // A recycled row may still hold another item's TextView, so its holder is emptied first.
        if (viewHolder.textHolder.getChildCount() > 0) {
            viewHolder.textHolder.removeAllViews();
        }
        // The cached TextView may still sit in an older recycled row, and addView throws if a view
        // already has a parent, so it is detached first; removeAllViews empties that old holder
        // completely.
        if (textView.getParent() != null) {
            ((ViewGroup) textView.getParent()).removeAllViews();
        }
        viewHolder.textHolder.addView(textView);

        // System changes show the HTML change summary on #F5F5F5, with tags such as <b> rendered
        // by Html.fromHtml.
        if (childItem.event.update.isSystemChange()) {
            viewHolder.descHolder.setBackgroundColor(Color.parseColor("#F5F5F5"));
            childItem.event.getChangeSummary();
            textView.setText(Html.fromHtml(childItem.event.getChangeSummary()));
        } else {
            // A body that is blank after trimming shows the custom-update string resource on the
            // same #F5F5F5 background.
            if (childItem.event.getBody().trim().equals("")) {
                textView.setText(R.string.str_custom_update);
                viewHolder.descHolder.setBackgroundColor(Color.parseColor("#F5F5F5"));
            } else {
                // Line breaks are stripped so the preview reads as running text; for example
                // "Hi\r\nthanks" becomes "Hithanks".
                textView.setText(childItem.event.getBody().trim().replace("\n", "").replace("\r", ""));

                String color = "#F5F5F5";
                if (!childItem.event.update.isSystemChange()) {
                    // Background by message kind: #F8F1C4 if private, #E3F2FD if a message
                    // (checked only when not private), otherwise #FFFFFF; an update with no
                    // message also gets #FFFFFF.
                    if (childItem.event.update.message != null) {
                        if (childItem.event.update.message.isPrivate()) {
                            color = "#F8F1C4";
                        } else if (childItem.event.update.message.isMessage()) {
                            color = "#E3F2FD";
                        } else {
                            color = "#FFFFFF";
                        }
                    } else {
                        color = "#FFFFFF";
                    }
                }
                viewHolder.descHolder.setBackgroundColor(Color.parseColor(color));
            }
        }

        // A new listener on every bind keeps its captured groupPosition in step with the row after
        // recycling.
        viewHolder.textHolder.setOnClickListener(new ExpandClickListener(this, groupPosition, childItem));

        return convertView;
    }

    //---------------------------------------------------------------------------------------------

    @Override
    public View getGroupView(int groupPosition, boolean expanded, View convertView, ViewGroup parent) {

        GroupViewHolder holder;
        // Header rows are recycled through a holder in the same way as child rows.
        if (convertView == null) {
            holder = new GroupViewHolder();
            convertView = inflater.inflate(R.layout.listitem_ticket_detail_parent, null);
            holder.parentLayout = convertView.findViewById(R.id.ticketDetailParentLayoutParent);
            holder.authorName = convertView.findViewById(R.id.ticketDetailAuthorName);
            holder.timeAgo = convertView.findViewById(R.id.ticketDetailTimeAgo);
            holder.attachmentButton = convertView.findViewById(R.id.ticketDetailAttachmentImageButton);
            holder.titleHolder = convertView.findViewById(R.id.ticketDetailTitleHolder);
            holder.divider = convertView.findViewById(R.id.parentDivider);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }
        // The group's header must be a GroupItem, or this cast throws.
        GroupItem item = (GroupItem) groups.valueAt(groupPosition).header;

        // The author name and relative time each get one span over their full text:
        // rgb(0x11,0x86,0xf1) for updates by a user, black otherwise.
        SpannableString authorNameFormatted =
                new SpannableString(item.event.getDisplayName());

        ForegroundColorSpan foregroundColorSpan;

        if(item.event.isUserUpdate()){
            foregroundColorSpan = new ForegroundColorSpan(Color.rgb(0x11,0x86,0xf1));
        }else{
            foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#000000"));
        }

        authorNameFormatted.setSpan(foregroundColorSpan,0,authorNameFormatted.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        holder.authorName.setText(authorNameFormatted);

        // relativeTime gets the update's raw timestamp string and the millis recorded when the
        // TicketEvent was built.
        SpannableString timeFormatted =
                new SpannableString(ActivityUtils.relativeTime(item.event.update.getString("timestamp"), item.event.timestampMillis));

        ForegroundColorSpan foregroundColorSpanTime;

        if(item.event.isUserUpdate()){
            foregroundColorSpanTime = new ForegroundColorSpan(Color.rgb(0x11,0x86,0xf1));
        }else{
            foregroundColorSpanTime = new ForegroundColorSpan(Color.parseColor("#000000"));
        }
        
        timeFormatted.setSpan(foregroundColorSpanTime,0,timeFormatted.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        holder.timeAgo.setText(timeFormatted);

        // INVISIBLE keeps the button's layout space, unlike GONE.
        if (item.event.update.message != null && item.event.update.message.attachments.length > 0) {
            holder.attachmentButton.setVisibility(View.VISIBLE);
        } else {
            holder.attachmentButton.setVisibility(View.INVISIBLE);
        }

        // The order of checks matters: a private message wins over a merge note, and both win over
        // a system change; any other update is picked by whether its body is empty.
        if (item.event.update.message != null && item.event.update.message.isPrivate()) {
            holder.titleHolder.setBackgroundResource(R.drawable.list_ticket_detail_header_private);
        } else if (item.event.update.message != null && item.event.update.message.isMessage()) { // Is Merge Note
            holder.titleHolder.setBackgroundResource(R.drawable.list_ticket_detail_header_merge_note);
        } else if (item.event.update.isSystemChange()) {
            holder.titleHolder.setBackgroundResource(R.drawable.list_ticket_detail_header_activity_update);
            // Sets the author name again as plain text, which drops the colour span applied above.
            holder.authorName.setText(item.event.getDisplayName());
        } else {

            if (item.event.getBody().isEmpty()) {   // It has only Activity Update as Customer Update Message is Blank
                holder.titleHolder.setBackgroundResource(R.drawable.list_ticket_detail_header_activity_update);
            } else {
                holder.titleHolder.setBackgroundResource(R.drawable.list_ticket_detail_header_update);
            }
        }

        // The toggle listener captures the expanded state at this bind, so a tap always animates
        // toward the opposite state.
        holder.attachmentButton.setOnClickListener(new AttachmentClickListener(this, groupPosition, item));
        holder.parentLayout.setOnClickListener(new ToggleGroupClickListener(this, expanded, holder.parentLayout, holder.divider, groupPosition));

        return convertView;
    }
}
