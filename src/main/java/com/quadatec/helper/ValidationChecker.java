/*
 * Two independent helpers with no state; callers create an instance to use them.
 */
package com.quadatec.helper;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.util.regex.Pattern;

/**
 * Checks form values and hides the soft keyboard.
 */
public class ValidationChecker {

    public boolean isValidNumber(String mob) {
        // Ten digits whose first digit is 6 to 9
        return mob != null && Pattern.matches("[6-9][0-9]{9}", mob);
    }

    /**
     * Does nothing when no view in the activity has focus, since the window token comes from the
     * focused view.
     */
    public void HideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
