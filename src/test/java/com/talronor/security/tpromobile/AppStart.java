/*
 * Launches the app through AppLauncher, optionally with the intent URI from the start.uri system
 * property, then prints the visible texts of the screen it settles on and saves that screen as a
 * PNG. start runs the pending main-looper work first so the screen holds its content. It then
 * prints through printTexts, which walks the view tree depth first. Last, it lays out the decor
 * view at a fixed 1080 by 1920 size and draws it into a bitmap written to target/screenshot.png.
 */
package com.talronor.security.tpromobile;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start (README): launches the app through its manifest, optionally with an intent URI
 * given as -Dstart.uri=..., prints the texts on screen and saves a screenshot to target/.
 * Not part of the default test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() throws Exception {
        Activity activity = AppLauncher.launch(System.getProperty("start.uri"));
        // Runs the tasks queued on the main looper so that UI updates posted during the launch
        // land before any text is read.
        ShadowLooper.idleMainLooper();
        View root = activity.getWindow().getDecorView();
        System.out.println("Screen: " + activity.getClass().getName());
        printTexts(root);
        // The decor view gets an exact size here so the drawing has bounds. The bitmap below uses
        // the same 1080 by 1920 size, so the whole screen fits in it.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory of the test run, and FileOutputStream
        // throws if target/ does not exist there.
        File file = new File("target/screenshot.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
    }

    private static void printTexts(View view) {
        // Returning here also skips every child, so nothing inside a hidden or gone container is
        // printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof Toolbar && ((Toolbar) view).getTitle() != null) {
            System.out.println("  title: " + ((Toolbar) view).getTitle());
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            if (text.getText().length() > 0) {
                System.out.println("  text: " + text.getText());
            } else if (text.getHint() != null) {
                System.out.println("  hint: " + text.getHint());
            }
        }
        // TextViews are excluded so that a text with a content description is not printed twice;
        // any other view with a description is reported as a button.
        if (view.getContentDescription() != null && !(view instanceof TextView)) {
            System.out.println("  button: " + view.getContentDescription());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
