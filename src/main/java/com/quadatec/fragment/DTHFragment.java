/*
 * Reuses the postpaid form with customer-id wording; only the number check differs.
 */
package com.quadatec.fragment;

/**
 * Recharges one DTH connection: the postpaid screen's form and confirm dialog for a customer id.
 */
public class DTHFragment extends PostpaidFragment {

    public DTHFragment() {
        numberHint = "Customer ID";
        confirmLabel = "CUSTOMER ID";
    }

    /**
     * Returns the error text, or null when the id is accepted. Any non-empty id passes, whatever
     * its length.
     */
    @Override
    String numberError(String customerId) {
        return customerId.length() == 0 ? "Please Enter Customer ID" : null;
    }
}
