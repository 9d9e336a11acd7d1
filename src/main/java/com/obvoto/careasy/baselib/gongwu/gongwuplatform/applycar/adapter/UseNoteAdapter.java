/*
 * Lists saved notes, each row showing its text with an edit icon and a delete icon, and hands what
 * those icons do to a single click listener supplied by the caller. Each icon carries its row
 * position as a tag keyed by its own view id. The shared listener can therefore tell the action
 * from the clicked view and the row from that tag.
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
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.UseNoteBean;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;

import java.util.List;

public class UseNoteAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<UseNoteBean> notes;
    /**
     * One listener is shared by the edit and delete icons of every row; it reads the position with
     * getTag(R.id.iv_edit) or getTag(R.id.iv_delete).
     */
    private View.OnClickListener clickListener;

    public UseNoteAdapter(Context context, List<UseNoteBean> notes, View.OnClickListener clickListener) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.notes = notes;
        this.clickListener = clickListener;
    }

    @Override
    public int getCount() {
        return notes == null ? 0 : notes.size();
    }

    @Override
    public Object getItem(int position) {
        return notes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        UseNoteViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new UseNoteViewHolder();
            convertView = inflater.inflate(R.layout.car_easy_custom_reason_item, null);
            viewHolder.reasonView = convertView.findViewById(R.id.tv_reason);
            viewHolder.editButton = convertView.findViewById(R.id.iv_edit);
            viewHolder.deleteButton = convertView.findViewById(R.id.iv_delete);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (UseNoteViewHolder) convertView.getTag();
        }

        UseNoteBean item = notes.get(position);
        viewHolder.reasonView.setText(StringDefaults.orEmpty(item.getNote()));
        // The position tag is rewritten on every bind because recycled rows move to other
        // positions; without it, a click would act on the wrong note.
        viewHolder.editButton.setTag(R.id.iv_edit, position);
        viewHolder.editButton.setOnClickListener(clickListener);
        viewHolder.deleteButton.setTag(R.id.iv_delete, position);
        viewHolder.deleteButton.setOnClickListener(clickListener);
        return convertView;
    }

    /**
     * A static holder for the note text and the two icons, cached on the row view as its tag.
     */
    private static class UseNoteViewHolder {
        private TextView reasonView;
        private ImageView editButton;
        private ImageView deleteButton;
    }

}
