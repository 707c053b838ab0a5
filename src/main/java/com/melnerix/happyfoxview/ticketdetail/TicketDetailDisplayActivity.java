/*
 * Shows one ticket in a pager and offers its actions through a floating button that reveals a
 * menu, running subscribe, unsubscribe and delete as background tasks. The ticket and the staff
 * account come from the shared syncManager. buildFabMenu reads them to choose the menu buttons,
 * and it runs again after a subscription change so the subscribe button flips. The fabCollapsed
 * flag ties the handle, separator and menu together: taps on the handle or separator expand or
 * collapse them, and any chosen action hides them at once. An update broadcast makes the visible
 * fragment reload its ticket; the receiver is registered in onCreate and unregistered in
 * onDestroy.
 */
package com.melnerix.happyfoxview.ticketdetail;

import android.animation.Animator;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.viewpager.widget.ViewPager;

import app.api.Ticket;
import app.api.error.ApiException;
import app.support.model.Account;
import app.support.model.FieldType;
import app.support.model.Person;
import app.support.model.TicketDetails;
import app.support.model.TicketCustomField;
import app.dranorex.data.DataHolder;
import app.dranorex.data.LoadResult;
import app.dranorex.sync.ActivityHelper;
import app.dranorex.sync.AppUtils;
import app.dranorex.sync.BaseActivity;
import app.dranorex.sync.JsonLoadTask;
import app.dranorex.sync.SyncManager;
import app.ticket.detail.CancelOnlyListener;
import app.ticket.detail.ConditionalActionListener;
import app.ticket.detail.DismissDialogRunnable;
import app.dranorex.sync.detail.ExpandEndListener;
import app.ticket.detail.ForwardActionListener;
import app.ticket.detail.HideOnAnimationEndListener;
import app.ticket.detail.NoOpCancelListener;
import app.ticket.detail.ResultReturnRunnable;
import app.ticket.detail.TicketDetailCallbacks;
import app.ticket.detail.TicketDetailPagerAdapter;
import app.dialog.ActionButtonView;
import app.login.SessionStore;
import app.ticketinfo.TicketInfoFragment;

import app.util.ActivityUtils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.melnerix.dranorex.R;
import com.melnerix.happyfoxview.newupdate.AddMessageActivity;
import com.melnerix.happyfoxview.newupdate.PrivateMessageActivity;
import com.melnerix.happyfoxview.widget.FabMenu;
import com.nineoldandroids.animation.ObjectAnimator;

import org.json.JSONException;

public class TicketDetailDisplayActivity extends BaseActivity {
  public TicketDetailPagerAdapter pagerAdapter;
  public ViewPager pager;
  public String ticketTitle;

  public GestureDetector gestureDetector;

  public FloatingActionButton fabHandle;
  public FabMenu fabMenu;
  public FrameLayout fabSeparator;

  /**
   * Measured in the global layout listener added in onResume as the separator's size plus
   * fab_margin; zero until that listener has run.
   */
  public int fabMenuWidth, fabMenuHeight;
  /**
   * Recomputed on every handle tap and read again by collapseFab, so a collapse shrinks the same
   * circle the last expand grew.
   */
  public int revealCenterX, revealCenterY, revealRadius;
  /**
   * Used only when the handle tap has to estimate the reveal because the separator has zero width.
   */
  public int revealOffsetX, revealOffsetY;

  public TextSwitcher titleSwitcher;

  /**
   * Set to false as soon as the reveal starts, not when it ends, and back to true by each collapse
   * path; expandFab reads it when the reveal finishes.
   */
  public boolean fabCollapsed = true;
  /**
   * Result code of a deleted ticket, the value of TicketInfoFragment.RESULT_TICKET_DELETED; this
   * screen returns it after its own delete and passes it on from the screens it starts.
   */
  public static int RESULT_TICKET_DELETED = 1009;
  /**
   * Passed to ActivityUtils when opening the clone and move screens; onActivityResult acts only on
   * request code 1000.
   */
  public int cloneRequestCode = 1007;
  public int moveRequestCode = 1005;

