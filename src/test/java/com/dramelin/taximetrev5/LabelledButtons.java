/*
 * Test helper that finds a Button by the text it shows, using a depth-first walk of the window's
 * view tree, and clicks it. The test fails when no button matches or when the click reaches no
 * listener, since performClick then returns false.
 */
package com.dramelin.taximetrev5;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import static org.junit.Assert.assertTrue;

/** Clicks a screen's button by the word it shows (the editors' browse buttons have no id). */
final class LabelledButtons {
    private LabelledButtons() {
    }

    static void click(Activity a, String label) {
        Button b = find(a.getWindow().getDecorView(), label);
        assertTrue("no button " + label, b != null && b.performClick());
    }

    private static Button find(View v, String label) {
        // contentEquals compares against the CharSequence text directly, and the first match in
        // child order wins.
        if (v instanceof Button && label.contentEquals(((Button) v).getText())) return (Button) v;
        if (!(v instanceof ViewGroup)) return null;
        for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            Button b = find(((ViewGroup) v).getChildAt(i), label);
            if (b != null) return b;
        }
        return null;
    }
}
