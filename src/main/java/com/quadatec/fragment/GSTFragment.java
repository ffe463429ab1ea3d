/*
 * Shows a GST screen: on creation it starts two background tasks that fill the firm's and the
 * admin's profile views, then lets the user pick a from and to date and search for a report. The
 * date icons open pickers that write the chosen day as text into two text views, and the search
 * button reads those texts back as the only record of the chosen range. A search with both dates
 * set first swaps the visible sections through inVisible, then hands the dates, list, error view
 * and summary views to GstReportTask, which fills them. Without an active network, both the
 * profile load and the search open ErrorActivity instead.
 */
package com.quadatec.fragment;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import cc.cloudist.acplibrary.ACProgressFlower;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.quadatec.AsyncTask.AdminProfileTask;
import com.quadatec.AsyncTask.GstReportTask;
import com.quadatec.AsyncTask.ProfileTask;
import com.quadatec.R;
import com.quadatec.activity.ErrorActivity;
import com.quadatec.adapter.GstReportAdapter;
import com.quadatec.utils.CommonUtils;

import java.util.Calendar;

import tr.xip.errorview.ErrorView;

public class GSTFragment extends Fragment {

    ACProgressFlower progressDialog;
    TextView mobileNo, gstNo, panNo, firmName, aadharNo;
    ExpandableListView expandableListView;
    /**
     * Captured once in onCreateView and never moved, so both pickers open at the date the view was
     * created, not at the last pick.
     */
    Calendar calendar;
    DatePicker datePicker;
    GstReportAdapter gstReportAdapter;
    ErrorView historyError;
    Activity activity;
    int i = -1;

    /**
     * Scratch fields the icon listeners refill from calendar just before building each picker;
     * month is zero-based, as Calendar returns it.
     */
    int year;
    int month;
    /**
     * viewType 1 is handed to ProfileTask; nothing here changes it.
     */
    int day, viewType = 1;
    ImageView img_date_from, img_date_to;
    TextView txt_date_from, txt_date_to;
    Button search;
    TextView open_balance, close_balance, purchese;
    TextView sell, sellAmount, cgst, sgst, igst;
    TextView email_id, address, district, state, pin, a_firmName, a_gstNo, a_mobileNo, a_panNo, a_aadharNo, a_email_id, a_address;
    /**
     * Static, so every instance shares one set, rebound to the newest inflated view by each
     * onCreateView; inVisible and the search task act on whichever view was inflated last.
     */
    public static View layout1, layout2, layout3, layout4, layout5, layout6, layout7, layout8;

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    private OnFragmentInteractionListener mListener;

