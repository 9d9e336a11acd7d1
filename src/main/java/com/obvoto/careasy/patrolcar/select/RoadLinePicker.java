/*
 * Lets the user pick one patrol road line from a searchable drop-down list. loadRoadLines requests
 * every line with no parameters, and onResult refills roadLines and filteredRoadLines, both handed
 * by reference to the adapter when show() first builds the popup. Clicking a line stores it,
 * writes its name into lineNameView, calls the static Listener's refresh() and closes the popup.
 * Typing filters through the adapter, and the popup's clear button resets both the selection and
 * the search text.
 */
package com.obvoto.careasy.patrolcar.select;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.NetworkUtil;
import com.obvoto.careasy.baselib.view.AlwaysMarqueeTextView;
import com.obvoto.careasy.baselib.view.ContainsEmojiEditText;
import com.obvoto.careasy.baselib.view.OkPopupWindow;
import com.obvoto.careasy.onekeyenforcelaw.gongwu.CarSelectCallback;
import com.obvoto.careasy.patrolcar.adapter.PatrolRoadLineAdapter;
import com.obvoto.careasy.patrolcar.bean.PatrolRoadLineBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 巡警路线选择
 */

public class RoadLinePicker implements TextWatcher, View.OnClickListener, RequestTask.RequestCallback, CarSelectCallback, PatrolRoadLineAdapter.RoadLineClickListener {

    private Context context;

    private RelativeLayout anchorView;

    private ContainsEmojiEditText searchEdit;

    private ImageButton clearButton;

    private ListView listView;

    private TextView noRoadLineView;

    private PatrolRoadLineAdapter roadLineAdapter;

    private OkPopupWindow popupWindow;

    /**
     * Cleared and refilled in place, never replaced, so the adapter built in show() keeps reading
     * the same list.
     */
    private List<PatrolRoadLineBean> roadLines = new ArrayList<>();

    /**
     * Null until a line is clicked, and null again after clearSelection.
     */
    private PatrolRoadLineBean selectedRoadLine;

    private AlwaysMarqueeTextView lineNameView;

    /**
     * Static, so one listener is shared by every RoadLinePicker; onRoadLineClick calls it without
     * a check, so setListener must have run before any line is clicked.
     */
    private static Listener listener;

    public RoadLinePicker(Context context, RelativeLayout anchorView, AlwaysMarqueeTextView roadline) {
        this.context = context;
        this.anchorView = anchorView;
        this.lineNameView = roadline;
    }

    public interface Listener {
        void refresh();
    }

