package com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.adapter;

import android.content.Context;

import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.bean.NewCarDetailBean;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.bean.NewDriverTaskDetailBean;

import java.util.List;

/** The tasks of one car, shown as the driver task rows (the caller's list itself is shown). */
public class NewCarTaskAdapter extends DriverTaskDetailAdapter {

    @SuppressWarnings("unchecked")
    public NewCarTaskAdapter(Context context, List<NewCarDetailBean> tasks) {
        super(context, (List<NewDriverTaskDetailBean>) (List<?>) tasks);
    }
}
