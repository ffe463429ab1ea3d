/*
 * Lets the user search bank branches by text and pick one. The search button sends an authorized
 * GET with the encoded text, and the reply refills ifscList, which the adapter shows. A tapped row
 * writes its code into the parent fragment's IFSC field and closes the dialog, so results last
 * only as long as the dialog.
 */
package com.quadatec.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.quadatec.R;
import com.quadatec.adapter.IfscAdapter;
import com.quadatec.adapter.IfscModel;
import com.quadatec.adapter.VolleySingleton;
import com.quadatec.utils.CommonUtils;
import com.quadatec.utils.ServerUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Searches the IFSC master by bank or branch name; a tapped row puts its IFSC code into the add
 * recipient form.
 */
public class IFSCDialogFragment extends DialogFragment {

    EditText edtSearch;
    Button btnSearch;
    ListView listView;
    IfscAdapter ifscAdapter;
    /**
     * The same list instance is given to IfscAdapter, so it is cleared and refilled in place and
     * the adapter only needs to be notified.
     */
    ArrayList<IfscModel> ifscList = new ArrayList<>();
    private RequestQueue myrequestqueue;

    public IFSCDialogFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ifsc_dialog, container, false);
        getDialog().setTitle("Find IFSC");
        myrequestqueue = VolleySingleton.getInstance(getActivity().getApplicationContext()).getRequestQueue();
        edtSearch = view.findViewById(R.id.edt_ifsc_search);
        btnSearch = view.findViewById(R.id.btn_ifsc_search);
        listView = view.findViewById(R.id.list_ifsc);
        ifscAdapter = new IfscAdapter(getActivity(), ifscList);
        listView.setAdapter(ifscAdapter);

        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The search text is trimmed; an empty search is still sent.
                searchIfsc(edtSearch.getText().toString().trim());
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // This dialog must be shown with an ImpsAddRecipientFragment as its parent
                // fragment, since the tapped row's code goes straight into that parent's ifsc_edt;
                // any other parent fails the cast.
                IfscModel row = (IfscModel) ifscAdapter.getItem(position);
                ((ImpsAddRecipientFragment) getParentFragment()).ifsc_edt.setText(row.ifscCode);
                dismiss();
            }
        });
        return view;
    }

    void searchIfsc(String searchText) {
        // Uri.encode escapes the text for the query, so a search for state bank is sent as
        // state%20bank.
        String url = ServerUtils.AXY0012 + ServerUtils.MasterIfscUrl + "search=" + Uri.encode(searchText);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("VOLLEY IFSC", response);
                        // Old rows are cleared before parsing, so a reply that fails to parse can
                        // leave the list empty or holding only the rows read before the bad entry.
                        ifscList.clear();
                        try {
                            // The reply must be a bare JSON array of objects, each with BankName
                            // and IFSC.
                            JSONArray ifscArray = new JSONArray(response);
                            for (int i = 0; i < ifscArray.length(); i++) {
                                JSONObject ifscObj = ifscArray.getJSONObject(i);
                                ifscList.add(new IfscModel(ifscObj.getString("BankName"), ifscObj.getString("IFSC")));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Placed outside the try, so the list redraws after a parse failure too.
                        ifscAdapter.notifyDataSetChanged();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a network error the previous results stay listed.
                        Toast.makeText(getActivity(), R.string.checkInternetMessage, Toast.LENGTH_SHORT).show();
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Built when the request is sent, using the token type and access token from
                // CommonUtils.
                HashMap<String, String> data = new HashMap<>();
                data.put("Authorization", CommonUtils.type + " " + CommonUtils.access_token);
                return data;
            }
        };
        myrequestqueue.add(stringRequest);
    }
}
