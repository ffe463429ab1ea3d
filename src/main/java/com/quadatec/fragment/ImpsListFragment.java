/*
 * Lists the beneficiaries held in IMPSActivity's static lists in a RecyclerView and lets the user
 * select one card, then verify that account, open a transfer screen for it, add a new recipient,
 * or delete a beneficiary. A plain card tap fills the current* fields that the pay and verify
 * buttons read, while a tap on a card's checkbox starts a confirmed delete instead. Network work
 * is handed to AsyncTask classes that receive this fragment and the shared progress dialog.
 * UpdateDialog shows a verification result, and showOTPDialog collects an OTP that
 * SendOTPforDeleteTask sends along with currentPosition and the adapter. showOTPDialog relies on
 * onCreateView having built the OTP dialog first.
 */
package com.quadatec.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.RequestQueue;
import com.quadatec.AsyncTask.SendOTPforDeleteTask;
import com.quadatec.AsyncTask.deleteBeneficiaryTask;
import com.quadatec.AsyncTask.verifyAccountTask;
import com.quadatec.R;
import com.quadatec.activity.ErrorActivity;
import com.quadatec.activity.IMPSActivity;
import com.quadatec.adapter.BeneficiaryListAdapter;
import com.quadatec.adapter.VolleySingleton;
import com.quadatec.model.BeneficiaryHolder;
import com.quadatec.utils.CommonUtils;

import java.util.ArrayList;

import tr.xip.errorview.ErrorView;

/**
 * The adapter routes card taps here through MyClickListener.oncardClicked once the fragment
 * registers itself in onCreateView.
 */
public class ImpsListFragment extends Fragment implements BeneficiaryListAdapter.MyClickListener {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    public static final int DEFAULT_MAX_RETRIES = 0;
    public final static int DEFAULT_TIMEOUT_MS = 10000;
    public static final float DEFAULT_BACKOFF_MULT = 1f;

    private String mParam1;
    private String mParam2;
    BeneficiaryListAdapter adapter;
    RequestQueue myrequestqueue;
    ImpsLoginFragment impsLoginFragment;
    Button addRecipient_btn, verify_btn, pay_Button;
    ImpsListFragment context = this;
    /**
     * The current* fields and beneficiaryCode stay null until a plain card tap on this fragment
     * instance; the pay and verify buttons test currentName to tell whether anything is selected.
     */
    private String currentName, currentIfscCode, currentAccountNo, retailerId;
    /**
     * sweetprogressDialog is shared by the verify, delete and OTP paths and handed to each task,
     * so whichever path runs last decides its title and visibility.
     */
    SweetAlertDialog sweetprogressDialog, confirmVerifyDialog;
    LinearLayout cardLayout;
    private String delOTP;
    private String beneficiaryCode;
    private Dialog dialog;
    /**
     * Together with previousCard, this tracks which CardView currently carries the highlight, so
     * the next tap can restore the old card's white background.
     */
    ArrayList<CardView> selectedCards = new ArrayList<>();
    VolleySingleton volleySingleton;
    View previousCard;
    /**
     * Set both by a plain tap and by confirming a delete, so it refers to whichever of the two
     * happened last when showOTPDialog sends it.
     */
    int currentPosition;
    RecyclerView beneficiary_list;
    private OnFragmentInteractionListener mListener;
    FragmentManager fragmentManager;
    FragmentTransaction fragmentTransaction;
    private TextInputLayout otplayout;
    String deleteReqId;
    ErrorView mErrorView;
    public ImpsListFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment ImpsListFragment.
     */
    public static ImpsListFragment newInstance(String param1, String param2) {
        // The two strings travel in the arguments Bundle, which onCreate reads back under the same
        // keys.
        ImpsListFragment fragment = new ImpsListFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment is created through the empty constructor rather
        // than newInstance, so the fields are then left null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_imps_list, container, false);
        // The request queue comes from a singleton built on the application context, so it is not
        // tied to this fragment's activity.
        volleySingleton = VolleySingleton.getInstance(getActivity().getApplicationContext());
        myrequestqueue = volleySingleton.getRequestQueue();
        mErrorView = rootView.findViewById(R.id.error_view);
        // The list is checked only once, when the view is created, to decide whether to show the
        // error view.
        if (IMPSActivity.beneficiaryList.isEmpty()){
            mErrorView.setVisibility(View.VISIBLE);
        }
        addRecipient_btn = rootView.findViewById(R.id.btn_addRecipient);
        pay_Button = rootView.findViewById(R.id.btn_pay);
        verify_btn = rootView.findViewById(R.id.btn_verify);
        beneficiary_list = rootView.findViewById(R.id.beneficiarylistView);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        beneficiary_list.setLayoutManager(layoutManager);
        adapter = new BeneficiaryListAdapter(getActivity(), IMPSActivity.beneficiaryList);
        // Registering the fragment as the adapter's click listener is what makes card taps reach
        // oncardClicked.
        adapter.setMyClickListener(ImpsListFragment.this);
        beneficiary_list.setAdapter(adapter);
        // The retailer id is read from a CommonUtils constant and is only passed on to the verify
        // task.
        retailerId = CommonUtils.POUND3047A2;
        confirmVerifyDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE);
        // The progress dialog starts titled for verification; the delete path retitles it before
        // showing it.
        sweetprogressDialog = CommonUtils.getProgressDialog(getActivity(), "Verifying...");
        cardLayout = adapter.getParentLayout();

