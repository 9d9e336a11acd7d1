package com.obvoto.careasy.baselib.gongwu.gongwuplatform.maintab.mainschdulebus.schdule;

/**
 * Workbench of the HuBei platform: the government workbench, used there for both user types.
 */
public class NewMainMyHuBeiFragmentForSchdule extends WorkPlateMainGovFragment {

    public void refreshWorkPlate() {
        refreshLoginState();
    }
}
