/*
 * Lists saved use reasons, each row showing the reason text with edit and delete icons, and hands
 * their actions to one click listener supplied by the caller. Each icon carries its row position
 * as a tag keyed by its own view id. The shared listener can therefore tell edit from delete by
 * the clicked view and find the reason by the tag.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.UseReasonBean;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;

import java.util.List;

public class UseReasonAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<UseReasonBean> reasons;
    /**
     * One listener is shared by the edit and delete icons of every row; it reads the position with
     * getTag(R.id.iv_edit) or getTag(R.id.iv_delete).
     */
    private View.OnClickListener clickListener;

    public UseReasonAdapter(Context context, List<UseReasonBean> reasons, View.OnClickListener clickListener) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.reasons = reasons;
        this.clickListener = clickListener;
    }

    @Override
    public int getCount() {
        return reasons == null ? 0 : reasons.size();
    }

    @Override
    public Object getItem(int position) {
        return reasons.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        UseReasonViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new UseReasonViewHolder();
            convertView = inflater.inflate(R.layout.car_easy_custom_reason_item, null);
            viewHolder.reasonView = convertView.findViewById(R.id.tv_reason);
            viewHolder.editButton = convertView.findViewById(R.id.iv_edit);
            viewHolder.deleteButton = convertView.findViewById(R.id.iv_delete);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (UseReasonViewHolder) convertView.getTag();
        }

        UseReasonBean item = reasons.get(position);
        viewHolder.reasonView.setText(StringDefaults.orEmpty(item.getReason()));
        // The position tag is rewritten on each bind because recycled rows move to other
        // positions; without it, a click would act on the wrong reason.
        viewHolder.editButton.setTag(R.id.iv_edit, position);
        viewHolder.editButton.setOnClickListener(clickListener);
        viewHolder.deleteButton.setTag(R.id.iv_delete, position);
        viewHolder.deleteButton.setOnClickListener(clickListener);
        return convertView;
    }

    /**
     * A static holder for the reason text and the two icons, stored on the row view as its tag.
     */
    private static class UseReasonViewHolder {
        private TextView reasonView;
        private ImageView editButton;
        private ImageView deleteButton;
    }

}
