/*
 * Overrides only the URL and reply keys, so the layout, network check and single load come from
 * MasterCommissionFrag.
 */
package com.quadatec.fragment;

import com.quadatec.utils.ServerUtils;

/**
 * The dealer slabs of the master with their commission. Same screen as MasterCommissionFrag with
 * another list.
 */
public class MasterDealerSlabListFrag extends MasterCommissionFrag {

    public MasterDealerSlabListFrag() {
        // Required empty public constructor
    }

    @Override
    String listUrl() {
        return ServerUtils.MasterDealerSlabDetailsUrl;
    }

    @Override
    String[] listKeys() {
        // Four keys are given: Dealers comes after the first three.
        return new String[]{"SlabName", "SlabCode", "Commission", "Dealers"};
    }
}
