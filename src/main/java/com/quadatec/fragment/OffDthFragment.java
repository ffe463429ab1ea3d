/*
 * Configures OfflineRechargeFragment for DTH, where the number is a customer ID, so mobile-number
 * validation is off.
 */
package com.quadatec.fragment;

/**
 * Offline DTH recharge by SMS.
 */
public class OffDthFragment extends OfflineRechargeFragment {

    public OffDthFragment() {
        super("DTH", "Customer ID",
                new String[]{"Airtel Dth","DishTv","Big Tv","SunTv","TataSky","Videocon Dth"},
                new String[]{"AD","DD","RD","SD","TD","VD"},
                false);
    }
}
