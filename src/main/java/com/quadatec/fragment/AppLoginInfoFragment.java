/*
 * Lists login records for a date range through LoginInfoTask, with a spinner supplying the third
 * request value from 100, 200, 500, 1000, 2000 or All. onCreateView wires both date icons and the
 * search button to onClick, then starts a first fetch covering seven days back to today with the
 * value 100. The date pickers fill two text views in yyyy-MM-dd form. The search button reads them
 * back, warns through SweetAlertDialog if either is empty, and otherwise fetches with them and the
 * spinner choice. Each fetch first checks for a network and opens ErrorActivity when none is
 * found.
 */
package com.quadatec.fragment;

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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.quadatec.AsyncTask.LoginInfoTask;
import com.quadatec.R;
import com.quadatec.activity.ErrorActivity;
import com.quadatec.adapter.LoginInfoAdapter;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import tr.xip.errorview.ErrorView;

public class AppLoginInfoFragment extends Fragment implements View.OnClickListener {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * The date views of this instance's current view.
     */
    public TextView txt_date_from, txt_date_to;
    /**
     * Options shown in the spinner; the chosen label itself, not its index, is sent as op_status.
     */
    String [] SPINNER_STATUS={"100","200","500","1000","2000","All"};
    /**
     * Scratch fields holding the picker's starting date, refilled from calendar on each date
     * click.
     */
    int year, month, day;
    /**
     * Created in onCreateView and moved back seven days there when the first fetch runs, so both
     * pickers then open on that earlier date rather than today.
     */
    Calendar calendar;
    ImageView img_date_from, img_date_to;
    ErrorView historyError;
    Button btn_search;
    Spinner spinner;
    /**
     * date_From and date_to stay null until the first search; once set, a recreated view of the
     * same instance uses them for its first fetch instead of the seven-day default.
     */
    String date_From, date_to, op_status;
    LoginInfoAdapter adapter1;
    private String mParam1;
    private String mParam2;
    /**
     * Kept as a field, so its value carries over from one isNetworkAvailable call to the next.
     */
    NetworkInfo networkInfo;

    ExpandableListView listView;

    private OnFragmentInteractionListener mListener;

    public AppLoginInfoFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment AppLoginInfoFragment.
     */
    public static AppLoginInfoFragment newInstance(String param1, String param2) {
        AppLoginInfoFragment fragment = new AppLoginInfoFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_app_login_info, container, false);
        calendar = Calendar.getInstance();
        listView = view.findViewById(R.id.credit_report_list);
        historyError = view.findViewById(R.id.historyerror_view1);
        txt_date_from = view.findViewById(R.id.date_text);
        txt_date_to = view.findViewById(R.id.date_text1);
        img_date_from = view.findViewById(R.id.date);
        img_date_to = view.findViewById(R.id.date1);
        spinner=view.findViewById(R.id.sp_opt);

        // The listener is attached before the adapter; op_status takes the label of each
        // selection, so position 5 gives All.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                op_status=spinner.getItemAtPosition(i).toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_single_item, SPINNER_STATUS);
        spinnerAdapter.setDropDownViewResource(android.R.layout.select_dialog_item);
        spinner.setAdapter(spinnerAdapter);


        btn_search = view.findViewById(R.id.search_button);

        // All three clicks go to onClick, which branches on the view id.
        img_date_from.setOnClickListener(this);
        img_date_to.setOnClickListener(this);
        btn_search.setOnClickListener(this);

        Date today = new Date();
        // Same yyyy-MM-dd form the pickers write, so default and picked dates reach the task in
        // one format.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

