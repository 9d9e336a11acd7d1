package com.obvoto.careasy.baselib.gongwu.gongwuplatform.usecarcheck.adapter;

import android.content.Context;

import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.ApplyUserBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.usecarcheck.adapter.UserPersonAdapter;

import java.util.List;

/** The fellow passengers of an application: one line a person, tap to call. */
public class FellowUserAdapter extends UserPersonAdapter {

    public FellowUserAdapter(Context context, List<ApplyUserBean> users) {
        super(context, users);
    }
}
