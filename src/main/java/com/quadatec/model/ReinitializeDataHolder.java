/*
 * Groups an account number, amount, transaction id and date as strings, all set together by the
 * constructor. The fields are public and non-final, so they can be changed afterwards.
 */
package com.quadatec.model;

public class ReinitializeDataHolder {
    public String reinitiateAccountNo, reinitiateAmount, transactionid, date;

    public ReinitializeDataHolder(String reinitiateAccountNo, String reinitiateAmount, String transactionid, String date) {
        this.reinitiateAccountNo = reinitiateAccountNo;
        this.reinitiateAmount = reinitiateAmount;
        this.transactionid = transactionid;
        this.date = date;
    }
}
