/*
 * Sends one HTTP request on an HttpURLConnection and returns the body as a string, or throws an
 * app.api.error exception. execute calls openConnection, which merges headers, sets timeouts, sets
 * the method and writes the body, then reads the status. toHttpEntity wraps the success or error
 * stream, and readEntity drains it into pooled buffers. A non-200 status is turned into an
 * IOException so that one catch block can map it by status code. Checked exceptions escape through
 * sneakyThrow without being declared.
 */
package app.api;

import android.util.Base64;
import android.util.Log;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpStatus;
import org.apache.http.auth.Credentials;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.BasicHttpEntity;

import com.android.volley.Request;

import app.api.error.ApiException;
import app.api.error.AuthException;
import app.api.error.ClientErrorException;
import app.api.error.MalformedUrlException;
import app.api.error.NetworkException;
import app.api.error.TimeoutException;

/**
 * Sends requests over HttpURLConnection and maps every failure to one of the app.api.error
 * exceptions, rethrown without a checked-exception declaration.
 */
public class ApiClient {
	
	public static final String LOG_TAG = "i";

    // 10 second connect and read timeouts; either one ends as a TimeoutException
    private static final int CONN_TIMEOUT_MS = 10000;
    private static final int SOCK_TIMEOUT_MS = 10000;

    /**
     * Returns only the Base64 of "user:password", with no "Basic " prefix. NO_WRAP keeps it on one
     * line so it can be used as a header value; for example, user "a" and password "b" encode
     * "a:b" to "YTpi".
     */
    public String basicAuthHeader(Credentials credentials) {
        String auth = credentials.getUserPrincipal().getName() + ":" + credentials.getPassword();
        return Base64.encodeToString(auth.getBytes(), Base64.NO_WRAP);
    }
    
    /**
     * Must run after the method is set and before getResponseCode, because opening the output
     * stream starts the request. A null body leaves output off and sends no Content-Type.
     */
    public static void writeBody(HttpURLConnection conn, HttpRequest request) throws IOException {
        byte[] body = request.getBody();
        if (body != null) {
            conn.setDoOutput(true);
            conn.addRequestProperty("Content-Type", request.getBodyContentType());
            DataOutputStream out = new DataOutputStream(conn.getOutputStream());
            out.write(body);
            out.close();
        }
    }
    
    /**
     * getInputStream throws for error statuses, so the error stream is used instead, which lets
     * error bodies be read too. The error stream can be null, and readEntity turns a null stream
     * into ApiException.
     */
    public static HttpEntity toHttpEntity(HttpURLConnection connection) {
    	BasicHttpEntity result = new BasicHttpEntity();
        InputStream stream;
        try {
            stream = connection.getInputStream();
        } catch (IOException e) {
            stream = connection.getErrorStream();
        }
        result.setContent(stream);
        result.setContentLength(connection.getContentLength());
        result.setContentEncoding(connection.getContentEncoding());
        result.setContentType(connection.getContentType());
        return result;
    }
    
    /**
     * Pairs the status code with the still-open connection, so the body can be read after the
     * status is known.
     */
    public class Response {
    	public int statusCode;
    	public HttpURLConnection connection;		
    }
    
    /**
     * additionalHeaders is put second, so its values override request headers with the same name.
     * It must not be null, since HashMap.putAll rejects null.
     */
    public final Response openConnection(HttpRequest request, Map<String, String> additionalHeaders) throws IOException {
    	Response result = new Response();
    	String url = request.getUrl();
        HttpURLConnection urlConnection;
        Map<String, String> headers = new HashMap<String, String>();
        headers.putAll(request.getHeaders());
        headers.putAll(additionalHeaders);
        urlConnection = (HttpURLConnection) new URL(url).openConnection();

        urlConnection.setConnectTimeout(CONN_TIMEOUT_MS);
        urlConnection.setReadTimeout(SOCK_TIMEOUT_MS);
        urlConnection.setUseCaches(false);
        urlConnection.setDoInput(true);

        for (String headerName : headers.keySet()) {
            urlConnection.addRequestProperty(headerName, headers.get(headerName));
        }

        // GET, POST, PUT and DELETE are the only methods accepted. Any other code throws before the
        // request is sent.
        switch (request.getMethod()) {
            case Request.Method.GET:
                urlConnection.setRequestMethod("GET");
                break;
            case Request.Method.POST:
                urlConnection.setRequestMethod("POST");
                writeBody(urlConnection, request);
                break;
            case Request.Method.PUT:
                urlConnection.setRequestMethod("PUT");
                writeBody(urlConnection, request);
                break;
            case Request.Method.DELETE:
                urlConnection.setRequestMethod("DELETE");
                break;
            default:
                throw new IllegalStateException("Unknown method type.");
        }

        // getResponseCode sends the request and reads the status line. Any IOException from it
        // propagates with no Response returned.
        int responseCode = urlConnection.getResponseCode();
        if (responseCode == -1) {
            // -1 is returned by getResponseCode() if the response code could not be retrieved.
            // Signal to the caller that something was wrong with the connection.
            throw new IOException("Could not retrieve response code from HttpUrlConnection.");
        }

        result.statusCode = responseCode;
        result.connection = urlConnection;
        return result;
    }
    
