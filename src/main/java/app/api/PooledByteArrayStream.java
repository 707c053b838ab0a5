/*
 * Collects written bytes in a backing array taken from a ByteArrayPool. When growth is needed it
 * takes a larger array, copies the bytes across and returns the old one. close and finalize hand
 * the current array back to the pool.
 */
package app.api;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class PooledByteArrayStream extends ByteArrayOutputStream {
    public final ByteArrayPool pool;

    public PooledByteArrayStream(ByteArrayPool pool, int size) {
        this.pool = pool;
        // Any requested size below 256 is raised to 256, so -1 and 100 both ask the pool for 256
        // bytes.
        buf = this.pool.getBuffer(Math.max(size, 256));
    }
    
    public final void ensureCapacity(int minCapacity) {
        if (count + minCapacity <= buf.length) {
            return;
        }
        // Doubles the needed size for headroom. For example, count 300 plus 500 new bytes against
        // a 512-byte buffer requests 1600 bytes.
        byte[] newbuf = pool.getBuffer((count + minCapacity) * 2);
        System.arraycopy(buf, 0, newbuf, 0, count);
        pool.returnBuffer(buf);
        buf = newbuf;
    }

    @Override
    public void close() throws IOException {
        pool.returnBuffer(buf);
        // After close, buf is null, so any further write fails on buf.length.
        buf = null;
        super.close();
    }

    @Override
    public void finalize() {
        pool.returnBuffer(buf);
    }

    @Override
    public synchronized void write(int oneByte) {
        ensureCapacity(1);
        super.write(oneByte);
    }

    @Override
    public synchronized void write(byte[] buffer, int offset, int len) {
        ensureCapacity(len);
        super.write(buffer, offset, len);
    }
}
