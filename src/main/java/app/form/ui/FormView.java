/*
 * Builds a vertical form in which each row is one item made from a field definition: text, number,
 * single choice or multiple choice. Each item creates its row view on first request, then bind
 * fills it from the entered answers or, if there is none, from the saved form data, and shows the
 * required marker when the field is empty and compulsory. Edits go back into the answers: text and
 * number items do this as the user types, and choice items do it through a dialog and then rebind
 * themselves. Single-choice items show or hide dependent rows, which they look up by field id in
 * itemsById.
 */
package app.form.ui;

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

import app.api.CustomFieldsModel;
import app.support.model.CustomField;
import app.support.model.TicketFieldChoice;
import app.support.model.TicketDetails;
import app.support.model.TicketCustomField;
import app.support.model.TicketField;

import com.melnerix.dranorex.R;

import java.util.ArrayList;

/**
 * Lays out a form dynamically.
 * 
 * An item is each row of the linearlayout. Each item is built from a field definition and is bound to the entered
 * answers or the saved form data.
 */
public class FormView extends LinearLayout {
	public static final String TAG = FormView.class.getSimpleName();
	public CustomFieldsModel answers;
	public TicketDetails formData;
	/**
	 * Maps a field id to its item; SingleChoiceItem.updateDependents reads it to find dependent
	 * rows, so every dependent item must be registered here under its id.
	 */
	public SparseArray<FormItem> itemsById;
	public FormItem[] items;
	/**
	 * Row layout ids are read in createView, so changing one only affects views created after the
	 * change; each layout must contain the ids that createView looks up.
	 */
	public int itemLayout = R.layout.custom_item_with_text;
	public int textInputLayout = R.layout.custom_item_with_edittext_normal;
	public int numberInputLayout = R.layout.custom_item_with_edittext_number;
	public LayoutInflater inflater;

	public FormView(Context context) {
		super(context);
		setOrientation(VERTICAL);
		this.inflater = LayoutInflater.from(context);
		itemsById = new SparseArray<FormItem>();
	}

	public AlertDialog.Builder getSimpleAlertDialog() {
		return new AlertDialog.Builder(getContext());
	}

	/**
	 * An inner class, so it reads the outer inflater, formData and itemsById; its own answers
	 * field hides the outer one inside item code.
	 */
	public abstract class FormItem {
		public TicketField definition;
		public CustomFieldsModel answers;
		/**
		 * Inflates the view of this item.
		 */
		public abstract View createView();

		/**
		 * Returns the id of this field.
		 */
		public int getId() {
			// The definition must hold an Integer under "id"; the cast fails on any other type,
			// and unboxing a missing entry throws.
			return (Integer) definition.fields.get("id");
		}

		public View cachedView;

		/**
		 * Returns the view of this item, creating it on first use.
		 */
		public View getView() {
			// Later calls return the same view, so bind and updateDependents always work on the
			// row that is shown; createView must run before bind, because bind uses the widgets it
			// sets.
			if (cachedView == null) {
				cachedView = createView();
			}
			return cachedView;
		}

		public LayoutParams createLayoutParams() {
			// Rows take the full width and a fixed height from a dimension resource, with equal
			// top and bottom margins.
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
					getResources().getDimensionPixelSize(R.dimen.NEW_TICKET_UPDATE_ITEMS_HEIGHT));
			layoutParams.setMargins(0, getResources()
					.getDimensionPixelSize(R.dimen.NEW_TICKET_UPDATE_ITEMS_MARGIN_TOP_BOTTOM), 0,
					getResources().getDimensionPixelSize(R.dimen.NEW_TICKET_UPDATE_ITEMS_MARGIN_TOP_BOTTOM));
			return layoutParams;
		}

		/**
		 * Fills the view from the entered answers or, failing that, from the saved form data.
		 */
		public abstract void bind(final TicketDetails formData, final CustomFieldsModel answers);

