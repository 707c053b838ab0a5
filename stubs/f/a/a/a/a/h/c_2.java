// Stand-in for Apache HttpMime's InputStreamBody under its shrunk name: the real InputStreamBody.
package f.a.a.a.a.h;

import java.io.InputStream;

import org.apache.http.entity.mime.content.InputStreamBody;

public class c_2 extends InputStreamBody {

    public c_2(InputStream in, String mimeType, String fileName) {
        super(in, mimeType, fileName);
    }
}
