package com.obvoto.careasy.weibao.adapter;

import android.content.Context;

import com.obvoto.careasy.weibao.bean.WeiBaoWXAndBYBean;

import java.util.List;

/** Repair or maintenance projects to choose from; a chosen one is ticked. */
public class WeiBaoProjectAdapter extends WeiBaoRowAdapter<WeiBaoWXAndBYBean> {

    public WeiBaoProjectAdapter(Context context, List<WeiBaoWXAndBYBean> projects) {
        super(context, projects);
    }

    @Override
    protected String[] cells(WeiBaoWXAndBYBean item, int position) {
        return new String[]{item.getText(), item.isChoosed() ? "\u2714" : ""};
    }
}
