/*
 * Submits a money transfer as a POST request and reacts to the JSON reply on the UI thread. The
 * query string carries the transfer fields, and the body carries the PIN plus three values read
 * from CommonUtils. RESULT "1" shows a failure dialog with the ADDINFO text and clears the PIN.
 * Any other RESULT reads ADDINFO.Remarks, clears both inputs, retitles the progress dialog and
 * starts updateBalanceTask, passing it that dialog. Malformed JSON and a missing reply both
 * dismiss the dialog: the first warns that the outcome is unknown, and the second shows a
 * connectivity toast.
 */
package com.quadatec.AsyncTask;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.quadatec.R;
import com.quadatec.fragment.ImpsTransferFragment;
import com.quadatec.utils.CommonUtils;
import com.quadatec.utils.ServerUtils;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class SendMoneyTask extends AsyncTask<String, Void, String> {


    /**
     * The request is built only from these constructor-supplied values; doInBackground does not
     * read its args.
     */
    String usermob, benefIfsc, benefCode, transferAmount, userPin, benefAccount, ifscCode, impsReqId, userId, transType, otp;
    Context context;
    SweetAlertDialog myProgressdialog;

    TextView enterOTPTv, anotherTransactionTv, tvBalance, balancetv, remBalancetv;
    ImpsTransferFragment impsTransferFragment;
    EditText edt_Pin, edt_Amount;
    ProgressDialog progressDialog;
    String userMob, status;

    /**
     * myProgressdialog, edt_Pin and edt_Amount are used without null checks in onPostExecute, so
     * they must be non-null; the three balance TextViews and anotherTransactionTv are only passed
     * on to updateBalanceTask.
     */
    public SendMoneyTask(Context context, ImpsTransferFragment impsTransferFragment, SweetAlertDialog myProgressdialog, String userId, String usermob, String benefIfsc, String benefCode, String transferAmount, String userPin, String benefAccount, String transType,EditText edt_Pin, EditText edt_Amount,TextView anotherTransactionTv,TextView tvBalance, TextView balancetv, TextView remBalancetv) {


        this.context = context;
        this.impsTransferFragment = impsTransferFragment;
        this.myProgressdialog = myProgressdialog;
        this.userId = userId;
        this.usermob = usermob;
        this.benefIfsc = benefIfsc;
        this.benefCode = benefCode;
        this.transferAmount = transferAmount;
        this.userPin = userPin;
        this.benefAccount = benefAccount;
        this.transType = transType;
        this.edt_Pin=edt_Pin;
        this.edt_Amount = edt_Amount;
        this.anotherTransactionTv = anotherTransactionTv;
        this.tvBalance=tvBalance;
        this.balancetv=balancetv;
        this.remBalancetv=remBalancetv;
    }

    protected void onPreExecute() {
        super.onPreExecute();
    }

    protected String doInBackground(String... args) {
        String result = null;
        StringBuffer sb = new StringBuffer();
        HttpURLConnection urlConnection = null;
        try {

                // The transfer details travel in the query string; the PIN and the device values
                // travel in the POST body, so that they stay out of server and proxy logs.
                // The amount is sent exactly as the user typed it.
                URL url = new URL(ServerUtils.SendMoneyUrl + "&umm=" + encodeParam(userId) + "&snn=" + encodeParam(usermob) + "&fggg=" + encodeParam(benefIfsc) + "&eee=" + encodeParam(benefCode) + "&ttt=" + encodeParam(transferAmount) + "&nttt=" + encodeParam(benefAccount) + "&peee=" + encodeParam(transType));
                urlConnection = (HttpURLConnection) url.openConnection();
                // The method and headers must be set before the output stream is opened, because
                // the connection is established at that point.
                urlConnection.setRequestMethod("POST");
                urlConnection.setRequestProperty("Authorization", CommonUtils.type + " " + CommonUtils.access_token);
                // Without doOutput set to true, getOutputStream throws, and the exception handler
                // returns null.
                urlConnection.setDoOutput(true);
                OutputStream os = urlConnection.getOutputStream();
                // Each value is URL-encoded and the pairs are joined with '&' in form style; for
                // example a PIN of "12 34" is written as "nnn=12+34".
                os.write(("nnn=" + encodeParam(userPin) + "&nbb=" + encodeParam(CommonUtils.IMEI) + "&ll=" + encodeParam(CommonUtils.ckeck) + "&jkj=" + encodeParam(CommonUtils.AI)).getBytes("UTF-8"));
                // The body is closed before the response is requested, so the full body is sent
                // before reading begins.
                os.close();
                InputStream is = new BufferedInputStream(urlConnection.getInputStream());
                BufferedReader br = new BufferedReader(new InputStreamReader(is));
                String inputLine = "";
                while ((inputLine = br.readLine()) != null) {
                    sb.append(inputLine);
                }
                result = sb.toString();
                InputStream in = urlConnection.getInputStream();
                // drain whatever is left on the connection stream
                InputStreamReader isw = new InputStreamReader(in);
                int data = isw.read();
                while (data != -1) {
                    char current = (char) data;
                    data = isw.read();
                }
        } catch (Exception e) {
            // An exception before the body is fully read leaves result null, which onPostExecute
            // reports as a network problem.
            e.printStackTrace();
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return result;
    }

    private static String encodeParam(String value) throws UnsupportedEncodingException {
        // A null argument is encoded as the text "null", because String.valueOf runs first.
        return URLEncoder.encode(String.valueOf(value), "UTF-8");
    }

    protected void onPostExecute(String result) {
        // The raw reply is printed to standard output.
        System.out.println("sfsef-141-"+result);
        if (result != null) {
            try {
                JSONObject resultObj = new JSONObject(result);
                // A missing RESULT key throws JSONException and lands in the unknown-status
                // handler.
                String resultCode = resultObj.getString("RESULT");

                // Only the text "1" takes the failure path; any other value, such as "0", is
                // treated as a completed transfer.
                if (resultCode.equalsIgnoreCase("1")) {
                    // In this branch ADDINFO is read as a plain string, while the other branch
                    // reads it as an object.
                    String addinfoMsg = resultObj.getString("ADDINFO");
                    // The isShowing check avoids dismissing a dialog that is already closed.
                    if (myProgressdialog.isShowing()) {
                        myProgressdialog.dismiss();
                    }
                    CommonUtils.showFaliedDialog(context, addinfoMsg);
                    // Only the PIN is cleared, so the typed amount stays for a retry.
                    edt_Pin.setText("");


                } else {
                    // If ADDINFO is not an object here, getJSONObject throws and the user sees the
                    // unknown-status message even though RESULT was not "1".
                    JSONObject remarkObj = resultObj.getJSONObject("ADDINFO");
                    String responseRemark = remarkObj.getString("Remarks");


                    if (myProgressdialog.isShowing()) {
                        // The dialog is retitled but left open, and the same instance goes to
                        // updateBalanceTask.
                        myProgressdialog.setTitleText("Updating your balance...");

                    }

                    edt_Amount.setText("");
                    edt_Pin.setText("");
                   // The Remarks text and the sender mobile travel on to the balance update
                   // together with the balance views.
                   updateBalanceTask updateBalanceTask = new updateBalanceTask(context,anotherTransactionTv,tvBalance,balancetv,remBalancetv,responseRemark,usermob,myProgressdialog);
                   updateBalanceTask.execute();

                }
            } catch (JSONException e) {
                e.printStackTrace();
                if (myProgressdialog.isShowing()) {
                    myProgressdialog.dismiss();
                }
                // An unreadable reply leaves the outcome unknown, so the user is told to check it
                // before sending again.
                CommonUtils.showFaliedDialog(context, "Transfer status unknown. Please check your report before sending again.");
                // The exception text is also written to logcat under the "TRANSFER EXCEPTION" tag.
                Log.d("TRANSFER EXCEPTION", e.toString());
            }
        } else {
            // A null result means the request or the reading of the reply failed in
            // doInBackground.
            if (myProgressdialog.isShowing()) {
                myProgressdialog.dismiss();
            }
            // The message text comes from a string resource id.
            Toast.makeText(context, R.string.checkInternetMessage, Toast.LENGTH_SHORT).show();
        }
    }
}
