/*
 * Base AsyncTask for network requests. It checks connectivity, runs the subclass request off the
 * main thread, and turns failures into a LoadResult in error plus a text form in errorMessage.
 * Callers read error and errorMessage after the task finishes. The last NetworkInfo is published
 * to ActivityUtils.lastNetworkInfo as shared state, and debuggable builds toast the failure text
 * when the task finishes.
 */
package app.dranorex.sync;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.widget.Toast;

import org.apache.http.HttpStatus;
import org.json.JSONException;

import app.api.error.ApiException;
import app.api.error.AuthException;
import app.api.error.ClientErrorException;
import app.api.error.MalformedUrlException;
import app.api.error.NetworkException;
import app.api.error.RequestException;
import app.api.error.TimeoutException;
import app.dranorex.data.LoadResult;

import app.util.ActivityUtils;

public abstract class NetworkTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

    public Context context;

    public String errorMessage;

    public LoadResult error;

    /**
     * Returns null on every failure and leaves the cause in error. With no connected network,
     * request is never called and error becomes NO_NETWORK_CONNECTION. Exceptions other than
     * JSONException and RequestException are not caught here.
     */
    @Override
    public Result doInBackground(Params... params) {
        error = LoadResult.DEFAULT;
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        ActivityUtils.lastNetworkInfo = networkInfo;
        boolean isConnected = networkInfo != null && networkInfo.isConnected();

        if (isConnected) {
            Result result = null;
            try {
                result = request(params);
            } catch (JSONException e) {
                error = LoadResult.PARSE_ERROR;
                e.printStackTrace();
                errorMessage = e.toString();
                ActivityUtils.log("Json parsing error " + e.toString());
                ActivityUtils.logException(e);
            } catch (RequestException e) {
                // The type checks run in order and the first match wins. A RequestException of an
                // unlisted type falls through to FAILURE, and the INVALID_URL starting value is
                // always overwritten.
                LoadResult loadResult = LoadResult.INVALID_URL;
                if (e instanceof TimeoutException) {
                    loadResult = LoadResult.TIMEOUT_ERROR;
                } else if (e instanceof AuthException) {
                    loadResult = LoadResult.AUTH_FAILURE_ERROR;
                } else if (e instanceof NetworkException || e instanceof MalformedUrlException) {
                    loadResult = LoadResult.INVALID_URL;
                } else if (e instanceof ClientErrorException) {
                    ClientErrorException ce = (ClientErrorException) e;
                    // A 400 response is split by body text: "mfa_setup_required" comes before
                    // "otp_required", and anything else is BAD_REQUEST_EXCEPTION. Any other client
                    // status, such as 404, maps to NETWORK_ERROR.
                    if(ce.statusCode == HttpStatus.SC_BAD_REQUEST) {
                        if(ce.message.contains("mfa_setup_required")) {
                            loadResult = LoadResult.MFA_SETUP_REQUIRED;
                        } else if(ce.message.contains("otp_required")) {
                            loadResult = LoadResult.MFA_OTP_REQUIRED;
                        } else {
                            loadResult = LoadResult.BAD_REQUEST_EXCEPTION;
                        }
                    } else {
                        loadResult = LoadResult.NETWORK_ERROR;
                    }
                } else if (e instanceof ApiException) {
                    loadResult = LoadResult.SERVER_UNAVALIBALE;
                } else {
                    loadResult = LoadResult.FAILURE;
                }
                error = loadResult;
                e.printStackTrace();
                errorMessage = e.toString();
            }
            return result;
        } else {
            error = LoadResult.NO_NETWORK_CONNECTION;
        }
        return null;
    }

    public abstract Result request(Params... params) throws RequestException, JSONException;

    public NetworkTask(Context context) {
        this.context = context;
    }

    @Override
    public void onPostExecute(Result result) {
        super.onPostExecute(result);
        // Toasts only when a failure recorded a message and the build is debuggable.
        if (errorMessage != null && ActivityUtils.isDebuggable(context)) {
            Toast.makeText(context, errorMessage, Toast.LENGTH_LONG).show();
        }
    }
}
