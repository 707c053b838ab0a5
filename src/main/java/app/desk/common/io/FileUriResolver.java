/*
 * Holds a context, resolver and URI together for reading a picked attachment. getFileFromStream
 * uses its own arguments rather than these fields, so callers pass the three values again.
 */
package app.desk.common.io;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A picked content or file URI with the resolver that reads it. When a provider gives no file
 * path, getFileFromStream copies the content into a file of the app's cache folder.
 */
public class FileUriResolver {
    public final Context context;
    public final ContentResolver contentResolver;
    public final Uri uri;

    public FileUriResolver(Context context, ContentResolver contentResolver, Uri uri) {
        this.context = context;
        this.contentResolver = contentResolver;
        this.uri = uri;
    }

    /** Copies the content at uri into the cache folder under its last path segment. */
    public File getFileFromStream(Context context, ContentResolver contentResolver, Uri uri) throws IOException {
        String name = uri.getLastPathSegment();
        // When the URI has no last path segment, the name "attachment" is used; an existing cache
        // file with the same name is overwritten.
        File file = new File(context.getCacheDir(), name != null ? name : "attachment");
        // try-with-resources closes both streams even when a read or write fails, and the
        // IOException then reaches the caller.
        try (InputStream in = contentResolver.openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int read;
            // Copies in 8 KB chunks until read returns -1 at the end of the stream, writing only
            // the bytes each read returned.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        }
        return file;
    }
}
