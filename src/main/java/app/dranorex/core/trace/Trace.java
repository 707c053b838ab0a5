/*
 * Static timer shared by every caller, logged at debug level under the "Trace" tag.
 */
package app.dranorex.core.trace;

import android.util.Log;

/**
 * Times a piece of work: start() marks the beginning and each log() writes a message with the
 * milliseconds since that mark.
 */
public class Trace {

    /**
     * Until start() runs this is 0, so log() then prints the milliseconds since the epoch; a later
     * start() resets the mark for every caller.
     */
    public static long startTime;

    public static void start() {
        startTime = System.currentTimeMillis();
    }

    public static void log(String message) {
        Log.d("Trace", message + " (" + (System.currentTimeMillis() - startTime) + " ms)");
    }
}