		/**
		 * A value counts as present if the answers hold any entry for this id, even an empty one;
		 * only when there is no entry does it check the saved form data. hasValue reads the item's
		 * own answers field, not the parameter given to bind.
		 */
		public boolean hasValue() {
			if (answers.hasCustomField(getId())) {
				return true;
			}
			CustomField customField = formData.getCustomFieldById(getId());
			if (customField != null && customField.hasValue()) {
				return true;
			}
			return false;
		}

		public FormItem(TicketField def) {
			this.definition = def;
		}
	}

	public class TextInputItem extends FormItem implements TextWatcher, OnClickListener {
		public EditText editText;
		public View requiredIndicator;

		@Override
		public View createView() {
			// The view is inflated without a parent, so layout attributes on the XML root are
			// ignored; that is why explicit layout params are set right after.
			View v = inflater.inflate(textInputLayout, null);
			v.setLayoutParams(createLayoutParams());
			TextView tv = v.findViewById(R.id.textView1);
			tv.setText(definition.getString("name"));
			editText = v.findViewById(R.id.editText1);
			editText.setText("");

			// The hint is the same "~" that choice items show when they have no value.
			editText.setHint("~");
			requiredIndicator = v.findViewById(R.id.textView3);
			// A tap anywhere on the row focuses the input field (see onClick).
			v.setOnClickListener(this);
			return v;
		}

		public TextInputItem(TicketField def) {
			super(def);
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Each keystroke stores the whole current text as a string, so after typing "abc" the
			// answer is "abc" and not only the last change.
			answers.put(answers.fieldKey(getId()), s.toString());
		}

		@Override
		public void bind(TicketDetails formData, CustomFieldsModel answers) {
			// The watcher is detached while the text is set here, so filling the field does not
			// count as user input and is not written back into answers.
			editText.removeTextChangedListener(this);
			if (answers.hasCustomField(getId())) {
				editText.setText(answers.getStringField(getId()));
			}
			else {
				CustomField cf = formData.getCustomFieldById(getId());
				if (cf != null && cf.hasValue()) {
					editText.setText(cf.getStringValue());
				}
				else {
					editText.setText("");
					// The required marker is only updated when the field is empty; in the other
					// branches it keeps whatever visibility it had before.
					requiredIndicator
							.setVisibility((Boolean) definition.fields.get("compulsory_on_completed") ? View.VISIBLE
									: View.GONE);
				}
			}
			editText.addTextChangedListener(this);
		}

		@Override
		public void onClick(View v) {
			editText.requestFocus();
			InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			// Showing the soft keyboard right after requesting focus lets one tap on the row start
			// typing.
			imm.showSoftInput(editText, 0);
		}

		@Override
		public boolean hasValue() {
			// An answer that is an empty string, such as a field the user cleared, counts as no
			// value, and the saved data is not used as a fallback in that case.
			if (answers.hasCustomField(getId())) {
				String value = answers.getStringField(getId());
				return value.length() != 0;
			}
			return super.hasValue();
		}
	}

	public class NumberInputItem extends FormItem implements TextWatcher, View.OnClickListener {
		public EditText editText;
		public View requiredIndicator;

		public NumberInputItem(TicketField def) {
			super(def);
		}

		@Override
		public View createView() {
			// Same row setup as TextInputItem, but the layout is meant for numeric entry.
			View v = inflater.inflate(numberInputLayout, null);
			v.setLayoutParams(createLayoutParams());
			TextView tv = v.findViewById(R.id.textView1);
			tv.setText(definition.getString("name"));
			editText = v.findViewById(R.id.editText1);
			editText.setText("");
			editText.setHint("~");
			requiredIndicator = v.findViewById(R.id.textView3);
			v.setOnClickListener(this);
			return v;
		}

		@Override
		public void bind(TicketDetails formData, CustomFieldsModel answers) {
			editText.removeTextChangedListener(this);
			if (answers.hasCustomField(getId())) {
				// Answers hold an int, so it is turned into text by string concatenation; for
				// example 42 becomes "42".
				editText.setText("" + answers.getIntegerValue(getId()));
			}
			else {
				CustomField cf = formData.getCustomFieldById(getId());
				if (cf != null && cf.hasValue()) {
					editText.setText("" + cf.getIntValue());
				}
				else {
					editText.setText("");
					requiredIndicator
							.setVisibility((Boolean) definition.fields.get("compulsory_on_completed") ? View.VISIBLE
									: View.GONE);
				}
			}
			editText.addTextChangedListener(this);
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Text that does not parse is stored as 0: "" gives 0, "12a" gives 0, and
			// "99999999999" gives 0 because it overflows int; "42" gives 42.
			int value = 0;
			try {
				value = Integer.valueOf(s.toString());
			}
			catch (NumberFormatException ex) {
				// input that is not a number is stored as 0
			}
			answers.put(answers.fieldKey(getId()), value);
		}

		@Override
		public void onClick(View v) {
			editText.requestFocus();
			InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(editText, 0);
		}
	}

	public class SingleChoiceItem extends FormItem implements OnClickListener {
		public TicketFieldChoice[] options;
		public TextView valueView;
		public View requiredIndicator;

		@Override
		public View createView() {
			View v = inflater.inflate(itemLayout, null);
			v.setLayoutParams(createLayoutParams());
			TextView tv = v.findViewById(R.id.textView1);
			tv.setText(definition.getString("name"));
			valueView = v.findViewById(R.id.textView2);
			valueView.setText("");
			v.setOnClickListener(this);
			requiredIndicator = v.findViewById(R.id.textView3);
			return v;
		}

		@Override
		public void bind(TicketDetails formData, final CustomFieldsModel answers) {
			TicketFieldChoice choice = null;
			// Answers store the id of the chosen option, so the option is found by id; saved form
			// data stores the option text, so that branch matches by label.
			if (answers.hasCustomField(getId())) {
				Integer choiceId = answers.getIntegerField(getId());
				final TicketFieldChoice[] options = definition.choices;
				for (int i = 0; i < options.length; i++) {
					// equals compares boxed values, so the option id and the stored answer must
					// have the same boxed type to match.
					if (options[i].fields.get("id").equals(choiceId)) {
						choice = options[i];
						break;
					}
				}
			}
			else {
				TicketCustomField cf = formData.getCustomFieldById(getId());
				if (cf != null && cf.hasValue()) {
					// If the saved field has no "value" key, value stays null and no label equals
					// it, so the row falls through to the "~" display.
					String value = null;
					if (cf.fields.containsKey("value")) {
						value = cf.getString("value");
					}
					final TicketFieldChoice[] options = definition.choices;
					for (int i = 0; i < options.length; i++) {
						if (options[i].getString("text").equals(value)) {
							choice = options[i];
							break;
						}
					}
				}
				else {
					valueView.setText("~");
					if ((Boolean) definition.fields.get("compulsory_on_completed")) {
						requiredIndicator.setVisibility(View.VISIBLE);
					}
					else {
						requiredIndicator.setVisibility(View.GONE);
					}
					return;
				}
			}
			// A stored choice that matches none of the options shows as empty.
			if (choice == null) {
				// Returning here skips updateDependents, so dependent rows keep the visibility
				// they had before.
				valueView.setText("~");
				return;
			}
			valueView.setText(choice.getString("text"));
			updateDependents(choice);
		}

		/**
		 * For each dependent field id, the dependent row is shown only when the choice it depends
		 * on is the selected one. For example, a dependent with depends_on_choice 5 is shown for
		 * the choice with id 5 and hidden for every other choice. Ids with no registered item are
		 * skipped, and getView may create a dependent's view here for the first time.
		 */
		public final void updateDependents(TicketFieldChoice choice) {
			Integer[] depIds = definition.getDependantFieldIds();
			for (int i = 0; i < depIds.length; i++) {
				Log.d(TAG, "dependent view length pre reading " + itemsById.size());
				Log.d(TAG, "Searching for id " + depIds[i]);
				FormItem item = itemsById.get(depIds[i]);
				if (item != null) {
					int dependsOnChoice = (Integer) item.definition.fields.get("depends_on_choice");
					int selectedId = (Integer) choice.fields.get("id");
					View v = item.getView();
					if (dependsOnChoice == selectedId) {
						v.setVisibility(View.VISIBLE);
					}
					else {
						v.setVisibility(View.GONE);
					}
				}
			}
			Log.d(TAG, "dependent view length post reading " + itemsById.size());
		}

		@Override
		public void onClick(View v) {
			AlertDialog.Builder alertDialogBuilder = getSimpleAlertDialog();
			alertDialogBuilder.setTitle(definition.getString("name"));
			TicketFieldChoice[] choices = definition.choices;
			String[] labels = new String[choices.length];
			for (int i = 0; i < choices.length; i++) {
				labels[i] = choices[i].getString("text");
			}
			// Labels are built in the same order as choices, so the index the dialog reports maps
			// straight to options.
			options = choices;
			alertDialogBuilder.setItems(labels, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					TicketFieldChoice selectedOption = options[which];
					answers.put(answers.fieldKey((Integer) definition.fields.get("id")),
							(Integer) selectedOption.fields.get("id"));
					// Rebinding updates the shown text and the dependent rows for the new choice.
					bind(formData, answers);
				}
			});
			AlertDialog alert = alertDialogBuilder.create();
			// Tapping outside the dialog closes it and changes nothing.
			alert.setCanceledOnTouchOutside(true);
			alert.show();
		}

		public SingleChoiceItem(TicketField def) {
			super(def);
		}
	}

	public class MultiChoiceItem extends FormItem implements OnClickListener {
		public TextView valueView;
		public TicketFieldChoice[] options;
		public boolean[] checked;
		public View requiredIndicator;

		/**
		 * Puts commas between values with no spaces: {"A","B","C"} gives "A,B,C", one value gives
		 * just that value, and an empty array gives "".
		 */
		public final String joinValues(String[] vals) {
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < vals.length; i++) {
				sb.append(vals[i]);
				if (i != vals.length - 1) {
					sb.append(',');
				}
			}
			return sb.toString();
		}

		@Override
		public View createView() {
			View v = inflater.inflate(itemLayout, null);
			v.setLayoutParams(createLayoutParams());
			TextView tv = v.findViewById(R.id.textView1);
			tv.setText(definition.getString("name"));
			valueView = v.findViewById(R.id.textView2);
			valueView.setText("");
			v.setOnClickListener(this);
			requiredIndicator = v.findViewById(R.id.textView3);
			return v;
		}

		@Override
		public void bind(TicketDetails formData, CustomFieldsModel answers) {
			String value;
			if (answers.hasCustomField(getId())) {
				// Answers hold option ids, which are turned into labels; saved data already holds
				// the labels, so those are joined as they are.
				int[] choiceIds = answers.getIntArray(getId());
				value = joinValues(getOptionLabels(choiceIds, definition));
			}
			else {
				CustomField cf = formData.getCustomFieldById(getId());
				if (cf != null && cf.hasValue()) {
					value = joinValues(cf.getValues());
				}
				else {
					valueView.setText("~");
					if ((Boolean) definition.fields.get("compulsory_on_completed")) {
						requiredIndicator.setVisibility(View.VISIBLE);
					}
					else {
						requiredIndicator.setVisibility(View.GONE);
					}
					return;
				}
			}
			valueView.setText(value);
		}

		/**
		 * The result keeps the order of choiceIds, not the order of the options; an id that
		 * matches no option leaves its slot null.
		 */
		public final String[] getOptionLabels(final int[] choiceIds, TicketField definition) {
			String[] values = new String[choiceIds.length];
			TicketFieldChoice[] options = definition.choices;
			for (int i = 0; i < choiceIds.length; i++) {
				for (int j = 0; j < options.length; j++) {
					int id = choiceIds[i];
					int choiceId = (Integer) options[j].fields.get("id");
					if (id == choiceId) {
						values[i] = options[j].getString("text");
						break;
					}
				}
			}
			return values;
		}

		@Override
		public void onClick(View v) {
			AlertDialog.Builder alertDialogBuilder = getSimpleAlertDialog();
			alertDialogBuilder.setTitle(definition.getString("name"));
			TicketFieldChoice[] choices = definition.choices;
			String[] labels = new String[choices.length];
			boolean[] checked = new boolean[choices.length];
			// The boxes are ticked from the answer ids if there are any, otherwise from the saved
			// values; both are turned into labels, so options are matched by text.
			int[] selectedOptionIds = answers.getIntArray((Integer) definition.fields.get("id"));
			String[] selectedOptionNames = null;
			if (selectedOptionIds == null) {
				CustomField cf = formData.getCustomFieldById((Integer) definition.fields.get("id"));
				if (cf != null && cf.getValues().length > 0) {
					selectedOptionNames = cf.getValues();
				}
			}
			else {
				selectedOptionNames = getOptionLabels(selectedOptionIds, definition);
			}
			if (selectedOptionNames == null) {
				selectedOptionNames = new String[0];
			}
			for (int i = 0; i < choices.length; i++) {
				labels[i] = choices[i].getString("text");
				checked[i] = false;
				for (int j = 0; j < selectedOptionNames.length; j++) {
					if (labels[i].equals(selectedOptionNames[j])) {
						checked[i] = true;
						break;
					}
				}
			}
			this.options = choices;
			// The dialog's listener writes into this field, and the OK handler reads it; Cancel
			// leaves answers as they were, and the next opening rebuilds the array.
			this.checked = checked;
			alertDialogBuilder.setMultiChoiceItems(labels, checked, new DialogInterface.OnMultiChoiceClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which, boolean isChecked) {
					MultiChoiceItem.this.checked[which] = isChecked;
				}
			});
			alertDialogBuilder.setPositiveButton(getContext().getString(R.string.str_ok),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							ArrayList<Integer> choiceIds = new ArrayList<Integer>();
							for (int i = 0; i < MultiChoiceItem.this.checked.length; i++) {
								if (MultiChoiceItem.this.checked[i]) {
									// Ids are collected in option order, whatever order the boxes
									// were ticked in.
									choiceIds.add((Integer) options[i].fields.get("id"));
								}
							}
							// An empty selection is never stored, so the previous answer stays; a
							// warning is shown only when the field is compulsory.
							if (choiceIds.size() == 0) {
								if ((Boolean) definition.fields.get("compulsory_on_completed")) {
									AlertDialog.Builder builder = getSimpleAlertDialog();
									builder.setTitle("Select at least one");
									builder.setMessage("Select at least one option in "
											+ definition.getString("name"));
									builder.setPositiveButton(getContext().getString(R.string.str_ok), null);
									builder.create().show();
								}
							}
							else {
								int[] ids = new int[choiceIds.size()];
								for (int i = 0; i < ids.length; i++) {
									ids[i] = choiceIds.get(i);
								}
								answers.setIntArray((Integer) definition.fields.get("id"), ids);
								// Trigger rebind
								MultiChoiceItem.this.bind(formData, answers);
							}

						}
					});
			alertDialogBuilder.setNegativeButton(getContext().getString(R.string.str_cancel), null);
			AlertDialog alert = alertDialogBuilder.create();
			alert.setCanceledOnTouchOutside(true);
			alert.show();
		}

		public MultiChoiceItem(TicketField def) {
			super(def);
		}

	}
}