        // One OTP dialog is built per view and reused by showOTPDialog. Because it is not
        // cancelable, Back cannot close it; in this class it closes only after a non-empty OTP is
        // sent.
        dialog = new Dialog(getActivity());
        dialog.setContentView(R.layout.fragment_custom_dialog);
        dialog.setTitle("Verify OTP");
        dialog.setCancelable(false);
        otplayout = dialog.findViewById(R.id.otpWraper);
        // Replaces the root_frag container with a new add-recipient fragment and adds it to the
        // back stack, so Back returns to this list.
        addRecipient_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImpsAddRecipientFragment impsAddRecipientFragment = new ImpsAddRecipientFragment();
                fragmentManager = getFragmentManager();
                fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.root_frag, impsAddRecipientFragment, "AddRecipient").addToBackStack("AddRecipient");
                fragmentTransaction.commit();

            }
        });

        verify_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentName == null) {
                    Toast.makeText(getActivity(), "Please select the account first", Toast.LENGTH_SHORT).show();

                } else {
                    // The one confirmVerifyDialog is reused, and its texts and listeners are set
                    // again on every tap of the verify button.
                    confirmVerifyDialog.setTitleText("Confirm!!")
                            .setContentText("Do You Want To Verify This Account.")
                            .showCancelButton(true)
                            .setConfirmText("Yes")
                            .setCancelText("No")
                            .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    confirmVerifyDialog.dismiss();
                                }
                            })
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    confirmVerifyDialog.dismiss();
                                    // The progress dialog is shown before the network check, so
                                    // the offline branch has to dismiss it again before opening
                                    // ErrorActivity.
                                    sweetprogressDialog.show();
                                    if (isNetworkAvailable()) {
                                        // The task gets the selected card's IFSC code, beneficiary
                                        // code and account number, plus the retailer id, the
                                        // user's mobile number and the progress dialog.
                                        verifyAccountTask verifyAccountTask = new verifyAccountTask(getContext(), ImpsListFragment.this
                                                , currentIfscCode, beneficiaryCode, currentAccountNo,
                                                retailerId, IMPSActivity.userMob, sweetprogressDialog);
                                        verifyAccountTask.execute();
                                    } else {
                                        sweetprogressDialog.dismiss();
                                        startActivity(new Intent(getContext(), ErrorActivity.class));
                                    }

                                }
                            })
                            .show();
                }
            }
        });

        pay_Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentName == null) {
                    Toast.makeText(getActivity(), "Please select the account first", Toast.LENGTH_SHORT).show();

                } else {
                    // The selected beneficiary's name, account, IFSC and code go to the transfer
                    // fragment as arguments; it replaces this list in root_frag and is added to
                    // the back stack.
                    ImpsTransferFragment impsTransferFragment = new ImpsTransferFragment();
                    Bundle bundle = new Bundle();
                    fragmentManager = getFragmentManager();

                    bundle.putString("BenefName", currentName);
                    bundle.putString("BenefAccount", currentAccountNo);
                    bundle.putString("BenefIfsc", currentIfscCode);
                    bundle.putString("BenefCode", beneficiaryCode);

                    fragmentTransaction = fragmentManager.beginTransaction();
                    impsTransferFragment.setArguments(bundle);
                    fragmentTransaction.replace(R.id.root_frag, impsTransferFragment, "PAY").addToBackStack("Pay");
                    fragmentTransaction.commit();

                }


            }
        });

        return rootView;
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

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    @Override
    public void oncardClicked(CardView view, int Position, View v) {

        //****Select and unselect the cardview********
        Log.d("CARD", "I AM CLICKED: " + Position);
        if (v.getId() == R.id.checkbox) {
            new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                    .setTitleText("Are you sure?")
                    .setContentText("You want to delete this beneficiary?")
                    .setCancelText("No,cancel!")
                    .setConfirmText("Yes,delete it!")
                    .showCancelButton(true)
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismiss();
                            sweetprogressDialog.setTitleText("Processing your request...");
                            sweetprogressDialog.show();
                            // The delete acts on the card whose checkbox was tapped; the card
                            // selected for pay and verify stays as it was.
                            currentPosition = Position;

                            if (isNetworkAvailable()) {
                                // The beneficiary's IFSC code and code are read by the tapped
                                // Position, not from the current* fields, so deleting never needs
                                // a prior selection.
                                deleteBeneficiaryTask deleteBeneficiaryTask = new deleteBeneficiaryTask(getContext(),
                                        ImpsListFragment.this, IMPSActivity.userMob, IMPSActivity.beneficiaryList.get(Position).ifscCode,
                                        IMPSActivity.beneficiaryCodeList.get(Position), deleteReqId, sweetprogressDialog);
                                deleteBeneficiaryTask.execute();

                            } else {
                                sweetprogressDialog.dismiss();
                                startActivity(new Intent(getContext(), ErrorActivity.class));
                            }


                        }
                    })
                    .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            sDialog.cancel();
                        }
                    })
                    .show();
        } else {
            // selectedCards holds at most the one card selected last, because the old card is
            // removed before the new one is added. Tapping the selected card again removes it and
            // adds it back, so it stays highlighted.
            if (selectedCards.size() != 0) {
                // Given that previousCard is the only entry, its index is 0. Its highlight is
                // cleared and it is removed before the tapped card is added.
                Log.d("CARD", "I AM CLICKEDPRE: " + previousCard);
                if (selectedCards.contains(previousCard)) {
                    int j = selectedCards.indexOf(previousCard);
                    CardView cardView = selectedCards.get(j);
                    cardView.setSelected(false);
                    cardView.setBackgroundColor(Color.parseColor("#FFFFFF"));
                    selectedCards.remove(j);
                }

            }
            view.setSelected(true);
            // The highlight is set on the CardView object itself, and the next tap clears it
            // through previousCard.
            view.setBackgroundColor(Color.parseColor("#B3E5FC"));
            selectedCards.add(view);
            previousCard = view;

            // Only a plain card tap changes the selection that pay and verify act on.
            BeneficiaryHolder current = IMPSActivity.beneficiaryList.get(Position);
            currentName = current.beneficiaryName;
            currentIfscCode = current.ifscCode;
            currentAccountNo = current.accountNo;
            // The beneficiary code comes from the parallel code list at the same Position as the
            // holder's name, IFSC code and account number.
            beneficiaryCode = IMPSActivity.beneficiaryCodeList.get(Position);
            currentPosition = Position;
        }

        Log.d("BENEF DETAIL", "oncardClicked: " + currentName + " " + beneficiaryCode + currentAccountNo + retailerId);
    }

    /**
     * Builds a new dialog on every call and fills it with the remarks, beneficiary name and bank
     * name passed in; its OK button only closes it.
     */
    public void UpdateDialog(String remarks, String benefName, String bankName) {
        final Dialog dialog = new Dialog(getActivity());
        dialog.setContentView(R.layout.verify_beneficiary);
        dialog.setTitle("Verified");
        TextView txtRemarks = dialog.findViewById(R.id.txt_remarks);
        TextView txtBankName = dialog.findViewById(R.id.txt_bankName);
        TextView txtBeneficiary = dialog.findViewById(R.id.txt_beneficiary);
        Button dialogButton = dialog.findViewById(R.id.btnok);
        txtRemarks.setText(remarks);
        txtBankName.setText(bankName);
        txtBeneficiary.setText(benefName);

        // The verification spinner is closed first so that the result dialog is not shown together
        // with it.
        if (sweetprogressDialog.isShowing()) {
            sweetprogressDialog.dismiss();
        }
        dialog.show();
        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }

            }
        });
    }

    /**
     * Reuses the dialog built in onCreateView, so it must not be called before that. Each call
     * sets a new submit listener, which replaces the previous one.
     */
    public void showOTPDialog() {
        final EditText edtotp = dialog.findViewById(R.id.edt_otp);
        Button dialogButton = dialog.findViewById(R.id.btn_submit);

        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming means that input of only spaces counts as empty and gets the error
                // message rather than being sent.
                delOTP = edtotp.getText().toString().trim();
                if (!delOTP.equalsIgnoreCase("")) {
                    // Clears an error left by an earlier empty submit before the OTP is sent.
                    if (otplayout.isErrorEnabled()) {
                        otplayout.setErrorEnabled(false);
                    }
                    sweetprogressDialog.show();
                    if (isNetworkAvailable()) {
                        // Sends the OTP with currentPosition and the adapter. currentPosition is
                        // the checkbox card's index if a delete was confirmed after the last plain
                        // tap.
                        SendOTPforDeleteTask sendOTPforDeleteTask = new SendOTPforDeleteTask(getContext(),
                                ImpsListFragment.this, sweetprogressDialog, otplayout, currentPosition, adapter,
                                IMPSActivity.userMob, delOTP);
                        sendOTPforDeleteTask.execute();

                    } else {
                        // The OTP dialog stays open, so the OTP can be submitted again on return.
                        sweetprogressDialog.dismiss();
                        startActivity(new Intent(getContext(), ErrorActivity.class));
                        return;
                    }
                    // The dialog closes once a non-empty OTP is sent.
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                } else {
                    // The dialog stays open with the error shown until a non-empty OTP is entered.
                    otplayout.setError("Please Enter Your OTP");
                }
            }
        });
        dialog.show();
    }

    /**
     * Any non-null active NetworkInfo counts as available; its connected state is not checked. For
     * example, with no active network getActiveNetworkInfo returns null and the result is false.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();

        boolean isAvailable = false;
        if (networkInfo != null) {
            isAvailable = true;
        }
        return isAvailable;
    }
}
