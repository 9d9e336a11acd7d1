/*
 * Binds a list of message beans to rows of a ListView, reusing each row's views through a holder
 * kept in the view tag. Each row shows the title, the content with phone numbers turned into
 * links, and a relative plus formatted creation time. A check mode set from outside shows a
 * checkbox on every row. Clicking a checkbox writes the checked flag back into the shared bean
 * list, recounts all checked beans and reports the total to the registered listener. The adapter
 * keeps a reference to the list it was given, so changes the caller makes to that list appear
 * after notifyDataSetChanged.
 */
package com.obvoto.careasy.baselib.base.actualtime.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.actualtime.bean.MyMessageBean;
import com.obvoto.careasy.baselib.library.utils.DateUtils2;

import java.util.List;
import java.util.regex.Pattern;

public class MessageAdapter extends BaseAdapter {
    private Context context;
    private List<MyMessageBean> messages;
    private boolean checkMode = false;
    /**
     * Receives the number of checked messages after every checkbox click; if left null, clicks
     * only log and report nothing.
     */
    public OnCheckCountListener countListener;

    public interface OnCheckCountListener{
        void  onCountChanged(int count);
    }
    public void setCountListener(OnCheckCountListener countChangeListener) {
        countListener = countChangeListener;
    }

    /**
     * Toggles checkbox visibility on all rows, and requests the redraw itself so callers need not
     * do it.
     */
    public void setCheckMode(boolean isVisible) {
        checkMode = isVisible;
        this.notifyDataSetChanged();
    }
    public MessageAdapter(List<MyMessageBean> messages, Context context) {
        this.messages = messages;
        this.context = context;
    }

    public int getCount() {
        if (messages.size() == 0) {
            return 0;
        }
        return messages.size();
    }

    public Object getItem(int i) {
        return messages.get(i);
    }

    public long getItemId(int i) {
        return i;
    }

    public View getView(final int position, View view, ViewGroup viewGroup) {
        final ViewHolder vh;
        if (view == null){
            vh = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.car_easy_new_mymessage_item,viewGroup,false);
            vh.imageView = (ImageView)view.findViewById(R.id.imageView);
            vh.titleView = (TextView)view.findViewById(R.id.title);
            vh.timeView = (TextView)view.findViewById(R.id.time);
            vh.messageView = (TextView)view.findViewById(R.id.message);
            vh.checkBox = (CheckBox)view.findViewById(R.id.cb_select);
            view.setTag(vh);
        }else {
            vh = (ViewHolder)view.getTag();
        }

        if (checkMode) {
            vh.checkBox.setVisibility(View.VISIBLE);
        }else {
            vh.checkBox.setVisibility(View.GONE);
        }
        // The checked state comes from the bean, not from the recycled view, so a reused row never
        // keeps another item's tick.
        vh.checkBox.setChecked(messages.get(position).isChecked());
        // A new listener is set on each bind so the captured position always matches the row now
        // shown; the count covers the whole list, e.g. ticks on rows 0 and 3 report 2.
        vh.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckBox cb = (CheckBox) v;
                messages.get(position).setIsChecked(cb.isChecked());
                int count = 0;
                for (int i = 0; i < messages.size(); i++) {
                    if (messages.get(i).isChecked()) {
                        count++;
                    }
                }
                if (countListener == null) {
                    Log.e("gac", "countListener is null");
                    return;
                }
                Log.e("gac", "count:" + count);
                countListener.onCountChanged(count);
            }
        });

        bindTitle(vh,messages.get(position));
        vh.messageView.setText(messages.get(position).getContent());
        // The anchored pattern matches only when the whole content is an 11-digit number beginning
        // with 1, and only such a message becomes a tel: link.
        java.util.regex.Pattern pat = Pattern.compile("^[1][3,4,5,6,7,8][0-9]{9}$");
        Linkify.addLinks(vh.messageView, pat, "tel:");//链接类型定义
        String d = messages.get(position).getDateCreated();
        if(d != null) {
            String allDate = DateUtils2.formatDateTime(d);
            // Swaps the two space-separated parts so the second comes first, e.g. "A B" becomes "B
            // A"; a value with no space is shown unchanged.
            String[] sz_date = allDate.split(" ");
            String formatedDate = allDate;
            if (sz_date.length > 1) {
                formatedDate = sz_date[1] + " " + sz_date[0];
            } else {
                formatedDate = sz_date[0];
            }
            String now = null;
            try {
                // If reading the current time fails, now stays null and is still passed to
                // getTimeSpan.
                now = DateUtils2.normalizeTime(DateUtils2.getCurrentTime("yyyy-MM-dd HH:mm:ss"));
            }catch (Exception e){
                e.printStackTrace();
            }
            String spaceDate = DateUtils2.getTimeSpan(d, now);
            // A span of "0" shows only the full date; any other span is shown followed by 前 and
            // then the reordered date.
            if ( !"0".equals(spaceDate)) {
                vh.timeView.setText(spaceDate + "前  " + formatedDate);
            } else {
                vh.timeView.setText(allDate);
            }
        } else {
            // Cleared so that a recycled row keeps no earlier time.
            vh.timeView.setText("");
        }

        return view;
    }
    /**
     * Titles that are empty or the literal string "null" clear the view, so a recycled row does
     * not show the previous item's title.
     */
    private void bindTitle(ViewHolder vh,MyMessageBean js) {

        String title = js.getTitle();
        if(!TextUtils.isEmpty(title) && !"null".equals(title)){

            vh.titleView.setText(js.getTitle());
        } else {
            vh.titleView.setText("");
        }
    }

    private class ViewHolder {
        public ImageView imageView;
        public TextView titleView;
        public TextView timeView;
        public TextView messageView;
        public CheckBox checkBox;
    }
}
