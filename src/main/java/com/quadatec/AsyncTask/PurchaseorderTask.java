/*
 * Submits a purchase order request built from form values and reports the server's verdict in a
 * dialog. onPreExecute shows a modal progress dialog. doInBackground takes the account number part
 * of the selected destination, URL-encodes every value into the query string and sends a POST with
 * the stored bearer token, returning the body or null on failure. onPostExecute dismisses the
 * dialog. It then shows a success or warning SweetAlertDialog using the response's "Response" and
 * "Message" fields, or a connectivity toast when nothing came back.
 */
package com.quadatec.AsyncTask;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.quadatec.R;
import com.quadatec.utils.CommonUtils;
import com.quadatec.utils.ServerUtils;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseorderTask extends AsyncTask<String, Void, String> {


    /**
     * ac is derived from strToAccountNumber in doInBackground, and status is read from the
     * response in onPostExecute.
     */
    String ac,status,strPurchaseOrderto,strPaymentMode,strToAccountNumber,
            strBankName,strbranchName,strSlipNumber,strFromAccountNumber,strBalance,strDetails,strType,strToaccount_dealer;

    Context context;
    ProgressDialog progressDialog;

    /**
     * The parameter order differs from the field order: strType and strToaccount_dealer come
     * before strToAccountNumber, so callers must match this signature exactly.
     */
    public PurchaseorderTask(Context context, String strPurchaseOrderto, String strPaymentMode, String strType, String strToaccount_dealer, String
            strToAccountNumber, String strBankName, String strbranchName, String strSlipNumber, String strFromAccountNumber,
                             String strBalance,String strDetails, ProgressDialog progressDialog) {
        this.context = context;
        this.strPurchaseOrderto=strPurchaseOrderto;
        this.strPaymentMode=strPaymentMode;
        this.strToAccountNumber=strToAccountNumber;
        this.strBankName=strBankName;
        this.strbranchName=strbranchName;
        this.strSlipNumber=strSlipNumber;
        this.strFromAccountNumber=strFromAccountNumber;
        this.strBalance=strBalance;
        this.strDetails=strDetails;
        this.strType=strType;
        this.strToaccount_dealer=strToaccount_dealer;
        this.progressDialog = progressDialog;
    }


    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        // progressDialog must be non-null; neither this method nor onPostExecute checks it.
        progressDialog.setMessage("Please wait..");
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.show();



    }

    // Encodes a query value so spaces or '&' in user input cannot break or extend the request
    private static String encode(String value) throws UnsupportedEncodingException {
        // String.valueOf turns a null argument into the text "null" instead of throwing. For
        // example, "SBI & Co" becomes "SBI+%26+Co".
        return URLEncoder.encode(String.valueOf(value), "UTF-8");
    }

    @Override
    protected String doInBackground(String... params) {

        URL urlToRequest = null;

        String result = null;
        StringBuffer sb = new StringBuffer();
        HttpURLConnection urlConnection = null;

        try {

            // Keeps the trimmed text before the first colon, so "1234567 : SBI" gives "1234567". A
            // string with no colon is kept whole, and a null value throws into the catch, which
            // leads to the toast.
            ac =strToAccountNumber.split(":")[0].trim();



            System.out.println("wfe3-"+strPaymentMode+"-"+strSlipNumber+"-"+strBankName+"-"+strbranchName+"-"+strDetails+"-"+strBalance+"-"+
                    strPurchaseOrderto+"-"+strType+"-"+ac+"-"+strToaccount_dealer + "-" +strFromAccountNumber);
              // Every form value travels as a query parameter, and no request body is written for
              // the POST.
              urlToRequest = new URL(ServerUtils.AXY0012 + ServerUtils.PurchaseOrderUrl
                     + "Paymode=" + encode(strPaymentMode) + "&utrno=" + encode(strSlipNumber) + "&banknm=" + encode(strBankName) + "&branchnm="+encode(strbranchName)
                      + "&cashthird=" +  encode(strDetails) +
                      "&balance="+encode(strBalance)+"&payto="+encode(strPurchaseOrderto)+"&type=" + encode(strType)+"&accountno="+encode(ac)+"&txttoaccount="+
                      encode(strToaccount_dealer) + "&txtfromaccountno=" +encode(strFromAccountNumber));


            System.out.println("ilkrj-"+urlToRequest);
            urlConnection = (HttpURLConnection) urlToRequest.openConnection();


            // The method must be set before the connection opens; the getInputStream call below is
            // what sends the request.
            urlConnection.setRequestMethod("POST");

            String bearer = CommonUtils.type + " " + CommonUtils.access_token;
            urlConnection.setRequestProperty("Authorization", bearer);

            InputStream isw = new BufferedInputStream(urlConnection.getInputStream());


            BufferedReader br = new BufferedReader(new InputStreamReader(isw));
            String inputLine;

            while ((inputLine = br.readLine()) != null) {
                sb.append(inputLine);
            }

            result = sb.toString();

            InputStream in = urlConnection.getInputStream();
            InputStreamReader isr = new InputStreamReader(in);

            int data = isr.read();
            while (data != -1) {
                char current = (char) data;
                data = isr.read();

            }

        } catch (Exception e) {
            // Any failure, including an HTTP error status, leaves result null and leads to the
            // connectivity toast.
            e.printStackTrace();
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }

        }

        return result;
    }

    @Override
    protected void onPostExecute(String purchaseorder) {

        System.out.println("skjehre-"+purchaseorder);
        if (purchaseorder != null) {


            progressDialog.dismiss();

            try {

                JSONObject jsonObject = new JSONObject(purchaseorder);
                // Both keys must be present. A missing key throws JSONException after the dialog
                // is already dismissed, so the user sees no message.
                status = jsonObject.getString("Response");
                String msg=jsonObject.getString("Message");

                // The comparison ignores case. A status other than Success or Failed shows no
                // dialog at all.
                if (status.equalsIgnoreCase("Success")) {

                    new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE)
                            .setContentText(msg)
                            .setTitleText("Success").show();
                } else if (status.equalsIgnoreCase("Failed")) {

                    new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                            .setContentText(msg)
                            .setTitleText("Failed").show();
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {

            progressDialog.dismiss();

            Toast.makeText(context, R.string.checkInternetMessage, Toast.LENGTH_SHORT).show();

        }

    }

}
