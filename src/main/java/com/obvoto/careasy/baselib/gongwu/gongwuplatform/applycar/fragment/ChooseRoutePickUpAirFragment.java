package com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.fragment;

/**
 * Picks the route of a pick-up at an airport (route type 5).
 */
public class ChooseRoutePickUpAirFragment extends ChooseRouteTransferFragment {

    @Override
    protected int getRouteType() {
        return 5;
    }
}
