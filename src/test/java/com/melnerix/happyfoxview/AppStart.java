/*
 * Drives one launch with no login or preferences set beforehand, then reports the final screen
 * twice: as text on standard output and as a PNG.
 */
package com.melnerix.happyfoxview;

import android.app.Activity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start (no test): launches the launcher activity as Android would, follows what it
 * starts, prints the texts of the screen that ends up showing and writes it to start.png.
 * Run with: mvn -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @After
    public void tearDown() {
        // The reset after each run keeps singletons made during the launch from carrying into
        // other tests in the same JVM.
        AppRunner.reset();
    }

    @Test
    public void start() throws Exception {
        Activity shown = AppRunner.launch();
        System.out.println("Showing: " + shown.getClass().getName());
        for (String text : AppRunner.texts(shown)) {
            System.out.println("  " + text);
        }
        // The system property named start.png overrides the output path, for example
        // -Dstart.png=/tmp/s.png; otherwise the file goes under target.
        String file = System.getProperty("start.png", "target/start.png");
        AppRunner.screenshot(shown, file);
        System.out.println("Screen written to " + file);
    }
}
