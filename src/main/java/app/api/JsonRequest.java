/*
 * An HTTP request whose string body is sent as UTF-8 bytes under a fixed JSON content type, with
 * no extra headers.
 */
package app.api;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.util.Collections;
import java.util.Map;

public class JsonRequest extends HttpRequest {

    public final String url;
    public final String body;
    public final int method;

    @Override
    public int getMethod() {
        return method;
    }
    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public Map<String, String> getHeaders() {
        return Collections.emptyMap();
    }
    @Override
    public byte[] getBody() {
        try {
            // A null body, as built for GET, yields a null byte array rather than an empty one.
            return body == null ? null : body.getBytes("utf-8");
        } catch (UnsupportedEncodingException uee) {
            Log.e("Error", "Unsupported Encoding while trying to get the bytes of %s using %s" + body + "utf-8");
            return null;
        }
    }

    /**
     * Evaluates once to "application/json; charset=utf-8".
     */
    public static final String JSON_CONTENT_TYPE =
            String.format("application/json; charset=%s", "utf-8");
    @Override
    public String getBodyContentType() {
        return JSON_CONTENT_TYPE;
    }

    public JsonRequest(int method, String url, String body) {
        this.url = url;
        this.method = method;
        this.body = body;
    }
}
