/*
 * A plain holder whose four public fields are set once by the constructor and stay open for any
 * caller to read or change; nothing is parsed or checked.
 */
package com.quadatec.adapter;

/**
 * Holds one plan's name, amount, description and id, all kept as the strings passed in.
 */
public class JioPlanModel {
    public String  jioplanName;
    public String  jioplanAmount;
    public String  jioplanDiscription;
    public String  jioplanid;



    public JioPlanModel(String jioplanname, String jioplanamount, String jioplandiscription, String jioplanid) {
        this.jioplanName = jioplanname;
        this.jioplanAmount = jioplanamount;
        this.jioplanDiscription = jioplandiscription;
        this.jioplanid = jioplanid;
    }
}
