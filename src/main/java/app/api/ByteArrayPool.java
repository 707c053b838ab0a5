/*
 * Keeps returned byte arrays for reuse, with a cap on their total length. Every pooled buffer sits
 * in two lists at once: lruList in the order buffers were returned, and sortedBuffers in ascending
 * length. getBuffer and returnBuffer update both lists and currentSize together under the instance
 * lock, so the three stay consistent. getBuffer hands out the smallest pooled buffer that fits, or
 * a new array if none does. returnBuffer inserts the buffer, then evicts from the front of lruList
 * until the total fits again.
 */
package app.api;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

/**
 * 字节数组池，用于重用字节数组。
 * 缓冲区同时按上次使用顺序和大小排列，超过总大小上限时先删除最久未使用的缓冲区。
 */
public class ByteArrayPool {
    /** The buffer pool, arranged both by last use and by buffer size */
    // 缓冲池按上次使用和缓冲区大小排列
    public List<byte[]> lruList;
    /**
     * Kept ascending by length, so the first match found when scanning from index 0 is the
     * smallest buffer that fits.
     */
    public List<byte[]> sortedBuffers;
    public final int sizeLimit;
    /**
     * Sum of the lengths of all buffers now pooled; after every returnBuffer it is at most
     * sizeLimit.
     */
    public int currentSize = 0;

    //比较在缓冲列表中的字节数组中。
    public static final Comparator<byte[]> SIZE_COMPARATOR = new Comparator<byte[]>() {
        @Override
        public int compare(byte[] lhs, byte[] rhs) {
            // Lengths are never negative, so the difference cannot overflow; for example 16
            // against 64 gives -48, which puts shorter arrays first.
            return lhs.length - rhs.length;
        }
    };

    /**
     * @param sizeLimit 池中缓冲区的总大小上限。
     */
    public ByteArrayPool(int sizeLimit) {
        lruList = new LinkedList<>();
        sortedBuffers = new ArrayList<>(64);
        this.sizeLimit = sizeLimit;
    }

    /**
     * @return 一个至少len字节长的byte[]数组缓冲区；池中有足够长的缓冲区时从池中取出重用，否则新分配。
     */
    public synchronized byte[] getBuffer(int len) {
        for (int i = 0; i < sortedBuffers.size(); i++) {
            byte[] buf = sortedBuffers.get(i);
            // The buffer handed out may be longer than asked for; with pooled lengths 32 and 128
            // and len 100, the 128-byte array is returned, so callers must track len themselves.
            if (buf.length >= len) {
                currentSize -= buf.length;
                // Removal from sortedBuffers is by index, while lruList removal relies on array
                // equality, which is identity, so the same instance leaves both lists.
                sortedBuffers.remove(i);
                lruList.remove(buf);
                return buf;
            }
        }
        // A freshly allocated array is not counted in currentSize until it is returned.
        return new byte[len];
    }

    /**
     * 把byte []缓冲区返回到池中，如果添加此缓冲区将会超过最大大小，则删除最久未使用的缓冲区。
     * 如果buf为空或比大小上限还大，则不起作用。
     */
    public void returnBuffer(byte[] buf) {
        synchronized (this) {
            // A buffer longer than the whole cap could never fit, so it is dropped rather than
            // pooled.
            if (buf == null || buf.length > sizeLimit) {
                return;
            }
            lruList.add(buf);
            // When the search misses it returns -(insertion point) - 1, which the next step turns
            // back into the insertion point; on a length tie the found index is used, so the
            // buffer lands beside its equals.
            int pos = Collections.binarySearch(sortedBuffers, buf, SIZE_COMPARATOR);
            if (pos < 0) {
                pos = -pos - 1;
            }
            sortedBuffers.add(pos, buf);
            currentSize += buf.length;
            synchronized (this) {
                // The new buffer is last in lruList and is no longer than sizeLimit, so eviction
                // stops before reaching it; with limit 100, pooled 60 then 30, returning 40 gives
                // 130, evicts the 60 and leaves 70.
                while (currentSize > sizeLimit) {
                    byte[] free = lruList.remove(0);
                    sortedBuffers.remove(free);
                    currentSize -= free.length;
                }
            }
        }
    }
}
