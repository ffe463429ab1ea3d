/*
 * Builds the dealer-creation address from nine form values and hands it to MasterTask as a POST.
 * The reply is passed straight to showResult without further reading.
 */
package com.quadatec.AsyncTask;

import android.app.ProgressDialog;
import android.content.Context;

import com.quadatec.utils.ServerUtils;

import org.json.JSONException;

/**
 * Posts a new dealer of the master with its slab and shows the server's answer.
 */
public class MasterDealerCreateTask extends MasterTask {

    public MasterDealerCreateTask(Context context, String name, String firm, String mobile, String pin, String email,
                                  String address, String stateCode, String distCode, String slabCode,
                                  ProgressDialog progressDialog) {
        // enc is called inside the super call, before any field of this object exists, so it must
        // be static.
        super(context, progressDialog, "POST", ServerUtils.MasterCreateDealerUrl + "Name=" + enc(name)
                + "&FirmName=" + enc(firm) + "&Mobile=" + enc(mobile) + "&PinCode=" + enc(pin)
                + "&Email=" + enc(email) + "&Address=" + enc(address) + "&State=" + enc(stateCode)
                + "&District=" + enc(distCode) + "&SlabCode=" + enc(slabCode));
    }

    @Override
    protected void onReply(String result) throws JSONException {
        showResult(result);
    }
}