  /**
   * Ticket Update Broadcast Receiver.
   */
  public BroadcastReceiver ticketUpdateReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      final TicketDetails ticketDetails = (TicketDetails) intent.getExtras()
          .getSerializable("hf_ticket");
      // The adapter's current fragment may be null; in that case only ActivityHelper is told about
      // the update.
      TicketDetailCallbacks currentFragment = pagerAdapter.currentFragment;
      if (currentFragment != null) {
        currentFragment.reloadTicket();
      }
      ActivityHelper.onTicketUpdated(TicketDetailDisplayActivity.this);
    }
  };

  public View.OnClickListener actionClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      // Walks up from the clicked view through its parents to the enclosing ActionButtonView, so a
      // tap on an icon or label inside the button still resolves to that button's action id.
      while (!(v instanceof ActionButtonView)) {
        v = (View) v.getParent();
      }
      if (v instanceof ActionButtonView) {
        // The ticket is read from the sync manager at click time, so it reflects any reload or
        // subscription change made since the menu was built.
        TicketDetails ticket = getSyncManager(TicketDetailDisplayActivity.this).updatedTicket;
        // The case labels must match the TicketAction.actionId values that buildFabMenu stores in
        // each button.
        switch (((ActionButtonView) v).getActionId()) {
          case 0: // TICKET_UPDATE
            Intent intent = new Intent(TicketDetailDisplayActivity.this, AddMessageActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Both compose screens share request code 1000; onActivityResult forwards result
            // RESULT_TICKET_DELETED from them.
            TicketDetailDisplayActivity.this.startActivityForResult(intent, 1000);
            break;
          case 1: // PRIVATE_NOTE
            Intent privateIntent = new Intent(TicketDetailDisplayActivity.this, PrivateMessageActivity.class);
            privateIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            TicketDetailDisplayActivity.this.startActivityForResult(privateIntent, 1000);
            break;
          case 2: // MOVE_TO_ANOTHER_CATEGORY
            ActivityUtils.openMoveTicket(TicketDetailDisplayActivity.this, moveRequestCode);
            break;
          case 3: // CLONE_TICKET
            Ticket ticketRequest = buildTicketRequest(ticket);
            ActivityUtils.openCloneTicket(TicketDetailDisplayActivity.this, cloneRequestCode, ticketRequest);
            break;
          case 4: // DELETE_TICKET
            AlertDialog.Builder builder = new AlertDialog.Builder(TicketDetailDisplayActivity.this);
            builder.setTitle(getResources().getString(R.string.delete_ticket));
            // A ticket with one or more merged tickets gets the merge warning text instead of the
            // plain delete confirmation.
            if (ticket.mergedTickets.length > 0) {
              builder.setMessage(R.string.delete_merge_ticket_warning);
            } else {
              builder.setMessage(getResources().getString(R.string.str_delete_confirmation));
            }
            builder.setNegativeButton(android.R.string.cancel,
                new CancelOnlyListener(TicketDetailDisplayActivity.this));
            builder.setPositiveButton(getResources().getString(R.string.str_delete),
                new ForwardActionListener(TicketDetailDisplayActivity.this, ticket));
            builder.create();
            builder.show();
            break;
          case 5: // SUBSCRIBE_TICKET
            showSubscriptionDialog(TicketDetailDisplayActivity.this, ticket, true);
            break;
          case 6: // UNSUBSCRIBE_TICKET
            showSubscriptionDialog(TicketDetailDisplayActivity.this, ticket, false);
            break;
          default:
            break;
        }
        // After any action, including an unknown id, the handle is rotated back and the menu and
        // separator are hidden at once without the shrinking reveal, and the flag is reset so the
        // next tap expands again.
        ObjectAnimator.ofFloat(fabHandle, "rotation", 0f).start();
        fabMenu.setVisibility(View.GONE);
        fabSeparator.setVisibility(View.GONE);
        fabCollapsed = true;
      }
    }
  };

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_ticket_detail_display);
    pagerAdapter = new TicketDetailPagerAdapter(getSupportFragmentManager());
    fabSeparator = findViewById(R.id.fabSeparator);
    fabSeparator.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // The guard keeps a second tap from running a shrinking reveal on a separator that is
        // already collapsed.
        if (!fabCollapsed) {
          collapseFab(TicketDetailDisplayActivity.this);
          fabCollapsed = true;
        }
      }
    });
    pager = findViewById(R.id.pager);
    pager.setAdapter(pagerAdapter);

    initPlaceholder();

    fabHandle = findViewById(R.id.handle_plus);
    fabHandle.setImageResource(R.drawable.plus);
    fabHandle.setRippleColor(Color.parseColor("#1976D2"));
    fabHandle.setElevation(getResources().getDimension(R.dimen.fab_elevation));
    fabMenu = findViewById(R.id.fabMenuItems);
    fabMenu.setVisibility(View.GONE);

    // buildFabMenu reads syncManager.staffInfo and syncManager.updatedTicket, so both must already
    // be loaded when this screen is created.
    buildFabMenu(syncManager);
    // Density is truncated to an int, so a density of 2.75 scales the offsets below as 2.
    final int density = (int) getResources().getDisplayMetrics().density;
    fabHandle.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Example with density 2, fabMenuWidth 600, fabMenuHeight 800, a 112 px handle and a 32 px
        // fab_margin: revealCenterX = 600 - (56 + 32 + 20) = 492, and revealRadius = 60 + max(650,
        // 850) = 910.
        revealOffsetX = -20 * density;
        revealOffsetY = 10 * density;
        revealCenterX = fabMenuWidth - (fabHandle.getWidth() / 2 + (int) getResources()
            .getDimension(R.dimen.fab_margin) + 20);
        revealCenterY = fabMenuHeight - (fabHandle.getHeight() / 2 + (int) getResources()
            .getDimension(R.dimen.fab_margin) + 20);
        revealRadius = 30 * density + Math.max(fabMenuWidth + 50, fabMenuHeight + 50);

        if (fabCollapsed) {
          // The separator has not been laid out yet, so estimate the reveal from the button size
          if (fabSeparator.getWidth() == 0) {
            int handleWidth = fabHandle.getWidth();
            int handleHeight = fabHandle.getHeight();

            // Example with density 2 and a 112 x 112 handle: revealOffsetY becomes 20 + 20 = 40,
            // so the center is (112 - 40, 224 + 40) = (72, 264) and the radius is 300.
            revealOffsetY += 10 * density;
            revealCenterX = handleWidth + revealOffsetX;
            revealCenterY = handleHeight * 2 + revealOffsetY;
            revealRadius = 150 * density;
          }

          ObjectAnimator rotation = ObjectAnimator.ofFloat(fabHandle, "rotation", 135f);
          // The separator is made visible before the reveal starts, because a reveal on a GONE
          // view would not be seen.
          fabSeparator.setVisibility(View.VISIBLE);
          rotation.start();
          Animator reveal = ViewAnimationUtils.createCircularReveal(fabSeparator, revealCenterX, revealCenterY,
              0, revealRadius);
          reveal.setDuration(300);
          // The end listener receives this activity; expandFab then shows the menu only if no
          // collapse has happened since this point.
          reveal.addListener(new ExpandEndListener(TicketDetailDisplayActivity.this));
          reveal.start();

          fabCollapsed = false;
        } else {
          // The collapse uses the center and radius computed at the top of this same tap.
          collapseFab(TicketDetailDisplayActivity.this);
          fabCollapsed = true;
        }
      }
    });

    gestureDetector = new GestureDetector(this, new TicketGestureListener());
    // titleSwitcher is assigned in setupActionBar, which must have run before this line.
    titleSwitcher.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        // The detector's result is returned so that onDown's true keeps the rest of the gesture
        // coming to it; a false there would cut off later taps.
        return gestureDetector.onTouchEvent(event);
      }
    });

    IntentFilter updateTicketFilter = new IntentFilter("com.melnerix.receiver.updateticket");
    // RECEIVER_NOT_EXPORTED keeps other apps from delivering this action to the receiver.
    registerReceiver(this.ticketUpdateReceiver, updateTicketFilter, Context.RECEIVER_NOT_EXPORTED);
  }

  @Override
  public void onResume() {
    super.onResume();

    // Refreshes the handle each time the screen returns, since the ticket in syncManager may have
    // been reloaded or merged meanwhile.
    updateHandleVisibility(syncManager.updatedTicket);

    // A fresh listener is added on every resume and removes itself after its first call, so the
    // sizes are measured once per resume.
    ViewTreeObserver viewTreeObserver = fabSeparator.getViewTreeObserver();
    viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
      @Override
      public void onGlobalLayout() {
        fabMenuHeight = fabSeparator.getHeight() + (int) getResources()
            .getDimension(R.dimen.fab_margin);
        fabMenuWidth = fabSeparator.getWidth() + (int) getResources()
            .getDimension(R.dimen.fab_margin);
        fabSeparator.getViewTreeObserver()
            .removeOnGlobalLayoutListener(this);
        // The separator is hidden only after it has been measured, because a GONE view lays out
        // with zero width and height.
        if (fabCollapsed) {
          fabSeparator.setVisibility(View.GONE);
        }
      }
    });
  }

  /**
   * Each id is stored in an ActionButtonView and read back in actionClickListener's switch;
   * changing a value here means changing the matching case label.
   */
  public enum TicketAction {
    TICKET_UPDATE(0), PRIVATE_NOTE(1), MOVE_TO_ANOTHER_CATEGORY(2), CLONE_TICKET(3), DELETE_TICKET(
        4) , SUBSCRIBE_TICKET(5), UNSUBSCRIBE_TICKET(6);
    public final int actionId;

    TicketAction(int actionId) {
      this.actionId = actionId;
    }
  }

  /**
   * Hides the menu immediately, rotates the handle back and shrinks the separator from
   * revealRadius to zero around the stored center. HideOnAnimationEndListener receives the
   * activity when the shrink ends. Callers set fabCollapsed themselves after calling this.
   */
  public static void collapseFab(TicketDetailDisplayActivity activity) {
    ObjectAnimator reverseAnimation = ObjectAnimator.ofFloat(activity.fabHandle, "rotation", 0f);
    activity.fabMenu.setVisibility(View.GONE);
    reverseAnimation.start();
    Animator anim = ViewAnimationUtils.createCircularReveal(activity.fabSeparator, activity.revealCenterX,
        activity.revealCenterY, activity.revealRadius, 0);
    anim.addListener(new HideOnAnimationEndListener(activity));
    anim.start();
  }

  /**
   * Rebuilds the menu from scratch, so it can run again after a subscription change without
   * leaving duplicate buttons. Buttons are added in this order: subscribe or unsubscribe, delete,
   * private note, then public reply. data must be a SyncManager because of the cast; capabilities
   * are read through it, while the ticket and staff come from the syncManager field.
   */
  public void buildFabMenu(DataHolder data) {
    fabMenu.removeAllViews();
    Account staffInfo = syncManager.staffInfo;
    TicketDetails ticket = syncManager.updatedTicket;

    // The staff id is unboxed from the fields map, so the map must hold an Integer under "id".
    int loggedInStaffId = (Integer) staffInfo.staff.fields
        .get("id");

    boolean isSubscribed = false;
    Person[] subscribers = ticket.subscribers;
    // An empty subscriber list leaves isSubscribed false, so the Subscribe button is shown.
    if (subscribers.length > 0) {
      for (int i = 0; i < subscribers.length; i++) {
        int subscribedStaffId = (Integer) subscribers[i].fields.get("id");
        if (loggedInStaffId == subscribedStaffId) {
          isSubscribed = true;
          break;
        }
      }
    }

    ActionButtonView subscribeButton;

    if (isSubscribed == false) {
      subscribeButton = new ActionButtonView(this, TicketAction.SUBSCRIBE_TICKET.actionId,
          R.drawable.subscribe, getResources().getString(R.string.str_subscribe), actionClickListener);
    } else {
      subscribeButton = new ActionButtonView(this, TicketAction.UNSUBSCRIBE_TICKET.actionId,
          R.drawable.unsubscribe, getResources().getString(R.string.str_unsubscribe), actionClickListener);
    }

    fabMenu.addView(subscribeButton);

    SyncManager manager = (SyncManager) data;
    // Delete is offered only with the delete_tickets capability and only for a ticket that is not
    // itself merged.
    if (manager.hasCapability("delete_tickets") && !syncManager.updatedTicket.isMerged()) {
      ActionButtonView deleteButton = new ActionButtonView(this, TicketAction.DELETE_TICKET.actionId,
          R.drawable.delete_ticket, getResources().getString(R.string.action_delete_ticket), actionClickListener);
      fabMenu.addView(deleteButton);
    }

    ActionButtonView privateNoteButton = new ActionButtonView(this, TicketAction.PRIVATE_NOTE.actionId,
        R.drawable.private_note, getResources().getString(R.string.action_private_note), actionClickListener);
    fabMenu.addView(privateNoteButton);
    // Add the public reply button only if the user has capability for it
    if (manager.hasCapability("web_reply")) {
      ActionButtonView ticketUpdateButton = new ActionButtonView(this, TicketAction.TICKET_UPDATE.actionId,
          R.drawable.ticket_update, getResources().getString(R.string.str_ticket_update), actionClickListener);
      fabMenu.addView(ticketUpdateButton);
    }
  }

  /**
   * Copies the ticket into a new request for cloning; a null ticket yields an empty request. Only
   * custom fields that have a value are copied, and types other than text,
   * integer, dropdown and multi-option are skipped.
   */
  public final Ticket buildTicketRequest(TicketDetails ticket) {
    // Each block below runs only when its source part is non-null, so an absent user, category,
    // status, priority or assignee leaves that part of the request unset.
    Ticket ticketRequest = new Ticket();
    if (ticket != null) {
      if (ticket.user != null) {
        ticketRequest.setUser((Integer) ticket.user.fields.get("id"));
        ticketRequest.put("email", ticket.user.getString("email"));
        ticketRequest.put("name", ticket.user.getString("name"));
        // The user's "phones" value is stored under the request key "phone".
        ticketRequest.put("phone", ticket.user.getString("phones"));
      }

      ticketRequest.put("subject",
          ticket.getString("subject"));
      ticketRequest.put("text",
          ticket.getString("first_message"));

      if (ticket.category != null) {
        ticketRequest.setCategory((Integer) ticket.category.fields.get("id"));
      }

      if (ticket.status != null) {
        ticketRequest.setStatus((Integer) ticket.status.fields.get("id"));
      }

      if (ticket.priority != null) {
        ticketRequest.setPriority((Integer) ticket.priority.fields.get("id"));
      }

      if (ticket.assignee != null) {
        ticketRequest.setAssignee((Integer) ticket.assignee.fields.get("id"));
      }

      // The due date is copied as the ticket's string value, with no parsing.
      ticketRequest.put("due_date", ticket.getString("due_date"));

      for (TicketCustomField customField : ticket.getCustomFields()) {
        if (customField.hasValue()) {
          int fieldType = customField.getFieldType().code;
          if (fieldType == FieldType.TEXT.code) {
            ticketRequest.setCustomFieldString((Integer) customField.fields.get("id"), customField.getStringValue());
          } else if (fieldType == FieldType.INTEGER.code) {
            ticketRequest.setCustomFieldNumber((Integer) customField.fields.get("id"), customField.getIntValue());
          } else if (fieldType == FieldType.DROPDOWN.code) {
            // A dropdown field is copied only when its fields map holds a "value" key.
            if (customField.fields.containsKey("value")) {
              ticketRequest.setCustomFieldInt((Integer) customField.fields.get("id"), customField.getValueId());
            }
          } else if (fieldType == FieldType.MULT_OPTION.code) {
            int fieldId = (Integer) customField.fields.get("id");
            int[] valueIds = customField.valueIds;
            // A multi-option field whose value ids are null is sent with an empty array instead.
            if (valueIds == null) {
              valueIds = new int[0];
            }
            ticketRequest.setCustomFieldIntArray(fieldId, valueIds);
          }
        }
      }
    }

    return ticketRequest;
  }

  /**
   * A null ticket disables the handle and returns without touching its visibility. Otherwise a
   * merged ticket hides the handle, and it is enabled only when the ticket's updates are non-null.
   */
  public void updateHandleVisibility(TicketDetails ticket) {
    boolean enabled = true;
    if (ticket == null) {
      enabled = false;
      findViewById(R.id.handle_plus).setEnabled(enabled);
      return;
    }

    if (ticket.isMerged()) {
      findViewById(R.id.handle_plus).setVisibility(View.GONE);
    } else {
      findViewById(R.id.handle_plus).setVisibility(View.VISIBLE);
    }

    enabled = ticket.updates != null;
    findViewById(R.id.handle_plus).setEnabled(enabled);
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    super.onCreateOptionsMenu(menu);
    getMenuInflater().inflate(R.menu.activity_detail_screen, menu);

    TicketDetails ticket = syncManager.updatedTicket;
    // Do not show Clone Ticket option when it is Facebook Ticket
    if (!ticket.getString("source").equals("TKT_CREATION_FACEBOOK")) {
      MenuItem cloneItem = menu.findItem(R.id.menu_item_clone);
      cloneItem.setVisible(true);
      if (syncManager.hasCapability("move_tickets")) {
        menu.findItem(R.id.menu_item_move)
            .setVisible(true);
      }
    }
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    Ticket ticketRequest;
    switch (item.getItemId()) {
    // The up arrow closes this screen.
    case android.R.id.home:
      finish();
      break;
    case R.id.menu_item_clone:
      TicketDetails ticket = syncManager.updatedTicket;
      ticketRequest = buildTicketRequest(ticket);
      ActivityUtils.openCloneTicket(this, cloneRequestCode, ticketRequest);
      break;
    case R.id.menu_item_move:
      ActivityUtils.openMoveTicket(this, moveRequestCode);
      break;
    }
    // super is called for every item, including the ones handled above.
    return super.onOptionsItemSelected(item);
  }

  @Override
  public boolean onPrepareOptionsMenu(Menu menu) {
    return super.onPrepareOptionsMenu(menu);
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // Copies the launch extras into the saved state along with the framework's own entries.
    outState.putAll(getIntent().getExtras());
  }

  @Override
  public void onDestroy() {
    // Unregisters before super, matching the registration in onCreate.
    unregisterReceiver(this.ticketUpdateReceiver);
    super.onDestroy();
  }

  /**
   * Handles touches on the title. onDown returns true so the detector goes on to report taps, and
   * both a double tap and a confirmed single tap scroll the first page's fragment to its last
   * group; taps on other pages do nothing.
   */
  public class TicketGestureListener extends GestureDetector.SimpleOnGestureListener {

    @Override
    public boolean onDown(MotionEvent e) {
      return true;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
      int currentItem = pager.getCurrentItem();
      if (currentItem == 0) {
        TicketDetailCallbacks currentFragment = pagerAdapter.currentFragment;
        if (currentFragment != null) {
          currentFragment.scrollToLastGroup();
        }
      }
      return true;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
      int currentItem = pager.getCurrentItem();
      if (currentItem == 0) {
        TicketDetailCallbacks currentFragment = pagerAdapter.currentFragment;
        if (currentFragment != null) {
          currentFragment.scrollToLastGroup();
        }
      }
      return true;
    }
  }

  @Override
  public void setupActionBar(ActionBar actionBar) {
    // Inflating from the action bar's themed context lets the title views take on the bar's theme.
    final LayoutInflater inflater = LayoutInflater.from(actionBar.getThemedContext());
    final ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    View customView = inflater.inflate(R.layout.actionbar_custom_detail_display, null);
    TextSwitcher switcher = customView.findViewById(R.id.abs__text);
    Animation in = AnimationUtils.loadAnimation(this, R.anim.title_fade_in);
    Animation out = AnimationUtils.loadAnimation(this, R.anim.title_fade_out);
    switcher.setInAnimation(in);
    switcher.setOutAnimation(out);

    TextView firstTitleView = (TextView) inflater.inflate(R.layout.title_textview, null);
    firstTitleView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
    // The TextSwitcher switches between its two children, so both title views are added here with
    // the same full-size layout params.
    switcher.addView(firstTitleView, 0, lp);
    TextView secondTitleView = (TextView) inflater.inflate(R.layout.title_textview, null);
    secondTitleView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
    switcher.addView(secondTitleView, 1, lp);
    // onCreate attaches its touch listener to this field, so the field must be set before that
    // point.
    titleSwitcher = switcher;

    ActionBar.LayoutParams customViewParams = new ActionBar.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.MATCH_PARENT,
        Gravity.LEFT);

    actionBar.setCustomView(customView, customViewParams);
    // setDisplayOptions replaces every option with DISPLAY_SHOW_CUSTOM alone, so the up arrow and
    // home are turned back on by the next two calls.
    actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
    actionBar.setTitle("");
    actionBar.setDisplayHomeAsUpEnabled(true);
    actionBar.setDisplayShowHomeEnabled(true);
  }

  /**
   * The action string "subscribe" picks the subscribe call in SubscribeTask; any other string,
   * such as "unsubscribe" below, picks unsubscribe.
   */
  public static void subscribeTicket(TicketDetailDisplayActivity activity, TicketDetails ticket) {
    activity.new SubscribeTask(activity,"subscribe").execute(ticket.getIdString());
  }

  public static void unsubscribeTicket(TicketDetailDisplayActivity activity, TicketDetails ticket) {
    activity.new SubscribeTask(activity,"unsubscribe").execute(ticket.getIdString());
  }

  public static void deleteTicket(TicketDetailDisplayActivity activity, TicketDetails ticket) {
    // A null ticket starts no task and shows no dialog.
    if(ticket != null) {
      activity.new DeleteTicketTask(activity, ticket.getIdString()).execute();
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // A RESULT_TICKET_DELETED result from a compose screen is passed on to this screen's caller
    // unchanged, and this screen closes.
    if (requestCode == 1000 && resultCode == RESULT_TICKET_DELETED) {
      setResult(RESULT_TICKET_DELETED, data);
      finish();
    }
  }

  /**
   * Deletes one ticket by id off the main thread. The progress dialog shows before the call, and
   * the result message stays up for 1500 ms before the success or failure runnable runs. The
   * Handler is created in the constructor, so the task must be built on the main thread for the
   * delayed runnables to run there.
   */
  public class DeleteTicketTask extends AsyncTask<Void, Void, String> {
      public Context context;
      public String ticketId;
      public ProgressDialog progressDialog;
      public Handler handler;
      public final TicketDetailDisplayActivity activity = TicketDetailDisplayActivity.this;

      public DeleteTicketTask(Context context, String ticketId) {
          this.context = context;
          this.ticketId = ticketId;
          this.progressDialog = new ProgressDialog(context);
          this.handler = new Handler();
      }

      @Override
      public void onPreExecute() {
          progressDialog.setMessage(context.getString(R.string.deleting_ticket));
          progressDialog.show();
      }

      @Override
      public String doInBackground(Void... params) {
          Log.d("DoInBackGround", "On doInBackground...");
          String json = null;
          try {
              // A failed call logs the ApiException and returns null, which onPostExecute treats
              // as failure.
              json = ActivityUtils.deleteTicket(SessionStore.getLoginInfo(context), ticketId);
          } catch (ApiException e) {
              Log.e(TicketInfoFragment.class.getName(), e.toString());
          }
          return json;
      }

      @Override
      public void onPostExecute(String json) {
          // Success means a non-null JSON string; the string is handed to ResultReturnRunnable
          // after the delay.
          if (json != null && progressDialog != null) {
              progressDialog.setMessage(context.getString(R.string.ticket_delete_success));
              handler.postDelayed(new ResultReturnRunnable(this, json), 1500);
          } else {
              if (progressDialog != null) {
                  progressDialog.setMessage(context.getString(R.string.str_delete_ticket_problem));
                  handler.postDelayed(new DismissDialogRunnable(this), 1500);
              }
          }
      }
  }

  /**
   * Builds the confirmation dialog for subscribing or unsubscribing. isSubscribe picks the message
   * and button text and is passed on to ConditionalActionListener with the ticket.
   */
  public static void showSubscriptionDialog(TicketDetailDisplayActivity activity,
                                            TicketDetails ticket, boolean isSubscribe) {
    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
    String positiveButtonText;
    if(isSubscribe) {
      builder.setMessage(activity.getString(R.string.subscribe_to_ticket));
      positiveButtonText = activity.getString(R.string.str_subscribe);
    } else {
      builder.setMessage(activity.getString(R.string.unsubscribe_ticket));
      positiveButtonText = activity.getString(R.string.str_unsubscribe);
    }
    builder.setNegativeButton(android.R.string.cancel, new NoOpCancelListener(activity));
    builder.setPositiveButton(positiveButtonText, new ConditionalActionListener(activity,
                                                          isSubscribe, ticket));
    builder.create();
    builder.show();
  }

  /**
   * Subscribes or unsubscribes the ticket, then loads it again through the parent's request. The
   * constructor shows a non-cancelable progress dialog at once, so the task must be built on the
   * main thread, and onPostExecute always dismisses that dialog.
   */
  public class SubscribeTask extends JsonLoadTask {
      public Context context;
      public String action;
      public ProgressDialog progressDialog;

      public SubscribeTask(Context context,String action) {
          super(context);
          this.context = context;
          this.action = action;
          progressDialog = new ProgressDialog(context);
          if (action.equals("subscribe")) {
              progressDialog.setMessage(getString(R.string.progress_subscribe));
          } else {
              progressDialog.setMessage(getString(R.string.progress_unsubscribing));
          }
          progressDialog.setCancelable(false);
          progressDialog.show();
      }

      @Override
      public TicketDetails request(String... params) throws JSONException {
          String id = params[0];
          try {
          // The id is the only parameter used here; subscribeTicket and unsubscribeTicket in this
          // class pass the ticket's id string.
          if(action.equals("subscribe")) {
            ActivityUtils.subscribeTicket(SessionStore.getLoginInfo(context), id);
          } else {
            ActivityUtils.unsubscribeTicket(SessionStore.getLoginInfo(context), id);
          }
              // error is set to SUCCESS before super.request reloads the ticket, so the reload
              // runs only after the subscribe or unsubscribe call returns without an ApiException.
              error = LoadResult.SUCCESS;
              return super.request(params);
          } catch (ApiException e) {
              // On ApiException null is returned, and this method does not set error to SUCCESS.
              Log.e(TicketDetailDisplayActivity.class.getName(), e.toString());
              return null;
          }
      }

      @Override
      public void onPostExecute(TicketDetails result) {
          super.onPostExecute(result);
          progressDialog.dismiss();
          if (error == LoadResult.SUCCESS) {
              // The reloaded ticket replaces the shared one, so buildFabMenu and later clicks see
              // the new subscriber list and the button flips between Subscribe and Unsubscribe.
              getSyncManager(TicketDetailDisplayActivity.this).updatedTicket = result;
              buildFabMenu(syncManager);
              if (action.equals("subscribe")) {
                  Toast.makeText(context, getString(R.string.message_subscribe_success), Toast.LENGTH_LONG).show();
              } else {
                  Toast.makeText(context, getString(R.string.msg_unsubscribe_success), Toast.LENGTH_LONG).show();
              }
          } else {
              (error == LoadResult.NO_NETWORK_CONNECTION
                  ? AppUtils.createNoNetworkDialog(context)
                  : AppUtils.createFailedDialog(context)).show();
          }
      }
  }

  /**
   * Gives the inner listener and task the activity's SyncManager.
   */
  public static SyncManager getSyncManager(TicketDetailDisplayActivity activity) {
    // Static so the inner listener and task can reach the inherited syncManager through an
    // explicit activity reference.
    return activity.syncManager;
  }

  public static void expandFab(TicketDetailDisplayActivity activity) {
    // A collapse during the reveal wins, so the menu stays hidden when the reveal ends.
    if (!activity.fabCollapsed) {
      activity.showFabMenu();
    }
  }

  /**
   * Shows the menu and slides it up from 150 px below its resting place to 0, with an overshoot at
   * the end.
   */
  public final void showFabMenu() {
    fabMenu.setVisibility(View.VISIBLE);
    OvershootInterpolator interpolator = new OvershootInterpolator();
    ObjectAnimator menuAnimation = ObjectAnimator.ofFloat(
        fabMenu, "translationY", 150f, 0f);
    menuAnimation.setInterpolator(interpolator);
    menuAnimation.start();
  }

  public final void initPlaceholder() {
  }

}
