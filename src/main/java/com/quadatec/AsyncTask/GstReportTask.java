/*
 * Loads a GST report for a from and to date and fills a report screen with it. doInBackground
 * requests the report with the shared authorization header and returns the body or null.
 * onPostExecute shows the opening, purchase and closing balances, picks one of two tax layouts,
 * turns each report row into a GroupReport for an expandable list, and writes column totals. The
 * per-column lists and sums are fields that only onPostExecute fills, and AsyncTask runs each
 * instance only once, so each task yields one set of totals.
 */
package com.quadatec.AsyncTask;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.SparseArray;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import cc.cloudist.acplibrary.ACProgressConstant;
import cc.cloudist.acplibrary.ACProgressFlower;

import com.quadatec.R;
import com.quadatec.adapter.GstReportAdapter;
import com.quadatec.model.GroupReport;
import com.quadatec.utils.CommonUtils;
import com.quadatec.utils.ServerUtils;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tr.xip.errorview.ErrorView;

public class GstReportTask extends AsyncTask<String, Void, String> {

    /**
     * One GroupReport per report row, keyed by its index in the "GST Report" array and handed to
     * GstReportAdapter.
     */
    SparseArray<GroupReport> groups = new SparseArray<GroupReport>();

    /**
     * Numeric values of the Sell, RetailerSellAmt, CGST, SGST and IGST columns, one entry per row,
     * kept to compute the totals.
     */
    ArrayList<Double> sell = new ArrayList<>();
    ArrayList<Double> totalsell = new ArrayList<>();
    ArrayList<Double> cgst = new ArrayList<>();
    ArrayList<Double> sgst = new ArrayList<>();
    ArrayList<Double> igst = new ArrayList<>();

    /**
     * Totals of the lists above. They start at zero, so a report without rows shows 0.0 in every
     * total.
     */
    double sellSum = 0;
    double sellAmountSum = 0;
    double cgstSum = 0;
    double sgstSum = 0;
    double igstSum = 0;

    String from, to;
    Context context;
    GstReportAdapter adapter;
    Activity activity;
    ACProgressFlower progressFlower;
    ProgressDialog progressDialog;
    ErrorView historyError;
    ExpandableListView listView;
    TextView openBal, purchese, closeBal, total_sell, total_sell_amount, total_cgst, total_sgst, total_igst;
    /**
     * The IsIGST value of the response; it picks the layout and is copied into every row.
     */
    String gstreport;
    View layout, layout1, layout2;

    public GstReportTask(Context context,ACProgressFlower progressFlower, String from, String to, GstReportAdapter adapter, ExpandableListView listView, Activity activity,
                         ErrorView historyError, TextView openBal, TextView closeBal, TextView purchese, View layout, View layout1, View layout2,
                         TextView total_sell, TextView total_sell_amount, TextView total_cgst, TextView total_sgst, TextView total_igst) {
        this.context=context;
        this.from = from;
        this.to = to;
        this.adapter = adapter;
        this.listView = listView;
        this.activity = activity;
        this.historyError = historyError;
        this.progressFlower = progressFlower;
        this.openBal = openBal;
        this.purchese = purchese;
        this.closeBal = closeBal;
        this.layout = layout;
        this.layout1 = layout1;
        this.layout2 = layout2;
        this.total_sell = total_sell;
        this.total_sell_amount = total_sell_amount;
        this.total_cgst = total_cgst;
        this.total_sgst = total_sgst;
        this.total_igst = total_igst;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // A new flower dialog built on activity replaces the one passed to the constructor, and
        // onPostExecute dismisses this new one.
        progressFlower = new ACProgressFlower.Builder(activity)
                .direction(ACProgressConstant.DIRECT_CLOCKWISE)
                .text("Please wait...")
                .build();
        progressFlower.show();
    }

