package com.obvoto.careasy.reimbursement.calc;

/** The chosen orders changed: whether all are chosen; how many are chosen and their total fee. */
public interface SelectionListener {
    void onSelectionChanged(boolean allSelected);

    void onTotalChanged(String count, String totalFee);
}
