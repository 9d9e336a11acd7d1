package com.obvoto.careasy.dispatchingmodule.rentplatform.activity;

import com.obvoto.careasy.dispatchingmodule.rentplatform.bean.TransferCompanyBean;

/** Told which partner company the dispatcher picked to transfer an order to. */
public interface CompanySelectListener {
    void onCompanySelected(TransferCompanyBean company);
}
