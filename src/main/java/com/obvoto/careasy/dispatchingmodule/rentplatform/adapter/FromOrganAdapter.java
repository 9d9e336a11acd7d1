/*
 * Shows a checkbox list of organs in which the selected flag lives on each FromOrganBean, so the
 * state survives row recycling. Tapping a row toggles that flag and the check image directly, with
 * no notifyDataSetChanged. Selecting is refused with a toast once five organs are already
 * selected, while unselecting is always allowed.
 */
package com.obvoto.careasy.dispatchingmodule.rentplatform.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.view.AlwaysMarqueeTextView;
import com.obvoto.careasy.dispatchingmodule.R;
import com.obvoto.careasy.dispatchingmodule.rentplatform.bean.FromOrganBean;

import java.util.List;

public class FromOrganAdapter extends BaseAdapter {
    private Context context;
    private List<FromOrganBean> organs;
    /**
     * Reset and recounted from the beans on every selecting tap, so no stale value carries over
     * between clicks.
     */
    private int selectedCount = 0;

    public FromOrganAdapter(Context context, List<FromOrganBean> organs) {
        this.context = context;
        this.organs = organs;
    }


    @Override
    public int getCount() {
        return organs.size();
    }

    @Override
    public Object getItem(int position) {
        return organs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        FromOrganViewHolder holder = null;
        if (convertView == null) {
            holder = new FromOrganViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.dispatching_diaodu_supplementary_adapter, parent, false);
            holder.rootLayout = (RelativeLayout) convertView.findViewById(R.id.root);
            holder.checkBox = (ImageView) convertView.findViewById(R.id.image);
            holder.nameText = (AlwaysMarqueeTextView) convertView.findViewById(R.id.textView);
            convertView.setTag(holder);
        } else {
            holder = (FromOrganViewHolder) convertView.getTag();
        }
        // The image is set from the bean on every call because a recycled row may still show
        // another organ's state.
        if (organs.get(position).isSelected()) {
            holder.checkBox.setImageResource(R.drawable.choose_checkbox_selected);
        } else {
            holder.checkBox.setImageResource(R.drawable.choose_checkbox);
        }
        // A final copy lets the click listener reach this row's holder; the listener is replaced
        // on each call so it uses the current position.
        final FromOrganViewHolder capturedHolder = holder;
        holder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (organs.get(position).isSelected()) {
                    capturedHolder.checkBox.setImageResource(R.drawable.choose_checkbox);
                    organs.get(position).setSelected(false);

                } else {
                    // Example: with four beans selected the count is 4, below 5, so this one
                    // becomes the fifth; with five already selected the toast is shown and nothing
                    // changes.
                    selectedCount = 0;
                    for (FromOrganBean bean : organs) {
                        if (bean.isSelected()) {
                            selectedCount++;

                        }
                    }
                    if (selectedCount < 5) {
                        capturedHolder.checkBox.setImageResource(R.drawable.choose_checkbox_selected);
                        organs.get(position).setSelected(true);
                    } else {
                        CommonUtils.showToast(context, context.getString(R.string.diaodu_filtrate_no_more_five));
                    }
                }
            }
        });
        holder.nameText.setText(organs.get(position).getFromOrganName());
        return convertView;
    }

    private static class FromOrganViewHolder {
        private RelativeLayout rootLayout;
        private ImageView checkBox;
        private AlwaysMarqueeTextView nameText;
    }
}
