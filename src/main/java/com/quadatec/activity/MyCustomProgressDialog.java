/*
 * Builds, but does not show, a ProgressDialog that the back button cannot dismiss; callers show
 * and dismiss it themselves.
 */
package com.quadatec.activity;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The plain "Please wait..." dialog of the report tasks.
 */
public class MyCustomProgressDialog {

    public static ProgressDialog ctor(Context context) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage("Please wait...");
        dialog.setCancelable(false);
        return dialog;
    }
}
