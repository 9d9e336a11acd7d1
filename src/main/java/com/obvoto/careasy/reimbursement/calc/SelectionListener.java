package com.obvoto.careasy.reimbursement.calc;

/** The chosen orders changed: how many are chosen and their total fee. */
public interface SelectionListener {
    void onTotalChanged(String count, String totalFee);
}
