package com.obvoto.careasy.baselib.gongwu.gongwuplatform.carsupplemnet.fragment;

import android.os.Bundle;

import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.gongwu.rentplatform.carregistration.fragment.CarSupplementConfirmDialog;

/**
 * Confirms a government car supplement; the same dialog as the rent one, submitted to the government endpoint.
 */
public class GovCarSupplementConfirmDialog extends CarSupplementConfirmDialog {

    public static GovCarSupplementConfirmDialog newInstance(String data) {
        GovCarSupplementConfirmDialog fragment = new GovCarSupplementConfirmDialog();
        Bundle args = new Bundle();
        args.putString("data", data);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected String submitUrl() {
        return CarEasyApiConstants.mvcDoAddFillOrderUrl;
    }
}
