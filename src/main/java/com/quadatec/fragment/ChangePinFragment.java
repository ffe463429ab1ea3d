/*
 * Reuses the whole change-password form, swapping only the label word and the task that sends the
 * values.
 */
package com.quadatec.fragment;

import com.quadatec.AsyncTask.ChangePinTask;

/**
 * Old PIN, new PIN and its confirmation: the change-password form, sent through ChangePinTask.
 */
public class ChangePinFragment extends ChangePasswordFragment {

    public ChangePinFragment() {
        // Required empty public constructor
    }

    @Override
    String what() {
        return "PIN";
    }

    @Override
    void send(String oldPin, String newPin) {
        new ChangePinTask(getActivity(), oldPin, newPin, progressDialog).execute();
    }
}
