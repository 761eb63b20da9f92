/*
 * Starts the app on a phone-sized screen, prints its view tree and draws it to a PNG for a look at
 * the layout; nothing is asserted.
 */
package net.jaltalin.quickproto;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

/** The app's start (README): main on a phone's screen, its views printed and drawn to target/main.png. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    @Test
    public void start() throws Exception {
        // Android log output goes to standard output so it shows beside the printed views.
        ShadowLog.stream = System.out;
        main activity = AppHarness.start().get();
        View screen = activity.getWindow().getDecorView();
        AppHarness.print(screen, "");
        AppHarness.writePng(screen, "target/main.png");
        System.out.println("screen drawn to target/main.png");
    }
}
