/*
 * Configures OfflineRechargeFragment for prepaid mobile recharge, with the number validated as a
 * mobile number.
 */
package com.quadatec.fragment;

/**
 * Offline prepaid recharge by SMS.
 */
public class OffPrepaidFragment extends OfflineRechargeFragment {

    public OffPrepaidFragment() {
        // The eighteen names and codes are parallel, so position 1 shows the second name and sends
        // code "A".
        super("Prepaid", "Mobile No.",
                new String[]{"Aircel","Airtel","Bsnl","Docomo","Idea","Mts","Reliance","Telenor","Vodafone","Mtnl","Loop","Virgin","S Tel","Videocon","Airtel Speed","Idea Speed","Voda Speed","JIO"},
                new String[]{"AC","A","B","T","I","M","RG","U","V","MT","LM","VG","ST","VM","ATSP","IDSP","VFSP","JIO"},
                true);
    }
}
