/*
 * Static helpers that build a JsonRequest or HttpFormRequest, add a Basic Authorization header
 * when credentials are given, and pass both to a new ApiClient whose execute result is returned
 * as-is. GET turns Properties into a query string. POST sends JSON built from Properties, a
 * JSONObject or a raw string, or it sends a multipart form. postPropertiesAsJson and
 * postJsonObject both funnel into postBody.
 */
package app.api;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Properties;

import org.apache.http.auth.Credentials;
import org.apache.http.entity.mime.MultipartEntity;
import org.json.JSONException;
import org.json.JSONObject;

import com.android.volley.Request;

//用于Http POST和GET请求的工具类
public final class HttpRequester
{
    //POST请求：URI，属性中的数据转换为JSON，以及凭据
    public static String postPropertiesAsJson(String url, Properties props, Credentials credentials) {
        JSONObject json = new JSONObject();
        // Each key is cast to String below, so a non-String key in props throws instead of being
        // skipped.
        for (Enumeration keys = props.keys(); keys.hasMoreElements() ;) {
            Object key = keys.nextElement();
            Object val = props.get(key);

            try {
                json.put((String)key, val);
            } catch (JSONException je) {
                Log.e("g","Json for post creation failed");
                je.printStackTrace();
            }
        }
        return HttpRequester.postBody(url, json.toString(), credentials);
    }

    //Http GET请求：URI，属性中的数据作为查询参数，以及凭据
    public static String get(String url, Properties props, Credentials credentials) {
        StringBuilder builder = new StringBuilder(url);
        char sep = '?';
        // Null or empty props leave the url untouched.
        if(null != props && !props.isEmpty()){
            // 每次循环先追加分隔符，最后一个参数之后也会追加
            for (Enumeration keys = props.keys(); ; sep = '&') {
                builder.append(sep);
                if (!keys.hasMoreElements()) {
                    break;
                }
                Object key = keys.nextElement();
                Object val = props.get(key);
                // Only the value is URL-encoded as UTF-8 (a space becomes "+"); the key is
                // appended raw.
                builder.append(key).append('=');
                try {
                    builder.append(URLEncoder.encode(String.valueOf(val), "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    Log.e("g","Failed to generate get url");
                    e.printStackTrace();
                }
            }
        }
        Log.d("g", "Http Get: " + builder.toString());
        // A GET carries no body, so getBody of this request returns null.
        JsonRequest jsonRequest = new JsonRequest(Request.Method.GET, builder.toString(), null);
        ApiClient api = new ApiClient();
        //header过程
        HashMap<String, String> headers = new HashMap<String, String>();
        if (null != credentials){
            // The auth header travels beside the request into execute, since the request's own
            // getHeaders is always empty.
            headers.put("Authorization", "Basic " + api.basicAuthHeader(credentials));
        }
        return api.execute(jsonRequest, headers);
    }

    public static String postForm(String url, MultipartEntity form, Credentials credentials) {
        HttpFormRequest httpFormRequest = new HttpFormRequest(Request.Method.POST, url, form);
        ApiClient api = new ApiClient();
        HashMap<String, String> headers = new HashMap<String, String>();
        if (null != credentials){
            headers.put("Authorization", "Basic " + api.basicAuthHeader(credentials));
        }
        return api.execute(httpFormRequest, headers);
    }

    public static String postJsonObject(String url, JSONObject json, Credentials credentials) {
        // json must be non-null, since toString is called on it directly.
        return postBody(url, json.toString(), credentials);
    }

    //执行POST请求的包装函数，正文为字符串
    public static String postBody(String url, String body, Credentials credentials) {

        JsonRequest jsonRequest = new JsonRequest(Request.Method.POST, url, body);
        ApiClient api = new ApiClient();

        //将标题与请求一起传递
        HashMap<String, String> headers = new HashMap<String, String>();
        if (null != credentials){
            headers.put("Authorization", "Basic " + api.basicAuthHeader(credentials));
        }

        // The full body, including any credentials-free payload, is logged at debug level.
        Log.d("g", String.format("url:%s body:%s", url, body));
        return api.execute(jsonRequest, headers);
    }
}
