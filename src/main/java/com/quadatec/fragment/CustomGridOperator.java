/*
 * Shows the prepaid operators in a grid whose adapter starts empty and is refreshed once
 * LoadOperatorTask finishes. A tap reads the operator and its code at the tapped position from the
 * adapter's own lists. It then replaces the R.id.swipe container with a PrepaidFragment carrying
 * both values, on the back stack.
 */
package com.quadatec.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.quadatec.AsyncTask.LoadOperatorTask;
import com.quadatec.R;
import com.quadatec.activity.ErrorActivity;
import com.quadatec.adapter.CustomGridOPAdapter;
import com.quadatec.model.GridOperatorModel;

import java.util.ArrayList;

/**
 * The prepaid operators as the server lists them, in a grid; a tapped operator opens its
 * PrepaidFragment.
 */
public class CustomGridOperator extends Fragment {
    GridView androidGridView;
    CustomGridOPAdapter customGridOPAdapter;
    /**
     * A raw list handed to the adapter when the view is built; nothing in this class adds to it.
     */
    ArrayList operatorList = new ArrayList();

    public CustomGridOperator() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dth2, container, false);
        androidGridView = view.findViewById(R.id.gridView_op);
        customGridOPAdapter = new CustomGridOPAdapter(getContext(), operatorList);
        androidGridView.setAdapter(customGridOPAdapter);

        if (isNetworkAvailable()) {
            // The adapter reads LoadOperatorTask.result when it counts its rows, so it is told to
            // recount once the list has arrived.
            new LoadOperatorTask() {
                @Override
                protected void onPostExecute(String result) {
                    // super runs first, so the task's own result handling finishes before the grid
                    // recounts.
                    super.onPostExecute(result);
                    customGridOPAdapter.notifyDataSetChanged();
                }
            }.execute();
        } else {
            startActivity(new Intent(getContext(), ErrorActivity.class));
        }

        androidGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // localarrayList and Opcode are both read at the grid position, so each must hold
                // entries in the same order as the rows shown.
                GridOperatorModel operator = (GridOperatorModel) customGridOPAdapter.localarrayList.get(position);
                Bundle bundle = new Bundle();
                // PrepaidFragment receives the operator under the keys Name and Opcode.
                bundle.putString("Name", operator.getOperatorName());
                bundle.putString("Opcode", (String) customGridOPAdapter.Opcode.get(position));
                Fragment fragment = new PrepaidFragment();
                fragment.setArguments(bundle);
                FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                fragmentTransaction.setCustomAnimations(R.anim.enter_from_left, R.anim.exit_to_left);
                // Tagged PREPAID and recorded under operators, so back pops the operator screen;
                // the grid's view is then rebuilt and the operator list loads again.
                fragmentTransaction.replace(R.id.swipe, fragment, "PREPAID").addToBackStack("operators");
                fragmentTransaction.commit();
            }
        });
        return view;
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null;
    }
}
