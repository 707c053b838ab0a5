/*
 * Builds a vertical form of ticket custom-field rows, one FieldItem per TicketField definition.
 * Each row inflates its own view, fills it from a Ticket in bind, and writes user edits back into
 * the item's own ticket field. Text and number rows push every keystroke into the ticket through a
 * TextWatcher. Choice rows open an AlertDialog, store the picked choice id or ids, then call bind
 * again on that same ticket. A row's view must exist through getView before bind runs, because
 * bind reaches the edit and label views that createView sets, and single-choice rows also show or
 * hide dependent rows found in itemsById by field id.
 */
package app.ticket.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.api.JsonRecord;
import app.api.Ticket;
import app.support.model.TicketFieldChoice;
import app.support.model.TicketField;

import com.melnerix.dranorex.R;

import java.util.ArrayList;

import org.json.JSONException;

public class FormFieldsView extends LinearLayout {
    /**
     * Log tag used by the dependent-row lookup messages in SingleChoiceFieldItem.
     */
    public static final String TAG = FormFieldsView.class.getSimpleName();
    public LayoutInflater inflater;
    /**
     * Rows keyed by field id; SingleChoiceFieldItem.bind looks its dependent rows up here, so a
     * dependent row that is not in this map is left as it is.
     */
    public SparseArray<FieldItem> itemsById;
    /**
     * These layout resources are read when each createView inflates, so changing them only affects
     * rows whose view has not been created yet.
     */
    public int textItemLayout = R.layout.custom_item_with_text;
    public int normalEditTextLayout = R.layout.custom_item_with_edittext_normal;
    public int numberEditTextLayout = R.layout.custom_item_with_edittext_number;

    /**
     * Every dialog in this view, including the multi-choice warning, is built from this builder on
     * the view's own context.
     */
    public AlertDialog.Builder getSimpleAlertDialog() {
        return new AlertDialog.Builder(getContext());
    }

    /**
     * Only stores the ticket; no row is rebound here, so bind still has to be called on each row
     * for the change to show.
     */
    public void setData(Ticket formData) {
        this.formData = formData;
    }

    public FieldItem[] items;
    public Ticket formData;

    /**
     * Rows stack top to bottom; the inflater is kept for every row's createView.
     */
    public FormFieldsView(Context context) {

        super(context);
        setOrientation(LinearLayout.VERTICAL);

        inflater = LayoutInflater.from(context);
        itemsById = new SparseArray<>();
    }

    /**
     * One form row: its TicketField definition, the lazily created view, and the ticket that edits
     * are written to; hasValue and every listener dereference ticket, so it must be set before the
     * user can touch the row.
     */
    public abstract class FieldItem {
        public View view;
        public TicketField definition;
        public Ticket ticket;

        /**
         * Full width, a fixed row height from a dimension, and equal top and bottom margins; every
         * createView inflates with a null parent, which drops the root layout's own layout_
         * attributes, so these params replace them.
         */
        public LayoutParams createLayoutParams() {
            LayoutParams params = new LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    getResources().getDimensionPixelSize(R.dimen.NEW_TICKET_UPDATE_ITEMS_HEIGHT));

            params.setMargins(0,
                    getResources().getDimensionPixelSize(R.dimen.NEW_TICKET_UPDATE_ITEMS_MARGIN_TOP_BOTTOM),
                    0,
                    getResources().getDimensionPixelSize(R.dimen.NEW_TICKET_UPDATE_ITEMS_MARGIN_TOP_BOTTOM));
            return params;
        }


        public FieldItem(TicketField field) {
            definition = field;
        }

        public abstract View createView();

        /**
         * The "id" entry must be stored as an Integer: the cast unboxes it, throwing
         * ClassCastException for another type or NullPointerException for null; isRequired relies
         * on "required" being a Boolean the same way.
         */
        public int getId() {
            return (int) definition.fields.get("id");
        }

        /**
         * Base rule: a field counts as filled as soon as the ticket holds any entry for its id,
         * whatever the content.
         */
        public boolean hasValue() {
            if (ticket.hasTicketCustomField(getId())) {
                return true;
            }
            return false;
        }