    public static void setListener(Listener listener1) {
        listener = listener1;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    /**
     * Shows the clear button only while the box has text, and passes every change to the adapter's
     * filter.
     */
    @Override
    public void onTextChanged(CharSequence input, int i, int i1, int i2) {
        if (TextUtils.isEmpty(input.toString())) {
            clearButton.setVisibility(View.GONE);
        } else {
            clearButton.setVisibility(View.VISIBLE);
        }

        if (roadLineAdapter != null) {
            roadLineAdapter.getFilter().filter(input);
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    /**
     * The popup is built once; its width is taken from the anchor at that moment and kept for
     * later shows.
     */
    public void show() {
        if (popupWindow == null) {
            View contentView = LayoutInflater.from(context).inflate(com.obvoto.careasy.baselib.R.layout.car_easy_one_key_patrolcar_list_pop_window, null);

            searchEdit = (ContainsEmojiEditText) contentView.findViewById(com.obvoto.careasy.baselib.R.id.query_Complete_tv);
            searchEdit.addTextChangedListener(this);
            clearButton = (ImageButton) contentView.findViewById(com.obvoto.careasy.baselib.R.id.search_clear);
            TextView searchButton = (TextView) contentView.findViewById(com.obvoto.careasy.baselib.R.id.search_tv);

            clearButton.setOnClickListener(this);
            searchButton.setOnClickListener(this);

            listView = (ListView) contentView.findViewById(com.obvoto.careasy.baselib.R.id.lv_selector);
            noRoadLineView = (TextView) contentView.findViewById(com.obvoto.careasy.baselib.R.id.no_car_tv);

            // Both lists go in by reference and this serves as both callbacks, so
            // notifyDataSetChanged in onResult is enough to show new lines.
            roadLineAdapter = new PatrolRoadLineAdapter(context, roadLines, filteredRoadLines, this, this);
            listView.setAdapter(roadLineAdapter);

            popupWindow = new OkPopupWindow(context);
            popupWindow.setWidth(anchorView.getMeasuredWidth());
            popupWindow.setHeight(context.getResources().getDimensionPixelOffset(com.obvoto.careasy.baselib.R.dimen.px790));
            popupWindow.setContentView(contentView);
            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
        }

        // Before any load, or after a load with no lines, filteredRoadLines is empty, so the empty
        // notice and its toast appear.
        if (filteredRoadLines != null && filteredRoadLines.size() > 0) {
            showList();
        } else {
            showEmpty();
        }

        popupWindow.showAsDropDown(anchorView, 0, 0);
    }

    @Override
    public void showEmpty() {
        noRoadLineView.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
        CommonUtils.showToast(context, context.getString(com.obvoto.careasy.baselib.R.string.noroadlinecar));
    }

    public void onNetworkUnavailable() {

    }

    @Override
    public void showList() {
        noRoadLineView.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
    }

    /**
     * The line is stored before refresh() is called, so the listener can already read it through
     * getSelectedRoadLine.
     */
    @Override
    public void onRoadLineClick(PatrolRoadLineBean patrolRoadLineBean) {
        selectedRoadLine = patrolRoadLineBean;
        lineNameView.setText(patrolRoadLineBean.getPatrolLine());
        listener.refresh();
        popupWindow.dismiss();
    }

    public PatrolRoadLineBean getSelectedRoadLine() {
        return selectedRoadLine;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == com.obvoto.careasy.baselib.R.id.search_clear) {
            clearSelection();
        } else if (id == com.obvoto.careasy.baselib.R.id.search_tv) {
            onSearch();
        }
    }

    /**
     * Has no null checks; it is reached only from the popup's clear button, which exists only
     * after show() has set searchEdit.
     */
    private void clearSelection() {
        selectedRoadLine = null;
        lineNameView.setText("");
        searchEdit.setText("");
    }

    private void onSearch() {
    }

    /**
     * Field initializers run before the constructor body wherever they appear in the class, so
     * this list exists before show() hands it to the adapter.
     */
    private List<PatrolRoadLineBean> filteredRoadLines = new ArrayList<>();

    /**
     * The request is asynchronous; its outcome arrives in onResult, and without network only
     * onNetworkUnavailable is called.
     */
    public void loadRoadLines() {
        if (NetworkUtil.isNetworkAvailable(context)) {
            Map<String, Object> params = new HashMap<>();
            RequestTask task = new RequestTask(context, null);
            task.setCallback(this);
            task.setRequestType(0);
            task.execute(CarEasyApiConstants.patrolCheckCarListUrl, params);
        } else {
            onNetworkUnavailable();
        }
    }

    /**
     * Expects result, message and a model JSON string whose patrolCheckCarBaseDTOList is itself a
     * JSON string of lines. Missing fields or non-string values throw into the catch, which logs
     * the error and shows the data-exception toast.
     */
    @Override
    public void onResult(Map<String, Object> data, Map<String, String> extraData) {
        try {
            String result = data.get("result").toString();
            String message = data.get("message").toString();

            if ("success".equals(result)) {

                String model = (String) data.get("model");
                Map<String, Object> modelMap = JsonUtils.parseToMap(model);
                String patrolCheckCarBaseDTOList = (String) modelMap.get("patrolCheckCarBaseDTOList");
                List<PatrolRoadLineBean> patrolRoadLineBeanList = null;
                if (patrolCheckCarBaseDTOList != null) {

                    patrolRoadLineBeanList = JsonUtils.fromJson(patrolCheckCarBaseDTOList, new TypeToken<List<PatrolRoadLineBean>>() {
                    });
                }

                // Both lists are cleared even when no line list came back, so old lines never
                // remain listed.
                roadLines.clear();
                filteredRoadLines.clear();
                if (patrolRoadLineBeanList != null) {
                    roadLines.addAll(patrolRoadLineBeanList);
                    filteredRoadLines.addAll(roadLines);
                }

                if (roadLineAdapter != null) {
                    roadLineAdapter.notifyDataSetChanged();
                }

            } else {
                // A failure message is shown unless it is empty or the literal text "null".
                if (!TextUtils.isEmpty(message) && !TextUtils.equals("null", message)) {
                    CommonUtils.showToast(context, message);
                }
            }
        } catch (Exception e) {
            Log.e("RoadLineSelectViewModel", "postFormComplete: ", e);
            CommonUtils.showToast(context, context.getString(com.obvoto.careasy.baselib.R.string.data_exception));
        }
    }
}
