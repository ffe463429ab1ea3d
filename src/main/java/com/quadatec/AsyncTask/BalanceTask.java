/*
 * Fetches the signed-in user's remaining balance and shows it in the given TextView.
 * doInBackground chooses one of four endpoints by CommonUtils.role, puts ServerUtils.AXY0012 in
 * front of it, sends CommonUtils.POUND3047A2 under a parameter name that depends on the role, and
 * returns the reply body or null. onPostExecute dismisses the progress dialog and writes RemainBal
 * both to the view and to the static MainActivity.walletBalance. When the host is a MainActivity,
 * it then calls updateHistory.
 */
package com.quadatec.AsyncTask;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.TextView;

import com.quadatec.activity.MainActivity;
import com.quadatec.utils.CommonUtils;
import com.quadatec.utils.ServerUtils;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class BalanceTask extends AsyncTask<String, Void, String> {
    /**
     * Holds the last RemainBal string read; it stays null when parsing fails.
     */
    public String balance;
    Context context;
    TextView tvBalance;
    ProgressDialog progressDialog;

    /**
     * The progress dialog may be null; onPostExecute checks for that before dismissing it.
     */
    public BalanceTask(Context context, TextView tvBalance, ProgressDialog pd) {
        this.context = context;
        this.tvBalance = tvBalance;
        this.progressDialog = pd;
    }

    @Override
    protected String doInBackground(String... params) {
        String response = null;

            StringBuffer response1 = new StringBuffer();
            URL api = null;
            HttpURLConnection connection = null;
            try {
                // Roles are matched ignoring case. For example, "retailer" builds the retailer URL
                // with "remid=" and the id. A role matching none of the four leaves api null, so
                // openConnection throws, and the catch makes the result null.
                if (CommonUtils.role.equalsIgnoreCase("Dealer")) {
                    api = new URL(ServerUtils.AXY0012 + ServerUtils.DealerBalanceUrl+"dlmid="+CommonUtils.POUND3047A2);
                } else if (CommonUtils.role.equalsIgnoreCase("Retailer")) {
                    api = new URL(ServerUtils.AXY0012 + ServerUtils.RetailerBalanceUrl+"remid="+CommonUtils.POUND3047A2);
                } else if (CommonUtils.role.equalsIgnoreCase("API")) {
                    api = new URL(ServerUtils.AXY0012 + ServerUtils.APIRemainAmtUrl+"Apiid="+CommonUtils.POUND3047A2);
                } else if (CommonUtils.role.equalsIgnoreCase("master")) {
                    api = new URL(ServerUtils.AXY0012 + ServerUtils.MasterBalanceUrl+"ID="+CommonUtils.POUND3047A2);
                }
                connection = (HttpURLConnection) api.openConnection();
                // Uses the same "<type> <token>" Authorization header as the auth request.
                connection.setRequestProperty("Authorization", CommonUtils.type+" "+ CommonUtils.access_token);
                InputStream responseStream = new BufferedInputStream(connection.getInputStream());
                BufferedReader responseStreamReader = new BufferedReader(new InputStreamReader(responseStream));
                String line = "";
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
                // Every failure ends with a null result, so the view and the history are left
                // untouched.
                e.printStackTrace();
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        return response;
    }

    @Override
    protected void onPostExecute(String result) {
        // The dialog is dismissed before the result is checked, so it also closes when the request
        // failed.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        if (result != null) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                // The balance is shown as the server sent it, with no number formatting.
                balance = jsonObject.getString("RemainBal");

                tvBalance.setText(balance);

                // A static field, so the value stays visible to other code after this task ends.
                MainActivity.walletBalance = balance;

            } catch (JSONException e) {
                e.printStackTrace();
            }
            // This runs for any non-null reply, even one whose JSON failed to parse above.
            if (context instanceof MainActivity) {
                MainActivity mainActivity = (MainActivity) context;
                mainActivity.updateHistory();
            }
        }
    }
}
