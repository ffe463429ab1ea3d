/*
 * The caller owns and keeps the operator list; this instance only adds codes to opcodeList, which
 * getOpcodeList returns as the same list, not a copy.
 */
package com.quadatec.model;

import com.quadatec.AsyncTask.LoadOperatorTask;
import com.quadatec.adapter.CustomGridOPAdapter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns the raw operator list that LoadOperatorTask keeps in its static result into
 * GridOperatorModel entries, and collects their codes in the same order.
 */
public class LoadOperatrorModel {

    /**
     * Appended to on every getOperatorNames call, so two calls on the same instance leave each
     * code in it twice.
     */
    ArrayList opcodeList = new ArrayList();

    public LoadOperatrorModel() {
    }

    /**
     * Fills arrayList from LoadOperatorTask.result once, when it is still empty and the list has
     * arrived, and returns it. The codes of its entries are kept for getOpcodeList.
     */
    public ArrayList getOperatorNames(CustomGridOPAdapter adapter, ArrayList arrayList) {
        if (arrayList.isEmpty() && LoadOperatorTask.result != null) {
            try {
                // A parse error stops the loop; entries added before it remain in the list and
                // their codes are still collected below.
                JSONArray jsonArray = new JSONArray(LoadOperatorTask.result);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.getJSONObject(i);
                    GridOperatorModel gridOperatorModel = new GridOperatorModel();
                    gridOperatorModel.setOperatorCode(object.getString("OperatorCode"));
                    gridOperatorModel.setOperatorName(object.getString("OperatorName"));
                    arrayList.add(gridOperatorModel);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Every element must be a GridOperatorModel, or the cast throws ClassCastException; a list
        // the caller filled beforehand is read here too.
        for (Object operator : arrayList) {
            opcodeList.add(((GridOperatorModel) operator).getOperatorCode());
        }
        return arrayList;
    }

    public ArrayList getOpcodeList() {
        return opcodeList;
    }
}
