/*
 * Shows a grid of eight payment-service tiles and routes each tap to the matching screen. When the
 * view is created, the fragment checks connectivity and either runs ProfileStatusTask or opens
 * ErrorActivity, then builds the grid from two parallel arrays. Taps on most tiles check the
 * network again and swap a HardCodeOperator fragment into the R.id.swipe container through
 * setPage, passing the tapped position. The IMPS tile instead reads two static status flags in
 * CommonUtils and opens IMPSActivity only when both allow it.
 */
package com.quadatec.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.quadatec.AsyncTask.ProfileStatusTask;
import com.quadatec.R;
import com.quadatec.activity.ErrorActivity;
import com.quadatec.activity.IMPSActivity;
import com.quadatec.adapter.CustomGrid;
import com.quadatec.utils.CommonUtils;

public class Swipe extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    int currentPosition;
    GridView gridView;
    ProgressDialog progressDialog;
    TabLayout tabLayout;
    Context context;
    ImageView prepaid, money_transfer, insurance, ivSearch, electricity,
            landline, postpaid, dth, gas, ivhistory;
    /**
     * imageId and titleGrid are parallel arrays, and the grid position is also the switch index,
     * so index 4 is the IMPS drawable, its title and the IMPS case; reordering one means
     * reordering all three.
     */
    int[] imageId = {
            R.drawable.prepaid_grid, R.drawable.postpaid_grid, R.drawable.dth_grid, R.drawable.landline_grid,
            R.drawable.imps_grid, R.drawable.insurance_grid, R.drawable.gas_grid, R.drawable.electricity_grid,
    };
    String[] titleGrid = {
            "PREPAID", "POSTPAID", "DTH", "LANDLINE",
            "IMPS", "INSURANCE", "GAS", "ELECTRICITY",
    };
    private String mParam1;
    private String mParam2;
    private OnFragmentInteractionListener mListener;
    private int PICK_CONTACT_REQUEST = 1;

    /**
     * The parameters are put into the argument Bundle rather than fields so they survive
     * re-creation of the fragment, and onCreate reads them back from there.
     */
    public static Swipe newInstance(String param1, String param2) {
        Swipe fragment = new Swipe();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment is built with its constructor instead of
        // newInstance, and then mParam1 and mParam2 stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = layoutInflater.inflate(R.layout.fragment_swipe, container, false);

        // Asks the host activity to play these animations for its pending activity transition,
        // each time this view is created.
        getActivity().overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_right);

        // Kept so the grid adapter below gets the host activity as its context.
        context = getActivity();
        progressDialog = new ProgressDialog(getActivity());
        // Without a connection, ErrorActivity is started instead of the profile task, but the grid
        // below is still built and returned in either case.
        if (isNetworkAvailable()) {
            ProfileStatusTask profileStatusTask = new ProfileStatusTask(getActivity());
            profileStatusTask.execute();
        } else {
            startActivity(new Intent(getContext(), ErrorActivity.class));
        }

        gridView = rootView.findViewById(R.id.gridView);
        CustomGrid customGrid = new CustomGrid(context, imageId, titleGrid);
        gridView.setAdapter(customGrid);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A transaction is begun on every tap but committed only inside setPage, so the
                // IMPS tile and the offline paths leave it uncommitted.
                FragmentManager fragmentManager = getFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.setCustomAnimations(R.anim.enter_from_left, 0);
                HardCodeOperator hardCodeOperator = new HardCodeOperator();
                Bundle bundle = new Bundle();

                // Positions 0 to 3 and 5 to 7 all follow the same check-then-setPage path; 4 is
                // the only special case, and there is no default, so any other position does
                // nothing.
                switch (position) {
                    case 0:
                        if (isNetworkAvailable()) {
                            // currentPosition is updated only when navigation actually goes ahead,
                            // so an offline tap leaves the previous value in place.
                            currentPosition = position;
                            setPage(fragmentManager, fragmentTransaction, hardCodeOperator, bundle, position);
                        } else {
                            startActivity(new Intent(getContext(), ErrorActivity.class));
                        }

                        break;

                    case 1:
                        if (isNetworkAvailable()) {
                            currentPosition = position;
                            setPage(fragmentManager, fragmentTransaction, hardCodeOperator, bundle, position);
                        } else {
                            startActivity(new Intent(getContext(), ErrorActivity.class));
                        }
                        break;
                    case 2:
                        if (isNetworkAvailable()) {
                            currentPosition = position;
                            setPage(fragmentManager, fragmentTransaction, hardCodeOperator, bundle, position);
                        } else {
                            startActivity(new Intent(getContext(), ErrorActivity.class));
                        }
                        break;

                    case 3:
                        if (isNetworkAvailable()) {
                            currentPosition = position;
                            setPage(fragmentManager, fragmentTransaction, hardCodeOperator, bundle, position);
                        } else {
                            startActivity(new Intent(getContext(), ErrorActivity.class));
                        }
                        break;

                    case 4:

                        if (isNetworkAvailable()) {
                            // mdtype is set before the permission check, so it becomes "true" even
                            // when access is then refused.
                            CommonUtils.mdtype = "true";
                            // Both flags must equal "Y", ignoring case. For example, "y" and "Y"
                            // open IMPSActivity, while "Y" and "N" show the dialog. Since
                            // equalsIgnoreCase is called on the flags, both must be non-null by
                            // now.
                            if (CommonUtils.userImpsStatus1.equalsIgnoreCase("Y") &&
                                    CommonUtils.userImpsStatus2.equalsIgnoreCase("Y")) {
                                Intent intent = new Intent(getActivity(), IMPSActivity.class);
                                startActivity(intent);
                            } else {
                                CommonUtils.showFaliedDialog(getActivity(), "It seems you don't have permission to access IMPS service.Please contact your admin");
                            }
                        } else {
                            startActivity(new Intent(getContext(), ErrorActivity.class));
                        }


                        break;

                    case 5:
                        if (isNetworkAvailable()) {
                            currentPosition = position;
                            setPage(fragmentManager, fragmentTransaction, hardCodeOperator, bundle, position);
                        } else {
                            startActivity(new Intent(getContext(), ErrorActivity.class));
                        }
                        break;
                    case 6:
                        if (isNetworkAvailable()) {
                            currentPosition = position;
                            setPage(fragmentManager, fragmentTransaction, hardCodeOperator, bundle, position);
                        } else {
                            startActivity(new Intent(getContext(), ErrorActivity.class));
                        }
                        break;

                    case 7:
                        if (isNetworkAvailable()) {
                            currentPosition = position;
                            setPage(fragmentManager, fragmentTransaction, hardCodeOperator, bundle, position);
                        } else {
                            startActivity(new Intent(getContext(), ErrorActivity.class));
                        }
                        break;


                }
            }
        });
        return rootView;


    }

    /**
     * Forwards the uri only while a listener is set. After onDetach clears it, calls are silently
     * ignored.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }



    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the reference keeps the fragment from holding the host it has been detached
        // from.
        mListener = null;
    }

    /**
     * Callback a host can implement to receive uris from onButtonPressed.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Stores the position under "Position" in the new fragment's arguments, replaces whatever is
     * in R.id.swipe with it under the tag "GRID", and adds the change to the back stack so Back
     * returns to the grid. commit must come last, because the transaction cannot be changed after
     * it.
     */
    public void setPage(FragmentManager fragmentManager, FragmentTransaction fragmentTransaction, HardCodeOperator hardCodeOperator, Bundle bundle, int position) {
        bundle.putInt("Position", position);
        hardCodeOperator.setArguments(bundle);
        fragmentTransaction.replace(R.id.swipe, hardCodeOperator, "GRID");
        fragmentTransaction.addToBackStack("");
        fragmentTransaction.commit();
    }

    //Check Network
    private boolean isNetworkAvailable() {
        // getActivity is used here, so this must only run while the fragment is attached.
        ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().
                getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo gives null when there is no default network, which the check below
        // treats as offline.
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // An active network counts as available once it is connected.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
}
