/*
 * Provides the shared screen on which a staff member finishes an update to a ticket before it is
 * sent, with concrete subclasses choosing which rows appear. onCreate takes the StaffUpdate from
 * the intent extras or the saved state and the ticket from SyncManager.updatedTicket, then lets
 * addRows fill the container using the addXRow and addXField helpers. Every row writes into the
 * shared pendingUpdate: pickers do so through itemClickListener, which keeps pendingView and
 * pendingItems for its dialog callbacks, and text fields do so through TextWatchers. A bindX
 * method then redraws the row. The Done item validates the update, calls submitUpdate and runs an
 * UploadTask; Next validates and calls goNext. bindStatus decides which of the two items is
 * visible.
 */
package app.ticket.update;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;

import app.api.StaffUpdate;
import app.support.model.Agent;
import app.support.model.Priority;
import app.support.model.Status;
import app.support.model.TicketDetails;
import app.support.model.TicketCustomField;
import app.dranorex.data.DataHolder;
import app.dranorex.data.DataRepository;
import app.dranorex.data.DataSource;
import app.dranorex.data.LoadResult;
import app.dranorex.sync.AppUtils;
import app.dranorex.sync.BaseActivity;
import app.dranorex.sync.SyncManager;
import app.util.ActivityUtils;

import com.melnerix.dranorex.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * Subclasses supply the four abstract hooks; everything else works on the shared fields below.
 */
public abstract class TicketUpdateActivity extends BaseActivity {
  public static final String TAG = TicketUpdateActivity.class.getSimpleName();
  /**
   * Upload currently in flight. cancelUpload clears it only while it is unfinished, so after
   * completion it still points at the finished task.
   */
  public UploadTask updateTask;
  /**
   * Both menu items stay null until onPrepareOptionsMenu first runs, which is why
   * setNextDoneVisibility checks them.
   */
  public MenuItem nextMenuItem;
  public MenuItem doneMenuItem;
  /**
   * dataSource and repository are both set to the same syncManager in onCreate, and the code casts
   * them back to SyncManager when it uses them.
   */
  public DataSource dataSource;
  public DataRepository repository;
  public View ccBccList;
  public EditText ccEditText;
  public EditText bccEditText;

  /**
   * True while Next is shown in place of Done. bindStatus sets it and onPrepareOptionsMenu
   * reapplies it each time the menu is rebuilt.
   */
  public boolean titleStatusShowingNext = false;
  public LayoutInflater inflater;
  public TicketDetails ticket;
  public LinearLayout container;
  /**
   * The update being edited. Pickers, text watchers and the checkbox write into it; Done uploads
   * it and finishWithoutSaving hands it back to the caller.
   */
  public StaffUpdate pendingUpdate;
  /**
   * The array behind the dialog that is open now. Each dialog callback casts it back to the type
   * it stored, and the tapped index lines up because the labels were built from that same array in
   * the same order.
   */
  public Object[] pendingItems;
  /**
   * The row that opened the current picker. Its textView2 is rebound once a choice is made.
   */
  public View pendingView;

