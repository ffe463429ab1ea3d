/*
 * Configures OfflineRechargeFragment for postpaid bills, with the mobile number checked by
 * ValidationChecker.
 */
package com.quadatec.fragment;

/**
 * Offline postpaid bill payment by SMS.
 */
public class OffPostpaidFragment extends OfflineRechargeFragment {

    public OffPostpaidFragment() {
        // The eleven names and eleven codes pair by index, since the chosen spinner position
        // indexes operatorCodes.
        super("Postpaid", "Mobile No.",
                new String[]{"Airtel Postpaid","Idea Postpaid","Vodafone Postpaid","Reliance Postpaid","Bsnl Postpaid","Tata Docomo Postpaid","Tata Indicom PostPaid","Loop Mobile PostPaid","Aircel Postpaid","MTS Postpaid","Tikona ISP Postpaid"},
                new String[]{"PA","PI","PV","PR","PB","PT","PTI","PLM","PC","PM","TP"},
                true);
    }
}