    /**
     * The content length is cast to int. An unknown length of -1 falls to the 256-byte minimum in
     * PooledByteArrayStream, which then grows as needed.
     */
    public final byte[] readEntity(HttpEntity entity) {
        try {
            ByteArrayPool pool = new ByteArrayPool(4096);
            PooledByteArrayStream bytes = new PooledByteArrayStream(pool, (int) entity.getContentLength());
            byte[] buffer = null;
            try {
                InputStream in = entity.getContent();
                if (in == null) {
                    throw new ApiException();
                }
                buffer = pool.getBuffer(1024);
                int count;
                // Copies chunks of at most buffer.length bytes until read returns -1 at end of
                // stream.
                while ((count = in.read(buffer)) != -1) {
                    bytes.write(buffer, 0, count);
                }
                return bytes.toByteArray();
            } finally {
                try {
                    // Close the InputStream and release the resources by "consuming the content".
                    entity.consumeContent();
                } catch (IOException e) {
                    Log.e(LOG_TAG, "Error occured when calling consumingContent");
                }
                pool.returnBuffer(buffer);
                bytes.close();
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }
    
    /**
     * Only status 200 returns a body. Every other status, including other 2xx codes, is thrown as
     * IOException and mapped below. The bytes are decoded with the platform default charset.
     */
    public String execute(HttpRequest request, HashMap<String, String> additionalHeaders) {
        try {
            Response response = null;
            byte[] body = null;
            try {
                response = openConnection(request, additionalHeaders);
                body = readEntity(toHttpEntity(response.connection));
                if (response.statusCode != HttpStatus.SC_OK) {
                    // The body has already been read at this point, so the handler below can
                    // attach the server's error text.
                    throw new IOException();
                }
                Log.d("$$$", "performRequest- Response length: " + body.length);
                return new String(body);
            } catch (SocketTimeoutException e) {
                throw new TimeoutException(e);
            } catch (ConnectTimeoutException e) {
                throw new TimeoutException(e);
            } catch (MalformedURLException e) {
                throw new MalformedUrlException(e);
            } catch (IOException e) {
                // A null response means openConnection failed, including when the response code
                // was -1.
                if (response == null) {
                    // Could not make a connection at all
                    throw new NetworkException(e);
                }

                // For example, 401 or 403 gives AuthException, 404 gives ClientErrorException with
                // the body text, and 500 gives ApiException.
                int statusCode = response.statusCode;
                Log.e(LOG_TAG, String.format("Unexpected response code %d for %s", statusCode, request.getUrl()));
                // A response with no body means reading the entity failed, and that case becomes
                // ClientErrorException whatever the status.
                if (body == null) {
                    throw new ClientErrorException(e);
                }
            	
            	if (statusCode == HttpStatus.SC_UNAUTHORIZED || statusCode == HttpStatus.SC_FORBIDDEN) {
                    throw new AuthException("Authentication failed", statusCode);
                } else if (statusCode >= 400 && statusCode < 500) {
                    throw new ClientErrorException(statusCode, e, new String(body));
                } else {
                    // Internal Server Error and the like
                    throw new ApiException(statusCode, e);
                }
            }
        } catch (Throwable t) {
            // Exceptions thrown from the catch blocks above also pass through here unchanged.
            throw sneakyThrow(t);
        }
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at each call, so no throws clause is needed, and the
        // erased cast rethrows the original object. The return type lets callers write "throw
        // sneakyThrow(t)" to end a branch.
        throw (T) thrown;
    }

}
