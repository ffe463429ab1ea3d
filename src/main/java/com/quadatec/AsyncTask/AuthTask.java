/*
 * Sends the user's id and device details to an authorization endpoint on a background thread, then
 * opens a home screen chosen by role from the JSON reply. onPreExecute reads the Is_Login flag,
 * doInBackground returns the raw reply body or null, and onPostExecute reads OTPstatus, status and
 * message from it. Is_Login later decides whether the hosting context is finished as a
 * SplashScreen or as a LoginActivity. When OTPstatus is "Y" and CommonUtils.type11 is not "true",
 * otpdialog collects a code and hands it to VerifyOtpTask. CommonUtils statics (role, type11,
 * otpStatus, mdtype, token) are read or written along the way.
 */
package com.quadatec.AsyncTask;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.quadatec.R;
import com.quadatec.activity.APIActivity;
import com.quadatec.activity.DealerActivity;
import com.quadatec.activity.LoginActivity;
import com.quadatec.activity.MainActivity;
import com.quadatec.activity.MasterActivity;
import com.quadatec.activity.SplashScreen;
import com.quadatec.utils.CommonUtils;
import com.quadatec.utils.ServerUtils;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthTask extends AsyncTask<String, Void, String> {
    /**
     * Must be a SplashScreen when Is_Login is true and a LoginActivity otherwise, because
     * onPostExecute casts it to one of them before calling finish; any other Activity throws
     * ClassCastException there.
     */
    Context context;
    /**
     * Set in onPreExecute; picks which activity class onPostExecute finishes after starting the
     * home screen.
     */
    boolean isLogin;
    /**
     * Trimmed text from the dialog's OTP field, filled in only when the submit button is clicked.
     */
    String OTP;
    /**
     * The first three come from the server reply in onPostExecute; type is a copy of
     * CommonUtils.type11.
     */
    String otpStatus, authStatus, authMessage, type;
    /**
     * Assigned in otpdialog so the click listener can show or clear the empty-OTP error on it.
     */
    TextInputLayout otplayout;
    /**
     * Dismissed only on the paths where OTPstatus is "Y" and type is "true"; other outcomes leave
     * it as it is.
     */
    ProgressDialog progressDialog;
    /**
     * Sent as query parameters; only the user id and the model are URL-encoded.
     */
    String username,fcmtoken,lat,lng,modeldetails,IPAddress;

    /**
     * Only stores the values; nothing is sent until execute is called.
     */
    public AuthTask(Context context, String user, String fcmkey, String latitude, String longitude, String model, String ip,ProgressDialog pd) {
        this.context = context;
        this.username = user;
        this.fcmtoken = fcmkey;
        this.lat = latitude;
        this.lng = longitude;
        this.modeldetails = model;
        this.IPAddress = ip;
        this.progressDialog = pd;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Reads the private "COM" preferences; a missing Is_Login key gives false, so the caller
        // is then treated as a LoginActivity.
        SharedPreferences mPref = context.getSharedPreferences("COM", Context.MODE_PRIVATE);
        isLogin = mPref.getBoolean("Is_Login", false);
        System.out.println("sfdwef-" + isLogin);
    }

    /**
     * The params argument is ignored; all input comes from the constructor fields and CommonUtils
     * statics.
     */
    @Override
    protected String doInBackground(String... params) {
        // Stays null when any step below throws, which onPostExecute handles the same as a
        // connectivity failure.
        String response = null;

            StringBuffer response1 = new StringBuffer();
            HttpURLConnection connection= null;
            try {
                System.out.println("werpiow--"+username+"-"+fcmtoken+"-"+ CommonUtils.IMEI+"-"+lat+"-"+lng+"-"+modeldetails);
                // The first parameter is appended directly, so ServerUtils.authorize must already
                // end where a query can start, such as with "?". The user id and the model,
                // which may hold spaces or "&", are URL-encoded.
                URL login = new URL(ServerUtils.authorize+"UserId="+URLEncoder.encode(username,"UTF-8")+"&Devicetoken="+fcmtoken+"&ImeiNo="+CommonUtils.IMEI+"&Latitude="+lat+"&Longitude="+lng+"&ModelNo="+URLEncoder.encode(modeldetails,"UTF-8")+"&IPAddress="+IPAddress+"&sn="+CommonUtils.ckeck);
                // No request goes out until getInputStream is called; with no method set,
                // HttpURLConnection sends a GET.
                connection = (HttpURLConnection) login.openConnection();
                // The header value has the form "<CommonUtils.type> <CommonUtils.access_token>"
                // with one space between them.
                connection.setRequestProperty("Authorization", CommonUtils.type+" "+ CommonUtils.access_token);
                // For an HTTP error status this throws an IOException, which the catch below
                // absorbs, so the task then returns null.
                InputStream responseStream = new BufferedInputStream(connection.getInputStream());
                BufferedReader responseStreamReader = new BufferedReader(new InputStreamReader(responseStream));
                String line = "";
                // readLine drops the line breaks, so a reply spread over several lines is joined
                // into one string; JSON parsing is unaffected.
                while ((line = responseStreamReader.readLine()) != null) {
                    response1.append(line);
                }
                response = response1.toString();
                // drain whatever is left on the connection stream
                InputStream in = connection.getInputStream();
                InputStreamReader isw = new InputStreamReader(in);
                int data11 = isw.read();
                while (data11 != -1) {
                    char current = (char) data11;
                    data11 = isw.read();
                }

            } catch (Exception e) {
                // Any failure, including a bad URL or encoding error, is only printed, and
                // response stays null.
                e.printStackTrace();
            } finally {
                // Runs whether or not reading succeeded, so the connection is released on every
                // path.
                if (connection != null) {
                    connection.disconnect();
                }
            }
        return response;
    }

    @Override
    protected void onPostExecute(String result) {
        // A null result means the request failed or threw, and only the toast is shown.
        if (result != null) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                // getString throws if any of the three keys is missing; the user then gets the
                // connectivity message and stays on the current screen.
                otpStatus = jsonObject.getString("OTPstatus");
                authStatus = jsonObject.getString("status");
                authMessage = jsonObject.getString("message");
                // Published to CommonUtils so other screens can read the OTP status after this
                // task ends.
                CommonUtils.otpStatus = otpStatus;
                // A value of "true" (any case) skips the OTP dialog even when the server asks for
                // an OTP.
                type = CommonUtils.type11;
                // Role checks ignore case. A status of "False" matches no role branch and ends in
                // the connectivity message.
                if (CommonUtils.role.equalsIgnoreCase("Retailer") && !authStatus.equalsIgnoreCase("False")) {
                    // Example: role "retailer", status "True", OTPstatus "Y" and type11 "TRUE"
                    // lead to MainActivity at once; with type11 "false" the OTP dialog opens
                    // instead. Any OTPstatus other than "Y" goes straight to MainActivity.
                    if (otpStatus.equalsIgnoreCase("Y")) {
                        if (type.equalsIgnoreCase("true")) {
                            progressDialog.dismiss();
                            // Only the Retailer branch sets mdtype; the other roles leave it
                            // untouched.
                            CommonUtils.mdtype = "false";
                            Intent intent = new Intent(context, MainActivity.class);
                            // CLEAR_TOP removes any activities above an existing MainActivity in
                            // the task, so the home screen is not stacked twice.
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                            // Finishing the caller keeps Back from returning to the splash or
                            // login screen; the cast must match the screen that started this task.
                            if (isLogin == true) {
                                SplashScreen splashScreen = (SplashScreen) context;
                                splashScreen.finish();
                            } else {
                                LoginActivity loginActivity = (LoginActivity) context;
                                loginActivity.finish();
                            }
                        } else {
                            otpdialog();
                        }
                    } else {
                        // No OTP is needed here, so the home screen opens directly; this path does
                        // not dismiss the progress dialog.
                        Intent intent = new Intent(context, MainActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                        if (isLogin == true) {
                            SplashScreen splashScreen = (SplashScreen) context;
                            splashScreen.finish();
                        } else {
                            LoginActivity loginActivity = (LoginActivity) context;
                            loginActivity.finish();
                        }
                    }
                } else if (CommonUtils.role.equalsIgnoreCase("Dealer") && !authStatus.equalsIgnoreCase("False")) {
                    // Same flow as the Retailer branch, but it opens DealerActivity.
                    if (otpStatus.equalsIgnoreCase("Y")) {
                        if (type.equalsIgnoreCase("true")) {
                            progressDialog.dismiss();
                            Intent intent = new Intent(context, DealerActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);

                            if (isLogin == true) {
                                SplashScreen splashScreen = (SplashScreen) context;
                                splashScreen.finish();
                            } else {
                                LoginActivity loginActivity = (LoginActivity) context;
                                loginActivity.finish();
                            }
                        } else {
                            otpdialog();
                        }
                    } else {
                        Intent intent = new Intent(context, DealerActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                        if (isLogin == true) {
                            SplashScreen splashScreen = (SplashScreen) context;
                            splashScreen.finish();
                        } else {
                            LoginActivity loginActivity = (LoginActivity) context;
                            loginActivity.finish();
                        }
                    }
                } else if (CommonUtils.role.equalsIgnoreCase("API") && !authStatus.equalsIgnoreCase("False")) {
                    // Same flow again for the "API" role, which opens APIActivity.
                    if (otpStatus.equalsIgnoreCase("Y")) {
                        if (type.equalsIgnoreCase("true")) {
                            progressDialog.dismiss();
                            Intent intent = new Intent(context, APIActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);

                            if (isLogin == true) {
                                SplashScreen splashScreen = (SplashScreen) context;
                                splashScreen.finish();
                            } else {
                                LoginActivity loginActivity = (LoginActivity) context;
                                loginActivity.finish();
                            }
                        } else {
                            otpdialog();
                        }
                    } else {
                        Intent intent = new Intent(context, APIActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                        if (isLogin == true) {
                            SplashScreen splashScreen = (SplashScreen) context;
                            splashScreen.finish();
                        } else {
                            LoginActivity loginActivity = (LoginActivity) context;
                            loginActivity.finish();
                        }
                    }
                } else if (CommonUtils.role.equalsIgnoreCase("master") && !authStatus.equalsIgnoreCase("False")) {
                    // Same flow for the "master" role, which opens MasterActivity.
                    if (otpStatus.equalsIgnoreCase("Y")) {
                        if (type.equalsIgnoreCase("true")) {
                            progressDialog.dismiss();
                            Intent intent = new Intent(context, MasterActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);

                            if (isLogin == true) {
                                SplashScreen splashScreen = (SplashScreen) context;
                                splashScreen.finish();
                            } else {
                                LoginActivity loginActivity = (LoginActivity) context;
                                loginActivity.finish();
                            }
                        } else {
                            otpdialog();
                        }
                    } else {
                        Intent intent = new Intent(context, MasterActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                        if (isLogin == true) {
                            SplashScreen splashScreen = (SplashScreen) context;
                            splashScreen.finish();
                        } else {
                            LoginActivity loginActivity = (LoginActivity) context;
                            loginActivity.finish();
                        }
                    }
                }else {
                    // Reached for an unrecognised role as well as for any role whose status is
                    // "False".
                    Toast.makeText(context,R.string.checkInternetMessage,Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                // Reached when the body is not valid JSON or when a required key is missing.
                e.printStackTrace();
                Toast.makeText(context,R.string.checkInternetMessage,Toast.LENGTH_SHORT).show();
            }
        } else {
            // The request failed, so no navigation happens and the caller stays on screen.
            Toast.makeText(context,R.string.checkInternetMessage,Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Shows the server message from authMessage above an OTP field, so it must run on the UI thread after
     * authMessage is set. Because it is cancelable, Back or an outside tap closes it without verifying.
     */
    public void otpdialog() {
        final Dialog dialog = new Dialog(context, R.style.MyDialogTheme);
        dialog.setContentView(R.layout.fragment_custom_dialog);
        // The transparent window background lets the custom layout's own shape show through
        // instead of the theme's default frame.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setCancelable(true);
        final EditText edtotp = dialog.findViewById(R.id.edt_otp);
        TextView status = dialog.findViewById(R.id.messageStatus);
        final Button dialogButton = dialog.findViewById(R.id.btn_submit);
        otplayout = dialog.findViewById(R.id.otpWraper);
        status.setText(authMessage);
        dialog.show();
        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming means a field holding only spaces counts as empty.
                OTP = edtotp.getText().toString().trim();
                if (!OTP.equalsIgnoreCase("")) {
                    // Clears an error left by an earlier empty submit before the code is sent.
                    if (otplayout.isErrorEnabled()) {
                        otplayout.setErrorEnabled(false);
                    }
                    // The code is sent with CommonUtils.POUND3047A2. The dialog closes right after
                    // the task starts, whether or not the code turns out to be correct.
                    VerifyOtpTask verifyOtpTask = new VerifyOtpTask(context, CommonUtils.POUND3047A2, OTP);
                    verifyOtpTask.execute();
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                } else {
                    // The dialog stays open so the user can type the code and submit again.
                    otplayout.setError("Please Enter Your OTP...");
                }
            }
        });
    }
}
