/*
 * Reuses LandLineFragment's flow and changes only the field name and the rule for a valid number.
 */
package com.quadatec.fragment;

/**
 * Insurance premium screen: the landline screen's two steps (fetch the premium due, then pay it)
 * for a policy number.
 */
public class InsuranceFragment extends LandLineFragment {

    public InsuranceFragment() {
        numberName = "Policy Number";
    }

    /**
     * A policy number of 8 to 20 characters.
     */
    @Override
    boolean isValidConsumerNo(String consumerNumber) {
        // Checks length only: any 10 characters pass, while 7 or 21 fail.
        return consumerNumber.length() >= 8 && consumerNumber.length() <= 20;
    }
}
