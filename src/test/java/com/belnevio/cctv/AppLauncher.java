/*
 * Boots MainActivity under Robolectric with native graphics on a 360x640dp xhdpi screen, then
 * captures what it shows. The main looper is idled 150 times with a 20 ms sleep after each, about
 * three seconds of wall time. That gives replies finishing off the main thread time to post back
 * before capture. The decor view is then walked depth first for its text and drawn into an ARGB
 * bitmap that is written out as PNG.
 */
package com.belnevio.cctv;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as it runs here: MainActivity in Robolectric, its host, talking to the backend at
 * server_url. Prints the words on screen and saves target/home-screen.png. Not part of the test run:
 * start it with `mvn test -Dtest=AppLauncher` (README).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppLauncher {

    @Test
    public void start() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // idle() runs only what is already queued, so the sleeps let later replies arrive between
        // rounds.
        for (int i = 0; i < 150; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        View screen = activity.getWindow().getDecorView();
        printWords(screen);
        // The bitmap takes the laid-out size of the decor view, at two pixels per dp for xhdpi.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File file = new File("target/home-screen.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
    }

    private static void printWords(View view) {
        // A view that is not VISIBLE skips its whole subtree, so its children are never printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printWords(group.getChildAt(i));
            }
        }
    }
}
