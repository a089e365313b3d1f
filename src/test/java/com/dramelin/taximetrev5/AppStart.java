/*
 * Robolectric run with native graphics that opens MainActivity, follows the activity it starts
 * during setup, and sets that screen up with the same intent. The screen's visible texts are
 * printed depth-first, and its decor view is drawn into a bitmap that is written as a PNG. The run
 * depends on MainActivity starting another activity during its setup.
 */
package com.dramelin.taximetrev5;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as its host does: MainActivity, then the meter screen it opens. Prints that
 * screen's texts and saves it as target/meter-screen.png. Run with: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() throws Exception {
        // Location permissions are granted before any activity is built, so the meter screen sees
        // them at creation.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent next = shadowOf(main).getNextStartedActivity();
        // The class comes from the intent's component name; asSubclass throws if it is not an
        // Activity.
        Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        Activity meter = Robolectric.buildActivity(screen, next).setup().get();
        View root = meter.getWindow().getDecorView();
        System.out.println("Screen: " + screen.getSimpleName());
        printTexts(root);
        // The bitmap takes the decor view's laid-out size after setup; native graphics mode is
        // what makes draw produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/meter-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved target/meter-screen.png");
    }

    private static void printTexts(View view) {
        // Only the view's own visibility is checked. Any TextView subclass, such as a Button,
        // prints too, and a hidden or empty TextView prints nothing because it is not a ViewGroup.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE && ((TextView) view).length() > 0) {
            System.out.println(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
