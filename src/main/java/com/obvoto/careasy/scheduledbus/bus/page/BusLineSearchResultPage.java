/*
 * Fetches bus lines whose name matches a keyword, shows them in a selectable list with the already
 * collected lines pre-selected, and saves the chosen set to the server. attach must run first: it
 * inflates the layout into the given container, finds the views and binds the adapter to
 * searchResults. setCollectedLines must come before any result arrives. search posts the keyword,
 * and onResult replaces the results in place, marks the collected ones, updates the confirm
 * button's count and redraws. Confirming posts the selected ids joined by "|". On success it hands
 * the selected lines to the SelectionListener.
 */
package com.obvoto.careasy.scheduledbus.bus.page;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.LogUtils;
import com.obvoto.careasy.baselib.library.utils.NetworkUtil;
import com.obvoto.careasy.scheduledbus.R;
import com.obvoto.careasy.scheduledbus.bus.adapter.BusLineAdapter;
import com.obvoto.careasy.scheduledbus.bus.bean.BusLineBean;
import com.obvoto.careasy.scheduledbus.bus.bean.CollectedBusLineBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BusLineSearchResultPage extends BasePage
        implements View.OnClickListener, RequestTask.RequestCallback {

    private ListView listView;

    private Context context;

    private ViewGroup container;

    private TextView sureText;

    private TextView nameText;

    private LinearLayout titleLayout;

    private TextView emptyText;

    private RelativeLayout noNetLayout;

    private RelativeLayout noDataLayout;

    /**
     * The adapter holds this same list, so it is always changed in place with clear, addAll or add
     * and never reassigned.
     */
    private List<BusLineBean> searchResults = new ArrayList<>();

    private List<CollectedBusLineBean> collectedLines;

    /**
     * Shown in the confirm button. Adapter toggles change it by ±1, updateSelectedCount recomputes
     * it and reset sets it to 0.
     */
    private int selectedCount = 0;

    private String keyword;

    private BusLineAdapter adapter;

    /**
     * Read only in attach, so it must be given at construction.
     */
    private boolean hideReset;

    public BusLineSearchResultPage(Context context, boolean hideReset) {
        this.context = context;
        this.hideReset = hideReset;
    }

    public void attach(ViewGroup container) {
        this.container = container;
        // Attaching to the root lets the findViewById calls below look the inflated views up on
        // the container itself.
        LayoutInflater.from(context).inflate(
                R.layout.car_easy_bus_line_main_search_result,
                container, true);

        titleLayout = container.findViewById(R.id.title_ll);
        emptyText = container.findViewById(R.id.bus_line_empty_tv);
        nameText = container
                .findViewById(
                        R.id.bus_search_result_name_tv);
        listView = container.findViewById(
                R.id.list_view);
        TextView resetText = container
                .findViewById(
                        R.id.bus_search_result_reset_tv);
        resetText.setOnClickListener(this);
        if (hideReset) {
            resetText.setVisibility(View.GONE);
        }
        sureText = container
                .findViewById(
                        R.id.bus_search_result_sure_tv);
        sureText.setOnClickListener(this);

        noDataLayout = container
                .findViewById(R.id.no_data_rl);
        noNetLayout = container
                .findViewById(R.id.no_net_rl);
        // Runs last, because the adapter is bound to listView, which is found just above.
        setupAdapter();
    }

    public void search(String keyword) {
        this.keyword = keyword;
        nameText.setText(keyword);
        // When offline, only the no-network layout is shown; no request is sent and the current
        // results stay as they are.
        if (NetworkUtil.isNetworkAvailable(context)) {
            noNetLayout.setVisibility(View.GONE);
            Map<String, String> map = new HashMap<>();
            map.put("name", this.keyword);
            RequestTask task = new RequestTask(context, null);
            task.setMode(0);
            task.setCallback(this);
            // Sends the keyword as the "name" parameter. An empty keyword is sent as is, which is
            // how the hosting fragment asks for the full list.
            task.execute(CarEasyApiConstants.busLineListUrl, map);
        } else {
            noNetLayout.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onResult(Map<String, Object> map, Map<String, String> map1) {
        // A missing result, message, model or classLineList entry throws before searchResults is
        // cleared, so the exception is only logged and the previous list stays on screen.
        try {
            String result = map.get("result").toString();
            String msg = map.get("message").toString();

            if ("success".equals(result)) {
                // The empty-list message depends on the keyword: the general one when no keyword
                // was given, otherwise the search-specific one.
                emptyText.setText(TextUtils.isEmpty(keyword)
                        ? context.getString(
                        R.string.bus_line_empty)
                        : context.getString(
                        R.string.bus_common_use_search_empty));
                Map<String, Object> model = JsonUtils.toMap(map.get("model").toString());
                Object listObj = model.get("classLineList");
                List<BusLineBean> lines = JsonUtils.fromJson(listObj.toString(),
                        new TypeToken<List<BusLineBean>>() {
                        });
                searchResults.clear();
                if (lines != null) {
                    this.searchResults.addAll(lines);
                }

                // Marking must happen before refreshViews so that the redraw shows the
                // pre-selected rows and the matching count.
                updateSelectedCount();
                refreshViews();

            } else {
                CommonUtils.showToast(context, msg);
            }
        } catch (Exception e) {
            LogUtils.logError("AddBusLinesPage", "postFormComplete: ", e);
        }
    }

    /**
     * Also hides the no-network layout, because it runs only when there is data to show.
     */
    private void refreshViews() {
        noNetLayout.setVisibility(View.GONE);

        if (searchResults.size() == 0) {
            noDataLayout.setVisibility(View.VISIBLE);
        } else {
            noDataLayout.setVisibility(View.GONE);
        }

        adapter.notifyDataSetChanged();
    }

    public void hideTitle() {
        titleLayout.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.bus_search_result_reset_tv) {
            resetSelection();
        } else if (id == R.id.bus_search_result_sure_tv) {
            confirmSelection();
        }
    }

    /**
     * Clears the flags of the current results only. confirmSelection still adds collected lines
     * that are missing from the results as selected.
     */
    private void resetSelection() {
        for (BusLineBean lineBean : searchResults) {
            lineBean.setSelected(false);
        }
        adapter.notifyDataSetChanged();
        selectedCount = 0;
        // Shows the plain button text instead of the count format that is used elsewhere.
        sureText.setText(
                context.getString(
                        R.string.bus_sure_bull));
    }

    /**
     * Changes the shown list: collected lines that are missing from the results are appended to
     * it, and the adapter is refreshed. On a second confirm those lines are already present, so
     * they are not appended twice.
     */
    private void confirmSelection() {
        StringBuilder sb = new StringBuilder();
        final ArrayList<BusLineBean> selectedLines = new ArrayList<>();

        // collected lines missing from the search results stay selected
        for (CollectedBusLineBean lineBean : collectedLines) {
            boolean contain = false;
            for (BusLineBean lineEntity : searchResults) {
                if (lineBean.getClassLineEntity() != null &&
                        lineBean.getClassLineEntity().getId()
                                .equals(lineEntity.getId())) {
                    contain = true;
                    break;
                }
            }

            // A collected line absent from the current results is appended as selected, so
            // confirming a filtered search does not drop it. A collected bean with a null entity
            // is skipped.
            if (!contain && lineBean.getClassLineEntity() != null) {
                BusLineBean lineEntity = lineBean.getClassLineEntity();
                lineEntity.setSelected(true);
                searchResults.add(lineEntity);
            }
        }
        adapter.notifyDataSetChanged();

        // Joins the ids of all selected rows. For example, ids 3 and 7 give "3|7|", and the
        // trailing "|" is removed below.
        for (BusLineBean lineBean : searchResults) {
            if (lineBean.isSelected()) {
                selectedLines.add(lineBean);
                sb.append(lineBean.getId());
                sb.append("|");
            }
        }

        Map<String, String> map = new HashMap<>();
        String selected = sb.toString();
        // The guard skips the trim when nothing is selected, so an empty classLineId is sent.
        if (!TextUtils.isEmpty(selected)) {
            selected = selected.substring(0, selected.length() - 1);
        }

        map.put("classLineId", selected);
        RequestTask task = new RequestTask(context, null);
        task.setMode(0);
        // Reports selectedLines to the listener only when the server returns success. A server
        // failure shows its message, and a malformed reply shows the generic data error toast.
        task.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> map, Map<String, String> map1) {
                try {
                    String result = map.get("result").toString();
                    String msg = map.get("message").toString();

                    if ("success".equals(result)) {

                        if (resultListener != null) {
                            resultListener.onSelectionConfirmed(selectedLines);
                        }

                    } else {
                        CommonUtils.showToast(context, msg);
                    }
                } catch (Exception e) {
                    LogUtils.logError("AddBusLinesPage", "postFormComplete: ", e);
                    CommonUtils.showToast(context, context.getString(
                            R.string.data_exception));
                }

            }
        });
        task.execute(CarEasyApiConstants.addFavBusLineUrl, map);

    }

    /**
     * When no listener is set, a successful save has no further effect on this page.
     */
    private SelectionListener resultListener;

    public void setResultListener(SelectionListener listener) {
        this.resultListener = listener;
    }

    public interface SelectionListener {
        void onSelectionConfirmed(ArrayList<BusLineBean> selected);
    }

    private void setupAdapter() {
        adapter = new BusLineAdapter(context, searchResults);
        // The adapter reports each toggle as on or off, and the count moves by one each time. For
        // example, with 2 selected, one more tap on an unselected row shows 3.
        adapter.setOnSelectListener(new BusLineAdapter.OnSelectChangeListener() {
            @Override
            public void onSelectChanged(boolean on) {
                if (on) {
                    selectedCount++;
                } else {
                    selectedCount--;
                }

                sureText.setText(context.getString(
                        R.string.bus_sure,
                        "" + selectedCount));
            }
        });

        listView.setAdapter(adapter);
    }

    /**
     * Each collected line matches at most one result because of the break. For example, with
     * collected lines A and B and results B and C, only B is marked and the count is 1. Collected
     * beans with a null entity are never counted.
     */
    private void updateSelectedCount() {
        selectedCount = 0;
        for (CollectedBusLineBean lineBean : collectedLines) {
            for (BusLineBean lineEntity : searchResults) {
                if (lineBean.getClassLineEntity() != null &&
                        lineBean.getClassLineEntity().getId()
                                .equals(lineEntity.getId())) {
                    lineEntity.setSelected(true);
                    selectedCount++;
                    break;
                }
            }
        }
        sureText.setText(context.getString(
                R.string.bus_sure,
                "" + selectedCount));
    }

    /**
     * Keeps the given list itself. If called before any results have arrived, refreshViews shows
     * the no-data layout until a search returns.
     */
    public void setCollectedLines(List<CollectedBusLineBean> collectedLines) {
        this.collectedLines = collectedLines;
        sureText.setText(context.getString(
                R.string.bus_sure_bull));

        refreshViews();
    }
}
