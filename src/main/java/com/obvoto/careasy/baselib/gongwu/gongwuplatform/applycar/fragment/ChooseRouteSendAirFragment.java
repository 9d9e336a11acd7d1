package com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.fragment;

/**
 * Picks the route of a drive to an airport (route type 7).
 */
public class ChooseRouteSendAirFragment extends ChooseRouteTransferFragment {

    @Override
    protected int getRouteType() {
        return 7;
    }
}
