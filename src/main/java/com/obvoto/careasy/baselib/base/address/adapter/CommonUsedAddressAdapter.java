/*
 * Drag-list adapter for the common address rows: each row shows the bean's address and, when
 * showDelete is set, a delete icon. The icon carries its row position as a tag so one shared
 * listener can tell which row was tapped.
 */
package com.obvoto.careasy.baselib.base.address.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.address.bean.ComonnUsedAddressBean;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.baselib.view.dragList.AD_DragBase;

/**
 * 常用地址
 */

public class CommonUsedAddressAdapter extends AD_DragBase<ComonnUsedAddressBean> {
    private Context context;
    private LayoutInflater inflater2;
    private boolean showDelete;

    public CommonUsedAddressAdapter(Context context,boolean showDelete) {
        super(context);
        this.context = context;
        this.inflater2 = LayoutInflater.from(context);
        this.showDelete = showDelete;
    }

    @Override
    public View newView(int p1, View p2, ViewGroup p3) {
        // Each call inflates a new view and ignores the convertView argument.
        View view = inflater2.inflate(R.layout.car_easy_common_used_address_item,null);
        TextView addressName = (TextView) view.findViewById(R.id.tv_address);
        ImageView textView = (ImageView) view.findViewById(R.id.iv_delete);
        if (showDelete){
            textView.setVisibility(View.VISIBLE);
        }else{
            textView.setVisibility(View.GONE);
        }
        ComonnUsedAddressBean carManualVo = items.get(p1);
        if (carManualVo != null) {
            addressName.setText(StringDefaults.orEmpty(carManualVo.getAddress()));

        }
        // The position is stored under the key R.id.iv_delete, so the listener must read the tag
        // with the same key.
        textView.setTag(R.id.iv_delete,p1);
        textView.setOnClickListener(clickListener);
        return view;
    }
    private View.OnClickListener clickListener;
    /**
     * Only this constructor sets clickListener; with the two-argument one the delete icon gets a
     * null listener.
     */
    public  CommonUsedAddressAdapter(Context context,boolean showDelete,View.OnClickListener imgBtnListenter) {
        super(context);
        this.context = context;
        this.inflater2 = LayoutInflater.from(context);
        this.showDelete = showDelete;
        clickListener = imgBtnListenter;
    }
}
