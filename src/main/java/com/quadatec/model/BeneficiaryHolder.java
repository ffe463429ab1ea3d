/*
 * Holds a beneficiary's name, account number and IFSC code as public strings, set by the
 * constructor and still writable afterwards.
 */
package com.quadatec.model;

/**
 * One beneficiary of the IMPS sender.
 */
public class BeneficiaryHolder {

    public String beneficiaryName;
    public String accountNo;
    public String ifscCode;

    public BeneficiaryHolder(String beneficiaryName, String accountNo, String ifscCode) {
        this.beneficiaryName = beneficiaryName;
        this.accountNo = accountNo;
        this.ifscCode = ifscCode;
    }
}
