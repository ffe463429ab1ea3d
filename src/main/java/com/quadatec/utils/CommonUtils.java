/*
 * Fields here are static and process-wide, any screen or task may read or replace them, and no
 * lock guards them. The dialog helpers each build a SweetAlert dialog of one fixed style.
 */
package com.quadatec.utils;

import android.content.Context;
import android.graphics.Color;

import cn.pedant.SweetAlert.SweetAlertDialog;
import net.steamcrafted.loadtoast.LoadToast;

/**
 * Session values shared by the screens and tasks, and the dialogs they show.
 */
public class CommonUtils {

    // Set by the sign-in from the server's reply
    public static String type = "";
    public static String access_token = "";
    public static String role = "";
    public static String POUND3047A2 = "";
    public static String IMEI = "";
    public static String ckeck = "";
    public static String AI = "";
    /**
     * Flags in this group are kept as the strings "true" or "false", so comparisons must be on
     * text, not booleans.
     */
    public static String type11 = "false";
    public static String otpStatus = "";

    public static String mdtype = "false";
    public static String gstFormShown = "true";
    /**
     * A static boolean, false until something sets it.
     */
    public static boolean internet_status;
    public static String userImpsStatus1 = "";
    public static String userImpsStatus2 = "";
    public static String deleteReqId = "";
    public static String impsReqId = "";
    public static String jioStatus = "";
    public static String bank = "";
    public static String back = "";

    // Operator names and codes for the API user's filters; the first entry stands for all
    public static String[] all_spinnername = {"All Operator"};
    /**
     * Names and codes are matched by index, so any change must keep both arrays the same length
     * and order.
     */
    public static String[] all_spinnercode = {""};

    /**
     * Back and outside taps cannot cancel it, so the caller must dismiss it; it is returned
     * unshown.
     */
    public static SweetAlertDialog getProgressDialog(Context context, String title) {
        SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
        dialog.getProgressHelper().setBarColor(Color.parseColor("#1E3A8A"));
        dialog.setTitleText(title);
        dialog.setCancelable(false);
        return dialog;
    }

    /**
     * Returned unshown; the caller shows it and ends it.
     */
    public static LoadToast getLoadToast(Context context, String text) {
        LoadToast loadToast = new LoadToast(context);
        loadToast.setText(text);
        return loadToast;
    }

    public static void showFaliedDialog(Context context, String message) {
        new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
                .setTitleText("Failed")
                .setContentText(message)
                .show();
    }

    public static void showSuccessDialog(Context context, String message) {
        new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE)
                .setTitleText("Success")
                .setContentText(message)
                .show();
    }

    /**
     * The message goes into the title, and no content text is set.
     */
    public static void showMessage(Context context, String message) {
        new SweetAlertDialog(context, SweetAlertDialog.NORMAL_TYPE)
                .setTitleText(message)
                .show();
    }
}
