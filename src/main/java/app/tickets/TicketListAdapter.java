/*
 * Backs a ticket list with the items list, building one row per TicketItem. Row views are recycled
 * through a ViewHolder stored as each view's tag. Each bind copies the item's display fields into
 * the holder's own TicketItem and attaches a new RowClickListener for that position. Callers fill
 * items directly, and lastRefresh holds the time the adapter was created.
 */
package app.tickets;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.support.model.TicketDetails;
import app.dranorex.sync.BaseListAdapter;

import com.melnerix.dranorex.R;

import java.util.ArrayList;
import java.util.Calendar;

@SuppressWarnings("unused")
public class TicketListAdapter extends BaseListAdapter {
    public ArrayList<TicketItem> items = new ArrayList<>();
    public ArrayList<TicketDetails> rawTickets = new ArrayList<>();

    public long lastRefresh;

    public TicketListAdapter(Context context, TicketListFragment fragment) {
        super(context);

        // Milliseconds since the epoch at construction.
        lastRefresh = Calendar.getInstance().getTimeInMillis();
    }

    /**
     * Compares against displayId, not ticketId. Items with a null
     * displayId are skipped. Returns the first match, or -1 when none matches.
     */
    public int positionOf(String displayId) {
        int count = items.size();
        for (int i = 0; i < count; i++) {
            if (items.get(i).displayId != null && items.get(i).displayId.equals(displayId)) {
                // The loop returns at the first match, so indexOf finds that same object at index
                // i.
                return items.indexOf(items.get(i));
            }
        }

        return -1;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so a row's id changes when items above it are inserted
        // or removed.
        return position;
    }

    /**
     * Caches a row's child views so recycled rows skip findViewById; its TicketItem belongs to the
     * view, not to the list, and is overwritten on every bind.
     */
    public class ViewHolder {
        public TicketItem ticket;

        public View parentView, ticketHolderView;

        public TextView raisedByView, subjectView, messageView, lastUpdateView, assignedToView,
                statusView;

        public ImageView iconView;
    }

    /**
     * Captures the item and position at bind time, so each click reports the row that was shown
     * when it was bound.
     */
    public class RowClickListener implements View.OnClickListener {
        public TicketItem ticket;
        public int position;

        public RowClickListener(TicketItem ticket, int position) {
            this.ticket = ticket;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // Only clicks on the ticket_holder view are reported, and they go to the adapter's
            // listener as onItemLongPressed; clicks on parentView fall to the default case and do
            // nothing.
            switch (v.getId()) {
                case R.id.ticket_holder:

                    if (listener != null)
                        listener.onItemLongPressed(position, ticket);

                    break;

                default:
                    break;
            }
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // Views are inflated and the holder built only when there is no view to recycle; a
        // recycled view brings back the holder stored in its tag.
        if (convertView == null) {
            holder = new ViewHolder();
            Log.d("TAG FOR ADAPTER", "" + position);
            convertView = inflater.inflate(R.layout.listitem_ticket, null);

            holder.parentView = convertView.findViewById(R.id.parent);
            holder.subjectView = convertView.findViewById(R.id.subjectTextView);
            holder.messageView = convertView.findViewById(R.id.messageTextView);
            holder.lastUpdateView = convertView.findViewById(R.id.lastUpdateTextView);
            holder.assignedToView = convertView.findViewById(R.id.assignedToTextView);
            holder.statusView = convertView.findViewById(R.id.statusTextView);
            holder.raisedByView = convertView.findViewById(R.id.raisedByTextView);
            holder.ticketHolderView = convertView.findViewById(R.id.ticket_holder);
            // A separate, empty item per row view, so writing display fields into it never changes
            // the entries in items.
            holder.ticket = new TicketItem();
            // Icon for whether being breached or not, etc

            holder.iconView = convertView.findViewById(R.id.imageView3);
            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder) convertView.getTag();
        }

        TicketItem ticket = holder.ticket;
        TicketItem sourceTicket = items.get(position);

        // Copy the row's display data into the holder's item; the ids are not copied
        ticket.subject = sourceTicket.subject;
        ticket.message = sourceTicket.message;
        ticket.assignedTo = sourceTicket.assignedTo;
        ticket.raisedBy = sourceTicket.raisedBy;
        ticket.lastUpdated = sourceTicket.lastUpdated;
        ticket.status = sourceTicket.status;
        ticket.statusColor = sourceTicket.statusColor;
        ticket.iconRes = sourceTicket.iconRes;
        // The TicketDetails reference is shared with the source item rather than copied.
        ticket.ticket = sourceTicket.ticket;

        holder.subjectView.setText(ticket.subject);
        holder.lastUpdateView.setText(ticket.lastUpdated);
        holder.messageView.setText(ticket.message);
        holder.assignedToView.setText(ticket.assignedTo);
        holder.statusView.setText(ticket.status);
        holder.statusView.setBackgroundColor(ticket.statusColor);

        // fromTicket already replaces a null name, so this branch only matters for items built
        // another way.
        if (ticket.raisedBy != null)
            holder.raisedByView.setText(ticket.raisedBy);
        else
            holder.raisedByView.setText("No Name");

        // If the icon resource cannot be set, the stack trace is printed and the not-set icon is
        // shown instead.
        try {
            holder.iconView.setImageResource(ticket.iconRes);
        }
        catch (Exception e) {
            e.printStackTrace();
            holder.iconView.setImageResource(R.drawable.awaiting_response_not_set);
        }

        // A new listener per bind keeps the position right for a recycled view; its ticket is the
        // holder's item, which the next bind of this view overwrites.
        RowClickListener listener = new RowClickListener(ticket, position);

        holder.parentView.setOnClickListener(listener);
        holder.ticketHolderView.setOnClickListener(listener);
        return convertView;
    }


}
