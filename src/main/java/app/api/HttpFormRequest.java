/*
 * Adapts a multipart form to HttpRequest. The body is the form serialized into memory, and the
 * content type is read from the same form. It adds no headers of its own, and a null form yields
 * both a null body and a null content type.
 */
package app.api;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.Map;

import org.apache.http.entity.mime.MultipartEntity;

public class HttpFormRequest extends HttpRequest {

    public MultipartEntity form;

    public final int method;
    public final String url;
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
        if (form == null) {
            return null;
        }
        //将表单写入字节数组
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            // A write failure is only logged, and whatever bytes were written before it are still
            // returned, possibly none.
            form.writeTo(bos);
        } catch (IOException e) {
            Log.e("HttpFormRequest", "IOException writing to ByteArrayOutputStream");
        }
        return bos.toByteArray();
    }

    @Override
    public String getBodyContentType() {
        if (form == null) {
            return null;
        }
        else {
            // The content type comes from the entity itself, so it matches the bytes getBody
            // writes.
            return form.getContentType().getValue();
        }
    }

    public HttpFormRequest(int method, String url, MultipartEntity form)
    {
        this.url = url;
        this.method = method;
        this.form = form;
    }
}
