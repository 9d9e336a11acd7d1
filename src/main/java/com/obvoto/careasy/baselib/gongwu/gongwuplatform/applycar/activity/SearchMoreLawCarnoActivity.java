/*
 * Lets the user search the organisation's cars by part of a plate number and tick several of them,
 * starting from a selection handed over as a sticky EventBus event. onCreate removes that sticky
 * event, fills `selected` from it and wires the keyboard search action. search() sends the organ
 * id stored in preferences together with the keyword. onResult keeps only cars whose plate
 * contains the keyword and marks those already selected, swapping each new bean into `selected`. A
 * row click flips the car's flag and adds or removes that same bean; confirming posts `selected`
 * in a new SelectLawCarnoBean, while back posts nothing.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.activity;

import android.app.ActionBar;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.adapter.CarListAdapter;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.ApplyCarBaseBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.SelectLawCarnoBean;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.view.ContainsEmojiEditText;
import com.obvoto.careasy.baselib.view.ExtendedListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Searches the organisation's cars by plate number and ticks several of them, besides those that
 * SelectLawCarnoActivity posted as already selected; confirming with the
 * action bar's right title posts the ticked cars as a SelectLawCarnoBean, which SelectLawCarnoActivity
 * takes as its new selection.
 */
public class SearchMoreLawCarnoActivity extends BaseActivity implements RequestTask.RequestCallback {

    private ContainsEmojiEditText searchEdit;
    private LinearLayout emptyView;
    private CarListAdapter carListAdapter;
    /**
     * Rows of the latest search, cleared and refilled by onResult.
     */
    private List<ApplyCarBaseBean> cars = new ArrayList<>();
    /**
     * Ticked cars from every search; onResult replaces entries with the current row beans, so
     * clicks on a row find their entry.
     */
    private ArrayList<ApplyCarBaseBean> selected = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_applyer);
        // The selection that the car picker posted before opening this page.
        SelectLawCarnoBean current = EventBus.getDefault().removeStickyEvent(SelectLawCarnoBean.class);
        // removeStickyEvent both reads and clears the event, so a later opening without a new post
        // starts with an empty selection; it returns null when nothing was posted.
        if (current != null && current.getMyBottomSelectedList() != null) {
            selected.addAll(current.getMyBottomSelectedList());
        }
        initActionBar();
        searchEdit = (ContainsEmojiEditText) findViewById(R.id.query_Complete_tv);
        ExtendedListView resultList = (ExtendedListView) findViewById(R.id.lv_common);
        emptyView = (LinearLayout) findViewById(R.id.empty_view);
        carListAdapter = new CarListAdapter(cars, this, false);
        resultList.setAdapter(carListAdapter);
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE) {
                    search();
                    return true;
                }
                return false;
            }
        });
        resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ApplyCarBaseBean car = cars.get(position);
                // Here the selection is changed by object, not by plate; this holds up because
                // onResult has already put the row bean itself into `selected` for every car
                // already chosen.
                car.setSelected(!car.isSelected());
                if (car.isSelected()) {
                    selected.add(car);
                } else {
                    // Cars ticked in an earlier search but missing from the current results stay
                    // in `selected`.
                    selected.remove(car);
                }
                carListAdapter.notifyDataSetChanged();
            }
        });
    }

    private void search() {
        String keyword = searchEdit.getText().toString().trim();
        if (TextUtils.isEmpty(keyword)) {
            showToast(getString(R.string.please_input_key_name));
            return;
        }
        Map<String, String> params = new HashMap<>();
        // The organ id comes from the "user_info_car" preferences under "organid"; if it is unset,
        // the default value is sent.
        params.put("organId", CommonUtils.getPreferences(this, "user_info_car").getString("organid", ""));
        params.put("carNo", keyword);
        RequestTask task = new RequestTask(this, null);
        task.setCallback(this);
        task.execute(CarEasyApiConstants.carInfoByOrganIdAndDeptIdUrl, params);
    }

    @Override
    public void onResult(Map<String, Object> result, Map<String, String> params) {
        try {
            if ("success".equals(result.get("result"))) {
                Map<String, Object> model = JsonUtils.jsonToMap(result.get("model").toString());
                List<ApplyCarBaseBean> found = JsonUtils.fromJson(String.valueOf(model.get("carList")),
                        new TypeToken<List<ApplyCarBaseBean>>() {
                        });
                cars.clear();
                if (found != null) {
                    // The keyword is read back from params under "carNo", the key that search()
                    // sends.
                    String keyword = params.get("carNo");
                    for (ApplyCarBaseBean car : found) {
                        // Cars are filtered again here: a car with no plate, or whose plate does
                        // not contain the keyword (case-sensitive), is dropped even if the server
                        // returned it. Example: for "A1", "XA12" is kept and "B77" is dropped.
                        if (car.getCarNo() != null && car.getCarNo().contains(keyword)) {
                            // Every entry in `selected` with the same plate is replaced by this
                            // new bean, and the bean is marked as selected, so the row shows its
                            // tick and a later click removes the object that is actually in the
                            // list.
                            for (int i = 0; i < selected.size(); i++) {
                                if (car.getCarNo().equals(selected.get(i).getCarNo())) {
                                    car.setSelected(true);
                                    selected.set(i, car);
                                }
                            }
                            cars.add(car);
                        }
                    }
                }
                carListAdapter.notifyDataSetChanged();
                // The empty view shows only when no car passed the plate filter.
                emptyView.setVisibility(cars.isEmpty() ? View.VISIBLE : View.GONE);
            } else {
                CommonUtils.showMessage(this, String.valueOf(result.get("message")));
            }
        } catch (Exception e) {
            e.printStackTrace();
            showToast(getString(R.string.system_error));
        }
    }

    private void initActionBar() {
        ActionBar actionBar = getActionBar();
        if (actionBar == null) {
            return;
        }
        actionBar.setCustomView(R.layout.action_bar_back_new_order_title);
        TextView titleView = (TextView) actionBar.getCustomView().findViewById(R.id.actionbar_title);
        titleView.setText(getString(R.string.nodatanowcar));
        TextView sureView = (TextView) actionBar.getCustomView().findViewById(R.id.acitionbar_right_title);
        sureView.setText(getString(R.string.sure));
        sureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectLawCarnoBean bean = new SelectLawCarnoBean();
                bean.setMyBottomSelectedList(selected);
                // A plain post, not a sticky one, so only subscribers registered at this moment
                // receive it.
                EventBus.getDefault().post(bean);
                finish();
            }
        });
        Button backButton = (Button) actionBar.getCustomView().findViewById(R.id.btn_title_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
    }
}
