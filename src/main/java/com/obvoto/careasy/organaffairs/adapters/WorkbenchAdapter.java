/*
 * Builds the workbench list from WorkbenchBean rows, choosing a layout by each bean's item type.
 * Title rows show the group name. Content rows feed the bean's menu list to a paged
 * DynamicSoreView whose pages each hold a GridView of WorkbenchMenuAdapter cells. The weather row
 * sets up a SynopticNetworkView and calls loadWeather. A grid tap turns the page and cell into a
 * menu index, parses that menu's res JSON into routers and passes the first router with url type
 * "APP_ANDROID" to JumpUtils. isTitleItem and groupNameAt take positions that count header views
 * and subtract the header count before reading the data.
 */
package com.obvoto.careasy.organaffairs.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.organaffairs.JumpUtils;
import com.obvoto.careasy.organaffairs.R;
import com.obvoto.careasy.organaffairs.beans.WorkbenchBean;
import com.obvoto.careasy.organaffairs.beans.WorkbenchMenuBean;
import com.obvoto.careasy.organaffairs.common.DynamicSoreListener;
import com.obvoto.careasy.organaffairs.views.DynamicSoreView;

import java.util.List;

/**
 * Description: 统一办公-工作台Adapter.
 */
public class WorkbenchAdapter extends BaseMultiItemQuickAdapter<WorkbenchBean, BaseViewHolder> {
    private final JumpUtils jumpUtils;
    private final int columnWidth;
    private final int screenWidth;
    private DynamicSoreView dynamicSore;
    private PageRecyclerView.PageListener pageListener = null;

    public WorkbenchAdapter(List<WorkbenchBean> data, Context context) {
        super(data);
        this.mContext = context;
        jumpUtils = new JumpUtils(mContext);
        // Integer division of the screen width in pixels, e.g. 1080 gives 360.
        columnWidth = (mContext.getResources().getDisplayMetrics().widthPixels / 3);
        screenWidth = mContext.getResources().getDisplayMetrics().widthPixels;

        // These calls map each item type to the layout the base adapter inflates for it; a bean
        // whose type has no mapping here gets no layout from this list.
        addItemType(WorkbenchBean.FIRST_TITLE, R.layout.organaffairs_workbench_first_title_item);
        addItemType(WorkbenchBean.NORMAL_TITLE, R.layout.organaffairs_workbench_title_item);
        addItemType(WorkbenchBean.NORMAL_CONTENT, R.layout.organaffairs_workbench_normal_content_item);
        addItemType(WorkbenchBean.WEATHER, R.layout.organaffairs_workbench_weather_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, WorkbenchBean item) {
        switch (helper.getItemViewType()) {
            case WorkbenchBean.FIRST_TITLE:
            case WorkbenchBean.NORMAL_TITLE:
                helper.setText(R.id.tv_title, item.getGroupName());
                break;
            case WorkbenchBean.NORMAL_CONTENT:
                // The view is stored in a field shared by every content row bound by this adapter,
                // and the page listener below reads that field.
                dynamicSore = (DynamicSoreView) helper.getView(R.id.dynamicSoreView);
                dynamicSore.setiDynamicSore(new DynamicSoreListener() {
                    // Called for each page built from the menus; the page index is final so the
                    // click listener can turn a cell back into an index in the full menu list.
                    @Override
                    public void onPageCreated(View inflate, int position, final List menus) {
                        GridView gridView = (GridView) inflate.findViewById(R.id.gridView);
                        dynamicSore.setupGridView(gridView);
                        gridView.setAdapter(new WorkbenchMenuAdapter(mContext, menus));
                        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int itemPosition, long id) {
                                TypeToken<List<WorkbenchMenuBean.ResRouter>> typeToken = new TypeToken<List<WorkbenchMenuBean.ResRouter>>() {
                                };
                                // Example: page 2, cell 4 gives 2 * 6 + 4 = 16, the seventeenth
                                // entry of getWorkbenchMenuBeans().
                                int i1 = position * 6 + itemPosition; //因为是分页，所以每个页面只有6个，再加上页面的位置位置，才是真正的位置
                                // The menu's res string is JSON for a list of routers, read with
                                // the TypeToken above so Gson keeps the element type.
                                List<WorkbenchMenuBean.ResRouter> routers = com.obvoto.careasy.baselib.library.cache.GsonConverter.fromJson(item.getWorkbenchMenuBeans().get(i1).getRes(), typeToken);
                                int size = routers.size();
                                for (int i = 0; i < size; i++) {
                                    // Only the first router whose url type is "APP_ANDROID" is
                                    // used; if none match, the tap does nothing.
                                    if ("APP_ANDROID".equals(routers.get(i).getUrlType())) {
                                        jumpUtils.jumpByCode(routers.get(i).getUrl());
                                        break;
                                    }
                                }
                            }
                        });
                    }
                });
                // The page listener is registered before setData is called.
                dynamicSore.setPageLayout(Integer.valueOf(R.layout.viewpager_page)).setData(item.getWorkbenchMenuBeans());
                break;
            case WorkbenchBean.WEATHER:
                SynopticNetworkView synopticNetworkView = (SynopticNetworkView) helper.getView(R.id.synopticNetworkCustomView);
                // Layout, text color, style and padding are all set before loadWeather is called.
                synopticNetworkView.setViewGravity("square");
                synopticNetworkView.setViewType("horizontal");
                synopticNetworkView.setContentPadding(0, 0, 0, 0);
                synopticNetworkView.setViewTextColor(Color.BLACK);
                synopticNetworkView.setViewStyle("black");
                synopticNetworkView.loadWeather();
                break;
        }
    }

    /**
     * Position 3 with one header reads data index 2.
     */
    boolean isTitleItem(int position){
        int headerLayoutCount = getHeaderLayoutCount();
        int itemType = getData().get(position-headerLayoutCount).getItemType();
        return (itemType == WorkbenchBean.NORMAL_TITLE) || (itemType == WorkbenchBean.FIRST_TITLE);
    }

    /**
     * 获取组的名字
     * */
    String groupNameAt(int position){
        // Position 0 always yields an empty name without reading the data.
        if(position == 0){
            return "";
        }
        int headerLayoutCount = getHeaderLayoutCount();
        return getData().get(position-headerLayoutCount).getGroupName();
    }
}
