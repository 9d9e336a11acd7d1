/*
 * Pages a flat list of months into a ViewPager, where each page is a grid of pageSize months
 * backed by its own AttendanceMonthRecycleAdapter. The constructor creates those page adapters
 * once, and they are reused whenever a page is instantiated. Clicks from any grid come back
 * through onDateChosen. It keeps a single selection across pages by marking the new month,
 * clearing the previous one and passing the year and month to the AttendanceDateListener.
 * setOnMonthChangeListener must be called before the first click.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.attendance.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.gongwu.rentplatform.attendance.bean.AttendanceMonthInfo;
import com.obvoto.careasy.baselib.gongwu.rentplatform.attendance.callback.AttendanceDateCallback;
import com.obvoto.careasy.baselib.gongwu.rentplatform.attendance.callback.AttendanceDateListener;

import java.util.ArrayList;
import java.util.List;

public class AttendanceMonthPagerAdapter extends PagerAdapter implements AttendanceDateCallback {

    /**
     * Selection flags live on these AttendanceMonthInfo objects, and the page lists hold the same
     * references, so a selection survives a page being destroyed and re-created.
     */
    private List<AttendanceMonthInfo> monthInfos;
    private List<AttendanceMonthRecycleAdapter> recycleAdapters;
    private int pageSize;
    private Context context;

    /**
     * Page and in-page position of the current selection; -1 means nothing has been chosen yet.
     */
    private int lastSelectedPageIndex = -1;
    private int lastSelectedPosInPage = -1;

    private String logTag = "AttendanceMonthPagerAdapter";

    private AttendanceDateListener listener;

    public AttendanceMonthPagerAdapter(Context context, List<AttendanceMonthInfo> monthInfos, int pageSize) {
        this.context = context.getApplicationContext();
        this.pageSize = pageSize;
        this.monthInfos = monthInfos;
        recycleAdapters = new ArrayList<AttendanceMonthRecycleAdapter>();
        // Integer division creates only full pages: 14 months with pageSize 6 gives 2 pages, and
        // months 12 and 13 get no page. This count matches getCount, because instantiateItem
        // indexes recycleAdapters by position.
        int pageNum = this.monthInfos.size() / pageSize;
        for (int i=0; i<pageNum; i++) {
            AttendanceMonthRecycleAdapter recycleAdapter = new AttendanceMonthRecycleAdapter(R.layout.item_month_sel_layout);
            recycleAdapter.setPageIndex(i);
            recycleAdapters.add(recycleAdapter);
        }
    }

    public void setOnMonthChangeListener(AttendanceDateListener l) {
        listener = l;
    }

    @Override
    public int getCount() {
        return null == monthInfos ? 0 : monthInfos.size() / pageSize;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_month_sel_view_pager, null);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.rc_page_item);
        // Using pageSize columns for pageSize items lays each page out as a single row.
        recyclerView.setLayoutManager(new GridLayoutManager(context, pageSize));
        AttendanceMonthRecycleAdapter monthRecycleAdapter = recycleAdapters.get(position);
        // Each time the page is instantiated, the reused adapter is filled again with this page's
        // slice.
        monthRecycleAdapter.setNewData(getPageItems(position));
        monthRecycleAdapter.setSelectListener(this);
        recyclerView.setAdapter(monthRecycleAdapter);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View)object);
    }

    private List<AttendanceMonthInfo> getPageItems(int pageIndex) {
        int startIndex = pageIndex * pageSize;
        // The end is exclusive, so pageIndex 2 with pageSize 4 copies indices 8 to 11.
        int endIndex = pageSize * (pageIndex + 1);
        List<AttendanceMonthInfo> monthInfos = new ArrayList<>();
        for (; startIndex < endIndex; startIndex++) {
            monthInfos.add(this.monthInfos.get(startIndex));
        }
        return monthInfos;
    }

    @Override
    public void onDateChosen(int pageIndex, int position) {
        // This flat index is used only to compare against the previous selection; page 1, position
        // 2 and pageSize 6 give 8.
        int selPos = pageIndex * pageSize + position;
        Log.e(logTag, "pageIndex=" + pageIndex + ";position = "+ position);
        AttendanceMonthRecycleAdapter adapter = recycleAdapters.get(pageIndex);
        AttendanceMonthInfo monthInfo = adapter.getData().get(position);
        monthInfo.setSelected(true);
        adapter.notifyItemChanged(position);
        Log.e(logTag, "mLastSelectedPageIndex=" + lastSelectedPageIndex + ";" +
            "mLastSelectedPosInPage=" + lastSelectedPosInPage);
        // Before any selection this works out to -pageSize - 1, which is why the condition below
        // also checks both fields for -1.
        int lastSelPos = lastSelectedPageIndex * pageSize + lastSelectedPosInPage;
        // Clear the previous selection when it differs from the new one
        if (lastSelectedPageIndex != -1 && lastSelectedPosInPage != -1 && lastSelPos != selPos) {
            AttendanceMonthInfo lastSelMonth = recycleAdapters.get(lastSelectedPageIndex).getData().get(lastSelectedPosInPage);
            lastSelMonth.setSelected(false);
            recycleAdapters.get(lastSelectedPageIndex).notifyItemChanged(lastSelectedPosInPage);
        }
        // The new choice is recorded after the clear, so the next call compares against it.
        // Tapping the same month again leaves it selected and still notifies the listener.
        lastSelectedPageIndex = pageIndex;
        lastSelectedPosInPage = position;
        listener.onDateSelected(monthInfo.getYear(), monthInfo.getMonth());
    }
}