    public GSTFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment GSTFragment.
     */
    public static GSTFragment newInstance(String param1, String param2) {
        // The strings go into the arguments bundle rather than fields so the framework can restore
        // them when it recreates the fragment; onCreate reads them back.
        GSTFragment fragment = new GSTFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment was built with the no-argument constructor, which
        // leaves both params null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_gst, container, false);

        img_date_from = v.findViewById(R.id.date);
        img_date_to = v.findViewById(R.id.date1);
        txt_date_from = v.findViewById(R.id.date_text);
        txt_date_to = v.findViewById(R.id.date_text1);

        calendar = Calendar.getInstance();
        search = v.findViewById(R.id.search_gst_button);

        layout1 = v.findViewById(R.id.lay_3);
        layout2 = v.findViewById(R.id.lay_4);
        layout3 = v.findViewById(R.id.lay_5);
        layout4 = v.findViewById(R.id.lay_6);
        layout5 = v.findViewById(R.id.lay_7);
        layout6 = v.findViewById(R.id.lay_8);
        layout7 = v.findViewById(R.id.lay_9);
        layout8 = v.findViewById(R.id.lay_10);

        // Sections 3 and 4 start hidden and stay so until a search calls inVisible.
        layout3.setVisibility(View.GONE);
        layout4.setVisibility(View.GONE);

        open_balance = v.findViewById(R.id.open_balance);
        purchese = v.findViewById(R.id.purchese);
        close_balance = v.findViewById(R.id.close_balance);
        gstNo = v.findViewById(R.id.F_gst_number);
        panNo = v.findViewById(R.id.F_pan_number);
        email_id = v.findViewById(R.id.F_email);
        mobileNo = v.findViewById(R.id.F_mobile_gst);
        firmName = v.findViewById(R.id.F_firm_name);
        aadharNo = v.findViewById(R.id.F_aadhar_gst);
        address = v.findViewById(R.id.F_address);
        district = v.findViewById(R.id.F_district);
        state = v.findViewById(R.id.F_state);
        pin = v.findViewById(R.id.F_pin);
        a_gstNo = v.findViewById(R.id.gst_number);
        a_panNo = v.findViewById(R.id.pan_number);
        a_email_id = v.findViewById(R.id.email);
        a_mobileNo = v.findViewById(R.id.mobile_gst);
        a_firmName = v.findViewById(R.id.firm_name);
        a_aadharNo = v.findViewById(R.id.aadhar_gst);
        a_address = v.findViewById(R.id.address);
        sell = v.findViewById(R.id.total_amount);
        sellAmount = v.findViewById(R.id.total_sell_amount);
        cgst = v.findViewById(R.id.total_cgst);
        sgst = v.findViewById(R.id.total_sgst);
        igst = v.findViewById(R.id.total_igst);

        expandableListView = v.findViewById(R.id.list);
        historyError = v.findViewById(R.id.historyerror_view);

        // Cached host activity; the tasks below get it and getActivity() as their first two
        // arguments.
        activity = getActivity();

        // Profiles load once per view creation. Without a network the error screen opens, but the
        // listeners below are still wired, so a later search can run.
        if (isNetworkAvailable()) {
            // ProfileTask fills the firm-side views; null is passed where this screen has no view
            // to fill.
            ProfileTask profileTask = new ProfileTask(activity, getActivity(), progressDialog, null, firmName, mobileNo, pin, email_id, address,
                    district, state, null, panNo, aadharNo, gstNo, viewType);
            profileTask.execute();

            // AdminProfileTask fills the a_ prefixed views, the admin side of the same screen.
            AdminProfileTask adminProfileTask = new AdminProfileTask(activity, getActivity(), a_firmName, a_mobileNo, a_email_id, a_address,
                    a_panNo, a_aadharNo, a_gstNo);
            adminProfileTask.execute();
        } else {
            startActivity(new Intent(getContext(), ErrorActivity.class));
        }


        img_date_from.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Re-read on each tap; since calendar stays at its creation instant, the picker
                // opens at the same date every time.
                year = calendar.get(Calendar.YEAR);
                month = calendar.get(Calendar.MONTH);
                day = calendar.get(Calendar.DAY_OF_MONTH);

                DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(),
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker datePicker, int mYear,
                                                  int mMonth, int mDay) {

                                // DatePicker months are zero-based, so one is added and padded to
                                // two digits, while the day is not padded: month index 2 and day 5
                                // give year-03-5, month index 10 gives year-11-….
                                txt_date_from.setText(mYear + "-"
                                        + ((mMonth + 1 < 10) ? "0" + (mMonth + 1) : (mMonth + 1)) + "-" + mDay);

                            }
                        }, year, month, day);
                datePickerDialog.show();
            }
        });

        img_date_to.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                year = calendar.get(Calendar.YEAR);
                month = calendar.get(Calendar.MONTH);
                day = calendar.get(Calendar.DAY_OF_MONTH);

                DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(),
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker datePicker, int mYear1,
                                                  int mMonth1, int mDay1) {

                                // Same format as the from date, written to the to field.
                                txt_date_to.setText(mYear1 + "-"
                                        + ((mMonth1 + 1 < 10) ? "0" + (mMonth1 + 1) : (mMonth1 + 1)) + "-" + mDay1);

                            }
                        }, year, month, day);
                datePickerDialog.show();
            }
        });

        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The text views are the only store of the chosen range, so these strings are
                // exactly what the pickers wrote.
                String startDate = txt_date_from.getText().toString();
                String toDate = txt_date_to.getText().toString();

                // An empty from date is reported first, and the to date is checked only once from
                // is set; the order of the two dates is not compared.
                if (startDate.equalsIgnoreCase("")) {
                    alertDialog("Select date from");
                } else if (toDate.equalsIgnoreCase("")) {
                    alertDialog("Select date to");
                } else {
                    if (isNetworkAvailable()) {
                        // Sections are swapped before the task starts, so the result areas are
                        // already visible while it loads.
                        inVisible();
                        // The task gets the views and layouts 6 to 8 so it can fill the balances,
                        // totals, list and error view itself; gstReportAdapter is passed with its
                        // current value.
                        GstReportTask gstReportTask = new GstReportTask(getActivity(), progressDialog, startDate, toDate,
                                gstReportAdapter, expandableListView, getActivity(), historyError, open_balance, close_balance, purchese,
                                layout6, layout7, layout8, sell, sellAmount, cgst, sgst, igst);
                        gstReportTask.execute();
                    } else
                        startActivity(new Intent(getContext(), ErrorActivity.class));
                }
            }
        });

        return v;
    }

    public void inVisible() {
        // Records in the shared CommonUtils, as the string "false", that the form is no longer
        // shown.
        CommonUtils.gstFormShown = "false";

        // Hides the first two sections and shows 3 through 6; 7 and 8 are left as they are, for
        // GstReportTask to handle.
        layout1.setVisibility(View.GONE);
        layout2.setVisibility(View.GONE);
        layout3.setVisibility(View.VISIBLE);
        layout4.setVisibility(View.VISIBLE);
        layout5.setVisibility(View.VISIBLE);
        layout6.setVisibility(View.VISIBLE);
    }

    public void alertDialog(String message) {
        // Each call builds and shows a new dialog with the app logo; none is kept for reuse.
        SweetAlertDialog sweetAlertDialog1 = new SweetAlertDialog(getActivity(), SweetAlertDialog.CUSTOM_IMAGE_TYPE);
        sweetAlertDialog1.setCustomImage(R.drawable.applogo);
        sweetAlertDialog1.setTitleText("Oops...");
        sweetAlertDialog1.setContentText(message);
        sweetAlertDialog1.show();
    }

    /**
     * Forwards only when a listener is set; onDetach clears it.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * True whenever the system reports an active network, since a null NetworkInfo means none. It
     * calls getActivity(), so the fragment must be attached.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null;
    }

    /**
     * Callback for interaction events from this fragment.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
