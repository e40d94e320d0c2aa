/*
 * TestSupport.startLauncher reads the package's launch intent, loads the class it names and sets
 * that activity up. start then walks the decor view, printing visible texts, and draws the same
 * decor into a bitmap that is written as a PNG. There are no assertions, so the test fails only if
 * a step throws.
 */
package com.velvebex.fullscreencallerid;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app in its host here, Robolectric: the manifest's launcher activity, whose texts are
 * printed and whose screen is saved as target/start-screen.png. Run with: mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Activity activity = TestSupport.startLauncher();
        System.out.println("Started " + activity.getClass().getSimpleName() + "; its screen shows:");
        View decor = activity.getWindow().getDecorView();
        printTexts(decor);
        // The bitmap takes the decor's laid-out size; a zero width or height would make
        // createBitmap throw.
        Bitmap screen = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(screen));
        // The path is relative to the working directory; if target is missing there, the
        // FileOutputStream constructor throws FileNotFoundException.
        File png = new File("target/start-screen.png");
        FileOutputStream output = new FileOutputStream(png);
        // PNG is lossless, so the quality value 100 is ignored.
        screen.compress(Bitmap.CompressFormat.PNG, 100, output);
        output.close();
        System.out.println("Screen saved as " + png.getAbsolutePath());
    }

    private static void printTexts(View view) {
        // isShown also requires every ancestor to be visible and attached, so texts in hidden
        // parts are left out, as are empty ones.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            // Children are visited depth-first in index order, so texts print in the order the
            // layout nests them.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
