/*
 * Shows every bus line fetched from the server as a selectable list, pre-selects the lines the
 * user has already collected, and on confirm sends the chosen line ids to the favourite endpoint,
 * then returns RESULT_OK to the host activity and finishes it. The collected lines come from the
 * arguments in onCreate, and the views and adapter are bound in initView. initData sets the
 * confirm label and starts the load. onResult then refills busLines, marks the collected lines and
 * refreshes the views. selectedCount is shared by the adapter listener, markCollectedSelected and
 * resetSelection, and it drives the confirm button text.
 */
package com.obvoto.careasy.scheduledbus.bus.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.base.BaseFragment;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.NetworkUtil;
import com.obvoto.careasy.scheduledbus.R;
import com.obvoto.careasy.scheduledbus.bus.adapter.BusLineOutAdapter;
import com.obvoto.careasy.scheduledbus.bus.bean.BusLineBean;
import com.obvoto.careasy.scheduledbus.bus.bean.CollectedBusLineBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BusLineOutListFragment extends BaseFragment implements RequestTask.RequestCallback {

    private static final String TAG = BusLineOutListFragment.class.getSimpleName();
    LinearLayout titleLayout;
    ListView listView;
    RelativeLayout noDataLayout;
    RelativeLayout noNetLayout;
    TextView sureTextView;
    TextView emptyTextView;
    /**
     * The lines already collected, read from the "busLineData" argument. Whenever arguments exist
     * it is non-null, because a missing list is replaced by an empty one.
     */
    private ArrayList<CollectedBusLineBean> collectedBusLines;

    /**
     * The list given to the adapter. It is cleared and refilled, or appended to, in place and
     * never reassigned.
     */
    private List<BusLineBean> busLines = new ArrayList<>();


    private BusLineOutAdapter adapter;

    private String extraParam;

    /**
     * Number of selected lines shown on the confirm button. markCollectedSelected recomputes it,
     * the adapter listener moves it by one per toggle, and resetSelection sets it to zero.
     */
    private int selectedCount = 0;


    /**
     * The bundle becomes the fragment's arguments. onCreate reads "busLineData" (a parcelable list
     * of collected lines) and "param1" from it.
     */
    public static BusLineOutListFragment newInstance(Bundle bundle) {

        BusLineOutListFragment fragment = new BusLineOutListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            collectedBusLines = getArguments().getParcelableArrayList("busLineData");
            // getParcelableArrayList returns null when the key is absent, so an empty list is
            // substituted so that the loops in markCollectedSelected and submitSelection can
            // iterate without a null check.
            if(collectedBusLines ==null){
                collectedBusLines = new ArrayList<>();
            }
            extraParam = getArguments().getString("param1");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.car_easy_bus_line_out_list_fragment, container, false);
    }


    @Override
    protected void initView() {
        super.initView();
        titleLayout = (LinearLayout) getView().findViewById(R.id.title_ll);
        listView = (ListView) getView().findViewById(R.id.list_view);
        noDataLayout = (RelativeLayout) getView().findViewById(R.id.no_data_rl);
        noNetLayout = (RelativeLayout) getView().findViewById(R.id.no_net_rl);
        sureTextView = (TextView) getView().findViewById(R.id.bus_search_result_sure_tv);
        emptyTextView = (TextView) getView().findViewById(R.id.bus_line_empty_tv);



        // Both buttons route into onViewClicked, which dispatches on the view id.
        getView().findViewById(R.id.bus_search_result_sure_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClicked(v);
            }
        });
        getView().findViewById(R.id.bus_search_result_reset_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClicked(v);
            }
        });
        titleLayout.setVisibility(View.GONE);
        // Must run before refreshEmptyState, which calls notifyDataSetChanged on the adapter
        // created here.
        setupAdapter();
    }

    @Override
    protected void initData() {
        super.initData();

        // Initial label, shown before any count is known. markCollectedSelected replaces it once
        // the lines have loaded.
        sureTextView.setText(getString(R.string.bus_sure_bull));
        refreshEmptyState();
        loadBusLines();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * @param view 点击事件
     */
    public void onViewClicked(View view) {
        int i = view.getId();
        if (i == R.id.bus_search_result_reset_tv) {
            resetSelection();

        } else if (i == R.id.bus_search_result_sure_tv) {
            submitSelection();
        }
    }


    /**
     * Listview的设置
     */
    private void setupAdapter() {
        adapter = new BusLineOutAdapter(getContext(), busLines);
        //选择改变的监听用于改变确定按钮的状态
        adapter.setOnSelectedChangeListener(new BusLineOutAdapter.OnSelectedChangeListener() {
            @Override
            public void onSelectedChanged(boolean selected) {
                if (selected) {
                    ++selectedCount;
                } else {
                    --selectedCount;
                }
                sureTextView.setText(getString(R.string.bus_sure,""+ selectedCount));
            }
        });
        listView.setAdapter(adapter);
    }


    /**
     * 将已经被收藏的线路选中
     */
    private void markCollectedSelected() {
        // Recomputes the count from scratch. For each collected entry, it finds the first loaded
        // line with an equal id, selects it and counts it. Example: collected ids A and C against
        // loaded lines A, B, C select A and C, so the count is 2. Entries without a class line
        // entity are skipped.
        selectedCount = 0;
        for (CollectedBusLineBean collectedBusLine : collectedBusLines) {
            for (BusLineBean busLine : busLines) {
                if(collectedBusLine.getClassLineEntity() == null ) continue;
                if (collectedBusLine.getClassLineEntity().getId().equals(busLine.getId())) {
                    busLine.setSelected(true);
                    selectedCount++;
                    break;
                }
            }
        }
        sureTextView.setText(getString(R.string.bus_sure,""+ selectedCount));
    }


    /**
     * 加载所有的班车线路
     */
    public void loadBusLines() {
        // Without a network only the no-network layout is shown. No request is made, and the
        // current list is left unchanged.
        if (NetworkUtil.isNetworkAvailable(getContext())) {
            noNetLayout.setVisibility(View.GONE);
            Map<String, Object> map = new HashMap<>();
            // Sends an empty parameter map. The response arrives in this fragment's onResult.
            RequestTask mTask = new RequestTask(getContext(), null);
            mTask.setMode(0);
            mTask.setCallback(this);
            mTask.execute(CarEasyApiConstants.busLineListUrl, map);
        } else {
            noNetLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResult(Map<String, Object> map, Map<String, String> status) {
        // A missing "result" or "message" key makes toString throw. That exception, and any parse
        // failure, is caught below and shown as the generic data-exception message.
        try {
            String result = map.get("result").toString();
            String msg = map.get("message").toString();
            if ("success".equals(result)) {
                emptyTextView.setText(getString(R.string.bus_line_empty));
                Map<String, Object> model = JsonUtils.toMap(map.get("model").toString());
                // The model is parsed twice: first the whole model into a map, then its
                // "classLineList" entry into typed BusLineBean objects.
                List<BusLineBean> temp = JsonUtils.fromJsonType(model.get("classLineList").toString(), new TypeToken<List<BusLineBean>>() {
                });
                // Clearing first makes a reload replace the list rather than append to it. A null
                // parse result leaves the list empty.
                busLines.clear();
                if (temp != null)
                    busLines.addAll(temp);
                // Has to run after the refill, because it sets flags on the objects now in
                // busLines.
                markCollectedSelected();
                refreshEmptyState();
            } else {
                CommonUtils.showMessage(getContext(), msg);
            }
        } catch (Exception e) {
            CommonUtils.showMessage(getContext(), getString(R.string.data_exception));
        }
    }

    /**
     * Always hides the no-network layout, shows the no-data layout only when no lines are loaded,
     * and redraws the list.
     */
    private void refreshEmptyState() {
        noNetLayout.setVisibility(View.GONE);
        if (busLines.size() == 0) {
            noDataLayout.setVisibility(View.VISIBLE);
        } else {
            noDataLayout.setVisibility(View.GONE);
        }
        adapter.notifyDataSetChanged();
    }



    /**
     * 重置选中状态
     */
    private void resetSelection() {
        // Clears the flag on every loaded line and returns the count and the label to their
        // initial state. Collected lines are not re-marked until the next load.
        for (BusLineBean busLineBean : busLines) {
            busLineBean.setSelected(false);
        }
        adapter.notifyDataSetChanged();
        selectedCount = 0;
        sureTextView.setText(getString(R.string.bus_sure_bull));
    }



    /**
     * 收藏线路
     */
    private void submitSelection() {
        // In two passes, first keeps collected lines that the server list lacks by appending them
        // as selected, then joins the ids of all selected lines with "|".
        StringBuilder sb = new StringBuilder();
        List<BusLineBean> selectedList = new ArrayList<>();

        //补充不在列表中的已收藏线路，并保持选中
        for (CollectedBusLineBean collectedBusLine : collectedBusLines) {
            boolean contains = false;
            for (BusLineBean collectedLine : busLines){
                if (collectedBusLine.getClassLineEntity() == null) continue;
                if(collectedBusLine.getClassLineEntity().getId().equals(collectedLine.getId())){
                   contains = true;
                   break;
                }
            }
            // A collected line missing from the loaded list is added to busLines already selected,
            // so it stays in the submitted set and also appears in the list.
            if(!contains){
                 BusLineBean lineAdd = collectedBusLine.getClassLineEntity();
                 if (lineAdd != null) {
                     lineAdd.setSelected(true);
                     busLines.add(lineAdd);
                     adapter.notifyDataSetChanged();
                 }
            }
        }



        // Example: selected ids 3 and 7 produce "3|7|". The trailing separator is trimmed below.
        for (BusLineBean busLineBean : busLines) {
            if (busLineBean.isSelected()) {
                selectedList.add(busLineBean);
                sb.append(busLineBean.getId()).append("|");
            }
        }
        Map<String, Object> map = new HashMap<>();
        String classLineIds = sb.toString();
        // Drops the last "|", giving "3|7". The isEmpty check sends an empty string when nothing
        // is selected, instead of calling substring(0, -1).
        map.put("classLineId", TextUtils.isEmpty(classLineIds) ? classLineIds : classLineIds.substring(0, classLineIds.length() - 1));
        RequestTask mTask = new RequestTask(getContext(), null);
        mTask.setMode(0);
        mTask.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> map, Map<String, String> status) {
                try {
                    String result = map.get("result").toString();
                    String msg = map.get("message").toString();
                    if ("success".equals(result)) {
                        // The result is set before finish so that it is delivered to the calling
                        // activity.
                        setCollectedResult();
                        getActivity().finish();
                    } else {
                        CommonUtils.showMessage(getContext(), msg);
                    }
                } catch (Exception e) {
                    CommonUtils.showMessage(getContext(), getString(R.string.data_exception));
                }
            }
        });
        mTask.execute(CarEasyApiConstants.addFavBusLineUrl, map);
    }

    /**
     * 通知父activity收藏的结果
     */
    public void setCollectedResult(){
        // Puts a "collect" extra with RESULT_OK on the host activity so that the caller can tell
        // the favourites changed.
        Intent data = new Intent();
        data.putExtra("collect", "collect");
        getActivity().setResult(Activity.RESULT_OK,data);
    }
}
