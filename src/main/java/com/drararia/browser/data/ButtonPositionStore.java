/*
 * Saves the button's x and y in the private "back_button" preferences of BrowserApp's application
 * context. BrowerseActivity reads them at start and uses its own default place while nothing is
 * saved.
 */
package com.drararia.browser.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;

import com.drararia.browser.app.BrowserApp;

/**
 * Keeps the place the floating back button was last dropped at, for the next start.
 */
public class ButtonPositionStore {

    private static final String PREFS_NAME = "back_button";
    private static ButtonPositionStore instance;

    /**
     * The store holds no state of its own, so every instance reads and writes the same
     * preferences.
     */
    public static ButtonPositionStore getInstance() {
        if (instance == null) {
            instance = new ButtonPositionStore();
        }
        return instance;
    }

    private SharedPreferences prefs() {
        return BrowserApp.getAppContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public void saveButtonPosition(Point point) {
        // commit writes synchronously, so the position is on disk before this returns; both keys
        // go in one edit.
        prefs().edit().putInt("x", point.x).putInt("y", point.y).commit();
    }

    /** The saved place, or null before the button was first dropped. */
    public Point getButtonPosition() {
        SharedPreferences prefs = prefs();
        // Only "y" is checked, since saveButtonPosition always writes x and y together.
        if (!prefs.contains("y")) {
            return null;
        }
        return new Point(prefs.getInt("x", 0), prefs.getInt("y", 0));
    }
}