        // Prints today's formatted date to standard output.
        System.out.println("skjfhs-" + sdf.format(today));
        if(isNetworkAvailable())
        {
        // Default range starts one week back
        calendar.add(Calendar.DAY_OF_YEAR, -7);
        // calendar was just moved back seven days, so desiredDate is one week before today, and
        // the calendar stays moved afterwards.
        Date desiredDate = calendar.getTime();
        System.out.println("sfdsef-" + sdf.format(desiredDate));

        // Stored dates are used only when an earlier search set them; otherwise the range is seven
        // days ago to today, and the third value is fixed at 100 regardless of the spinner.
        LoginInfoTask task = new LoginInfoTask(getActivity(), date_From == null ? sdf.format(desiredDate) : date_From,
                date_to == null ? sdf.format(today) : date_to, "100", adapter1, listView, getActivity(),historyError);
        task.execute();
    }else
        {
            startActivity(new Intent(getContext(), ErrorActivity.class));
        }


        return view;
    }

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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The picker opens on calendar's date, which is a week back after the first fetch;
            // picking a date does not update calendar.
            case R.id.date:
                // Initial date for the picker
                year = calendar.get(Calendar.YEAR);
                month = calendar.get(Calendar.MONTH);
                day = calendar.get(Calendar.DAY_OF_MONTH);

                // Launch Date Picker Dialog
                DatePickerDialog fromDatePicker = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
                    // The picker's month is zero-based, so it is shifted by one and padded: mMonth
                    // 2 gives 03 and mMonth 10 gives 11; days under 10 get a leading zero, so 7
                    // gives 07.
                    @Override
                    public void onDateSet(DatePicker view, int mYear,
                                          int mMonth, int mDay) {
                        // Display Selected date in textbox
                        txt_date_from.setText(+mYear + "-"+( mMonth < 9 ? "0" + (mMonth + 1) : mMonth + 1) + "-" + (mDay < 10 ? "0" + mDay : mDay));

                    }
                }, year, month, day);
                fromDatePicker.show();
                break;

            case R.id.date1:
                // Initial date for the picker
                year = calendar.get(Calendar.YEAR);
                month = calendar.get(Calendar.MONTH);
                day = calendar.get(Calendar.DAY_OF_MONTH);

                // Launch Date Picker Dialog
                DatePickerDialog toDatePicker = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
                    // Same formatting as the from picker, written to the to field.
                    @Override
                    public void onDateSet(DatePicker view, int mYear,
                                          int mMonth, int mDay) {
                        // Display Selected date in textbox
                        txt_date_to.setText(+mYear + "-"+( mMonth < 9 ? "0" + (mMonth + 1) : mMonth + 1) + "-" + (mDay < 10 ? "0" + mDay : mDay));
                    }
                }, year, month, day);
                toDatePicker.show();
                break;

            case R.id.search_button:

                // The dates come back from the text views, so the search uses whatever text they
                // hold, normally what a picker wrote.
                date_From = txt_date_from.getText().toString();
                date_to = txt_date_to.getText().toString();

                // The from date is checked first, so when both are empty only the from warning
                // shows.
                if (date_From.equalsIgnoreCase("")) {
                    SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                            .setContentText("Select Date From")
                            .setTitleText("Select Date");
                    sweetAlertDialog.show();
                } else if (date_to.equalsIgnoreCase("")) {
                    SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                            .setContentText("Select Date To")
                            .setTitleText("Select Date");
                    sweetAlertDialog.show();
                } else {

                    if(isNetworkAvailable())
                    {
                    // Unlike the first fetch, this one sends the spinner's current label instead
                    // of the fixed 100.
                    LoginInfoTask task = new LoginInfoTask(getActivity(), date_From, date_to, op_status, adapter1, listView, getActivity(),historyError);
                    task.execute();}
                    else
                    {
                        startActivity(new Intent(getContext(), ErrorActivity.class));
                    }
                }
                break;
        }
    }

    /**
     * If the lookup throws, the exception is swallowed and the result depends on whatever
     * networkInfo held from an earlier call, null on the first.
     */
    private boolean isNetworkAvailable() {
        try {
            ConnectivityManager connectivityManager
                    = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
            networkInfo = connectivityManager.getActiveNetworkInfo();
        } catch (Exception e) {

        }

        // Any reported active network counts as available.
        return networkInfo != null;
    }


    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