        /**
         * Creates the view once and caches it, so bind and the dependent-row visibility set from
         * SingleChoiceFieldItem all act on the same instance.
         */
        public View getView() {
            if (view == null)
                view = createView();
            return view;
        }

        public abstract void bind(Ticket formData);

        public boolean isRequired() {
            return (boolean) definition.fields.get("required");
        }
    }

    /**
     * Free-text row; each edit is copied into the ticket as a string, and a click anywhere on the
     * row focuses the box and opens the keyboard.
     */
    public class TextFieldItem extends FieldItem implements TextWatcher, View.OnClickListener {

        public EditText editText;
        public View requiredIndicator;

        public TextFieldItem(TicketField field) {
            super(field);
        }

        /**
         * Stricter than the base rule: an entry holding an empty string counts as unfilled, so
         * clearing a required box makes it empty again although the key stays; the else branch can
         * only return false, since the same check just failed.
         */
        @Override
        public boolean hasValue() {
            if (ticket.hasTicketCustomField(getId())) {
                return ticket.getTicketCustomFieldString(getId()).length() != 0;
            } else {
                return ticket.hasTicketCustomField(getId());
            }
        }

        @Override
        public View createView() {
            View view = inflater.inflate(normalEditTextLayout, null);
            view.setLayoutParams(createLayoutParams());

            ((TextView) view.findViewById(R.id.textView1)).setText(definition.getString("name"));

            editText = view.findViewById(R.id.editText1);
            // The box starts empty with "~" as hint, the same mark the choice rows show for no
            // value.
            editText.setText("");
            editText.setHint("~");


            requiredIndicator = view.findViewById(R.id.textView3);

            // The listener sits on the whole row, so a tap beside the box still reaches onClick.
            view.setOnClickListener(this);

            return view;
        }


        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Every change is stored, including deleting all text, which stores "" instead of
            // removing the entry.
            ticket.setCustomFieldString(getId(), s.toString());

        }

        @Override
        public void bind(Ticket formData) {
            // The watcher is detached while setText runs so filling the box from the ticket does
            // not echo back through afterTextChanged; reattaching at the end also keeps repeated
            // binds from adding it twice.
            editText.removeTextChangedListener(this);
            if (formData.hasTicketCustomField(getId())) {
                editText.setText(formData.getTicketCustomFieldString(getId()));
            } else {
                editText.setText("");

                // The marker is only updated when there is no value. When a value is present,
                // requiredIndicator keeps whatever visibility it had before.
                if (isRequired()) {
                    requiredIndicator.setVisibility(View.VISIBLE);
                } else {
                    requiredIndicator.setVisibility(View.GONE);
                }
            }
            editText.addTextChangedListener(this);
        }

        @Override
        public void onClick(View v) {
            // Focus must come first because the input method is shown for the focused view; flags
            // 0 asks for the keyboard without extra options.
            editText.requestFocus();
            InputMethodManager imm = (InputMethodManager) FormFieldsView.this.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(editText, 0);
        }
    }

    /**
     * Like TextFieldItem but stores an int parsed from the text on each change; hasValue keeps the
     * base rule, since a stored number is never an empty string.
     */
    public class NumberFieldItem extends FieldItem implements TextWatcher, View.OnClickListener {

        public EditText editText;
        public View requiredIndicator;

        public NumberFieldItem(TicketField field) {
            super(field);
        }

        @Override
        public View createView() {
            View view = inflater.inflate(numberEditTextLayout, null);

            view.setLayoutParams(createLayoutParams());

            ((TextView) view.findViewById(R.id.textView1)).setText(definition.getString("name"));

            editText = view.findViewById(R.id.editText1);
            editText.setText("");
            editText.setHint("~");

            requiredIndicator = view.findViewById(R.id.textView3);

            view.setOnClickListener(this);
            return view;
        }


        @Override
        public void afterTextChanged(Editable s) {
            int value;
            try {
                // For example "42" stores 42 and "-7" stores -7, while "", "-", "4.5" or
                // "3000000000", which is above Integer.MAX_VALUE, throw NumberFormatException and
                // drop the key.
                value = Integer.valueOf(s.toString());
            } catch (NumberFormatException e) {
                // Empty or unreadable text leaves the field unset, so a required field counts as
                // unfilled.
                ticket.json.remove(ticket.ticketCustomFieldKey(getId()));
                return;
            }
            ticket.setCustomFieldNumber(getId(), value);

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void bind(Ticket formData) {
            // Same detach and reattach as in TextFieldItem, so the rebinding text does not trigger
            // a parse and store.
            editText.removeTextChangedListener(this);
            if (formData.hasTicketCustomField(getId())) {
                int fieldId = getId();
                Integer value;
                // The number is read straight from the ticket JSON under ticketCustomFieldKey. A missing
                // key or a value that is not an int leaves value null.
                if (formData.json.has(formData.ticketCustomFieldKey(fieldId))) {
                    try {
                        value = formData.json.getInt(formData.ticketCustomFieldKey(fieldId));
                    } catch (JSONException e) {
                        e.printStackTrace();
                        value = null;
                    }
                } else {
                    value = null;
                }
                editText.setText("" + value);
            } else {
                editText.setText("");
                if (isRequired()) {
                    requiredIndicator.setVisibility(View.VISIBLE);
                } else {
                    requiredIndicator.setVisibility(View.GONE);
                }
            }

            editText.addTextChangedListener(this);
        }

        @Override
        public void onClick(View v) {
            // Same focus-then-keyboard order as the text row.
            editText.requestFocus();
            InputMethodManager imm = (InputMethodManager) FormFieldsView.this.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(editText, 0);
        }
    }

    /**
     * Row showing one choice by its text; picking one in the dialog stores the choice id as an int
     * and rebinds, which also updates the rows that depend on this field.
     */
    public class SingleChoiceFieldItem extends FieldItem implements View.OnClickListener {

        public TextView valueView;
        public TicketFieldChoice[] options;
        public View requiredIndicator;

        public SingleChoiceFieldItem(TicketField field) {
            super(field);
        }

        @Override
        public View createView() {
            View view = inflater.inflate(textItemLayout, null);

            view.setLayoutParams(createLayoutParams());

            ((TextView) view.findViewById(R.id.textView1)).setText(definition.getString("name"));

            valueView = view.findViewById(R.id.textView2);
            valueView.setText("");

            view.setOnClickListener(this);

            requiredIndicator = view.findViewById(R.id.textView3);

            return view;
        }

        @Override
        public void bind(Ticket formData) {

            if (formData.hasTicketCustomField(getId())) {

                int fieldId = getId();
                JsonRecord selectedOption = null;
                Integer value;
                if (formData.json.has(formData.ticketCustomFieldKey(fieldId))) {
                    try {
                        value = formData.json.getInt(formData.ticketCustomFieldKey(fieldId));
                    } catch (JSONException e) {
                        e.printStackTrace();
                        value = null;
                    }
                } else {
                    value = null;
                }

                TicketFieldChoice[] options = definition.choices;
                for (int i = 0; i < options.length; i++) {
                    // The match uses equals on the boxed id, so it succeeds only when the choice's
                    // "id" is an Integer equal to the stored value; a null value matches nothing.
                    if (options[i].fields.get("id").equals(value)) {
                        selectedOption = options[i];
                        break;
                    }
                }

                // A stored value that is no int or matches none of the choices shows as no value.
                if (selectedOption == null) {
                    // Returning here skips the required marker and the dependent rows, so both
                    // keep the state an earlier bind gave them.
                    valueView.setText("~");
                    return;
                }
                valueView.setText(selectedOption.getString("text"));
                // A matched choice always hides the marker, whether or not the field is required.
                requiredIndicator.setVisibility(View.GONE);

                Integer[] dependantIds = definition.getDependantFieldIds();

                // Show only the dependent fields whose required choice is the selected one
                for (int j = 0; j < dependantIds.length; j++) {
                    Log.d(TAG, "dependent view length pre reading " + itemsById.size());
                    Log.d(TAG, "Searching for id " + dependantIds[j]);
                    // For example, with choice 12 selected, a dependent whose "depends_on_choice"
                    // is 12 is shown and one holding 15 is hidden; dependents are touched only
                    // when a choice matched, never in the no-value branch.
                    FieldItem item = itemsById.get(dependantIds[j]);
                    if (item != null) {
                        int dependsOn = (int) item.definition.fields.get("depends_on_choice");
                        int selectedId = (int) selectedOption.fields.get("id");

                        // getView creates the dependent's view if needed, so its visibility can be
                        // set before that row has been bound.
                        View view = item.getView();
                        if (dependsOn == selectedId) {
                            view.setVisibility(VISIBLE);
                        } else {
                            view.setVisibility(GONE);
                        }
                    }
                }

                Log.d(TAG, "dependent view length post reading " + itemsById.size());


            } else {
                valueView.setText("~");

                if (isRequired()) {
                    requiredIndicator.setVisibility(View.VISIBLE);
                } else {
                    requiredIndicator.setVisibility(View.GONE);
                }
            }
        }


        @Override
        public void onClick(View v) {
            AlertDialog.Builder dialog = getSimpleAlertDialog();
            dialog.setTitle(definition.getString("name"));

            TicketFieldChoice[] options = definition.choices;
            String[] optionsDisplay = new String[options.length];

            for (int i = 0; i < options.length; i++) {
                optionsDisplay[i] = options[i].getString("text");
            }

            // The array is kept on the item so the dialog callback maps the tapped index back to
            // the same choices it displayed.
            this.options = options;

            dialog.setItems(optionsDisplay, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    TicketFieldChoice selectedOption = SingleChoiceFieldItem.this.options[which];

                    // Writes through the item's ticket rather than whatever was last passed to
                    // bind, then rebinds from that ticket so label, marker and dependent rows
                    // follow the new pick.
                    ticket.setCustomFieldInt((Integer) definition.fields.get("id"),
                            (Integer) selectedOption.fields.get("id"));

                    bind(ticket);
                }
            });


            AlertDialog alertDialog = dialog.create();
            // Tapping outside closes the dialog with nothing stored.
            alertDialog.setCanceledOnTouchOutside(true);
            alertDialog.show();
        }
    }

    /**
     * Row listing the chosen choices as comma-joined texts; its dialog keeps one checked flag per
     * choice and stores the checked ids as an int array on OK.
     */
    public class MultiChoiceFieldItem extends FieldItem implements View.OnClickListener {
        public boolean[] selectedFlags;
        public TextView valueView;
        public TicketFieldChoice[] options;
        public View requiredIndicator;

        public MultiChoiceFieldItem(TicketField field) {
            super(field);
        }

        @Override
        public View createView() {

            View view = inflater.inflate(textItemLayout, null);
            view.setLayoutParams(createLayoutParams());


            ((TextView) view.findViewById(R.id.textView1)).setText(definition.getString("name"));

            valueView = view.findViewById(R.id.textView2);
            valueView.setText("");

            view.setOnClickListener(this);

            requiredIndicator = view.findViewById(R.id.textView3);

            return view;
        }

        @Override
        public void bind(Ticket formData) {

            if (formData.hasTicketCustomField(getId())) {
                // For example, stored ids [3, 7] with choices 3 "Red" and 7 "Blue" display
                // "Red,Blue", in stored order and with no space after the comma.
                int[] choiceIds = formData.getTicketCustomFieldIntArray(getId());

                String[] optionsDisplay = resolveOptionTexts(choiceIds, definition);

                StringBuilder optionsStr = new StringBuilder();

                for (int i = 0; i < optionsDisplay.length; i++) {
                    optionsStr.append(optionsDisplay[i]);
                    if (i != optionsDisplay.length - 1) {
                        optionsStr.append(',');
                    }
                }
                valueView.setText(optionsStr.toString());
                requiredIndicator.setVisibility(View.GONE);
            } else {
                valueView.setText("~");

                if (isRequired()) {
                    requiredIndicator.setVisibility(View.VISIBLE);
                } else {
                    requiredIndicator.setVisibility(View.GONE);
                }
            }
        }

        /**
         * Fills each slot with the text of the first choice whose id equals the id at the same
         * index; an id with no matching choice leaves that slot null, and the cost is ids times
         * choices comparisons.
         */
        public final String[] resolveOptionTexts(int[] choiceIds, TicketField field) {
            String[] optionsDisplay = new String[choiceIds.length];
            TicketFieldChoice[] choices = field.choices;

            for (int i = 0; i < choiceIds.length; i++) {
                for (int j = 0; j < choices.length; j++) {
                    if (choiceIds[i] == (int) choices[j].fields.get("id")) {
                        optionsDisplay[i] = choices[j].getString("text");
                        break;
                    }
                }
            }
            return optionsDisplay;
        }


        @Override
        public void onClick(View v) {
            AlertDialog.Builder dialog = getSimpleAlertDialog();
            dialog.setTitle(definition.getString("name"));

            TicketFieldChoice[] options = definition.choices;

            String[] optionsDisplay = new String[options.length];
            // A fresh flags array is made on each opening and shared by reference with the dialog,
            // its check listener and the OK handler.
            selectedFlags = new boolean[options.length];


            int[] selectedOptions = ticket.getTicketCustomFieldIntArray((int) definition.fields.get("id"));
            // With no stored ids the empty array below leaves every choice unchecked.
            String[] selectedOptionStrings = selectedOptions == null ? null : resolveOptionTexts(selectedOptions, definition);
            if (selectedOptionStrings == null) {
                selectedOptionStrings = new String[0];
            }

            for (int i = 0; i < options.length; i++) {
                optionsDisplay[i] = options[i].getString("text");
                selectedFlags[i] = false;

                for (int j = 0; j < selectedOptionStrings.length; j++) {
                    // Pre-checking compares display texts, not ids, so every choice whose text
                    // equals a stored choice's text gets checked, duplicates included.
                    if (optionsDisplay[i].equals(selectedOptionStrings[j])) {
                        selectedFlags[i] = true;
                        break;
                    }
                }
            }

            this.options = options;

            dialog.setMultiChoiceItems(optionsDisplay, selectedFlags, new DialogInterface.OnMultiChoiceClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                    // Only the flags change here; nothing reaches the ticket until OK.
                    selectedFlags[which] = isChecked;
                }
            });

            dialog.setPositiveButton(getContext().getString(R.string.str_ok), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ArrayList<Integer> selectedIds = new ArrayList<Integer>();

                    for (int i = 0; i < selectedFlags.length; i++) {

                        if (selectedFlags[i]) {
                            selectedIds.add((Integer) MultiChoiceFieldItem.this.options[i].fields.get("id"));
                        }
                    }

                    // With nothing checked the stored selection is left unchanged, even for an
                    // optional field, and a required field also shows a warning.
                    if (selectedIds.size() == 0) {

                        if (isRequired()) {
                            AlertDialog.Builder warningDialog = getSimpleAlertDialog();
                            warningDialog.setTitle("Select at least one");
                            warningDialog.setMessage("Select at least one option in " + definition.getString("name"));
                            warningDialog.setPositiveButton(getContext().getString(R.string.str_ok), null);
                            warningDialog.create().show();
                        }
                        return;
                    }

                    int[] choiceIds = new int[selectedIds.size()];
                    // Unboxes the collected ids into the plain int array the ticket setter takes,
                    // in choice order rather than tap order.
                    for (int j = 0; j < choiceIds.length; j++) {
                        choiceIds[j] = selectedIds.get(j);
                    }

                    ticket.setCustomFieldIntArray((int) definition.fields.get("id"), choiceIds);

                    // Rebinding from the same ticket refreshes the joined text and hides the
                    // required marker.
                    bind(ticket);

                }
            });

            // Cancel just closes; flag changes are lost because the next opening rebuilds them
            // from the ticket.
            dialog.setNegativeButton(getContext().getString(R.string.str_cancel), null);

            AlertDialog alertDialog = dialog.create();
            alertDialog.setCanceledOnTouchOutside(true);
            alertDialog.show();
        }
    }
}
