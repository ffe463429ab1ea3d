/*
 * Runs the same sender-number lookup as SendMobileNoTask, but hands any non-null reply to
 * ImpsAddRecipientFragment.goToFrag instead of starting another task. No progress dialog is shown
 * or dismissed here. A null result, meaning an exception was caught before the body was read,
 * produces a toast with the checkInternetMessage resource. The lists, IFSC code and dialog given
 * to the constructor are stored, but none of the methods shown read them.
 */
package com.quadatec.AsyncTask;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.quadatec.R;
import com.quadatec.fragment.ImpsAddRecipientFragment;
import com.quadatec.fragment.ImpsListFragment;
import com.quadatec.model.BeneficiaryHolder;
import com.quadatec.utils.CommonUtils;
import com.quadatec.utils.ServerUtils;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class SendMobileTask extends AsyncTask<String, Void, String> {

    Context context;
    FragmentManager fragmentManager;
    FragmentTransaction fragmentTransaction;
    ImpsListFragment impsListFragment;
    ProgressDialog progressDialog;
    SweetAlertDialog sweetProgress;
    String status;
    String userMob;
    String ifscCode;
    ArrayList<BeneficiaryHolder> beneficiaryList;
    ArrayList<String> beneficiaryCodeList;
    SweetAlertDialog updatedialog;
    ImpsAddRecipientFragment impsAddRecipientFragment;

    /**
     * impsAddRecipientFragment must be non-null for a successful reply, because onPostExecute
     * calls it without a check.
     */
    public SendMobileTask(Context context, String userMob, ArrayList<BeneficiaryHolder> beneficiaryList, ArrayList<String> beneficiaryCodeList, String ifscCode, SweetAlertDialog updatedialog, ImpsAddRecipientFragment impsAddRecipientFragment) {
        this.context=context;
        this.userMob=userMob;
        this.beneficiaryList=beneficiaryList;
        this.beneficiaryCodeList=beneficiaryCodeList;
        this.ifscCode=ifscCode;
        this.updatedialog=updatedialog;
        this.impsAddRecipientFragment=impsAddRecipientFragment;
    }

    /**
     * Nothing is prepared before the background call.
     */
    protected void onPreExecute() {
        super.onPreExecute();
    }

    protected String doInBackground(String... arg0) {
        String result = null;
        StringBuffer sb = new StringBuffer();
        HttpURLConnection urlConnection = null;

        try {
            // Only userMob is encoded; for example "98 76" becomes "98+76". IMPSLoginURL must
            // already end in a query string for the '&' to join correctly.
            URL url = new URL(ServerUtils.IMPSLoginURL + "&sender_number=" + encodeParam(userMob));
            urlConnection = (HttpURLConnection) url.openConnection();
            // The token pair is read from CommonUtils when the request runs, not when the task is
            // constructed.
            urlConnection.setRequestProperty("Authorization",CommonUtils.type+" "+CommonUtils.access_token);
            InputStream is = new BufferedInputStream(urlConnection.getInputStream());
            BufferedReader br = new BufferedReader(new InputStreamReader(is));
            String inputLine = "";
            // Lines are concatenated without separators, so the result is the body with its line
            // breaks removed.
            while ((inputLine = br.readLine()) != null) {
                sb.append(inputLine);
            }
            result = sb.toString();InputStream in = urlConnection.getInputStream();
            // drain whatever is left on the connection stream
            InputStreamReader isw = new InputStreamReader(in);
            int data = isw.read();
            while (data != -1) {
                char current = (char) data;
                data = isw.read();
            }
        } catch (Exception e) {
            // result stays null if the failure happens before the body is fully read, and that
            // selects the toast branch.
            e.printStackTrace();
        } finally {
            if (urlConnection != null) {
                // The connection is released whether or not reading succeeded.
                urlConnection.disconnect();
            }
        }
        return result;
    }

    private static String encodeParam(String value) throws UnsupportedEncodingException {
        // A null number is sent as the literal text "null", because String.valueOf runs before
        // encoding.
        return URLEncoder.encode(String.valueOf(value), "UTF-8");
    }

    protected void onPostExecute(String result) {
        // The raw server reply is printed to standard output.
        System.out.println("sfsef-2-"+result);
        if (result != null) {
            // Any non-null body, including an empty string or an error payload, is passed as-is;
            // no parsing happens here.
            impsAddRecipientFragment.goToFrag(result);
            } else {
                // The message comes from a string resource id rather than literal text.
                Toast.makeText(context, R.string.checkInternetMessage, Toast.LENGTH_SHORT).show();
            }
        }

}
