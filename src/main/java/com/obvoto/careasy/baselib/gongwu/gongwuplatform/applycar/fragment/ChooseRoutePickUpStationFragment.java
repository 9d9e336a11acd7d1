package com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.fragment;

/**
 * Picks the route of a pick-up at a station (route type 1).
 */
public class ChooseRoutePickUpStationFragment extends ChooseRouteTransferFragment {

    @Override
    protected int getRouteType() {
        return 1;
    }
}
