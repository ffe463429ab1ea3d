package com.quadatec.adapter;

import android.util.Log;

/**
 * A name and code pair with StatusModel's field names but no status.
 */
public class StatusModel1 {

    public String operatoeName2;

    public String operatorCode2;


    public StatusModel1(String operatorName, String opcode) {

        this.operatoeName2 = operatorName;
        this.operatorCode2 = opcode;
        Log.d("DSE", this.operatoeName2);
        Log.d("DSE1",  this.operatorCode2);

    }

}
