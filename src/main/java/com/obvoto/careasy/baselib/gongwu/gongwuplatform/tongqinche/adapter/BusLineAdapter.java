/*
 * Backs a list of scheduled commute-bus lines and draws each row in one of two modes chosen at
 * construction: a follow mode with a locate icon and a swipe-to-reveal delete action, or a
 * selection mode with a checkbox that reports to a SelectionListener. The followed line's id is
 * kept in FontSizeStore under the auth id read from the "user_info_car" preferences, and both
 * deselecting and deleting are refused for that line. LineFilter rewrites the shown list `lines`
 * in place, starting each run from originalLines, the unfiltered copy that a confirmed server
 * delete also prunes. Tapping a row in either mode opens the line details screen.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.tongqinche.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Filter;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.tongqinche.activity.BusLineDetailsActivity;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.tongqinche.activity.NewScheduledBusLocationActivity;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.tongqinche.bean.ScheduledBusLineBean;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.asset.FontSizeStore;
import com.obvoto.careasy.baselib.view.AlwaysMarqueeTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BusLineAdapter extends BaseAdapter {
    public static final String TAG =null;
    private Context context;
    /**
     * The caller's list itself, not a copy, so filter results and deletes that clear, refill or
     * shrink it change the caller's list too.
     */
    private List<ScheduledBusLineBean> lines;
    private boolean followMode = true; // 控制是关注还是选择
    /**
     * Width set on the content view of each newly inflated row; recycled rows keep the width they
     * were given when inflated.
     */
    private int itemWidth;
    /**
     * The row that last received a touch release; it is shared by all rows, and the next touch
     * down on any swipe row scrolls this one back to its start.
     */
    private View openedView;
    /**
     * Swipe state shared by all rows rather than kept per row: true means the last release snapped
     * a row closed, and it picks which threshold the next release uses.
     */
    private boolean snapToStart = true;
    /**
     * Prefix from the previous filter run.
     */
    private String lastFilterPrefix = "";
    /**
     * Read once in the constructor from the "user_info_car" preferences, and "" when the key is
     * absent; it is passed to the details screen.
     */
    private final String organId;
    /**
     * Key under which FontSizeStore holds the followed line id, so each auth id has its own
     * followed line.
     */
    private final String authId;
    private LineFilter lineFilter;
    private SelectionListener listener;
    /**
     * Unfiltered lines, copied in the constructor; filtering restarts from it and delete() removes
     * confirmed lines from it under its own lock.
     */
    private List<ScheduledBusLineBean> originalLines;

    @Override
    public Object getItem(int position) {
        return getLine(position);
    }

    /**
     * In selection mode onSelected and onDeselected get the row position from the checkbox; delete
     * gets the row's index in the shown list once the server confirms.
     */
    public interface SelectionListener {
        void onSelected(int position);
        void onDeselected(int position);
        void delete(int position);
    }

    /**
     * Copies lines into originalLines so that a later filter run, which clears the shown list,
     * cannot empty the unfiltered set as well.
     */
    public BusLineAdapter(Context context, int itemWidth, List<ScheduledBusLineBean> lines, boolean followMode, SelectionListener listener) {
        SharedPreferences sharedPreferences = CommonUtils.getSharedPreferences(context, "user_info_car");
        authId = sharedPreferences.getString("auth_id", "");
        organId = sharedPreferences.getString("organid", "");
        this.lines = lines;
        this.context = context;
        this.itemWidth = itemWidth;
        this.followMode = followMode;
        this.listener = listener;
        originalLines = new ArrayList<>();
        originalLines.addAll(lines);
    }

    @Override
    public int getCount() {
        return lines.size();
    }

    /**
     * Reads the shown (possibly filtered) list, so a position outside 0 to getCount()-1 throws as
     * List.get does.
     */
    public ScheduledBusLineBean getLine(int position) {
        return lines.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so it changes whenever a filter run or a delete shifts the rows.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Captured as final so that the listeners set below act on the bean bound in this call;
        // each bind replaces them.
        final ScheduledBusLineBean line = lines.get(position);
        // A row is inflated only when no recycled view is given; its holder is kept in the view's
        // tag, where the swipe code reads it back.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.car_easy_item_list, parent, false);
            holder = new ViewHolder();
            holder.header = (TextView) convertView.findViewById(R.id.header);
            holder.busId = (TextView) convertView.findViewById(R.id.busId);
            holder.busNo = (TextView) convertView.findViewById(R.id.busno);
            holder.gotoWorkTime = (TextView) convertView.findViewById(R.id.gotoworkTime);
            holder.offWorkTime = (TextView) convertView.findViewById(R.id.gooffworkTime);
            holder.gotoWork = (AlwaysMarqueeTextView) convertView.findViewById(R.id.gotowork);
            holder.offWork = (AlwaysMarqueeTextView) convertView.findViewById(R.id.gooffwork);
            holder.locateIcon = (ImageView) convertView.findViewById(R.id.iv_dingwei);
            holder.rootLayout = (RelativeLayout) convertView.findViewById(R.id.rl_all);
            holder.followButton = (Button) convertView.findViewById(R.id.bt_follow);
            holder.checkbox = (ImageView) convertView.findViewById(R.id.checkbox);
            holder.scrollView = (HorizontalScrollView) convertView.findViewById(R.id.hsv);
            holder.actionView = convertView.findViewById(R.id.ll_action);
            holder.deleteButton = (Button) convertView.findViewById(R.id.delete);
            holder.contentView = convertView.findViewById(R.id.ll_content);
            holder.contentView.getLayoutParams().width = itemWidth;
            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();
        // Every field is reset on each bind because recycled views keep old values; the header is
        // always hidden and bus number and times always blank here.
        holder.header.setVisibility(View.GONE);
        holder.busId.setText(line.getClassLineName());
        holder.busNo.setText("");
        holder.gotoWorkTime.setText("");
        holder.offWorkTime.setText("");
        holder.gotoWork.setText(line.getStartStation()+"--"+line.getEndStation());
        holder.offWork.setText(line.getEndStation()+"--"+line.getStartStation());
        if (followMode) {
            holder.locateIcon.setVisibility(View.VISIBLE);
            holder.followButton.setVisibility(View.GONE);
            holder.checkbox.setVisibility(View.GONE);

            // If the stored id differs from this line, stores this line's id, marks this row
            // "followed" and every other row "follow"; if it matches, clears the stored id and
            // marks only this row "follow". Example: stored "A", tap the row at position 2 with id
            // "B": store "B", row 2 "followed", all others "follow". The "clickfollow" broadcast
            // is sent in both cases.
            holder.followButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String followId = FontSizeStore.getInstance().getString(authId);
                    if (!TextUtils.equals(line.getClassLineId(), followId)) {
                        FontSizeStore.getInstance().putString(authId, line.getClassLineId());
                        //刷新列表
                        for (int i = 0; i < lines.size(); i++) {
                            ScheduledBusLineBean lineBean = lines.get(i);
                            if (i == position) {
                                //当前点关注
                                lineBean.setIsFollow("followed");
                            } else {
                                lineBean.setIsFollow("follow");
                            }
                        }
                        notifyDataSetChanged();
                    } else {
                        FontSizeStore.getInstance().putString(authId, "");
                        //刷新列表
                        for (int i = 0; i < lines.size(); i++) {
                            ScheduledBusLineBean lineBean = lines.get(i);
                            Log.d("hb",""+position);
                            if (i == position) {//当前点取消关注
                                lineBean.setIsFollow("follow");
                            }
                        }
                        notifyDataSetChanged();
                    }
                    Intent in = new Intent();
                    in.setAction("clickfollow");
                    context.sendBroadcast(in);
                }
            });

            holder.locateIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //跳转到定位页面
                    Intent in = new Intent(context, NewScheduledBusLocationActivity.class);
                    in.putExtra("lineId", line.getClassLineId());
                    context.startActivity(in);
                }
            });

            // The button text, colour and background come from the stored followed id at bind
            // time, not from the bean's follow field.
            String followId = FontSizeStore.getInstance().getString(authId);
            if (!TextUtils.equals(line.getClassLineId(), followId)) {
                holder.followButton.setText(context.getResources().getString(R.string.follow));
                holder.followButton.setTextColor(context.getResources().getColor(R.color.c3));
                holder.followButton.setBackgroundResource(R.drawable.follow_button_select_ok);
            } else {
                holder.followButton.setText(context.getResources().getString(R.string.followed));
                holder.followButton.setTextColor(Color.parseColor("#acacac"));
                holder.followButton.setBackgroundResource(R.drawable.followed_button_select_ok);
            }
            // The position of this bind travels in the button's tag and is read when the button is
            // clicked.
            holder.deleteButton.setTag(position);
            setupSwipe(convertView, holder);
        } else {
            // Selection mode hides the action view and never calls setupSwipe, so no row offers
            // the delete action here.
            holder.locateIcon.setVisibility(View.GONE);
            holder.followButton.setVisibility(View.GONE);
            holder.checkbox.setVisibility(View.VISIBLE);
            holder.actionView.setVisibility(View.GONE);
            if (line.isSelected())
                holder.checkbox.setImageResource(R.mipmap.choose_checkbox_selected);
            else
                holder.checkbox.setImageResource(R.mipmap.choose_checkbox);
            CommonUtils.expandTouchArea(holder.checkbox, 20, 20, 20, 20);
            final ViewHolder holderRef = holder;
            // Nothing happens when listener is null. Deselecting the followed line only shows a
            // toast; otherwise the bean and the image are updated directly, without
            // notifyDataSetChanged, and the listener is told the position.
            holder.checkbox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (line.isSelected()) {
                        if (listener != null) {
                            if (line.getClassLineId().equals(FontSizeStore.getInstance().getString(authId))) {
                                //当前关注的车辆班次不能取消
                                CommonUtils.showToast(context, R.string.followed_can_not_be_canceled);
                            } else {
                                line.setSelected(false);
                                holderRef.checkbox.setImageResource(R.mipmap.choose_checkbox);
                                listener.onDeselected(position);
                            }
                        }
                    } else {
                        if (listener != null) {
                            line.setSelected(true);
                            holderRef.checkbox.setImageResource(R.mipmap.choose_checkbox_selected);
                            listener.onSelected(position);
                        }
                    }
                }
            });

        }

        // Set in both modes: opens the details screen with organId, lineId and classLineName in a
        // bundle.
        holder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent in = new Intent(context, BusLineDetailsActivity.class);
                Bundle b =new Bundle();
                b.putString("organId",organId);
                b.putString("lineId", line.getClassLineId());
                b.putString("classLineName", line.getClassLineName());
                in.putExtras(b);
                context.startActivity(in);
            }
        });
        return convertView;
    }

    /**
     * Called on every follow-mode bind, so it replaces the row's touch and delete listeners and
     * puts a recycled row back at its start.
     */
    private void setupSwipe(View convertView, final ViewHolder holder) {
        convertView.setOnTouchListener(new View.OnTouchListener() {
            private int downX;
            private int downY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // The previously released row is closed before any new gesture starts,
                        // which may be this same row.
                        if (openedView != null) { //还原上一个item
                            ViewHolder preHolder = (ViewHolder) openedView.getTag();
                            preHolder.scrollView.smoothScrollTo(0, 0);
                        }
                        downX = (int) event.getX();
                        downY = (int) event.getY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        int moveX = (int) event.getX();
                        int moveY = (int) event.getY();
                        int disX = Math.abs(downY - moveY);
                        int disY = Math.abs(downX - moveX);
                        break;
                    // Snaps the row open or closed by comparing the scroll offset with the action
                    // view's width. Example with width 200: after a close, the offset must reach
                    // 40 to open; after an open, an offset below 160 closes it. Only this case
                    // returns true; the other actions return false so taps still reach the row.
                    case MotionEvent.ACTION_UP:

                        // Read from v's tag; v is the row the listener was set on, so this is the
                        // same holder the parameter names.
                        ViewHolder holder = (ViewHolder) v.getTag();
                        openedView = v;
                        int offX = holder.scrollView.getScrollX();
                        int right = holder.actionView.getWidth();
                        if (snapToStart) {
                            if (offX < right * 1 / 5) {
                                snapToStart = true;
                                holder.scrollView.smoothScrollTo(0, 0);
                            } else {
                                snapToStart = false;
                                holder.scrollView.smoothScrollTo(right, 0);
                            }
                        } else {
                            if (offX < right * 4.0 / 5) {
                                snapToStart = true;
                                holder.scrollView.smoothScrollTo(0, 0);
                            } else {
                                snapToStart = false;
                                holder.scrollView.smoothScrollTo(right, 0);
                            }
                        }
                        return true;
                }
                return false;
                //不影响正常点击
            }

        });
        // A recycled row may have been left scrolled open, so each bind starts it at offset 0.
        if (holder.scrollView.getScrollX() != 0) {
            holder.scrollView.scrollTo(0, 0);
        }

        // The followed line cannot be deleted and only gets a toast; otherwise the request is sent
        // and the list refreshed at once, while the row itself is removed only in the request
        // callback.
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = (int) v.getTag();
                if (lines.get(position).getClassLineId().equals(FontSizeStore.getInstance().getString(authId))) {
                    //当前关注的车辆班次不能删除
                    CommonUtils.showToast(context, R.string.followed_can_not_be_deleted);
                } else {
                    delete(position);
                    notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Creates one filter lazily and reuses it; the list passed in is used only until the first
     * non-empty run replaces it.
     */
    public Filter getLineFilter() {
        if (lineFilter == null) {
            lineFilter = new LineFilter(lines);
        }
        return lineFilter;
    }

    /**
     * The server deletes the favorite by line id. On "success" the row holding this line, wherever
     * it now is, is removed and the listener is told. The server message is shown for both outcomes. A
     * missing key or a bad result ends up in the catch block and shows the data-exception toast.
     */
    private void delete(final int position) {
        // The bean is kept rather than the position, so the callback finds the row by indexOf even
        // if a filter or another delete has moved it.
        final ScheduledBusLineBean line = lines.get(position);
        Map<String, String> map = new HashMap<>();
        map.put("classLineId", line.getClassLineId());
        RequestTask requestTask = new RequestTask(context, null);
        requestTask.setRequestType(0);
        requestTask.setOnResultListener(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> result, Map<String, String> headers) {
                try {
                    if ("success".equals(result.get("result").toString())) {
                        int index = lines.indexOf(line);
                        synchronized (originalLines) {
                            originalLines.remove(line);
                        }
                        // A line not in the shown list, for example one filtered out, still leaves
                        // originalLines, but no refresh or listener call follows.
                        if (index >= 0) {
                            lines.remove(index);
                            notifyDataSetChanged();
                            listener.delete(index);
                        }
                    }
                    String message = result.get("message").toString();
                    CommonUtils.showMessage(context, message);
                } catch (Exception e) {
                    e.printStackTrace();
                    CommonUtils.showToast(context, R.string.data_exception);
                }
            }
        });
        requestTask.execute(CarEasyApiConstants.deleteFavoriteUrl, map);
    }

    /**
     * One holder per inflated row, stored in the row's tag so binds and touch handling skip
     * repeated findViewById calls.
     */
    private class ViewHolder {
        private HorizontalScrollView scrollView;
        private View actionView;
        private View contentView;
        private TextView header;
        private TextView busId;
        private TextView busNo;
        private TextView gotoWorkTime;
        private TextView offWorkTime;
        private AlwaysMarqueeTextView gotoWork;
        private AlwaysMarqueeTextView offWork;
        private ImageView locateIcon;
        private RelativeLayout rootLayout;
        private Button followButton;
        private ImageView checkbox;
        private Button deleteButton;
    }

    private class LineFilter extends Filter {
        /**
         * Starts as the adapter's own list, and each run replaces it with a copy of originalLines.
         */
        List<ScheduledBusLineBean> lines = null;

        LineFilter(List<ScheduledBusLineBean> lines) {
            this.lines = lines;
        }

        @Override
        protected synchronized FilterResults performFiltering(CharSequence charSequence) {
            FilterResults filterResults = new FilterResults();
            // Null only when the filter was built with a null list; the size log below then reads
            // 0.
            if (lines == null)
                lines = new ArrayList<>();
            Log.d(TAG, "contacts original size: " + lines.size());
            Log.d(TAG, "contacts copy size: " + originalLines.size());
            Log.d(TAG, "contacts prefix: " + charSequence);

            if (charSequence != null && charSequence.length() != 0) {
                String prefix = charSequence.toString();

                ArrayList<ScheduledBusLineBean> newValues;
                // Each run restarts from a copy of originalLines taken under its lock, so the
                // search never reads the live list that the UI thread rewrites.
                synchronized (originalLines) {
                    lines = new ArrayList<>(originalLines);
                }
                final int count = lines.size();
                lastFilterPrefix = prefix;
                newValues = new ArrayList<>();

                for (int i = 0; i < count; i++) {
                    ScheduledBusLineBean line = lines.get(i);
                    String name = line.getClassLineName();
                    String registerNo = line.getClassLineId();
                    if (name.contains(prefix) || registerNo.contains(prefix)) {
                        newValues.add(line);
                    } else if (prefix.contains(name) || prefix.contains(registerNo)) {
                        newValues.add(line);
                    }
                }

                filterResults.values = newValues;
                filterResults.count = newValues.size();
            } else {
                // The unfiltered list object itself is returned; publishResults copies its items
                // into the shown list, so the two stay separate lists.
                filterResults.values = originalLines;
                filterResults.count = originalLines.size();
            }

            Log.d(TAG, "contacts filter results size: " + filterResults.count);
            return filterResults;
        }

        @Override
        protected synchronized void publishResults(CharSequence charSequence, FilterResults filterResults) {
            BusLineAdapter.this.lines.clear();
            //noinspection unchecked
            BusLineAdapter.this.lines.addAll((List<ScheduledBusLineBean>) filterResults.values);
            Log.d(TAG, "publish contacts filter results size: " + filterResults.count);
            if (filterResults.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }
    }
}
