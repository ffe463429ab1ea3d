/*
 * Holds a bank name and IFSC code exactly as given and writes each to the debug log on
 * construction, under the tags DSE and DSE1.
 */
package com.quadatec.adapter;

import android.util.Log;

/**
 * A bank's name and IFSC code, one row of the IFSC search.
 */
public class IfscModel {

    public String bankName;

    public String ifscCode;


    public IfscModel(String bankName, String ifscCode) {

        this.bankName = bankName;
        this.ifscCode = ifscCode;
        Log.d("DSE", this.bankName);
        Log.d("DSE1",  this.ifscCode);

    }

}
