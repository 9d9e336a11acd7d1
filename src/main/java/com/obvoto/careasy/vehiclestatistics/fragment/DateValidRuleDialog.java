package com.obvoto.careasy.vehiclestatistics.fragment;

import android.os.Bundle;

/** The rule dialog with the second (other usage rate) text: which days the statistics count. */
public class DateValidRuleDialog extends UsageRateRuleDialog {

    public static DateValidRuleDialog newInstance() {
        DateValidRuleDialog fragment = new DateValidRuleDialog();
        Bundle args = new Bundle();
        args.putBoolean("witch_rate", false);
        fragment.setArguments(args);
        return fragment;
    }
}
