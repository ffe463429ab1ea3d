/*
 * Parses a login response that was fetched elsewhere and updates the login screen from it. The
 * response text arrives as the first execute argument, and no network call is made here.
 * doInBackground reads the result code, balance, remaining remit limit and each beneficiary's
 * code, name, account number and IFSC into fields. onPostExecute publishes the beneficiary lists
 * to static fields of IMPSActivity, sets static flags on ImpsLoginFragment, and switches the views
 * between a registered and an unregistered state.
 */
package com.quadatec.AsyncTask;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadatec.activity.IMPSActivity;
import com.quadatec.fragment.ImpsLoginFragment;
import com.quadatec.model.BeneficiaryHolder;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
    This ASYNCTASK class reads the account balance and beneficiary details
    from the login response
*/
public class IMPSLoginTask extends AsyncTask<String,Void,String> {

    private ProgressDialog progressDialog;
    private Context context;
    private LinearLayout nameLayout;
    private LinearLayout balanceLayout;
    private TextView tvBalance;
    private TextView tvRemainingBal;
    private TextView changeNoTv;
    /**
     * The RESULT code and the value doInBackground returns. It stays null if parsing fails before
     * RESULT is read.
     */
    private String userResult;
    private Button gotbtn;
    boolean isLocal = true;
    private String balance;
    private String remainingBal;
    private String beneficiaryName;
    private String beneficiaryCode;
    private String accountNo;
    private String ifscCode;

    /**
     * Both lists are created in onPreExecute and filled in step, so entry i of the code list
     * belongs to beneficiary i.
     */
    private ArrayList<BeneficiaryHolder> beneficiaryList;
    private ArrayList<String> beneficiaryCodeList;

    public IMPSLoginTask(Context context, ProgressDialog progressDialog, LinearLayout nameLayout,
                         TextView tvBalance, TextView tvRemainingBal, Button gobtn, TextView changeNoTv,LinearLayout balanceLayout) {
        this.context = context;
        this.progressDialog = progressDialog;
        this.nameLayout = nameLayout;
        this.tvBalance = tvBalance;
        this.tvRemainingBal = tvRemainingBal;
        this.gotbtn = gobtn;
        this.changeNoTv = changeNoTv;
        this.balanceLayout = balanceLayout;
        Log.d("IMPS CONSTRUCTOR","Hii");
    }

    @Override
    protected void onPreExecute() {
        // The progress dialog isn't shown here; onPostExecute only dismisses it if the caller
        // showed it.
        Log.d("IMPS PRE","Hii");
        beneficiaryList = new ArrayList<>();
        beneficiaryCodeList = new ArrayList<>();
    }

    @Override
    protected String doInBackground(String... params) {
        String volleyresult  = params[0];
        try {
            // A parse failure anywhere jumps to the catch. Whatever was read before it is still
            // used, including userResult and the beneficiaries added so far.
            JSONObject resultobj = new JSONObject(volleyresult);

                userResult = resultobj.getString("RESULT");

                if (userResult.equalsIgnoreCase("0")){
                    // ADDINFO holds the nested JSON as a string, so it is parsed a second time.
                    JSONObject addInfoObj = new JSONObject(resultobj.getString("ADDINFO"));
                    //Getting the Card Details

                    JSONObject cardDetails = addInfoObj.getJSONObject("CardDetail");

                    balance = cardDetails.getString("Balance");
                    remainingBal = cardDetails.getString("RemitLimitAvailable");
                    JSONArray beneficiaryArray = addInfoObj.getJSONArray("Beneficiary");

                    //Getting all the beneficiary details one by one

                    if (beneficiaryArray.length()!=0){
                        Log.d("ARRAY LENGTH",String.valueOf(beneficiaryArray.length()));
                        for (int i=0;i<beneficiaryArray.length();i++){
                            JSONObject finalobj = beneficiaryArray.getJSONObject(i);
                            Log.d("OBJ",String.valueOf(finalobj.length()));
                            StringBuffer tag = new StringBuffer("TAG*");
                            // Each beneficiary object has to hold its entries under the keys TAG0
                            // up to TAG(n-1), where n is its key count. A missing key throws
                            // JSONException and stops all further parsing.
                            for (int j=0;j<finalobj.length();j++){
                                // build the key "TAG" + j
                                tag.replace(3,3,String.valueOf(j));
                                // replace(3,3,...) inserts j in front of the previous digits, and
                                // setLength cuts off the rest. Traced: "TAG*" becomes "TAG0*", cut
                                // to "TAG0"; for j=10, "TAG9" becomes "TAG109", cut to "TAG10".
                                // This gives the right key for one- and two-digit j.
                                if (j<10){
                                    tag.setLength(4);
                                }
                                else {
                                    tag.setLength(5);
                                }
                                Log.d("TAGG",tag.toString());
                                JSONObject tagObj = finalobj.getJSONObject(tag.toString());
                                beneficiaryCode = tagObj.getString("BeneficiaryCode");
                                beneficiaryName = tagObj.getString("BeneficiaryName");
                                accountNo = tagObj.getString("AccountNumber");
                                ifscCode = tagObj.getString("IFSC");

                                Log.d("BENEFICIARY NAME",beneficiaryName);
                                // The beneficiary code goes into its own list, not into the
                                // holder.
                                BeneficiaryHolder beneficiaryHolder = new BeneficiaryHolder(beneficiaryName,accountNo,ifscCode);
                                beneficiaryList.add(beneficiaryHolder);
                                beneficiaryCodeList.add(beneficiaryCode);
                            }

                        }
                    }

                }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return userResult;
    }

    @Override
    protected void onPostExecute(String s) {
        //setting the beneficiary to the other classes
        IMPSActivity.beneficiaryList = beneficiaryList;
        // The lists are published before the result is checked. After a failed parse they still
        // replace the activity's lists, and are empty when nothing was read.
        IMPSActivity.beneficiaryCodeList = beneficiaryCodeList;
        if (progressDialog.isShowing()){
            progressDialog.dismiss();
        }

        // null means RESULT was never read. Then only the lists and the dialog are handled, and no
        // flag or view changes.
        if (s!=null){

            Log.d("IMPS RESULT",s);
            System.out.println("dbg-4-"+s+"-"+balance+"-"+remainingBal);

            //setting the isBalChecked value
            ImpsLoginFragment.isBalChecked = true;

            //Condition if the number is registered or not

            if (s.equals("0")){
                // Result 0 marks a registered number: the balance and remaining limit are shown,
                // and the button moves on to the beneficiaries.
                ImpsLoginFragment.isRegistered=true;
                if (nameLayout.getVisibility()==View.VISIBLE){
                nameLayout.setVisibility(View.GONE);}
                balanceLayout.setVisibility(View.VISIBLE);
                tvBalance.setText(balance);
                tvRemainingBal.setText(remainingBal);
                gotbtn.setText("Go To Beneficiaries");
                changeNoTv.setVisibility(View.VISIBLE);
            }
            // Result 1 marks an unregistered number: the name entry is shown and the button asks
            // for an OTP. Any other code only sets isBalChecked and leaves the views as they are.
            if (s.equals("1")){
                if (balanceLayout.getVisibility()==View.VISIBLE){
                balanceLayout.setVisibility(View.GONE);}

                ImpsLoginFragment.isRegistered=false;
                changeNoTv.setVisibility(View.VISIBLE);
                nameLayout.setVisibility(View.VISIBLE);
                gotbtn.setText("Send OTP");
            }
        }
    }
}