    @Override
    protected String doInBackground(String... params) {
        String response = null;
        StringBuilder sb = new StringBuilder();
        HttpURLConnection urlConnection = null;
        try {
            // No request method is set, so HttpURLConnection sends a GET. The dates go into
            // txt_frm_date and txt_to_date as given.
            URL url = new URL(ServerUtils.AXY0012+ ServerUtils.GSTReportUrl+"&txt_frm_date="+from+"&txt_to_date="+to );
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestProperty("Authorization",  CommonUtils.type+" "+CommonUtils.access_token);
            InputStream in = new BufferedInputStream(urlConnection.getInputStream());
            BufferedReader br= new BufferedReader(new InputStreamReader(in));
            String inputLine;
            while ((inputLine = br.readLine()) != null)
                sb.append(inputLine);
            response = sb.toString();

            InputStream is = urlConnection.getInputStream();
            InputStreamReader isw = new InputStreamReader(is);

            int data = isw.read();
            while (data != -1) {
                char current = (char) data;
                data = isw.read();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        // null when any step threw, including an HTTP error status, which makes getInputStream
        // throw.
        return response;
    }

    @Override
    protected void onPostExecute(String result) {
        if (result != null) {
            progressFlower.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // An empty object such as {} counts as no report. It takes the else branch,
                    // which shows the error view in place of the layouts.
                    if (jsonObject.length()>0) {
                        if (historyError.getVisibility()==View.VISIBLE) {
                            historyError.setVisibility(View.GONE);
                        }
                        layout.setVisibility(View.VISIBLE);
                        // All three balances are shown as the server's strings, without
                        // formatting.
                        String obal = jsonObject.getString("OpeningBal");
                        openBal.setText(obal);
                        String pur = jsonObject.getString("PurchaseAmt");
                        purchese.setText(pur);
                        String cls = jsonObject.getString("ClosingBal");
                        closeBal.setText(cls);

                        gstreport = jsonObject.getString("IsIGST");
                        // Only the exact text "CGST/SGST" (ignoring case) selects layout1. Any
                        // other value selects layout2. The other one is hidden, as an earlier
                        // report on this screen may have shown it.
                        if (gstreport.equalsIgnoreCase("CGST/SGST")){
                            layout1.setVisibility(View.VISIBLE);
                            layout2.setVisibility(View.GONE);
                        } else {
                            layout2.setVisibility(View.VISIBLE);
                            layout1.setVisibility(View.GONE);
                        }

                        // The key contains a space. A missing key throws JSONException, which
                        // leaves the balances shown but sets no list and no totals.
                        JSONArray jsonArray = jsonObject.getJSONArray("GST Report");

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                            // The fields are filled with report columns: requestId holds
                            // operator_Name, amount holds Sell, balance holds RetailerSellRate,
                            // particular holds RetailerSellAmt, credit holds CGST, debit holds
                            // SGST, date holds IGST and state holds the IsIGST value. Code that
                            // reads a GroupReport sees the columns under these names.
                            GroupReport group = new GroupReport();
                            group.setRequestId(jsonObject1.getString("operator_Name"));
                            group.setAmount(jsonObject1.getString("Sell"));
                            group.setBalance(jsonObject1.getString("RetailerSellRate"));
                            group.setParticular(jsonObject1.getString("RetailerSellAmt"));
                            group.setCredit(jsonObject1.getString("CGST"));
                            group.setDebit(jsonObject1.getString("SGST"));
                            group.setDate(jsonObject1.getString("IGST"));
                            group.setState(gstreport);

                            // Values are read with getString and parsed by Double.valueOf, so
                            // "12.5" adds 12.5 to the list.
                            sell.add(Double.valueOf(jsonObject1.getString("Sell")));
                            totalsell.add(Double.valueOf(jsonObject1.getString("RetailerSellAmt")));
                            cgst.add(Double.valueOf(jsonObject1.getString("CGST")));
                            sgst.add(Double.valueOf(jsonObject1.getString("SGST")));
                            igst.add(Double.valueOf(jsonObject1.getString("IGST")));

                            // append expects rising keys, and the loop index gives them in order
                            // 0, 1, 2 and so on.
                            groups.append(i, group);
                        }
                    } else {
                        // Only this branch checks historyError for null. When it is null, the
                        // layouts keep whatever visibility they had.
                        if (historyError!=null) {
                            historyError.setVisibility(View.VISIBLE);
                            layout.setVisibility(View.GONE);
                            layout1.setVisibility(View.GONE);
                            layout2.setVisibility(View.GONE);
                        }
                    }
                    // Each sum is built from its own list. For rows with Sell values 100 and 50.5,
                    // sellSum becomes 150.5.
                    for (int i=0; i<sell.size(); i++) {
                        sellSum+=sell.get(i);
                    }
                    for (int i=0; i<totalsell.size(); i++) {
                        sellAmountSum+=totalsell.get(i);
                    }
                    for (int i=0; i<cgst.size(); i++) {
                        cgstSum+=cgst.get(i);
                    }
                    for (int i=0; i<sgst.size(); i++) {
                        sgstSum+=sgst.get(i);
                    }
                    for (int i=0; i<igst.size(); i++) {
                        igstSum+=igst.get(i);
                    }
                    // Joining with "" uses Double.toString, so whole totals keep a decimal; a
                    // total of 300 shows as "300.0".
                    total_sell.setText(sellSum+"");
                    total_sell_amount.setText(sellAmountSum+"");
                    total_cgst.setText(cgstSum+"");
                    total_sgst.setText(sgstSum+"");
                    total_igst.setText(igstSum+"");

                    // A new adapter is set even when the report has no rows, which replaces any
                    // list from an earlier report.
                    adapter = new GstReportAdapter(activity, groups);
                    listView.setAdapter(adapter);
                    // Passing null removes the default expand indicator from the groups.
                    listView.setGroupIndicator(null);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
        }
        else {
            // A null result means the request failed, so only the connection message is shown and
            // the report views are left as they were.
            progressFlower.dismiss();
            Toast.makeText(context,R.string.checkInternetMessage, Toast.LENGTH_SHORT).show();
        }

    }
}
