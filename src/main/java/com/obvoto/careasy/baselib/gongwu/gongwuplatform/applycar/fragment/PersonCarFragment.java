/*
 * Lets the user pick one privately owned car for a short-rent trip and hands it back to the screen
 * that opened it. newInstance packs the start date, end date and estimated mileage into arguments,
 * onCreate reads them back, and onCreateView builds the views and sends the first car query. Each
 * edit of the plate search box sends a new query. onResult refills the shared carBeans list that
 * the adapter shows and switches between the empty and data views. Tapping a row's select icon
 * marks one car, and the confirm button posts it in a SelfDriverSelectCarEvent and closes the host
 * activity.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseFragment;
import com.obvoto.careasy.baselib.base.ui.button.BigButton;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.activity.SelfDriverChoiceCarActivity;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.adapter.CarSelectAdapter;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.CarTypeBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.SelfDriverSelectCarEvent;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;


public class PersonCarFragment extends BaseFragment implements RequestTask.RequestCallback {

    private View rootView;

    /**
     * Host activity, taken in onCreateView and closed by the confirm button after the chosen car
     * is posted.
     */
    private SelfDriverChoiceCarActivity activity;


    private RelativeLayout dataView;
    private LinearLayout emptyView;
    /**
     * The same list object is handed to the adapter, so onResult and the select listener change it
     * in place and then notify the adapter instead of assigning a new list.
     */
    private List<CarTypeBean.brandModelListBean> carBeans = new ArrayList<>();

    private List<CarTypeBean.brandModelListBean> listBeans;

    private CarSelectAdapter adapter;

    private AutoCompleteTextView searchCarEdittext;

    /**
     * Plate filter sent with every query; it starts empty and goes back to empty when the box is
     * blank or holds the literal text null.
     */
    private String carNo = "";

    /**
     * Counter of queries sent; each query captures its own value, and its response is applied only
     * if the counter has not moved since.
     */
    private int latestRequestId;

    /**
     * Car found by the confirm button; as a field it keeps its value between clicks.
     */
    private CarTypeBean.brandModelListBean temp;

    private String startDate;
    private String endDate;
    private String estimateMile;

    public PersonCarFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.car_easy_person_car_fragment, container, false);

        // The cast throws ClassCastException if any other activity hosts this fragment.
        activity = (SelfDriverChoiceCarActivity) getActivity();

        // initViews must run before init, because the query's response writes to emptyView,
        // dataView and adapter, which initViews creates.
        initViews(rootView);
        init();
        return rootView;
    }

    private void init() {
        requestCars();
    }

    private void initViews(View view) {

        searchCarEdittext = (AutoCompleteTextView) view.findViewById(R.id.query);
        searchCarEdittext.setHint(getResources().getString(R.string.please_enter_plate_number));
        searchCarEdittext.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(s.toString()) && !"null".equals(s.toString())) {
                    carNo = s.toString();
                } else {
                    carNo = "";
                }
                // Every keystroke starts a new request, so several responses may arrive out of
                // order; only the response to the latest request is applied.
                requestCars();
            }
        });
        searchCarEdittext.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search key sends an extra query; any other action returns false, so it
                // is not consumed here.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    requestCars();
                    return true;
                }
                return false;
            }
        });

        ((TextView) view.findViewById(R.id.tv_num_mile)).setText(estimateMile + "KM");

        emptyView = (LinearLayout) view.findViewById(R.id.empty_view);
        dataView = (RelativeLayout) view.findViewById(R.id.rl_data);

        ListView lv = (ListView) view.findViewById(R.id.lv_car);
        adapter = new CarSelectAdapter(getActivity(), carBeans, carClickListener);
        lv.setAdapter(adapter);

        BigButton button = (BigButton) view.findViewById(R.id.bt_sure);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (int i = 0; i < carBeans.size(); i++) {
                    if (carBeans.get(i).isSelected()) {
                        temp = carBeans.get(i);
                        break;
                    }
                }
                // If no row is marked and no earlier pick is stored, temp is still null and the
                // user is asked to choose a car.
                if (temp == null) {
                    showToast(getResources().getString(R.string.carnull));
                    return;
                }

                // The event carries the chosen car, the person flag and the mileage string from
                // the arguments; it is posted before the host activity is finished.
                SelfDriverSelectCarEvent selfDriverSelectCarEvent = new SelfDriverSelectCarEvent();
                selfDriverSelectCarEvent.setData(temp);
                selfDriverSelectCarEvent.setPerson(true);
                selfDriverSelectCarEvent.setTotalMile(estimateMile);
                EventBus.getDefault().post(selfDriverSelectCarEvent);
                activity.finish();
            }
        });
    }

    private void requestCars() {

        // Pre-increment gives each query a fresh id: after three keystrokes the ids are 1, 2 and 3
        // and latestRequestId is 3, so a late answer to query 2 is dropped in the callback below.
        final int requestId = ++latestRequestId;
        Map<String, Object> param = new HashMap<>();
        // Fee type and ownership are fixed values; the dates and mileage come from the arguments
        // read in onCreate, and carNo comes from the search box.
        param.put("feeComputeType", "SHORTRENT");
        param.put("startDate", startDate);
        param.put("endDate", endDate);
        param.put("estimateMile", estimateMile);
        param.put("carOwnership", "PERSON");
        param.put("carNo", carNo);

        RequestTask task = new RequestTask(getActivity(), null);
        task.setMode(0);
        task.execute(CarEasyApiConstants.estimateMileFeeUrl, param);
        task.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> result, Map<String, String> errorMap) {
                if (requestId == latestRequestId) {
                    PersonCarFragment.this.onResult(result, errorMap);
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // onCreate runs before onCreateView, so these fields are set by the time initViews shows
        // the mileage and the first query is built; without arguments they stay null.
        Bundle data = getArguments();
        if (data != null) {
            startDate = data.getString("startDate");
            endDate = data.getString("endDate");
            estimateMile = data.getString("estimateMile");
        }
    }

    /**
     * Stores the three strings under the keys onCreate reads: param1 is the start date, param2 the
     * end date and param3 the estimated mileage.
     */
    public static PersonCarFragment newInstance(String param1, String param2, String param3) {
        PersonCarFragment fragment = new PersonCarFragment();
        Bundle bundle = new Bundle();
        bundle.putString("startDate", param1);
        bundle.putString("endDate", param2);
        bundle.putString("estimateMile", param3);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onResult(Map<String, Object> result, Map<String, String> errorMap) {
        try {
            // A null result is reported as a system error and leaves the current list untouched.
            if (result == null) {
                CommonUtils.toast(getActivity(), getActivity().getResources().getString(R.string.system_error));
                return;
            }
            String jsonResult = (String) result.get("result");
            String message = (String) result.get("message");
            // Only the result value success counts as a reply with data; any other reply shows its
            // message unless it is blank or the literal null.
            if (!JsonUtils.isEmpty(jsonResult) && "success".equals(jsonResult)) {
                String carInfo = (String) result.get("model");
                // An empty model hides the list but does not clear carBeans, so the earlier rows
                // stay in the adapter behind the empty view.
                if (JsonUtils.isEmpty(carInfo)) {
                    emptyView.setVisibility(View.VISIBLE);
                    dataView.setVisibility(View.GONE);
                } else {
                    Map car = JsonUtils.toMap(carInfo);
                    // The model is parsed as a JSON map whose carInfoAndEstimateMileFeeVOList
                    // entry is read as a string and parsed again into the car list.
                    listBeans = JsonUtils.fromJson((String) car.get("carInfoAndEstimateMileFeeVOList"), new TypeToken<List<CarTypeBean.brandModelListBean>>() {
                    });
                    if (listBeans != null && listBeans.size() > 0) {
                        emptyView.setVisibility(View.GONE);
                        dataView.setVisibility(View.VISIBLE);
                    } else {
                        emptyView.setVisibility(View.VISIBLE);
                        dataView.setVisibility(View.GONE);
                    }
                    // Clearing also drops any earlier selection, since the selected flag lives on
                    // the old beans.
                    carBeans.clear();
                    // If parsing yields null, the list is left empty.
                    if (listBeans != null) {
                        carBeans.addAll(listBeans);
                    }
                    adapter.notifyDataSetChanged();
                }
            } else {
                if (!TextUtils.isEmpty(message) && !TextUtils.equals("null", message)) {
                    CommonUtils.toast(getActivity(), message);
                }
            }
        } catch (Exception e) {
            // Any parse or cast failure lands here; the toast is skipped when the fragment no
            // longer has an activity.
            e.printStackTrace();
            if (getActivity() != null) {
                CommonUtils.toast(getActivity(), getActivity().getResources().getString(R.string.system_error));
            }
        }
    }

    private View.OnClickListener carClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only the select icon of a row is handled; the row index is read from the tag stored
            // on that icon under R.id.iv_select.
            if (v.getId() == R.id.iv_select) {
                int tag = (int) v.getTag(R.id.iv_select);
                CarTypeBean.brandModelListBean bean = carBeans.get(tag);
                // A car without a fee estimate cannot be chosen; the user is told, and the current
                // selection stays as it was.
                if (bean.getEstimateFeeDTO() == null) {
                    CommonUtils.toast(getActivity(), getActivity().getResources().getString(R.string.standard_for_deployment_costs_vehicles));
                } else {
                    // Every row is cleared before the tapped one is marked, so one row ends up
                    // selected: with row 0 selected, tapping row 2 leaves only row 2 marked.
                    for (int i = 0; i < carBeans.size(); i++) {
                        carBeans.get(i).setSelected(false);
                    }
                    bean.setSelected(true);
                    adapter.notifyDataSetChanged();
                }
            }
        }
    };
}
