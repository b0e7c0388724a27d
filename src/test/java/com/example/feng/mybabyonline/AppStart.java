/*
 * Launches the activity that the app's launcher intent names, under Robolectric, then prints the
 * visible view tree of its window, one line for each text view that shows something, indented by
 * depth.
 */
package com.example.feng.mybabyonline;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as its launcher does, against the backend stand-in named by the system
 * property mybaby.server (127.0.0.1:9012 when unset), and prints what the first screen shows.
 * Run by name only (see README); it is not part of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    static {
        // This runs once, when the class loads; a value that is already set, for example with -D,
        // is kept.
        if (System.getProperty("mybaby.server") == null) {
            System.setProperty("mybaby.server", "http://127.0.0.1:9012/macs_kindy/");
        }
    }

    @Test
    public void start() throws Exception {
        // The launcher intent names the activity class, so the test follows the manifest and does
        // not hard-code a screen.
        Intent launch = Fapp.application.getPackageManager()
                .getLaunchIntentForPackage(Fapp.application.getPackageName());
        // setup() takes the activity through create, start and resume, so the screen is laid out
        // before it is printed.
        Activity first = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
                .setup().get();
        System.out.println("Screen: " + first.getClass().getSimpleName() + " (" + first.getTitle() + ")");
        print(first.getWindow().getDecorView(), "");
    }

    /**
     * A depth-first walk that adds two spaces at each level; a view that is not VISIBLE is skipped
     * along with all of its children.
     */
    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            String shown = text.getText().toString();
            // Empty text with a hint prints the hint in brackets; an EditText is printed even when
            // both are empty.
            if (shown.isEmpty() && text.getHint() != null) {
                shown = "[" + text.getHint() + "]";
            }
            if (!shown.isEmpty() || view instanceof EditText) {
                System.out.println(indent + view.getClass().getSimpleName() + ": " + shown);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