  /**
   * One listener serves every tappable row and branches on the tag string set by addXRow. A tag
   * with no branch leaves dialog null, so nothing is shown.
   */
  public View.OnClickListener itemClickListener = new View.OnClickListener() {
    @SuppressLint("NewApi") @Override public void onClick(View view) {
      AlertDialog dialog = null;
      if (view.getTag().equals("status")) {
        AlertDialog.Builder builder = new AlertDialog.Builder(TicketUpdateActivity.this);
        // The picker lists only open statuses, but bindStatus looks the chosen id up in the full
        // statuses array.
        Status[] statuses =
            ((SyncManager) dataSource).getOpenStatuses();
        CharSequence[] items = new CharSequence[statuses.length];
        for (int i = 0; i < statuses.length; i++) {
          items[i] = statuses[i].getString("name");
        }
        pendingView = view;
        pendingItems = statuses;
        builder.setTitle("Status").setItems(items, new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int which) {
            Status[] pendingStatuses = (Status[]) pendingItems;
            // which is the position of the tapped label, so the same index into pendingItems gives
            // the matching Status and its id.
            pendingUpdate.setStatus((Integer) pendingStatuses[which].fields.get("id"));
            bindStatus(pendingView.findViewById(R.id.textView2));
          }
        });
        dialog = builder.create();
      } else if (view.getTag().equals("priority")) {
        AlertDialog.Builder builder = new AlertDialog.Builder(TicketUpdateActivity.this);
        Priority[] priorities =
            ((SyncManager) dataSource).priorities;
        CharSequence[] items = new CharSequence[priorities.length];
        for (int i = 0; i < priorities.length; i++) {
          items[i] = priorities[i].getString("name");
        }
        pendingView = view;
        pendingItems = priorities;
        builder.setTitle("Priority").setItems(items, new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int which) {
            Priority[] pendingPriorities = (Priority[]) pendingItems;
            pendingUpdate.setPriority((Integer) pendingPriorities[which].fields.get("id"));
            bindPriority(pendingView.findViewById(R.id.textView2));
          }
        });
        dialog = builder.create();
      } else if (view.getTag().equals("assignedto")) {
        AlertDialog.Builder builder = new AlertDialog.Builder(TicketUpdateActivity.this);
        // Candidates are limited to staff in the ticket's category. The list is then sorted with
        // Agent.nameComparator, so the dialog order follows that comparator.
        Agent[] staffs =
            ((SyncManager) dataSource).getStaffInCategory(
                (Integer) ticket.category.fields.get("id"), true);
        Arrays.sort(staffs, Agent.nameComparator);
        List<IdChoice> choices = new ArrayList<IdChoice>();
        // Id 0 stands for no assignee; bindAssignedTo shows "<None>" for 0 without searching the
        // staff list.
        choices.add(new IdChoice("<None>", 0));
        for (int i = 0; i < staffs.length; i++) {
          choices.add(new IdChoice(ActivityUtils.capitalizeWords(
              staffs[i].getString("name")), (Integer) staffs[i].fields.get("id")));
        }
        IdChoice[] items = choices.toArray(new IdChoice[0]);
        pendingView = view;
        pendingItems = items;
        builder.setTitle("Assign to").setItems(items, new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int which) {
            IdChoice[] pendingChoices = (IdChoice[]) pendingItems;
            pendingUpdate.setAssignee(pendingChoices[which].id);
            bindAssignedTo(pendingView.findViewById(R.id.textView2));
          }
        });
        dialog = builder.create();
      } else if (view.getTag().equals("alert_to")) {
        AlertDialog.Builder builder = new AlertDialog.Builder(TicketUpdateActivity.this);
        Agent[] staffs =
            ((SyncManager) dataSource).getStaffInCategory(
                (Integer) ticket.category.fields.get("id"), true);
        Arrays.sort(staffs, Agent.nameComparator);
        List<TextChoice> choices = new ArrayList<TextChoice>();
        // A null value removes the alert target. "s" and "c" are the codes that bindAlertTo turns
        // back into these two labels. Staff ids are stored as decimal strings, so id 42 becomes
        // "42".
        choices.add(new TextChoice("<None>", null));
        choices.add(new TextChoice("All subscribers", "s"));
        choices.add(new TextChoice("All category staff", "c"));
        for (int i = 0; i < staffs.length; i++) {
          // Leaves out the agent whose id matches staffInfo.staff, so that person cannot be picked
          // as an alert target.
          if (((Integer) ((SyncManager) dataSource).staffInfo.staff.fields.get("id")).intValue()
              != ((Integer) staffs[i].fields.get("id")).intValue()) {
            choices.add(new TextChoice(ActivityUtils.capitalizeWords(
                staffs[i].getString("name")), (Integer) staffs[i].fields.get("id") + ""));
          }
        }
        TextChoice[] items = choices.toArray(new TextChoice[0]);
        pendingView = view;
        pendingItems = items;
        builder.setTitle("Alert to").setItems(items, new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int which) {
            TextChoice[] pendingChoices = (TextChoice[]) pendingItems;
            pendingUpdate.put("alert_to", pendingChoices[which].value);
            bindAlertTo(pendingView.findViewById(R.id.textView2));
          }
        });
        dialog = builder.create();
      } else if (view.getTag().equals("due_date")) {
        // The date callback needs only the row, so the stale array is dropped.
        pendingItems = null;
        pendingView = view;
        Calendar cal = Calendar.getInstance();
        DatePickerDialog datePickerDialog =
            new DatePickerDialog(TicketUpdateActivity.this, new DatePickerDialog.OnDateSetListener() {
              public void onDateSet(DatePicker dpview, int year, int month, int day) {
                Calendar cal = Calendar.getInstance();
                // DatePicker and Calendar both count months from 0, so month is passed through
                // unchanged. Only the date part is then formatted as yyyy-MM-dd, and that is the
                // form bindDueDate parses back.
                cal.set(year, month, day);
                pendingUpdate.put("due_date", ActivityUtils.formatDate("yyyy-MM-dd", cal.getTime()));
                bindDueDate(pendingView.findViewById(R.id.textView2));
              }
            }, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DATE));
        datePickerDialog.setCanceledOnTouchOutside(true);

        Calendar currCal = Calendar.getInstance();
        Calendar minDateCal = Calendar.getInstance();
        // The lower bound is midnight at the start of today, so today can still be chosen but
        // earlier days cannot.
        minDateCal.set(currCal.get(Calendar.YEAR), currCal.get(Calendar.MONTH), currCal.get(
            Calendar.DAY_OF_MONTH), 0, 0, 0);
        datePickerDialog.getDatePicker().setMinDate(minDateCal.getTimeInMillis());

        datePickerDialog.show();
        // The date dialog has already been shown here, so the shared dialog handling at the end is
        // skipped.
        return;
      } else if (view.getTag().equals("notify_user")) {
        CheckBox checkbox = view.findViewById(R.id.checkbox1);
        // Stores the opposite of the checkbox's current state. bindNotifyUser then redraws the
        // checkbox from the stored value, so each tap on the row flips it.
        pendingUpdate.put("notify_user", !checkbox.isChecked());
        bindNotifyUser(checkbox);
      }
      // Stays null for the notify_user branch and for any unknown tag, so no dialog is shown.
      if (dialog != null) {
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
      }
    }
  };

  /**
   * Assigning needs the assign_tickets capability. If the ticket already has an assignee,
   * reassign_tickets is needed as well; for example, a user with only assign_tickets can assign an
   * unassigned ticket but not one that is already assigned.
   */
  public boolean canAssignTickets() {
    if (!syncManager.hasCapability("assign_tickets")) {
      return false;
    }
    if (!syncManager.hasCapability("reassign_tickets") && ticket.assignee != null) {
      return false;
    }
    return true;
  }

  /**
   * When true, the message gets a tinted background, the Cc/Bcc menu item is hidden, the private
   * upload message is used, and onTicketUpdated is skipped after success.
   */
  public abstract boolean isPrivateUpdate();

  /**
   * Called by the Next menu item, only after validateInput has passed.
   */
  public abstract void goNext(StaffUpdate pendingUpdate);

  /**
   * Called by Done just before the UploadTask starts, with the update already converted to <br>
   * line breaks.
   */
  public abstract void submitUpdate(StaffUpdate update, TicketDetails ticket);

  /**
   * Called once from onCreate, after the container is cleared, to add this screen's rows.
   */
  public abstract void addRows(DataHolder holder);

  /**
   * Runs checks in order: Cc, Bcc, then time spent. The first failure shows an alert and returns
   * false. Addresses are split on commas and trimmed, and empty pieces are skipped, so a trailing
   * comma or ", ," passes.
   */
  public final boolean validateInput() {
    if (pendingUpdate.getCc() != null) {
      String[] cc = ((String) pendingUpdate.getCc()).split(",");
      for (String e : cc) {
        e = e.trim();
        if (e.length() > 0 && !android.util.Patterns.EMAIL_ADDRESS.matcher(e).matches()) {
          AlertDialog dialog = ActivityUtils.createAlertDialog(this,
              TicketUpdateActivity.this.getString(R.string.invalid_email),
              "Cc : " + TicketUpdateActivity.this.getString(R.string.enter_valid_email),
              TicketUpdateActivity.this.getString(R.string.str_ok));
          dialog.show();
          return false;
        }
      }
    }
    if (pendingUpdate.getBcc() != null) {
      String[] bcc = ((String) pendingUpdate.getBcc()).split(",");
      for (String e : bcc) {
        e = e.trim();
        if (e.length() > 0 && !android.util.Patterns.EMAIL_ADDRESS.matcher(e).matches()) {
          AlertDialog dialog = ActivityUtils.createAlertDialog(this,
              TicketUpdateActivity.this.getString(R.string.invalid_email),
              "Bcc : " + TicketUpdateActivity.this.getString(R.string.enter_valid_email),
              TicketUpdateActivity.this.getString(R.string.str_ok));
          dialog.show();
          return false;
        }
      }
    }

    // With the category flag set, a time spent of 0 counts as missing. The time field's watcher
    // stores 0 for empty or non-numeric text, so that is rejected too.
    if ((Boolean) ticket.category.fields.get("time_spent_mandatory")) {
      if (pendingUpdate.getTimeSpent() == null
          || ((Integer) pendingUpdate.getTimeSpent()).intValue() == 0) {
        AlertDialog dialog = ActivityUtils.createAlertDialog(this,
            TicketUpdateActivity.this.getString(R.string.str_missing_information),
            TicketUpdateActivity.this.getString(R.string.time_spent_required),
            TicketUpdateActivity.this.getString(R.string.str_ok));
        dialog.show();
        return false;
      }
    }
    return true;
  }

  /**
   * Each row spans the full width, has a fixed height from dimens, and gets equal top and bottom
   * margins.
   */
  public final LinearLayout.LayoutParams createItemLayoutParams() {
    LinearLayout.LayoutParams layoutParams =
        new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(
            R.dimen.NEW_TICKET_UPDATE_ITEMS_HEIGHT));
    layoutParams.setMargins(0, getResources().getDimensionPixelSize(
        R.dimen.NEW_TICKET_UPDATE_ITEMS_MARGIN_TOP_BOTTOM), 0, getResources()
        .getDimensionPixelSize(R.dimen.NEW_TICKET_UPDATE_ITEMS_MARGIN_TOP_BOTTOM));
    return layoutParams;
  }

  /**
   * A null value or id 0 shows "<None>", "s" and "c" map to the group labels, and any other value
   * is parsed as a staff id and looked up in getStaffs(false). An id that is not in that list
   * shows "Error".
   */
  public final void bindAlertTo(TextView valueView) {
    String value = (String) pendingUpdate.get("alert_to");
    String text = "<None>";
    if (pendingUpdate.get("alert_to") != null) {
      if (value.equals("s")) {
        text = "All subscribers";
      } else if (value.equals("c")) {
        text = "All category staff";
      } else {
        int id = Integer.valueOf(value);
        if (id != 0) {
          Agent[] staffs = ((SyncManager) dataSource).getStaffs(false);
          text = "Error";
          for (int i = 0; i < staffs.length; i++) {
            if ((Integer) staffs[i].fields.get("id") == id) {
              text = staffs[i].getString("name");
              break;
            }
          }
        }
      }
    }
    valueView.setText(text);
  }

  /**
   * While no assignee has been picked, the ticket's current assignee is shown. A picked id of 0
   * shows "<None>", and any other id is looked up in getStaffs(false), showing "Error" if it is
   * absent.
   */
  public final void bindAssignedTo(TextView valueView) {
    String text = "<None>";
    if (pendingUpdate.getAssignee() == null) {
      if (ticket.assignee != null) {
        text = ticket.assignee.getString("name");
      }
    } else {
      int id = (Integer) pendingUpdate.getAssignee();
      if (id != 0) {
        Agent[] staffs = ((SyncManager) dataSource).getStaffs(false);
        text = "Error";
        for (int i = 0; i < staffs.length; i++) {
          if ((Integer) staffs[i].fields.get("id") == id) {
            text = staffs[i].getString("name");
            break;
          }
        }
      }
    }
    valueView.setText(text);
  }

  /**
   * A picked date takes priority over the ticket's own date. Both go through parseServerDate and
   * then formatDisplayDate; "<None>" appears only when neither is set.
   */
  public final void bindDueDate(TextView valueView) {
    String formattedDate = null;
    if (pendingUpdate.getDueDate() == null) {
      if (ticket.getString("due_date") == null) {
        formattedDate = "<None>";
      } else {
        formattedDate = ActivityUtils.formatDisplayDate(ActivityUtils.parseServerDate(ticket.getString("due_date")));
      }
    } else {
      formattedDate = ActivityUtils.formatDisplayDate(ActivityUtils.parseServerDate((String) pendingUpdate.getDueDate()));
    }
    valueView.setText(formattedDate);
  }

  public final void bindNotifyUser(CheckBox checkbox) {
    // A missing value counts as yes, so notification is on until the user turns it off.
    boolean notifyUser =
        pendingUpdate.get("notify_user") == null || (Boolean) pendingUpdate.get(
            "notify_user");
    checkbox.setChecked(notifyUser);
    checkbox.setText(notifyUser ? R.string.str_yes : R.string.str_no);
  }

  /**
   * A picked priority is looked up by id in SyncManager.priorities and shows "Error" if absent.
   * Without a pick, the ticket's current priority name or "<None>" is shown.
   */
  public final void bindPriority(TextView valueView) {
    String text = "<None>";
    if (pendingUpdate.getPriority() != null) {

      int id = (Integer) pendingUpdate.getPriority();
      Priority[] priorities =
          ((SyncManager) dataSource).priorities;
      text = "Error";
      for (int i = 0; i < priorities.length; i++) {
        if ((Integer) priorities[i].fields.get("id") == id) {
          text = priorities[i].getString("name");
          break;
        }
      }
    } else {
      if (ticket.priority != null) {
        text = ticket.priority.getString("name");
      }
    }
    valueView.setText(text);
  }

  /**
   * Shows the picked status, or otherwise the ticket's current one, by finding its id in the full
   * statuses array. The Next/Done decision runs only when a status has been picked.
   */
  public final void bindStatus(TextView valueView) {
    String text = "<None>";
    Integer id = null;
    if (pendingUpdate.getStatus() == null) {
      if (ticket.status != null) {
        id = (Integer) ticket.status.fields.get("id");
      }
    } else {
      id = (Integer) pendingUpdate.getStatus();
    }
    if (id != null) {
      Status[] statuses =
          ((SyncManager) dataSource).statuses;
      Status status = null;
      for (int i = 0; i < statuses.length; i++) {
        if ((Integer) statuses[i].fields.get("id") == id.intValue()) {
          status = statuses[i];
          break;
        }
      }
      valueView.setText(status.getString("name"));

      if (pendingUpdate.getStatus() != null) {
        // Completing the ticket with compulsory custom fields still unset shows "Next" instead of "Done"
        boolean showNext = false;
        // Reaching a completed status from one that is not closed needs Next if any
        // compulsory-on-complete field has hasValue() false. ticket.status must
        // be non-null on this path.
        if (status.isCompleted() && !ticket.status.isCompleted()) {
          // Only fields that are compulsory on completion and have no value yet force Next; the
          // first such field ends the scan.
          TicketCustomField[] customFields = ticket.getCustomFields();
          for (int i = 0; i < customFields.length; ++i) {
            TicketCustomField field = customFields[i];
            if ((Boolean) field.fields.get("compulsory_on_complete")
                && !field.hasValue()) {
              showNext = true;
              break;
            }
          }
        }
        // The menu is touched only when the decision changes, and the flag is stored afterwards so
        // onPrepareOptionsMenu can reapply it.
        if (showNext) {
          if (!titleStatusShowingNext) {
            setNextDoneVisibility(showNext);
          }
        } else {
          if (titleStatusShowingNext) {
            setNextDoneVisibility(showNext);
          }
        }
        titleStatusShowingNext = showNext;
      }
    } else {
      valueView.setText(text);
    }
  }

  @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // When request 1000 comes back with RESULT_OK, this screen also finishes with RESULT_OK,
    // passing its own launch intent back.
    if (requestCode == 1000) {
      if (resultCode == RESULT_OK) {
        setResult(RESULT_OK, getIntent());
        finish();
      }
    }
  }

  /**
   * Views are looked up and pendingUpdate is read before showCcBccFields and addRows run, because
   * both use them.
   */
  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    Log.d(TAG, "onCreate");

    setContentView(R.layout.activity_ticket_add_update);
    container = findViewById(R.id.listCreator);
    inflater = LayoutInflater.from(this);

    dataSource = syncManager;
    repository = syncManager;
    ccBccList = findViewById(R.id.ccbcclist);
    ccEditText = findViewById(R.id.cceditText);
    bccEditText = findViewById(R.id.bcceditText);

    Bundle bundle;
    // On recreation, the saved state holds the same extras plus the latest pendingUpdate, as
    // written by onSaveInstanceState.
    if (savedInstanceState == null) {
      bundle = getIntent().getExtras();
    } else {
      bundle = savedInstanceState;
    }
    // The ticket always comes from SyncManager.updatedTicket, never from the bundle.
    ticket = ((SyncManager) repository).updatedTicket;
    pendingUpdate = bundle.getParcelable("staff_update");
    TextView messageView = findViewById(R.id.textView1);
    Object html = pendingUpdate.getHtml();
    // A null message, or one that is only whitespace, is shown as "No message".
    if (html == null || ((String) html).trim().length() == 0) {
      messageView.setText("No message");
    } else {
      messageView.setText((String) html);
    }

    if (isPrivateUpdate()) {
      messageView.setBackgroundColor(Color.argb(255, 255, 255, 192));
    }

    // Fills the Cc/Bcc fields from the update and makes the list visible; onPrepareOptionsMenu
    // then disables the Cc/Bcc menu item.
    showCcBccFields();

    container.removeAllViews();
    addRows(syncManager);

    // These watchers are registered after showCcBccFields has filled the fields, so that initial
    // fill is not written back. Every later edit replaces the whole "cc" or "bcc" value.
    ccEditText.addTextChangedListener(new TextWatcher() {

      @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override public void afterTextChanged(Editable s) {
        pendingUpdate.put("cc", s.toString());
      }
    });

    bccEditText.addTextChangedListener(new TextWatcher() {

      @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override public void afterTextChanged(Editable s) {
        pendingUpdate.put("bcc", s.toString());
      }
    });
  }

  @Override public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.activity_new_update, menu);
    // Private updates hide the Cc/Bcc option altogether.
    if (isPrivateUpdate()) {
      menu.findItem(R.id.menu_cc_bcc).setVisible(false);
    }
    return true;
  }

  @Override public void onDestroy() {
    // Cancelling first dismisses the progress dialog of any running upload before the activity is
    // destroyed.
    cancelUpload();
    super.onDestroy();
  }

  @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
    if (event != null) {
      // Only the first back press, with repeat count 0, returns the draft as cancelled. The key is
      // still passed on to super afterwards.
      if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
        finishWithoutSaving();
      }
    }
    return super.onKeyDown(keyCode, event);
  }

  @Override public boolean onPrepareOptionsMenu(Menu menu) {
    // The items are captured on every prepare, so that later calls to setNextDoneVisibility act on
    // the current menu.
    nextMenuItem = menu.findItem(R.id.menu_next);
    doneMenuItem = menu.findItem(R.id.menu_done);
    setNextDoneVisibility(titleStatusShowingNext);
    if (ccBccList != null && ccBccList.getVisibility() == View.VISIBLE) {
      menu.findItem(R.id.menu_cc_bcc).setEnabled(false);
    }
    return super.onPrepareOptionsMenu(menu);
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == android.R.id.home) {
      finishWithoutSaving();
      return true;
    } else if (item.getItemId() == R.id.menu_done) {
      // Done flow: validate, cancel any earlier upload that is still running, convert line breaks,
      // let the subclass adjust the update, then upload it.
      if (!validateInput()) {
        return true;
      }
      cancelUpload();

      // "\r\n" comes first in the alternation, so a CRLF pair becomes one <br>. For example,
      // "a\r\nb" becomes "a<br>b", not "a<br><br>b".
      String html = ((String) pendingUpdate.getHtml()).replaceAll("(\r\n|" +
          "\r|\n|\n\r)", "<br>");
      pendingUpdate.put("html", html);
      submitUpdate(pendingUpdate, ticket);
      updateTask = new UploadTask(this);
      updateTask.execute(pendingUpdate);
      return true;
    } else if (item.getItemId() == R.id.menu_next) {
      if (!validateInput()) {
        return true;
      }
      goNext(pendingUpdate);
      return true;
    } else if (item.getItemId() == R.id.menu_cc_bcc) {
      showCcBccFields();
      // The item is disabled once the fields are shown, because showing them again changes
      // nothing.
      item.setEnabled(false);
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  @Override public void setupActionBar(ActionBar actionBar) {
    actionBar.setIcon(R.drawable.ic_message);
    actionBar.setDisplayHomeAsUpEnabled(true);
    actionBar.setTitle(R.string.str_ticket_update);
  }

  /**
   * Each addXRow inflates a standard row, tags it for itemClickListener, adds it to the container,
   * sets its label and binds its current value.
   */
  public void addAssignedToRow() {
    View view = createRowView();
    view.setTag("assignedto");
    container.addView(view);
    ((TextView) view.findViewById(R.id.textView1)).setText("Assigned to");
    TextView valueView = view.findViewById(R.id.textView2);
    bindAssignedTo(valueView);
    view.setOnClickListener(itemClickListener);
  }

  public void addDueDateRow() {
    View view = createRowView();
    view.setTag("due_date");
    container.addView(view);
    ((TextView) view.findViewById(R.id.textView1)).setText("Due Date");
    TextView valueView = view.findViewById(R.id.textView2);
    bindDueDate(valueView);
    view.setOnClickListener(itemClickListener);
  }

  public void addPriorityRow() {
    View view = createRowView();
    view.setTag("priority");
    container.addView(view);
    ((TextView) view.findViewById(R.id.textView1)).setText("Priority");
    TextView valueView = view.findViewById(R.id.textView2);
    bindPriority(valueView);
    view.setOnClickListener(itemClickListener);
  }

  public void addStatusRow() {
    View view = createRowView();
    view.setTag("status");
    container.addView(view);
    ((TextView) view.findViewById(R.id.textView1)).setText("Status");
    TextView valueView = view.findViewById(R.id.textView2);
    bindStatus(valueView);
    view.setOnClickListener(itemClickListener);
  }

  /**
   * Only an unfinished task is cancelled and dropped, and its progress dialog dismissed. A
   * finished one stays referenced.
   */
  public final void cancelUpload() {
    if (updateTask != null) {
      if (updateTask.getStatus() != AsyncTask.Status.FINISHED) {
        // The dialog is dismissed before the task is cancelled because a cancelled AsyncTask skips
        // onPostExecute, which is where the dialog is normally dismissed.
        updateTask.progressDialog.dismiss();
        updateTask.cancel(true);
        updateTask = null;
      }
    }
  }

  /**
   * Returns RESULT_CANCELED with the in-progress update under "staff_update", so the caller gets
   * the edits back without anything being uploaded.
   */
  public final void finishWithoutSaving() {
    Intent intent = new Intent();
    Bundle extras = new Bundle();
    extras.putParcelable("staff_update", pendingUpdate);
    intent.putExtras(extras);
    setResult(RESULT_CANCELED, intent);
    finish();
  }

  public final View createRowView() {
    // Inflating with a null parent leaves no layout params, so they are set here before the view
    // is added.
    View view = inflater.inflate(R.layout.item_with_text, null);
    view.setLayoutParams(createItemLayoutParams());
    return view;
  }

  /**
   * true shows Next and hides Done; false does the opposite.
   */
  public void setNextDoneVisibility(boolean next) {
    if (nextMenuItem != null || doneMenuItem != null) {
      nextMenuItem.setVisible(next);
      doneMenuItem.setVisible(!next);
    }
  }

  /**
   * Loads any saved Cc and Bcc text. When Cc has text, the cursor is placed at its end and the
   * field takes focus. The list is then made visible.
   */
  public final void showCcBccFields() {
    if (pendingUpdate.getBcc() != null) {
      this.bccEditText.setText((String) pendingUpdate.getBcc());
    }
    if (pendingUpdate.getCc() != null) {
      this.ccEditText.setText((String) pendingUpdate.getCc());
      this.ccEditText.setSelection(((String) pendingUpdate.getCc()).length());
      this.ccEditText.requestFocus();
    }
    this.ccBccList.setVisibility(View.VISIBLE);
  }

  @Override public void onResume() {
    super.onResume();
  }

  @Override public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // Keeps the launch extras, then overwrites "staff_update" with the current draft so onCreate
    // picks up the edits on recreation.
    outState.putAll(getIntent().getExtras());
    outState.putParcelable("staff_update", pendingUpdate);
    outState.putBoolean("title_status_showing_next", titleStatusShowingNext);
  }

  /**
   * Adds a free-text tags row whose full text is stored under "tags" on every change; it starts
   * with any saved value, or is empty.
   */
  public void addTagsField() {
    View view = inflater.inflate(R.layout.item_with_edittext_normal, null);
    view.setLayoutParams(createItemLayoutParams());
    view.setTag("tags");
    container.addView(view);
    ((TextView) view.findViewById(R.id.textView1)).setText("Tags");
    EditText edittext = view.findViewById(R.id.editText1);
    // The watcher is attached before setText, so the initial fill writes the same value back into
    // "tags".
    edittext.addTextChangedListener(new TextWatcher() {

      @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override public void afterTextChanged(Editable s) {
        pendingUpdate.put("tags", s.toString());
      }
    });
    edittext.setHint("(add tags)");
    String tags = (String) pendingUpdate.get("tags");
    edittext.setText(tags == null ? "" : tags);
  }

  /**
   * Adds a numeric row for time spent in minutes. The label gets an asterisk when the category
   * makes it mandatory.
   */
  public void addTimeSpentField() {
    View view = inflater.inflate(R.layout.item_with_edittext_number, null);
    view.setLayoutParams(createItemLayoutParams());
    view.setTag("time-spent");
    container.addView(view);
    ((TextView) view.findViewById(R.id.textView1)).setText(
        (Boolean) ticket.category.fields.get("time_spent_mandatory") ? "Time Spent *" : "Time Spent");
    EditText edittext = view.findViewById(R.id.editText1);
    edittext.addTextChangedListener(new TextWatcher() {

      @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override public void afterTextChanged(Editable s) {
        // Text that is empty or not a number stores 0; for example, "" becomes 0 and "15" becomes
        // 15.
        int time = 0;
        try {
          time = Integer.valueOf(s.toString());
        } catch (NumberFormatException e) {

        }
        pendingUpdate.setTimeSpent(time);
      }
    });
    edittext.setHint("(in minutes)");
    // A saved value is shown as text, so a stored 0 appears as "0" rather than as an empty field.
    if (pendingUpdate.getTimeSpent() == null) {
      edittext.setText("");
    } else {
      edittext.setText(pendingUpdate.getTimeSpent() + "");
    }
  }

  /**
   * Implements CharSequence so that instances can be passed straight to setItems. The dialog shows
   * the label, while the callback reads value.
   */
  public class TextChoice implements CharSequence {
    public String value;
    public String label;

    public TextChoice(String label, String value) {
      this.label = label;
      this.value = value;
    }

    @Override public char charAt(int index) {
      return label.charAt(index);
    }

    @Override public int length() {
      return label.length();
    }

    @Override public CharSequence subSequence(int start, int end) {
      return label.subSequence(start, end);
    }

    @Override public String toString() {
      return label;
    }
  }

  /**
   * Same pattern as TextChoice, but carries an int id; 0 is used for the "<None>" choice.
   */
  public class IdChoice implements CharSequence {
    public int id;
    public String label;

    public IdChoice(String label, int id) {
      this.label = label;
      this.id = id;
    }

    @Override public char charAt(int index) {
      return label.charAt(index);
    }

    @Override public int length() {
      return label.length();
    }

    @Override public CharSequence subSequence(int start, int end) {
      return label.subSequence(start, end);
    }

    @Override public String toString() {
      return label;
    }
  }

  /**
   * Runs the upload through UpdateTask with a progress dialog. The result is handled in
   * onPostExecute.
   */
  public class UploadTask extends UpdateTask {
    public ProgressDialog progressDialog;

    public UploadTask(Context context) {
      super(context);
      progressDialog = new ProgressDialog(context);
      if (isPrivateUpdate()) {
        progressDialog.setMessage(getString(R.string.alert_uploading_private_title));
      } else {
        progressDialog.setMessage(getString(R.string.alert_uploading_update_title));
      }
      // The back button can cancel the dialog, which also cancels the task, but a touch outside it
      // cannot.
      progressDialog.setCancelable(true);
      progressDialog.setCanceledOnTouchOutside(false);
      progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
        public void onCancel(DialogInterface dialog) {
          UploadTask.this.cancel(true);
        }
      });
    }

    @Override public void onPreExecute() {
      super.onPreExecute();
      progressDialog.show();
    }

    /**
     * The result is treated as the updated ticket. error and fieldErrors come from UpdateTask.
     */
    @Override public void onPostExecute(Object result) {
      TicketDetails newTicket = (TicketDetails) result;
      super.onPostExecute(newTicket);
      progressDialog.dismiss();
      if (error == LoadResult.SUCCESS) {
        // After success, non-private updates are reported to SyncManager with the ticket this
        // screen loaded, and the new ticket is then broadcast.
        if (!isPrivateUpdate()) {
          SyncManager.getInstance(context).onTicketUpdated(ticket);
        }
        repository.broadcastTicketUpdate(newTicket);
        Toast.makeText(TicketUpdateActivity.this, R.string.alert_update_successful,
            Toast.LENGTH_LONG).show();
        setResult(RESULT_OK, getIntent());
        finish();
      } else if (error == LoadResult.BAD_REQUEST_EXCEPTION) {
        AlertDialog dialog = null;
        if (fieldErrors != null) {
          String errorMessage = AppUtils.buildFieldErrors(context, fieldErrors);
          String title = getString(R.string.str_missing_information);
          String message = "" + errorMessage;

          if (errorMessage.equalsIgnoreCase(
              (getString(R.string.due_date_should_be_in_future)))) {
            title = getString(R.string.str_invalid_information);
            message = getString(R.string.due_date_should_be_in_future_alert_msg);
          } else if (errorMessage.equalsIgnoreCase(
              (getString(R.string.str_nothing_to_update)))) {
            title = getString(R.string.str_missing_information);
            message = getString(R.string.empty_update);
          }
          dialog = ActivityUtils.createAlertDialog(context, title, message,
              context.getString(R.string.str_ok));
        } else {
          dialog = ActivityUtils.createAlertDialog(context,
              getString(R.string.str_error),
              "There was an error updating. Please check the fields and try again",
              context.getString(R.string.str_ok)
          );
        }
        dialog.show();
      } else {
        // Every other outcome goes to AppUtils.showErrorDialog with the error code.
        AppUtils.showErrorDialog(TicketUpdateActivity.this, error);
      }
    }
  }
}
