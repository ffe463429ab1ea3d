/*
 * Fetches the recharge report with HttpURLConnection in HistoryTask, a background task whose
 * result is parsed on the main thread into groups for DealerExpandableListAdapter. The first load
 * runs from onCreateView and later ones run from the swipe gesture or from showDealerRechHistory,
 * each starting a new task. Every finished task stops the refresh spinner and shows the error view
 * for an empty or failed report.
 */
package com.quadatec.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.Toast;

import com.quadatec.AsyncTask.SearchMobileTask;
import com.quadatec.R;
import com.quadatec.activity.ErrorActivity;
import com.quadatec.adapter.DealerExpandableListAdapter;
import com.quadatec.utils.CommonUtils;
import com.quadatec.utils.ServerUtils;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tr.xip.errorview.ErrorView;

/**
 * The retailer's recharge history, newest first: loaded when the page is created, on pull-down
 * and whenever MainActivity refreshes the balance.
 */
public class HistoryFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    ExpandableListView listView;
    SwipeRefreshLayout swipeRefreshLayout;
    ErrorView errorView;
    /**
     * Replaced by a new adapter on every successful load; the list never reuses the old one.
     */
    DealerExpandableListAdapter adapter;

    public HistoryFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_history, container, false);
        listView = view.findViewById(R.id.history_list);
        errorView = view.findViewById(R.id.history_error_view);
        swipeRefreshLayout = view.findViewById(R.id.refresh_history);
        swipeRefreshLayout.setOnRefreshListener(this);

        // If the device is offline at creation, ErrorActivity opens and the list stays empty until
        // a later load succeeds.
        if (isNetworkAvailable()) {
            new HistoryTask().execute();
        } else {
            startActivity(new Intent(getContext(), ErrorActivity.class));
        }
        return view;
    }

    /**
     * Reloads the list. Does nothing while the page has no view or is not attached, since the
     * balance refresh may call it before the page is created.
     */
    public void showDealerRechHistory() {
        if (listView != null && isAdded()) {
            new HistoryTask().execute();
        }
    }

    @Override
    public void onRefresh() {
        if (isNetworkAvailable()) {
            new HistoryTask().execute();
        } else {
            // The gesture already shows the spinner, so it is stopped here because no task will
            // run to stop it.
            swipeRefreshLayout.setRefreshing(false);
            startActivity(new Intent(getContext(), ErrorActivity.class));
        }
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null;
    }

    /**
     * Fetches the history and shows one group per recharge; the error view shows when there is
     * none.
     */
    class HistoryTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... args) {
            // StringBuffer collects the lines; readLine drops the line breaks, which JSON parsing
            // does not need.
            StringBuffer sb = new StringBuffer();
            String json = null;
            HttpURLConnection urlConnection = null;
            try {
                // The report is keyed by the remid value held in CommonUtils, and the request
                // carries the same authorization header as the page's other requests.
                URL url = new URL(ServerUtils.AXY0012 + ServerUtils.RechargeReportUrl + "remid=" + CommonUtils.POUND3047A2);
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestProperty("Authorization", CommonUtils.type + " " + CommonUtils.access_token);
                InputStream in = new BufferedInputStream(urlConnection.getInputStream());
                BufferedReader bf = new BufferedReader(new InputStreamReader(in));
                String line;
                while ((line = bf.readLine()) != null) {
                    sb.append(line);
                }
                json = sb.toString();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Disconnecting in finally releases the connection on both the success path and
                // the failure path.
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
            return json;
        }

        @Override
        protected void onPostExecute(String json) {
            // Stopped before the attachment check, so the spinner stops even when the result is
            // discarded.
            swipeRefreshLayout.setRefreshing(false);
            // Once the page is detached, getActivity would be null for the adapter and the toast,
            // so the result is dropped.
            if (!isAdded()) {
                return;
            }
            if (json != null) {
                try {
                    // The reply must be an object holding a Report array;
                    // SearchMobileTask.rechargeGroups turns its entries into the list's groups.
                    JSONArray jsonArray = new JSONObject(json).getJSONArray("Report");
                    // An empty array still installs an empty adapter, with the error view shown.
                    errorView.setVisibility(jsonArray.length() == 0 ? View.VISIBLE : View.GONE);
                    adapter = new DealerExpandableListAdapter(getActivity(), SearchMobileTask.rechargeGroups(jsonArray));
                    listView.setAdapter(adapter);
                    listView.setGroupIndicator(null);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                errorView.setVisibility(View.VISIBLE);
                Toast.makeText(getActivity(), R.string.checkInternetMessage, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
