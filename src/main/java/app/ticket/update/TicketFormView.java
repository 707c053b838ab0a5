/*
 * Builds a vertical form of ticket custom-field rows. Each FormItem subclass lazily inflates its
 * row, binds it from a pending edit in a CustomFieldsModel or else from the stored ticket value,
 * and writes user input back into that model. Choice rows use a single-choice dialog, multi-choice
 * rows a checklist confirmed with OK, and number and text rows an EditText whose watcher stores
 * every change. The completed flag decides whether an unanswered field shows its error marker, and
 * itemsById lets a choice row show or hide the rows that depend on the selected choice.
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
import app.api.CustomFieldsModel;
import app.api.StaffUpdate;
import app.support.model.CustomField;
import app.support.model.TicketField;
import app.support.model.TicketFieldChoice;
import app.support.model.TicketDetails;

import com.melnerix.dranorex.R;

import java.util.ArrayList;

public class TicketFormView extends LinearLayout {

    public static final String TAG = TicketFormView.class.getSimpleName();
    /**
     * When true, isCompulsory reads each definition's compulsory_on_completed flag; when false, no
     * field is compulsory and error markers stay hidden.
     */
    public boolean completed;
    public TicketDetails ticket;
    public StaffUpdate staffUpdate;
    /**
     * Dependent-row lookup: ChoiceItem.updateDependents finds rows here by field id and skips ids
     * that have no entry.
     */
    public FormItem[] items;
    public LayoutInflater inflater;
    public SparseArray<FormItem> itemsById;

    /**
     * Single-choice and multi-choice rows both inflate this layout; number and text rows use the
     * two below.
     */
    public int choiceLayout = R.layout.info_edit_custom_item_with_text;
    public int numberLayout = R.layout.info_edit_custom_item_with_edittext_number;
    public int textLayout = R.layout.info_edit_custom_item_with_edittext_normal;

    public TicketFormView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        inflater = LayoutInflater.from(context);
        itemsById = new SparseArray<FormItem>();
    }

    /**
     * A fresh builder bound to this view's context is returned on each call, so dialogs never
     * share settings.
     */
    public AlertDialog.Builder getSimpleAlertDialog() {
        return new AlertDialog.Builder(getContext());
    }

    /**
     * Only stores the flag; rows read it through isCompulsory during bind, so markers change on
     * the next bind, not at once.
     */
    public void setStatusOfTicket(boolean completed) {
        this.completed = completed;
    }

    /**
     * Both state and the outer ticket must be set before bind, isAnswered or any click handler
     * runs. The click handlers write to this state field, not to the state passed to bind.
     */
    public abstract class FormItem {
        /**
         * Field definition record: its fields map must hold an Integer "id", and choice rows also
         * use its choices array and "name" string.
         */
        public TicketField definition;
        /**
         * Cached row view, created once by getView.
         */
        public View view;
        public CustomFieldsModel state;
        public FormItem(TicketField definition) {
            this.definition = definition;
        }

        public abstract View createView();

        public abstract void bind(TicketDetails ticket, CustomFieldsModel state);

        /**
         * Full-width row with a fixed height from resources and equal top and bottom margins taken
         * from one dimension.
         */
        public LinearLayout.LayoutParams createLayoutParams() {
            LayoutParams params = new LayoutParams(
                    LayoutParams.FILL_PARENT,
                    getResources().getDimensionPixelSize(R.dimen.NEW_TICKET_UPDATE_ITEMS_HEIGHT));
            params.setMargins(
                    0,
                    getResources().getDimensionPixelSize(R.dimen.NEW_TICKET_UPDATE_ITEMS_MARGIN_TOP_BOTTOM),
                    0,
                    getResources().getDimensionPixelSize(R.dimen.NEW_TICKET_UPDATE_ITEMS_MARGIN_TOP_BOTTOM));
            return params;
        }

        public int getId() {
            // The "id" entry must be an Integer; a missing entry fails with NullPointerException
            // when unboxed.
            return (Integer) definition.fields.get("id");
        }
        public boolean isCompulsory(){
            // Outside the completed state no field is compulsory; inside it,
            // "compulsory_on_completed" must be a present Boolean or unboxing fails.
            if (TicketFormView.this.completed) {
                return (Boolean)definition.fields.get("compulsory_on_completed");
            }
            return false;
        }
        /**
         * Any entry in the pending state counts, whatever it holds. A stored ticket field counts
         * only if it exists and hasValue returns true.
         */
        public boolean isAnswered() {
            if (state.hasCustomField(getId())) {
                return true;
            }
            CustomField existingField = ticket.getCustomFieldById(getId());

            return ((existingField != null) && existingField.hasValue());
        }
        public View getView() {
            // createView also assigns the widgets (valueText, input, errorView) that bind uses, so
            // getView must run before bind.
            if (view == null) {
                view = createView();
            }
            return view;
        }
    }

    /**
     * Single-select row: a pending edit holds the chosen option's integer id, while a stored
     * ticket value is matched by its display text.
     */
    public class ChoiceItem extends FormItem implements OnClickListener {

        /**
         * Snapshot of the choices taken when the dialog opens; the dialog callback indexes into it
         * by the tapped position.
         */
        public TicketFieldChoice[] options;
        public TextView valueText;
        public View errorView;

        public ChoiceItem(TicketField definition) {
            super(definition);
        }

        @Override
        public View createView() {
            // Inflated without a parent, so the layout parameters are set explicitly on the next
            // line.
            View view = inflater.inflate(choiceLayout, null);
            view.setLayoutParams(createLayoutParams());
            ((TextView)view.findViewById(R.id.textView1)).setText(definition.getString("name"));
            (valueText = view.findViewById(R.id.textView2)).setText("");
            // The whole row is clickable and opens the choice dialog.
            view.setOnClickListener(this);
            // Shown only for an unanswered compulsory field; a valid selection hides it.
            errorView = view.findViewById(R.id.textView3);
            return view;
        }

        @Override
        public void bind(TicketDetails ticket, CustomFieldsModel state) {

            TicketFieldChoice selected = null;
            // No pending edit: fall back to the ticket's stored value and match it against the
            // choices by text, not id.
            if (!state.hasCustomField(getId())) {
                CustomField ticketField = ticket.getCustomFieldById(getId());
                if (ticketField != null && ticketField.hasValue()) {
                    // Without a "value" key this stays null, and since equals(null) is false, no
                    // option matches and the row shows "~".
                    String value = null;
                    if (ticketField.fields.containsKey("value")) {
                        value = ticketField.getString("value");
                    }
                    TicketFieldChoice[] options = definition.choices;
                    for (int j = 0; j < options.length; j++) {
                        JsonRecord option = options[j];
                        String name = option.getString("text");
                        if (name.equals(value)) {
                            selected = options[j];
                            break;
                        }
                    }
                }
                else {
                    // No value anywhere: show the placeholder, set the marker from isCompulsory,
                    // and return before dependents are touched.
                    valueText.setText("~");
                    if (isCompulsory()) {errorView.setVisibility(View.VISIBLE);}
                    else {errorView.setVisibility(View.GONE);}
                    return;
                }
            }
            else {
                // A pending edit holds the option id, so it is matched against each choice's "id";
                // for example, pending 7 selects the choice whose id is 7.
                int selectedId = state.getIntegerField(getId());
                TicketFieldChoice[] options = definition.choices;
                for (int j = 0; j < options.length; j++) {
                    JsonRecord option = options[j];
                    int choiceId = (Integer) option.fields.get("id");
                    if (selectedId == choiceId) {
                        selected = options[j];
                        break;
                    }
                }
            }
            // A stored text or pending id that matches none of the choices shows as no value.
            if (selected == null) {
                // The error marker and dependent rows keep whatever state they had before this
                // bind.
                valueText.setText("~");
                return;
            }
            // A matched option clears the error marker and then re-evaluates which dependent rows
            // are visible.
            valueText.setText(selected.getString("text"));
            errorView.setVisibility(View.GONE);
            updateDependents(selected);
        }
        /**
         * Each dependent row is visible only when its "depends_on_choice" equals the selected
         * option's id; for example, with option 7 selected, a dependent needing 7 is shown and one
         * needing 9 is hidden.
         */
        public final void updateDependents(TicketFieldChoice selected) {
            // Hide and Show
            Integer[] dependants = definition.getDependantFieldIds();
            for (int i = 0; i < dependants.length; i++) {
                Log.d(TAG, "dependent view length pre reading " +
                        itemsById.size());
                Log.d(TAG, "Searching for id " +
                        dependants[i]);
                // Dependant ids with no registered row are skipped silently.
                FormItem item = itemsById.get(dependants[i]);
                if (item != null) {
                    int dependentChoice = (Integer) item.definition.fields.get("depends_on_choice");
                    int selectedId = (Integer) selected.fields.get("id");

                    // getView creates the row view if needed, so the visibility set here sticks to
                    // the view that is later shown.
                    View dependentView = item.getView();
                    if (dependentChoice == selectedId) {
                        dependentView.setVisibility(View.VISIBLE);
                    }
                    else {
                        dependentView.setVisibility(View.GONE);
                    }
                }
            }
            Log.d(TAG, "dependent view length post reading " +
                    itemsById.size());
        }

        @Override
        public void onClick(View v) {
            // Tapping an option stores its id and rebinds at once; there is no confirm button, and
            // touching outside cancels without changing state.
            AlertDialog.Builder builder = getSimpleAlertDialog();
            builder.setTitle(definition.getString("name"));
            TicketFieldChoice[] options = definition.choices;
            String[] choiceNames = new String[options.length];
            for (int i =0; i < options.length; i++) {
                choiceNames[i] = options[i].getString("text");
            }
            // Kept on the row so the listener below indexes the same array whose names were shown.
            this.options = options;
            builder.setItems(choiceNames, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    JsonRecord option = ChoiceItem.this.options[which];
                    // Pending state is keyed by state.fieldKey of this field's id, and the value
                    // is the tapped option's Integer id.
                    state.put(state.fieldKey((Integer) definition.fields.get("id")), (Integer) option.fields.get("id"));
                    // Rebinding with the row's own ticket and state refreshes the text, the error
                    // marker and the dependent rows.
                    bind(ticket, state);
                }
            });
            AlertDialog dialog = builder.create();
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
        }
    }

    /**
     * Multi-select row: a pending edit holds an int array of chosen option ids, and a stored
     * ticket value is a list of display names.
     */
    public class MultiChoiceItem extends FormItem implements OnClickListener {

        public TicketFieldChoice[] options;
        /**
         * Working selection for the open dialog; the checkbox listener updates it and only OK
         * copies it into state.
         */
        public boolean[] checked;
        public TextView valueText;
        public View errorView;

        public MultiChoiceItem(TicketField definition) {
            super(definition);
        }

        @Override
        public View createView() {
            View view = inflater.inflate(choiceLayout, null);
            view.setLayoutParams(createLayoutParams());
            ((TextView)view.findViewById(R.id.textView1)).setText(definition.getString("name"));
            (valueText = view.findViewById(R.id.textView2)).setText("");
            view.setOnClickListener(this);
            errorView = view.findViewById(R.id.textView3);
            return view;
        }

        /**
         * Maps ids to choice texts in the order of ids; for example, ids [4, 2] with choices
         * {2:"Red", 4:"Blue"} gives ["Blue", "Red"], and an id with no matching choice leaves null
         * in its slot.
         */
        public final String[] namesForIds(int[] ids, TicketField definition) {
            String[] result = new String[ids.length];
            TicketFieldChoice[] choices = definition.choices;
            for (int i = 0; i < ids.length; i++) {
                for (int j = 0; j < choices.length; j++) {
                    if (ids[i] == (Integer) choices[j].fields.get("id")) {
                        result[i] = choices[j].getString("text");
                        break;
                    }
                }
            }
            return result;
        }

        @Override
        public void bind(TicketDetails ticket, CustomFieldsModel state) {
            // A pending id array wins and hides the marker; otherwise the stored names are shown,
            // leaving the marker unchanged, and with no value the placeholder and isCompulsory
            // decide.
            if (state.hasCustomField(getId())) {
                valueText.setText(join(namesForIds(state.getIntArray(getId()), definition)));
                errorView.setVisibility(View.GONE);
            }
            else {
                CustomField ticketField = ticket.getCustomFieldById(getId());
                if (ticketField != null && ticketField.hasValue()) {
                    valueText.setText(join(ticketField.getValues()));
                }
                else {
                    valueText.setText("~");
                    if (isCompulsory()) {errorView.setVisibility(View.VISIBLE);}
                    else {errorView.setVisibility(View.GONE);}
                }
            }
        }

        /**
         * Joins with a bare comma and no space: ["A", "B", "C"] becomes "A,B,C", and an empty
         * array gives "".
         */
        public final String join(String[] strings) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < strings.length; i++) {
                sb.append(strings[i]);
                if (i != strings.length - 1) {
                    sb.append(',');
                }
            }
            return sb.toString();
        }

        @Override
        public void onClick(View v) {
            AlertDialog.Builder builder = getSimpleAlertDialog();
            builder.setTitle(definition.getString("name"));
            TicketFieldChoice[] options = definition.choices;
            String[] choiceNames = new String[options.length];
            boolean[] checked = new boolean[options.length];
            // A null array is treated as no pending edit, so the stored ticket values decide the
            // preselection.
            int[] ids = state.getIntArray((Integer) definition.fields.get("id"));
            String[] fieldNames = null;
            if (ids == null) {
                CustomField ticketField = ticket.getCustomFieldById((Integer) definition.fields.get("id"));
                if (ticketField != null) {
                    String[] names = ticketField.getValues();
                    // An empty stored list counts the same as no stored value, so nothing is
                    // preselected.
                    if (names.length > 0) {
                        fieldNames = names;
                    }
                }
            }
            else {
                fieldNames = namesForIds(ids, definition);
            }
            String[] names = (fieldNames == null) ? new String[0] : fieldNames;
            // Options are preselected by matching their text against the current names, so pending
            // ids go through namesForIds first.
            for (int i =0; i < options.length; i++) {
                choiceNames[i] = options[i].getString("text");
                checked[i] = false;
                for (int j = 0; j < names.length; j++) {
                    if (choiceNames[i].equals(names[j])) {
                        checked[i] = true; break;
                    }
                }
            }
            this.options = options;
            this.checked = checked;
            // The listener writes into the same array handed to the dialog, and state is untouched
            // until OK.
            builder.setMultiChoiceItems(choiceNames, checked, new DialogInterface.OnMultiChoiceClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                    MultiChoiceItem.this.checked[which] = isChecked;
                }
            });
            builder.setPositiveButton(getContext().getString(R.string.str_ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Collects the checked option ids in option order, not in the order they were
                    // ticked.
                    ArrayList<Integer> ids = new ArrayList<Integer>();
                    for (int i =0; i < MultiChoiceItem.this.checked.length; i++) {
                        if (MultiChoiceItem.this.checked[i]) {
                            ids.add((Integer) MultiChoiceItem.this.options[i].fields.get("id"));
                        }
                    }
                    // An empty selection is refused with an alert, and the previous pending value
                    // stays as it was.
                    if (ids.size() == 0) {
                        AlertDialog.Builder builder = getSimpleAlertDialog();
                        builder.setTitle("Select at least one");
                        builder.setMessage("Select at least one option in " + definition.getString("name"));
                        builder.setPositiveButton(getContext().getString(R.string.str_ok), null);
                        builder.create().show();
                        return;
                    }
                    int[] result = new int[ids.size()];
                    for (int i = 0; i < result.length; i++) {
                        result[i] = ids.get(i);
                    }
                    // Stores the new id array under this field's id, then rebinds so the row text
                    // shows the chosen names.
                    state.setIntArray((Integer) definition.fields.get("id"), result);
                    bind(ticket, state);
                }
            });
            // Cancel discards the toggles; the next open rebuilds checked from state or the
            // ticket.
            builder.setNegativeButton(getContext().getString(R.string.str_cancel), null);
            AlertDialog dialog = builder.create();
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
        }
    }

    /**
     * Numeric row: every edit is parsed and stored as an int, so typing anything makes the field
     * count as answered.
     */
    public class NumberItem extends FormItem implements  TextWatcher, View.OnClickListener {
        public EditText input;
        public View errorView;

        public NumberItem(TicketField definition) {
            super(definition);
        }

        @Override
        public View createView() {
            View view = inflater.inflate(numberLayout, null);
            view.setLayoutParams(createLayoutParams());
            ((TextView)view.findViewById(R.id.textView1)).setText(definition.getString("name"));
            (input = view.findViewById(R.id.editText1)).setText("");
            input.setHint("~");
            errorView = view.findViewById(R.id.textView3);
            view.setOnClickListener(this);
            return view;
        }


        @Override
        public void bind(TicketDetails ticket, CustomFieldsModel state) {
            // setText fires text watchers, so the watcher is detached while filling the field to
            // keep bind from writing a value back into state.
            input.removeTextChangedListener(this);
            if (state.hasCustomField(getId())) {
                input.setText("" + state.getIntegerValue(getId()));
            }
            else {
                CustomField ticketField = ticket.getCustomFieldById(getId());
                if (ticketField != null && ticketField.hasValue()) {
                    input.setText("" + ticketField.getIntValue());
                }
                else {
                    // No value anywhere: clear the field and set the marker from isCompulsory.
                    input.setText("");
                    if (isCompulsory()) {errorView.setVisibility(View.VISIBLE);}
                    else {errorView.setVisibility(View.GONE);}
                }
            }
            // Re-attached only after the text is filled, so only user edits reach
            // afterTextChanged.
            input.addTextChangedListener(this);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Runs after each edit, so clearing the field still stores a pending entry, holding 0.
            state.put(state.fieldKey(getId()), parseNumber(s));
        }

        // Non-numeric input is stored as 0
        private int parseNumber(Editable s) {
            // For example, "12" gives 12, while "", "-" and "99999999999" (outside the int range)
            // throw NumberFormatException and give 0.
            int value = 0;
            try {
                value = Integer.valueOf(s.toString());
            }
            catch(NumberFormatException e) {}
            return value;
        }

        @Override
        public void onClick(View v) {
            // Tapping anywhere on the row focuses the field and asks the input method to show the
            // soft keyboard.
            input.requestFocus();
            InputMethodManager keyboard = (InputMethodManager)
                    getContext().getSystemService(
                            Context.INPUT_METHOD_SERVICE);
            keyboard.showSoftInput(input, 0);
        }
    }
    /**
     * Free-text row: each edit stores the raw string, including an empty one, as the pending
     * value.
     */
    public class TextItem extends FormItem implements TextWatcher, OnClickListener {
        public EditText input;
        public View errorView;

        public TextItem(TicketField definition) {
            super(definition);
        }

        @Override
        public View createView() {
            View view = inflater.inflate(textLayout, null);
            view.setLayoutParams(createLayoutParams());
            ((TextView)view.findViewById(R.id.textView1)).setText(definition.getString("name"));
            (input = view.findViewById(R.id.editText1)).setText("");

            input.setHint("~");
            errorView = view.findViewById(R.id.textView3);
            view.setOnClickListener(this);
            return view;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void bind(TicketDetails ticket, CustomFieldsModel state) {
            // The watcher is detached while setText runs so filling the field does not create a
            // pending entry.
            input.removeTextChangedListener(this);
            if (state.hasCustomField(getId())) {
                input.setText(state.getStringField(getId()));
            }
            else {
                CustomField ticketField = ticket.getCustomFieldById(getId());
                if (ticketField != null && ticketField.hasValue()) {
                    // A stored value is shown only when hasValue is true; otherwise the field is
                    // cleared and the marker follows isCompulsory.
                    input.setText(ticketField.getStringValue());
                }
                else {
                    input.setText("");
                    if (isCompulsory()) {errorView.setVisibility(View.VISIBLE);}
                    else {errorView.setVisibility(View.GONE);}
                }
            }
            input.addTextChangedListener(this);
        }

        @Override
        public boolean isAnswered() {
            // Unlike the base check, a pending empty string counts as unanswered, even if the
            // ticket has a stored value; for example, clearing the text makes this return false.
            if (state.hasCustomField(getId())) {
                return state.getStringField(getId()).length() != 0;
            }
            return super.isAnswered();
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Stores every change, so clearing the field records "" rather than removing the
            // pending entry.
            state.put(state.fieldKey(getId()), s.toString());
        }

        @Override
        public void onClick(View v) {
            // Same tap behavior as the number row: focus the field and request the soft keyboard.
            input.requestFocus();
            InputMethodManager keyboard = (InputMethodManager)
                    getContext().getSystemService(
                            Context.INPUT_METHOD_SERVICE);
            keyboard.showSoftInput(input, 0);
        }
    }
}
