/*
 * Renders a ticket's custom fields as a vertical list of rows and writes edits back into a
 * Ticket's JSON. Each FormItem wraps one FieldDefinition, builds its row once on demand, and reads
 * or stores the value under the ticket's custom-field key for the field id. Subclasses handle
 * single-choice, multi-choice, integer and text fields. Rows find each other through itemsById,
 * which lets a single-choice selection show or hide the rows of its dependent fields. Binding uses
 * the Ticket passed in, while the dialog and text listeners write through each item's own data
 * field, so that field must be set before input arrives.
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

import app.api.JsonRecord;
import app.api.Ticket;
import app.support.model.FieldChoice;
import app.support.model.FieldDefinition;

import com.melnerix.dranorex.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class TicketFormView extends LinearLayout {

	public static final String TAG = TicketFormView.class.getSimpleName();

	public LayoutInflater inflater;

	public Ticket data;
	public FormItem[] items;

	/**
	 * Maps field id to row. Dependent ids missing here are skipped, so their rows keep their
	 * current visibility.
	 */
	public SparseArray<FormItem> itemsById;

	/**
	 * Row for a one-of-many field; it stores the chosen choice's integer id and, after each bind,
	 * sets the visibility of the rows that depend on this field.
	 */
	public class SingleChoiceItem extends FormItem implements OnClickListener {
		public TextView valueView;
		public View hintView;
		public FieldChoice[] choices;

		public SingleChoiceItem(FieldDefinition model) {
			super(model);
		}

		@Override
		public View createView() {
			// Inflating without a parent drops the layout's own root params, so createLayoutParams
			// supplies them.
			View view = inflater.inflate(R.layout.custom_item_with_text, null);
			view.setLayoutParams(createLayoutParams());
			((TextView) view.findViewById(R.id.textView1)).setText(model.getString("name"));
			// textView2 shows the value and textView3 is the required-field hint.
			valueView = view.findViewById(R.id.textView2);
			valueView.setText("");
			view.setOnClickListener(this);
			hintView = view.findViewById(R.id.textView3);
			return view;
		}

		@Override
		public void bindValue(Ticket data) {
			if (data.hasCustomField(getId())) {

				int fieldId = getId();
				Integer storedChoice;
				// A missing key and a non-integer value both give null, which matches no choice.
				if (data.json.has(data.customFieldKey(fieldId))) {
					try {
						storedChoice = data.json.getInt(data.customFieldKey(fieldId));
					} catch (JSONException e) {
						e.printStackTrace();
						storedChoice = null;
					}
				} else {
					storedChoice = null;
				}
				JsonRecord chosenRecord = null;

				for (FieldChoice choice : model.choices) {
					// The stored Integer must equal the choice's boxed id; a stored 7 matches a
					// choice whose id is 7.
					if (choice.fields.get("id").equals(storedChoice)) {
						chosenRecord = choice;
						break;
					}
				}
				// A stored value that matches none of the choices shows as empty.
				if (chosenRecord == null) {
					valueView.setText("~");
					return;
				}
				valueView.setText(chosenRecord.getString("text"));

				// show only the dependent fields that belong to the chosen value
				Integer[] dependentFields = null;
				// Gathers the union of dependent ids across all choices, without duplicates, so
				// every dependent row gets a verdict; choices listing {3,4} and {4,5} give
				// [3,4,5].
				if (model.choices != null) {
					ArrayList<Integer> dependentRelatedFields = new ArrayList<Integer>();
					for (int i = 0; i < model.choices.length; i++) {
						int[] referenceFields = model.choices[i].dependantFields;
						if (referenceFields.length > 0) {
							for (int j = 0; j < referenceFields.length; j++) {
								if (!dependentRelatedFields.contains(referenceFields[j])) {
									dependentRelatedFields.add(referenceFields[j]);
								}
							}
						}
					}
					dependentFields = dependentRelatedFields.toArray(new Integer[0]);
				}

				for (int i = 0; i < dependentFields.length; i++) {
					Log.d(TAG, "dependent view length pre reading " + itemsById.size());
					Log.d(TAG, "Searching for id " + dependentFields[i]);
					FormItem item = itemsById.get(dependentFields[i]);
					if (null != item) {
						// A dependent row shows only when its depends_on_choice equals the chosen
						// id: with choice 7 chosen, a row tied to 7 becomes visible and one tied
						// to 8 is gone.
						int dependentFieldChoice = (Integer) item.model.fields.get("depends_on_choice");
						int currentChoice = (Integer) chosenRecord.fields.get("id");
						// May build the dependent row now if it was not created yet.
						View dependentView = item.getView();
						if (dependentFieldChoice == currentChoice) {
							dependentView.setVisibility(View.VISIBLE);
						} else {
							dependentView.setVisibility(View.GONE);
						}
					}
				}
				Log.d(TAG, "dependent view length post reading " + itemsById.size());

			} else {

				valueView.setText("~");
				// With no value stored, the hint appears only for required fields.
				if (isRequired()) {
					hintView.setVisibility(View.VISIBLE);
				} else {
					hintView.setVisibility(View.GONE);
				}
			}
		}

		@Override
		public void onClick(View v) {
			AlertDialog.Builder dialog = getSimpleAlertDialog();
			dialog.setTitle(model.getString("name"));

			String[] labels = new String[model.choices.length];
			// Kept so the listener can map the tapped index back to its choice.
			choices = model.choices;

			for (int i = 0; i < model.choices.length; i++) {
				labels[i] = model.choices[i].getString("text");
			}
			dialog.setItems(labels, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialogInterface, int which) {
					FieldChoice choice = choices[which];
					// Stores the id, then rebinds so the label and the dependent rows update at
					// once.
					data.put(data.customFieldKey(getId()), (Integer) choice.fields.get("id"));
					bindValue(data);
				}
			});

			final AlertDialog dlg = dialog.create();
			// Dismissing by an outside touch leaves the stored value as it was.
			dlg.setCanceledOnTouchOutside(true);
			dlg.show();
		}
	}

	/**
	 * Row for an integer field; every edit is parsed and stored at once.
	 */
	public class NumberFieldItem extends FormItem implements TextWatcher, OnClickListener {
		public View hintView;
		public EditText editText;

		public NumberFieldItem(FieldDefinition model) {
			super(model);
		}

		@Override
		public View createView() {
			View view = inflater.inflate(R.layout.custom_item_with_edittext_number, null);
			view.setLayoutParams(createLayoutParams());
			((TextView) view.findViewById(R.id.textView1)).setText(model.getString("name"));
			editText = view.findViewById(R.id.editText1);
			editText.setText("");
			editText.setHint("~");
			hintView = view.findViewById(R.id.textView3);
			view.setOnClickListener(this);
			return view;
		}

		@Override
		public void bindValue(Ticket data) {
			// The listener is detached while text is set from the ticket, so binding does not
			// write back through afterTextChanged.
			editText.removeTextChangedListener(this);
			if (data.hasCustomField(getId())) {
				int fieldId = getId();
				Integer number;
				if (data.json.has(data.customFieldKey(fieldId))) {
					try {
						number = data.json.getInt(data.customFieldKey(fieldId));
					} catch (JSONException e) {
						e.printStackTrace();
						number = null;
					}
				} else {
					number = null;
				}
				editText.setText(number == null ? "" : "" + number);
			} else {
				editText.setText("");
				if (isRequired()) {
					hintView.setVisibility(View.VISIBLE);
				} else {
					hintView.setVisibility(View.GONE);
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
			int number;
			try {
				// Text that does not parse as an int stores 0: "" and "abc" give 0, "12" gives 12,
				// and "99999999999", too large for int, gives 0.
				number = Integer.valueOf(s.toString());
			} catch (NumberFormatException e) {
				number = 0;
			}

			data.put(data.customFieldKey(getId()), number);
		}

		@Override
		public void onClick(View v) {
			// A tap anywhere on the row focuses the box and asks for the soft keyboard.
			editText.requestFocus();
			InputMethodManager imm = (InputMethodManager) getContext().getSystemService(
					Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(editText, 0);
		}
	}

	/**
	 * Row for a some-of-many field; the stored value is a JSON array of choice ids, shown as
	 * comma-joined labels.
	 */
	public class MultiChoiceItem extends FormItem implements OnClickListener {

		public TextView valueView;
		public View hintView;
		public FieldChoice[] choices;
		public boolean[] checked;

		public MultiChoiceItem(FieldDefinition model) {
			super(model);
		}

		@Override
		public View createView() {
			View view = inflater.inflate(R.layout.custom_item_with_text, null);
			view.setLayoutParams(createLayoutParams());
			((TextView) view.findViewById(R.id.textView1)).setText(model.getString("name"));
			valueView = view.findViewById(R.id.textView2);
			valueView.setText("");
			view.setOnClickListener(this);
			hintView = view.findViewById(R.id.textView3);
			return view;
		}

		/**
		 * Maps each id to its choice text by linear search. The result lines up with ids, and an
		 * id with no matching choice leaves null in its slot; ids [2,5] with choices 2 "A" and 5
		 * "B" give ["A","B"].
		 */
		public final String[] mapIdsToTexts(int[] ids, FieldDefinition field) {
			String[] values = new String[ids.length];
			FieldChoice[] choices = field.choices;

			for (int i = 0; i < ids.length; i++) {

				for (int j = 0; j < choices.length; j++) {

					if (ids[i] == (Integer) choices[j].fields.get("id")) {
						values[i] = choices[j].getString("text");
						break;
					}
				}
			}
			return values;
		}

		@Override
		public void bindValue(Ticket data) {
			if (data.hasCustomField(getId())) {

				int[] choiceIds = data.getCustomFieldIntArray(getId());
				String[] values = mapIdsToTexts(choiceIds, model);
				final int length = values.length;
				StringBuilder builder = new StringBuilder();

				// Joined with commas and no spaces, as in "A,B".
				for (int i = 0; i < length; i++) {
					builder.append(values[i]);
					if (i != length - 1)
						builder.append(',');
				}
				valueView.setText(builder.toString());
			} else {
				valueView.setText("~");
				if (isRequired()) {
					hintView.setVisibility(View.VISIBLE);
				} else {
					hintView.setVisibility(View.GONE);
				}
			}
		}

		@Override
		public void onClick(View v) {
			AlertDialog.Builder dialog = getSimpleAlertDialog();
			dialog.setTitle(model.getString("name"));

			final FieldChoice[] choices = model.choices;
			String[] labels = new String[choices.length];
			boolean[] chosen = new boolean[choices.length];

			int[] choiceIds = data.getCustomFieldIntArray((Integer) model.fields.get("id"));
			// No stored ids gives an empty list, so no box starts checked.
			String[] choiceTexts = choiceIds != null ? mapIdsToTexts(choiceIds, model) : null;

			if (choiceTexts == null)
				choiceTexts = new String[0];

			for (int i = 0; i < choices.length; i++) {
				labels[i] = choices[i].getString("text");
				chosen[i] = false;

				for (int j = 0; j < choiceTexts.length; j++) {
					// Pre-checking compares label texts rather than ids, so every choice whose
					// text equals a stored choice's text starts checked.
					if (labels[i].equals(choiceTexts[j])) {
						chosen[i] = true;
						break;
					}
				}

			}
			this.choices = choices;
			// checked is the same array handed to the dialog, so the toggle listener and the OK
			// handler share it.
			checked = chosen;

			dialog.setMultiChoiceItems(labels, chosen, new DialogInterface.OnMultiChoiceClickListener() {

				@Override
				public void onClick(DialogInterface dialogInterface, int i, boolean clicked) {
					checked[i] = clicked;
				}
			});
			dialog.setPositiveButton(getContext().getString(R.string.str_ok),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialogInterface, int i) {
							// collect values
							ArrayList<Integer> chosenIds = new ArrayList<Integer>();
							// Checked ids are collected in choice order, not click order.
							for (int j = 0; j < checked.length; j++) {
								if (checked[j]) {
									chosenIds.add((Integer) choices[j].fields.get("id"));
								}
							}
							// validate
							if (chosenIds.size() == 0) {
								// An empty selection only shows this message; the stored value
								// stays as it was.
								AlertDialog errorDialog = getSimpleAlertDialog()
										.setTitle("Select at least one")
										.setMessage(
												"Select at least one option in " + model.getString("name"))
										.setPositiveButton(
												getContext().getString(R.string.str_ok), null)
										.create();
								errorDialog.show();
							} else {
								int len = chosenIds.size();
								int[] ids = new int[len];

								for (int j = 0; j < len; j++) {
									ids[j] = chosenIds.get(j);
								}

								int fieldId = (Integer) model.fields.get("id");
								try {
									JSONArray array = new JSONArray();
									for (int j = 0; j < len; j++) {
										array.put(ids[j]);
									}
									// Written straight into the JSON as an array, replacing any
									// earlier selection.
									data.json.put(data.customFieldKey(fieldId), array);
								} catch (JSONException e) {
									e.printStackTrace();
								}
								bindValue(data);
							}

						}
					});
			// Cancel discards the toggles; checked is rebuilt from the stored ids on the next
			// open.
			dialog.setNegativeButton(getContext().getString(R.string.str_cancel), null);

			final AlertDialog dlg = dialog.create();
			dlg.setCanceledOnTouchOutside(true);
			dlg.show();

		}
	}

	/**
	 * Row for a free-text field; every edit stores the raw text.
	 */
	public class TextFieldItem extends FormItem implements TextWatcher, OnClickListener {
		public View hintView;
		public EditText editText;

		public TextFieldItem(FieldDefinition model) {
			super(model);
		}

		@Override
		public View createView() {
			View view = inflater.inflate(R.layout.custom_item_with_edittext_normal, null);
			view.setLayoutParams(createLayoutParams());
			((TextView) view.findViewById(R.id.textView1)).setText(model.getString("name"));
			editText = view.findViewById(R.id.editText1);
			editText.setText("");
			editText.setHint("~");
			hintView = view.findViewById(R.id.textView3);
			view.setOnClickListener(this);
			return view;
		}

		@Override
		public void bindValue(Ticket data) {
			editText.removeTextChangedListener(this);
			if (data.hasCustomField(getId())) {
				editText.setText(data.getCustomFieldString(getId()));
			} else {
				editText.setText("");
				if (isRequired()) {
					hintView.setVisibility(View.VISIBLE);
				} else {
					hintView.setVisibility(View.GONE);
				}
			}
			editText.addTextChangedListener(this);
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public boolean hasValue() {
			// An empty stored string counts as no value; the else branch always yields false.
			if (data.hasCustomField(getId())) {
				String value = data.getCustomFieldString(getId());
				return value.length() != 0;
			} else
				return data.hasCustomField(getId());
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Clearing the box stores an empty string rather than removing the key.
			data.put(data.customFieldKey(getId()), s.toString());
		}

		@Override
		public void onClick(View v) {
			editText.requestFocus();
			InputMethodManager imm = (InputMethodManager) getContext().getSystemService(
					Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(editText, 0);
		}
	}

	public TicketFormView(Context context) {
		super(context);

		setOrientation(LinearLayout.VERTICAL);
		inflater = LayoutInflater.from(context);
		itemsById = new SparseArray<FormItem>();
	}

	public void setData(Ticket data) {
		this.data = data;
	}

	public abstract class FormItem {
		public FieldDefinition model;
		public Ticket data;
		public View view;

		/**
		 * Every row gets full width, a fixed height from resources, and equal top and bottom
		 * margins.
		 */
		public LinearLayout.LayoutParams createLayoutParams() {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(
							R.dimen.NEW_TICKET_UPDATE_ITEMS_HEIGHT));

			params.setMargins(0, getResources().getDimensionPixelSize(
					R.dimen.NEW_TICKET_UPDATE_ITEMS_MARGIN_TOP_BOTTOM), 0, getResources()
					.getDimensionPixelSize(R.dimen.NEW_TICKET_UPDATE_ITEMS_MARGIN_TOP_BOTTOM));

			return params;
		}

		public int getId() {
			// The field definition must hold the id as an Integer; the cast and unboxing fail
			// otherwise.
			return (Integer) model.fields.get("id");
		}

		public boolean isRequired() {
			// The definition must carry "required" as a Boolean.
			return (Boolean) model.fields.get("required");
		}

		public FormItem(FieldDefinition model) {
			this.model = model;
		}

		public abstract View createView();

		public View getView() {
			// Built once and reused, so the widget references set in createView stay tied to the
			// displayed row.
			if (view == null) {
				view = createView();
			}
			return view;
		}

		public abstract void bindValue(Ticket data);

		public boolean hasValue() {
			// True whenever the key exists, whatever its content; TextFieldItem narrows this to
			// non-empty text.
			if (data.hasCustomField(getId())) {
				return true;
			} else
				return false;
		}
	}

	public AlertDialog.Builder getSimpleAlertDialog() {
		return new AlertDialog.Builder(getContext());
	}
}
