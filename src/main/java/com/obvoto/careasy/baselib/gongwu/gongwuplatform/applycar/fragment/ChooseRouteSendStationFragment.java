package com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.fragment;

/**
 * Picks the route of a drive to a station (route type 3).
 */
public class ChooseRouteSendStationFragment extends ChooseRouteTransferFragment {

    @Override
    protected int getRouteType() {
        return 3;
    }
}
