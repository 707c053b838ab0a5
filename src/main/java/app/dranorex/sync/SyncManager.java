package app.dranorex.sync;

import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.util.Log;

import app.api.Account;
import app.api.HttpRequester;
import app.api.TicketSortOrder;
import app.support.model.Agent;
import app.support.model.FieldCategory;
import app.support.model.FieldDefinition;
import app.support.model.Pagination;
import app.support.model.Priority;
import app.support.model.Status;
import app.support.model.TicketDetails;
import app.support.model.TicketField;
import app.support.model.TicketForm;
import app.dranorex.data.DataHolder;
import app.dranorex.data.DataProvider;
import app.dranorex.data.DataRepository;
import app.dranorex.data.DataSource;
import app.dranorex.data.LoadResult;
import app.dranorex.common.security.CustomTrustManager;
import app.login.LoginColumns;
import app.login.LoginDatabase;
import app.login.SessionStore;
import app.util.ActivityUtils;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;
import com.melnerix.happyfoxview.SyncInformationService;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A class to keep sync of all the data like categories, statuses, assignees etc., from the server. <br>
 * This maintains the data in Sqlite and memory.
 * This class should be a singleton, so that only one copy of data is kept in memory.
 */
public
class SyncManager
implements DataProvider, DataSource, DataRepository, DataHolder {

   private static final String TAG = "f";
   public Context context = null;
   public LoginDatabase database = null;

   public static volatile SyncManager instance = null;
   /**
    * Single-slot arrays act as mutable holders that the download listeners fill in; completeSync
    * reads slot 0 only after all three downloaded flags are true.
    */
   public String[] staffJson = new String[1];
   public String[] ticketCustomJson = new String[1];
   public String[] userCustomJson = new String[1];
   
   public TicketForm[] categories = null;
   public Status[] statuses = null;
   public Agent[] staffs;
   public TicketField[] ticketCustomFields;
   public FieldDefinition[] userCustomFields;
   
   // this 'login' is used by all the functions in this class
   // since they get all their info based on this
   public Account login;
   public app.support.model.Account staffInfo;

   public String message = null;

   /** Marks that a message is being composed ("Message"); the compose screens clear it when done. */
   public String composing = null;
   
   /**
    * Statuses are sorted based on their order in Ascending order.
    * This will ensure statuses will appear in a required sort order.
    */
   public Comparator<Status> statusOrder = new Comparator<Status>() {

      @Override
      public int compare(Status one, Status two) {
         // Each status must carry an Integer "order" field; a missing value or another type throws
         // here and aborts the whole Arrays.sort call.
         int order1 = ((Integer) one.fields.get("order")).intValue();
         int order2 = ((Integer) two.fields.get("order")).intValue();

         // Ascending order, so a status with order 1 sorts before one with order 3; compareTo
         // avoids the overflow a subtraction could hit on extreme values.
         return Integer.valueOf(order1).compareTo(order2);
      }
   };

   /**
    * Same ascending rule as statusOrder, applied to the Integer "order" field of each priority.
    */
   public Comparator<Priority> priorityOrder = new Comparator<Priority>() {

      @Override
      public int compare(Priority one, Priority two) {
         int order1 = ((Integer) one.fields.get("order")).intValue();
         int order2 = ((Integer) two.fields.get("order")).intValue();

         return Integer.valueOf(order1).compareTo(order2);
      }
   };
   
   /**
    * Runs reloadFromDatabase on the calling thread, so the database read and all JSON parsing
    * finish before the constructor returns.
    */
   public SyncManager(Context context) {
      this.context = context;
      LoginDatabase loginDatabase = new LoginDatabase(this.context);
      database = loginDatabase;
      // Counted on every construction, even when the shared handle is already open.
      loginDatabase.openCount++;
      // open the shared database once
      synchronized (LoginDatabase.class) {
         // The check and the open share the class lock so two constructors cannot both open a
         // writable handle; a closed handle is reopened.
         if (loginDatabase.database == null || !loginDatabase.database.isOpen()) {
            loginDatabase.database = loginDatabase.helper.getWritableDatabase();
            Log.d("e", "Database is opened");
         }
      }
      // read the whole data synchronously in the constructor
      reloadFromDatabase();
      
      // when the flag is set, the custom trust manager is used for all HTTPS connections
      if (ActivityUtils.isDebuggable(this.context)) {
         TrustManager[] trustManagers = new TrustManager[] { new CustomTrustManager() };

         SSLContext sslContext;
         try {
            sslContext = SSLContext.getInstance("TLS");

            // Null key managers mean no client certificate is offered.
            sslContext.init(null, trustManagers, new SecureRandom());

            // This replaces the process-wide default, so every HttpsURLConnection created
            // afterwards, not only those from this class, uses the custom trust manager.
            HttpsURLConnection.setDefaultSSLSocketFactory(sslContext
                  .getSocketFactory());
         }
         
         catch (KeyManagementException exc) {
            // On either failure the previous default socket factory stays in place.
            exc.printStackTrace();
         }
         
         catch (NoSuchAlgorithmException exc) {
            exc.printStackTrace();
         }
      }
   }
   
   @Override
   public void broadcastTicketUpdate(TicketDetails ticket) {
      // Stored before sending, so updatedTicket already holds this ticket when receivers run.
      updatedTicket = ticket;
      Intent intent = new Intent("com.melnerix.receiver.updateticket");
      intent.putExtra("hf_ticket", ticket);
      context.sendBroadcast(intent);
   }
   
   /**
    * Checked between every network step; downloadAll resets it to false on entry, so cancelling
    * only stops the run in progress.
    */
   public boolean cancelled = false;
   
   @Override
   public void fetchPendingTicketCount(Account login) {
      // if account information is retrieved from servers
      // that means we are already authenticated
      // calculate pending request number
      if((staffInfo != null) && !cancelled) {
         String email = staffInfo.staff.getString("email");
         
          String ticketsJson = null;
          // We are fetching pending request count, so no need of category or filter information
          String category = "_all";
          String filterId = "_pending";
          String query = "unresponded:True assignee:"+email;
          TicketSortOrder sortBy = TicketSortOrder.SORT_BY_RECENTLY_UPDATED;
          
          if(!cancelled) {
             ticketsJson = ActivityUtils.fetchTickets(login, category, filterId, query, 0, 0, false, sortBy);

             // -1 is never saved: the count is written only when page_info parsed into a
             // Pagination.
             int pendingTicketCount = -1;
             if(!cancelled) {
               Pagination pagination = null;
               
               try {
                  // A malformed response or one without "page_info" is only logged, leaves
                  // pagination null, and keeps the previously saved count.
                  pagination = new Pagination(new JSONObject(ticketsJson)
                        .getJSONObject("page_info"));
               }
   
               catch (JSONException exc) {
                  exc.printStackTrace();
               }
               
               if(!cancelled) {
                  if (pagination != null) {
                     // The "last_index" of the page info is taken as the pending count and must be
                     // an Integer.
                     pendingTicketCount = (Integer) pagination.fields.get("last_index");
                     
                     // save the response in sharedprefs
                     // commit() writes synchronously, so the new count is on disk before the log
                     // line.
                     new SessionStore(context).preferences.edit().putInt("HF_PENDING_TICKET_COUNT", pendingTicketCount).commit();
                     
                     Log.d(TAG, "pendingTicketCount fetched from server which is " + pendingTicketCount);
                  }
               }
            }
         }
      }
   }
   
   public TicketDetails updatedTicket = null;
   
   /**
    * This method must be called when a ticket is updated by one activity
    * and it needs to broadcasted so that other activities know of this update
    */
   @Override
   public void onTicketUpdated(TicketDetails ticket) {
      // if current staff is the assignee and the ticket is not closed,
      // refresh the pending ticket count
      if (ticket.assignee != null
            && ((Integer) ticket.assignee.fields.get("id")).intValue() == ((Integer) staffInfo.staff.fields.get("id")).intValue()
            && (!ticket.status.isCompleted())) {
         // Needs staffInfo to be loaded; the ids are compared as int values, so equal ids above
         // 127 still match even though they are boxed.
         Log.e(TAG, "Refreshing pending count, due to update");
         
         Intent intent = new Intent("intent.ACTION_SYNC_PENDING_TICKET_COUNT");
         // Restricting the package keeps the sync intent inside this app.
         intent.setPackage(context.getPackageName());
         SyncInformationService.enqueueSync(context, intent);
      }
   }

   
   /**
    * Singleton method to get the instance <br>
    * The instance keeps only the application context.
    */
   public static SyncManager getInstance(Context context) {
      // Later calls ignore their context argument and return the first instance.
      if (instance == null) {
         synchronized (SyncManager.class) {
            if (instance == null) {
               Log.d(TAG, "New Instance");
               // Only the application context is kept, so holding the singleton does not retain an
               // Activity.
               instance = new SyncManager(context.getApplicationContext());
            }
         }
      }
      return instance;
   }
   
   /**
    * Reloads all the cached data of the logged in user from the database.
    */
   public void reloadFromDatabase() {
      Log.d(TAG, "Refreshing Application from database.");
      // Without a stored login every cached field keeps whatever value it already had.
      Account user = SessionStore.getLoginInfo(context);
      
      // just return if we have not logged in
      if (user == null) {
         return;
      }
      
      // One login row per account, looked up by the account key.
      Cursor cursor = database.findBySearchId(user.getKey());

      // Without a stored row there is nothing to read, and every cached field keeps its value.
      if (cursor.getCount() == 0) {
         Log.e(TAG, "No data was received for given searchkey");
         cursor.close();
         return;
      }
      cursor.moveToFirst();
      
      String jsonCategories, jsonStatuses, jsonPriorities, jsonStaffs, jsonCurrentStaff, jsonTicketCustom, jsonUserCustom;

      jsonCategories = cursor.getString(cursor
            .getColumnIndex("categories"));
      jsonStatuses = cursor.getString(cursor
            .getColumnIndex("statuses"));
      jsonPriorities = cursor.getString(cursor
            .getColumnIndex("priorities"));
      jsonStaffs = cursor.getString(cursor
            .getColumnIndex("staffs"));
      jsonCurrentStaff = cursor.getString(cursor
            .getColumnIndex("staff_info"));
      jsonTicketCustom = cursor.getString(cursor
            .getColumnIndex("ticket_custom"));
      jsonUserCustom = cursor.getString(cursor
            .getColumnIndex("user_custom"));

      // The cursor is closed before parsing so a JSON error cannot leave it open.
      cursor.close();

      try {
         // A column is parsed only when non-null, so a column nulled by logout leaves the matching
         // in-memory field untouched.
         if (jsonCategories != null) {
            categories = ActivityUtils.parseCategories(jsonCategories);
         }

         if (jsonStatuses != null) {
            statuses = ActivityUtils.parseStatuses(jsonStatuses);
         }
         
         if (jsonPriorities != null) {
           priorities =  ActivityUtils.parsePriorities(jsonPriorities);
         }

         if (jsonStaffs != null) {
            JSONArray jsonArray = new JSONArray(jsonStaffs);
            int length = jsonArray.length();
            // The array is built completely before being assigned, so a parse error midway keeps
            // the previous staffs array.
            Agent[] staffs = new Agent[length];
            for (int i = 0; i < length; i++) {
               staffs[i] = new Agent(jsonArray.getJSONObject(i));
            }
            this.staffs = staffs;
         }
         
         if (jsonCurrentStaff != null) {
            staffInfo = new app.support.model.Account(new JSONObject(jsonCurrentStaff));
         }
         
         if (jsonTicketCustom != null) {
            JSONArray jsonArray = new JSONArray(jsonTicketCustom);
            int length = jsonArray.length();
            TicketField[] fields = new TicketField[length];
            for (int i = 0; i < length; i++) {
               fields[i] = new TicketField(jsonArray.getJSONObject(i));
            }
            this.ticketCustomFields = fields;
         }
         
         if (jsonUserCustom != null) {
            JSONArray jsonArray = new JSONArray(jsonUserCustom);
            int length = jsonArray.length();
            FieldDefinition[] fields = new FieldDefinition[length];
            for (int i = 0; i < length; i++) {
               fields[i] = new FieldDefinition(jsonArray.getJSONObject(i));
            }
            this.userCustomFields = fields;
         }
         
         // sort the values; both stay null until a sync has stored them
         if (statuses != null) {
            Arrays.sort(statuses, statusOrder);
         }
         if (priorities != null) {
            Arrays.sort(priorities, priorityOrder);
         }
      }

      catch (JSONException exc) {
         exc.printStackTrace();
      }

   }
   
   /**
    * Set by completeSync; while true, downloadAll returns at once unless forceStart is passed.
    */
   public boolean syncFinished = false;
   
   /**
    * Each flag is set by its own success listener after its JSON slot is filled.
    */
   public boolean staffDownloaded = false;
   public boolean ticketCustomDownloaded = false;
   public boolean userCustomDownloaded = false;
   
   /**
    * Downloads categories, statuses, current staff and priorities,
    * then queues the requests for staff and custom fields
    * @param accountLogin
    */
   public void downloadAll(Account accountLogin, boolean forceStart) {
      if(forceStart == false && 
            this.syncFinished == true) {
         return;
      }
      
      // Kept in a field because completeSync reads the account after the queued requests finish.
      this.login = accountLogin;
      
      this.cancelled = false;
      // Each run waits for its own three downloads before completeSync saves.
      staffDownloaded = ticketCustomDownloaded = userCustomDownloaded = false;
      
      Log.d(TAG, "Starting download All");
      if (!cancelled) {
         // The four requests run one after another and cancelled is checked between them, so
         // cancelling stops before the next request, not during one.
         String jsonCategories = HttpRequester.get(login.getWebId()
                  + "api/1.1/json/" + "categories/",
               new Properties(), login.getCredentials());
         
         Log.d(TAG, "Categories downloaded");
         
         if (!cancelled) {
            String jsonStatuses = HttpRequester.get(login.getWebId()
                  + "api/1.1/json/" + "statuses/", new Properties(),
                  login.getCredentials());
            
            Log.d(TAG, "Status downloaded");
   
            if (!cancelled) {
               String jsonCurrentStaff = HttpRequester.get(login.getWebId()
                     + "api/1.1/json/" + "current_staff/", new Properties(),
                     login.getCredentials());
               
               Log.d(TAG, "Current staff details downloaded");
               
               if (!cancelled) {
                  String jsonPriorities = HttpRequester.get(login.getWebId()
                        + "api/1.1/json/" + "priorities/", new Properties(),
                        login.getCredentials());
                  Log.d(TAG, "Priorities downloaded");
                  
                  if(!cancelled) {
                     // if updating for first time, insert a row
                     Cursor cursor = database.findBySearchId(login.getKey());
                     
                     ContentValues values = new ContentValues();
                     values.put("categories", jsonCategories);
                     values.put("statuses", jsonStatuses);
                     values.put("priorities", jsonPriorities);
                     values.put("staff_info", jsonCurrentStaff);
                     values.put("search_id", login.getKey());
                     values.put("username", login.getString("name"));
                     values.put("web_id", login.getString("web_id"));
                     // Stored as epoch milliseconds.
                     values.put("last_updated", Calendar.getInstance().getTimeInMillis());
                     
                     if (cursor.getCount() == 0) {
                        // The inserted row carries search_id, so later findBySearchId lookups find
                        // it.
                        database.database.insert("tbl_login", null, values);
                     }
                     
                     else {
                        cursor.moveToFirst();
                        long rowId = cursor.getLong(cursor.getColumnIndex("_id"));
                        database.updateLogin(rowId, values);
                     }
                     
                     cursor.close();
                     
                     try {
                        // The raw JSON is stored before parsing; if parsing fails, fields assigned
                        // before the failing step hold new values and the rest keep old ones.
                        categories = ActivityUtils.parseCategories(jsonCategories);
                        statuses = ActivityUtils.parseStatuses(jsonStatuses);
                        staffInfo = new app.support.model.Account(new JSONObject(jsonCurrentStaff));
                        // sort the statuses just after starting up
                        Arrays.sort(statuses, statusOrder);
                        
                        priorities = ActivityUtils.parsePriorities(jsonPriorities);
                        Arrays.sort(priorities, priorityOrder);
                     }
                     
                     catch (JSONException exc) {
                        exc.printStackTrace();
                     }
                     
                     String webId = this.login.getString("web_id");
                     // For a web_id W the staff URL is W + "api/1.1/json/staff/", so web_id must
                     // end with a slash.
                     String webAppPath = webId+"api/1.1/json/";
                     String username = this.login.getString("name");
                     // name and token become the Basic credentials sent by each
                     // AuthJsonArrayRequest.
                     String token = this.login.getString("token");
                     
                     String STAFF = "staff/";
                     String TICKET_CUSTOM = "ticket_custom_fields/";
                     String USER_CUSTOM = "user_custom_fields/";
                     
                     String staffURL = webAppPath + STAFF;
                     String ticketCustomURL = webAppPath + TICKET_CUSTOM;
                     String userCustomURL = webAppPath + USER_CUSTOM;
                     
                     // Every success listener calls completeSync, which saves only after all three
                     // succeed; error listeners just log, so any failure leaves syncFinished
                     // false.
                     StaffDownloadListener staffDownloadListener = new StaffDownloadListener(this);
                     StaffErrorListener staffErrorListener = new StaffErrorListener(this);
                     AuthJsonArrayRequest staffRequest = new AuthJsonArrayRequest(username, token, staffURL, null, staffDownloadListener, staffErrorListener);
                     
                     TicketCustomDownloadListener ticketCustomDownloadListener = new TicketCustomDownloadListener(this);
                     TicketCustomErrorListener ticketCustomErrorListener = new TicketCustomErrorListener(this);
                     AuthJsonArrayRequest ticketCustomRequest = new AuthJsonArrayRequest(username, token, ticketCustomURL, null, ticketCustomDownloadListener, ticketCustomErrorListener);
                     
                     UserCustomDownloadListener userCustomDownloadListener = new UserCustomDownloadListener(this);
                     UserCustomErrorListener userCustomErrorListener = new UserCustomErrorListener(this);
                     AuthJsonArrayRequest userCustomRequest = new AuthJsonArrayRequest(username, token, userCustomURL, null, userCustomDownloadListener, userCustomErrorListener);
                     
                     // 10 second timeout with one retry
                     staffRequest.setRetryPolicy(new DefaultRetryPolicy(10000,
                                       1 /* 1 retry */,
                                       1f));
                     ticketCustomRequest.setRetryPolicy(new DefaultRetryPolicy(10000,
                           1 /* 1 retry */,
                           1f));
                     userCustomRequest.setRetryPolicy(new DefaultRetryPolicy(10000,
                           1 /* 1 retry */,
                           1f));
                     
                     RequestQueue queue = app.core.ApplicationCache.getInstance(context).requestQueue;
                     queue.add(staffRequest);
                     queue.add(ticketCustomRequest);
                     queue.add(userCustomRequest);
                     queue.start();
                  }
               }
            }
         }
      }
   }
   
   /**
    * Saves the staff and custom field data once all three requests have finished
    */
   public static void completeSync(SyncManager syncManager) {
      // Called from each success listener; only the call made after the last of the three
      // downloads passes this check.
      if (syncManager.staffDownloaded && syncManager.ticketCustomDownloaded && syncManager.userCustomDownloaded) {

         String jsonStaffs = syncManager.staffJson[0];
         String jsonTicketCustom = syncManager.ticketCustomJson[0];
         String jsonUserCustom = syncManager.userCustomJson[0];

         LoginDatabase database = syncManager.database;

         Account login = syncManager.login;

         Cursor cursor = database.findBySearchId(login.getKey());

         ContentValues values = new ContentValues();
         values.put("staffs", jsonStaffs);
         values.put("ticket_custom", jsonTicketCustom);
         values.put("user_custom", jsonUserCustom);

         if (cursor.getCount() == 0) {
            database.database.insert("tbl_login", null, values);
         }

         else {
            cursor.moveToFirst();
            long rowId = cursor.getLong(cursor
                  .getColumnIndex("_id"));
            database.updateLogin(rowId, values);
         }

         cursor.close();

         // make sure we dont resume this thread
         syncManager.syncFinished = true;

         // Sent after the database write, so receivers that read the login row see the new staff
         // and custom field data.
         syncManager.context
               .sendBroadcast(new Intent(
                     "com.melnerix.dranorex.DOWNLOAD_ALL_SYNC_FINISHED"));
         
       // staffInfo must already be loaded here.
       ActivityUtils.setUserInfo(syncManager.login.getWebId(), syncManager.login.getString("name"),
             syncManager.staffInfo.staff.getString("email"));

         // Rebuilds staffs and custom fields from the stored JSON and sorts statuses and
         // priorities again.
         syncManager.reloadFromDatabase();
      }
   }

   /**
    * A custom authentication request class <br>
    * Sends the user name and token as basic authorization
    */
   public
   class AuthJsonArrayRequest extends JsonRequest<JSONArray> {
      /**
       * The header is rebuilt from these fields on every call.
       */
      public String username, token;
      
      /**
       * @param unused this parameter is unused
       */
     public AuthJsonArrayRequest(String username, String token, String url,
            String unused, Response.Listener<JSONArray> listener,
            Response.ErrorListener errorListener) {
         super(Request.Method.DEPRECATED_GET_OR_POST, url, null, listener, errorListener);
         this.username = username;
         this.token = token;
      }

      @Override
      public
      Response<JSONArray> parseNetworkResponse(NetworkResponse response) {
         // Decoding and JSON errors come back as an error result rather than being thrown.
         try {
            String jsonString = new String(
                  response.data,
                  HttpHeaderParser.parseCharset(response.headers));

            return Response.success(new JSONArray(jsonString),
                  HttpHeaderParser.parseCacheHeaders(response));
         }

         catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
         }

         catch (JSONException je) {
            return Response.error(new ParseError(je));
         }
      }
      
      @Override
      public Map<String, String> getHeaders() {
         Map<String, String> headers = new HashMap<String, String>();
         // For username "ann" and token "t1" the header is "Basic YW5uOnQx".
         String credentials = username + ":" + token;
         String auth = "Basic "
               + Base64.encodeToString(credentials.getBytes(),
                     Base64.NO_WRAP);
         headers.put("Authorization", auth);

         return headers;
      }
   }
   
   public void logout() {
      // return immediately if no credentials were found
      if (SessionStore.getLoginInfo(context) == null) {
         return;
      }
      
      // Read before the session key is removed below; LogoutTask works with this copy.
      final Account account = SessionStore.getLoginInfo(context);
      // inform the server when the flag is set or the staff info is valid
      if (ActivityUtils.isDebuggable(context) || (staffInfo != null && staffInfo.isValid())) {
         LogoutTask logoutTask = new LogoutTask(context);
         // Kept on the task too, so a logout that never reaches request() is still saved.
         logoutTask.account = account;
         logoutTask.execute(new Account[] { account });
      } 
      
      // delete the notifications
      database.database.delete("tbl_notification", null, null);
      
      // delete the files if exists
      File cacheDir = getCacheDir();
      if(cacheDir.exists()) {
         // A directory is deleted only when empty, so its files go first.
         for (File file : cacheDir.listFiles()) {
            file.delete();
         }
         cacheDir.delete();
      }

      // cancel all the notifications
      ((NotificationManager) context
            .getSystemService(Context.NOTIFICATION_SERVICE))
            .cancelAll();

      // stop the service
      Intent serviceIntent = new Intent("intent.ACTION.STOP_SERVICE");
      serviceIntent.setPackage(context.getPackageName());
      SyncInformationService.enqueueSync(context, serviceIntent);

      // empty the database
      String searchId = account.getKey();
      // Columns listed in loginSummaryColumns keep their values and every other login column is
      // set to NULL, so the row remains while its cached data is dropped. Only the row whose
      // search_id equals the key is updated.
      boolean exists = false;

      // every login column that is not a summary column is set to null
      ContentValues values = new ContentValues();
      String[] summaryColumns = LoginColumns.loginSummaryColumns;
      String[] allColumns = LoginColumns.loginColumns;

      for (int index = 0; index < allColumns.length; index++) {
         String key = allColumns[index];
         exists = false;

         // search whether the key exist in the summary columns
         for (int summaryIndex = 0; summaryIndex < summaryColumns.length; summaryIndex++) {
            String summaryKey = summaryColumns[summaryIndex];
            if (summaryKey.equals(key)) {
               exists = true;
               break;
            }
         }

         if (!exists) {
            values.putNull(allColumns[index]);
         }
      }
      
      // make sure the corresponding are removed
      database.database.update("tbl_login", values,
            "search_id = ?",
            new String[] { searchId });
      
      // clear the login status
      new SessionStore(context).preferences.edit().remove("HFLOGIN_KEY").remove("HF_PENDING_TICKET_COUNT").commit();

      FirebaseCrashlytics.getInstance().setCustomKey("Instance_Url", null);
      FirebaseCrashlytics.getInstance().setCustomKey("User_Name", null);
      FirebaseCrashlytics.getInstance().setCustomKey("Email_Address", null);
   }
   
   public class LogoutTask extends NetworkTask {
      public Account account;

      public LogoutTask(Context context) {
         super(context);
      }

      @Override
      public Object request(Object[] params) {
         // Expects the single Account passed to execute.
         Account account = ((Account[]) params)[0];
         this.account = account;

         Properties properties = new Properties();
         String result = HttpRequester.postPropertiesAsJson(
               account.getWebId() + "api/1.1/json/" + "logout/",
               properties, account.getCredentials());

         Log.i(TAG, String.format("Logout Success and server sent us %s", result));
         error = LoadResult.SUCCESS;
         return this.account;
      }

      @Override
      public void onPostExecute(Object result) {
         super.onPostExecute(result);
         
         if (error == LoadResult.SUCCESS) {
            saveLastFailedLogin(true, null);
         }
         
         else {
            saveLastFailedLogin(false, account);
         }
      }
   }
   
   public File getCacheFile(String filename) {
      return new File(getCacheDir(), filename);
   }
   
   public File getCacheDir() {
      // Created on demand, so callers get a directory under the app's private files dir unless
      // mkdirs fails.
      File directory = new File(context.getFilesDir(), "dranorex");
      if (!directory.exists()) {
         directory.mkdirs();
      }
      return directory;
   }
   
   /**
    * Returns null when the file is absent; readLine drops line breaks, so the content "a\nb" is
    * read back as "ab".
    */
   public final String readFile(File file) {
     String fileContentAsString = null;
     if(!file.exists()) return fileContentAsString;
     
     try {
        StringBuilder builder = new StringBuilder();

        FileInputStream fileInputStream = new FileInputStream(file);
        InputStreamReader inputStreamReader = new InputStreamReader(fileInputStream);
        
        BufferedReader reader = new BufferedReader(inputStreamReader);
        String line = null;
        
        while((line = reader.readLine()) != null) {
           builder.append(line);
        }
        
        inputStreamReader.close();
        fileContentAsString = builder.toString();
     }

     catch (FileNotFoundException e) {
        e.printStackTrace();
     }
     
     catch (IOException e) {
        e.printStackTrace();
     }

     return fileContentAsString;
   }
   
   /**
    * Overwrites any existing content using the platform default charset; failures are only logged.
    */
   public final void writeFile(File file, String content) {
    try (FileOutputStream fout = new FileOutputStream(file)) {
       fout.write(content.getBytes());
    }
    catch(Exception exc) {
       exc.printStackTrace();
    }   
   }
   
   /**
    * With delete true the stored value is removed and user is ignored; otherwise user must be
    * non-null and is stored as JSON.
    */
   public final void saveLastFailedLogin(boolean delete, Account user) {
      SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
      
      if (delete) {
         preferences.edit().remove("last_failed_user_login").commit();
      }
      
      else {
         try {
            String value = user.toJson();
            preferences.edit().putString("last_failed_user_login", value).commit();
         }
         
         catch (JSONException exc) {
            exc.printStackTrace();
         }
      }
      
   }
   
   /**
    * With close_tickets the shared array itself is returned, so callers must not modify it;
    * otherwise a new array without completed statuses.
    */
   public Status[] getOpenStatuses() {
      // if user can close tickets, then just return all statuses
      if(hasCapability("close_tickets") == true) {
         return statuses;
      }
      
      // make sure to not include completed statuses
      ArrayList<Status> statusList = new ArrayList<Status>();
      for (int index = 0; index < statuses.length; index++) {
         if (!statuses[index].isCompleted()) {
            statusList.add(statuses[index]);
         }
      }
      return statusList.toArray(new Status[0]);
   }
   
   /**
    * Obtains all the staffs from category, based on the flag
    * @param categoryId
    * @param activeOnly
    */
   public Agent[] getStaffInCategory(int categoryId, boolean activeOnly) {
     // A staff member is kept when categoryId is among its categories; with activeOnly, its
     // "active" field must be a Boolean. Order follows staffs.
     ArrayList<Agent> list = new ArrayList<>();
     
     for(int i = 0; i < staffs.length; i++) {
        boolean found = false;
        
        int[] staffCategories = staffs[i].categories;
        for(int j = 0 ; j < staffCategories.length; j++) {
           if(staffCategories[j] == categoryId) {
              found = true;
              break;
           }
        }
        
        // if found, check if it is active, if we have to handle for activeonly
        if(found && (!activeOnly || ((Boolean) staffs[i].fields.get("active")))) {
           list.add(staffs[i]);
        }
     }

     return list.toArray(new Agent[0]);
   }

   /**
    * Any staff should return data using this method only.
    * @param activeOnly, true means only active staff members will be returned.
    * False means all staff members will be returned irrespective of their activity
    */
   public Agent[] getStaffs(boolean activeOnly) {
      // return only active members if told so
      if(activeOnly) {
         // Only this branch makes a new array; activeOnly false returns the shared array itself.
         ArrayList<Agent> list = new ArrayList<>();
         for(int i = 0; i < staffs.length; i++) {
            if((Boolean) staffs[i].fields.get("active")) {
               list.add(staffs[i]);
            }
         }
         return list.toArray(new Agent[0]);
      }
      
      else {
         return staffs;
      }
   }
 
   /**
    * Tells whether current user has the given capability
    * @param capability
    */
   public boolean hasCapability(String capability) {
      // Exact, case-sensitive match against the loaded staff permissions; staffInfo must be
      // loaded.
      boolean hasIt = false;

      String[] caps = staffInfo.staff.permissions;
      for (int i = 0; i < caps.length; i++) {
         if ((caps[i].equals(capability))) {
            hasIt = true;
            break;
         }
      }
      
      return hasIt;
   }
   
   public Cursor getNotifications() {
  
      // Distinct rows grouped by _id, newest id first.
      return database.database.query(true, "tbl_notification",
            LoginColumns.notificationColumns, null, null, "_id", null,
            "_id DESC", null);
   }

   /***
    *  This method returns filtered array of custom fields 
    *  by mapping fields with categories
    * @param category
    */
	public TicketField[] getCustomFieldsByCategory(
			int category) {

		// filter based on categories, and return an array of items
		/*
		 * Tree map keeps its entries sorted by key. In this case, key is order
		 * of field category
		 */

		// create a tree map of key as order
		// and value as customfield
		TreeMap<Integer, TicketField> map = new TreeMap<Integer, TicketField>();

		// The TreeMap is keyed by order, so two fields with the same order collide: orders 3, 1, 3
		// yield two entries, the later field replacing the earlier.
		for (int count = 0; count < ticketCustomFields.length; count++) {

			// extract the array
			TicketField ticketCustomField = ticketCustomFields[count];
			FieldCategory[] categories = ticketCustomField.categories;

			FieldCategory mappedCategory = null;

			// check whether the array has any values
			// and it has a value
			// which has the category name given
			if (categories != null && categories.length > 0) {

				// loop until we either find the array category
				// or finish looping
				for (int i = 0; i < categories.length; i++) {
					FieldCategory fieldCategory = categories[i];
					// Both "category" and "order" must be Integers.
					int id = (Integer) fieldCategory.fields.get("category");
					
					if (id == category) {
						mappedCategory = fieldCategory;
						break;
					}
				}
			}

			// if category is not null, that means it is match
			// then it is a match so get the order for that category
			// and add it to map
			// else, skip the field
			if (mappedCategory != null) {
				int order = (Integer) mappedCategory.fields.get("order");
				map.put(order, ticketCustomFields[count]);
			}
		}

		TicketField[] customFieldsByCategory = null;

		// if size is 0, that means no elements match, that means no custom
		// fields
		// for that categories
		// so assign it to no items at all
		if (map.size() == 0) {
			// No match gives an empty array, never null.
			customFieldsByCategory = new TicketField[0];
		}

		else {
			customFieldsByCategory = new TicketField[map.size()];

			// loop the tree map and return the values
			int position = 0;
			Set<Map.Entry<Integer, TicketField>> entries = map.entrySet();
			for (Map.Entry<Integer, TicketField> entry : entries) {
				customFieldsByCategory[position] = entry.getValue();
				position = position + 1;
			}
		}

		return customFieldsByCategory;
	}

	/**
	 * Filled by reloadFromDatabase and downloadAll, then sorted with priorityOrder.
	 */
	public Priority[] priorities;
 
}
