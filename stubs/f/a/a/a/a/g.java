// Stand-in for Apache HttpMime's MultipartEntity under its shrunk name: the real MultipartEntity,
// with its body writer (j) and its content type header (k).
package f.a.a.a.a;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

import org.apache.http.Header;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;

public class g extends MultipartEntity {
    public final Writer j = new Writer();
    public final Header k;

    /** One boundary for the form's life, so that its content type header fits its body. */
    public g() {
        super(HttpMultipartMode.BROWSER_COMPATIBLE, "form" + UUID.randomUUID().toString().replace("-", ""), StandardCharsets.UTF_8);
        k = getContentType();
    }

    public class Writer {
        public final HttpMultipartMode d = HttpMultipartMode.BROWSER_COMPATIBLE;

        public void a(HttpMultipartMode mode, OutputStream out, boolean writeContent) throws IOException {
            writeTo(out);
        }
    }
}
