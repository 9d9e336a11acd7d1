/*
 * Lets the user pick one car from a server list of cars with estimated fees, for the dates and
 * mileage passed in, optionally narrowed by a typed plate number. newInstance stores startDate,
 * endDate and estimateMile as arguments, and onCreate reads them back before onCreateView builds
 * the views and sends the first request. requestCarTypes posts these values plus the plate text,
 * and each reply passes a sequence check before onResult replaces the contents of the shared cars
 * list shown by the adapter. Item clicks keep a single car selected, and the confirm button posts
 * it as a SelfDriverSelectCarEvent on EventBus and finishes the host activity.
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
import com.obvoto.careasy.baselib.library.network.HttpRequestTask;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class UnitCarFragment extends BaseFragment implements RequestTask.RequestCallback{

    /**
     * The same list instance backs the adapter, so replies clear and refill it rather than
     * replacing the reference.
     */
    private List<CarTypeBean.brandModelListBean> cars = new ArrayList<>();
    private LinearLayout emptyView;
    private RelativeLayout dataLayout;
    private CarSelectAdapter adapter;
    private List<CarTypeBean.brandModelListBean> carList;
    private CarTypeBean.brandModelListBean selectedCar;
    private SelfDriverChoiceCarActivity activity;
    /**
     * Sent as carNo; starts empty, and afterTextChanged maps empty text or the literal "null" to
     * "".
     */
    private String plateNumber = "";
    /**
     * Null when the arguments lack them; they are sent to the server as they are.
     */
    private String startDate,endDate,estimateMile;
    private View rootView;
    /**
     * Number of the latest car request; replies to earlier requests are ignored.
     */
    private int requestSeq;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.car_easy_unit_car_fragment, container, false);
        // The host must be SelfDriverChoiceCarActivity, or this cast throws ClassCastException;
        // the confirm button later finishes it.
        activity = (SelfDriverChoiceCarActivity)getActivity();
        initViews(rootView);
        // Runs after initViews so the adapter and the empty and data layouts exist before any
        // reply arrives.
        initData3();
        return rootView;
    }

    private void initData3() {
        requestCarTypes();//获取车型数据
    }

    private void requestCarTypes() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("feeComputeType", "SHORTRENT");
        params.put("startDate",startDate);
        params.put("endDate",endDate);
        params.put("estimateMile",estimateMile);
        params.put("carOwnership","LOGISTICS");
        params.put("carNo",plateNumber);
        // Each call takes the next number: typing "A" then "AB" sends requests 1 and 2, and if
        // reply 1 arrives after reply 2, its seq 1 differs from requestSeq 2 and it is dropped.
        final int seq = ++requestSeq;
        HttpRequestTask carsTask = new HttpRequestTask(getActivity(), null);
        carsTask.setRequestMode(0);
        carsTask.execute(CarEasyApiConstants.estimateMileFeeUrl, params);
        // A wrapper rather than this fragment is the listener so the sequence check runs before
        // onResult.
        carsTask.setOnResultListener(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> resultMap, Map<String, String> dataMap) {
                if (seq == requestSeq) {
                    UnitCarFragment.this.onResult(resultMap, dataMap);
                }
            }
        });
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before onCreateView, so the first request already carries the dates and mileage.
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            startDate = args.getString("startDate");
            endDate = args.getString("endDate");
            estimateMile = args.getString("estimateMile");
        }
    }


    /**
     * 创建带起止时间和预估里程参数的实例
     */
    public static UnitCarFragment newInstance(String startTime,String endTime, String estimateMile) {
        UnitCarFragment fragment = new UnitCarFragment();
        Bundle args = new Bundle();
        args.putString("startDate", startTime);
        args.putString("endDate", endTime);
        args.putString("estimateMile", estimateMile);
        fragment.setArguments(args);
        return fragment;
    }

    private void initViews(View view) {

        AutoCompleteTextView query = (AutoCompleteTextView) view.findViewById(R.id.query);
        query.setHint(getResources().getString(R.string.please_enter_plate_number));
        query.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Treats the literal text "null" the same as an empty box, so carNo is sent as ""
                // in both cases.
                if(TextUtils.isEmpty(s.toString())||"null".equals(s.toString())){
                    plateNumber = "";
                }else {
                    plateNumber = s.toString();
                }
                // Every edit sends a new request; only the reply to the latest request fills the
                // list.
                requestCarTypes();//获取车型数据
            }
        });
        query.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // The search key resends with the current plateNumber even when the text has not
                // changed; other actions return false so the system handles them.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    requestCarTypes();//获取车型数据
                    handled = true;
                }
                return handled;
            }
        });

        emptyView = (LinearLayout) view.findViewById(R.id.empty_view);
        dataLayout = (RelativeLayout) view.findViewById(R.id.rl_data);
        TextView tvNumMile = (TextView) view.findViewById(R.id.tv_num_mile);
        tvNumMile.setText(estimateMile + "KM");

        ListView lvCar = (ListView) view.findViewById(R.id.lv_car);
        // The adapter receives the shared cars list and itemClickListener, which is a field
        // initializer and so already exists when this runs.
        adapter = new CarSelectAdapter(getActivity(), cars, itemClickListener);
        lvCar.setAdapter(adapter);

        BigButton btSure = (BigButton) view.findViewById(R.id.bt_sure);
        btSure.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Takes the first selected car; item clicks leave at most one car selected, so
                // this is the user's choice.
                for (int i = 0; i < cars.size(); i++) {
                    if (cars.get(i).isSelected()) {
                        selectedCar = cars.get(i);
                        break;
                    }
                }
                if (selectedCar == null) {//没有选车
                    showToast(UnitCarFragment.this.getResources().getString(R.string.carnull));
                } else {//已选择
                    SelfDriverSelectCarEvent carEvent = new SelfDriverSelectCarEvent();
                    carEvent.setData(selectedCar);
                    carEvent.setPerson(false);
                    carEvent.setTotalMile(estimateMile);
                    EventBus.getDefault().post(carEvent);
                    // The event is posted before the activity finishes, so the selected car, its
                    // selection flag and the estimated mileage go out first.
                    activity.finish();
                }
            }
        });

    }

    /**
     * 车辆的点击事件监听
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final int position;

            /**
             * 车辆选择框
             * 车辆选择具有唯一性
             * */
            if (v.getId() == R.id.iv_select) {
                // Reads the position stored as a tag under the iv_select id; that position indexes
                // the shared cars list.
                position = (int) v.getTag(R.id.iv_select);
                CarTypeBean.brandModelListBean car = cars.get(position);
                CarTypeBean.brandModelListBean.EstimateFeeDTOBean estimateFeeDTOBean = car.getEstimateFeeDTO();
                // A car without a fee estimate cannot be selected; the user gets a toast instead,
                // and the current selection stays unchanged.
                if (estimateFeeDTOBean == null) {
                    CommonUtils.showToast(getActivity(), getActivity().getResources().getString(R.string.standard_for_deployment_costs_vehicles));
                } else {
                    // Clearing every flag before setting one keeps exactly one car selected after
                    // each valid click.
                    for (int i = 0; i < cars.size(); i++) {
                        cars.get(i).setSelected(false);
                    }
                    car.setSelected(true);
                    adapter.notifyDataSetChanged();
                }
            }
        }
    };

    @Override
    public void onResult(Map<String, Object> resultMap, Map<String, String> dataMap) {

        try {
            // A null map shows the system error; a "success" result parses the model; any other
            // result shows the server message unless it is empty or the literal "null".
            if (resultMap != null) {
                String result = (String)resultMap.get("result");
                String message = (String)resultMap.get("message");
                if (!JsonUtils.isEmpty(result) && "success".equals(result)) {
                    String model = (String)resultMap.get("model");
                    // A successful reply with no model shows the empty view and hides the data
                    // layout.
                    if (JsonUtils.isEmpty(model)) {
                        emptyView.setVisibility(View.VISIBLE);
                        dataLayout.setVisibility(View.GONE);
                    } else {
                        Map<String, Object> carMap = JsonUtils.jsonToMap(model);
                        // The car list arrives as a JSON string nested inside the model map; a
                        // non-string value makes this cast throw and ends in the catch.
                        String carInfoAndEstimateMileFeeVOList = (String)carMap.get("carInfoAndEstimateMileFeeVOList");
                        carList = JsonUtils.fromJson(carInfoAndEstimateMileFeeVOList,
                                new TypeToken<List<CarTypeBean.brandModelListBean>>() {
                                });
                        if (carList != null && carList.size() > 0) {
                            emptyView.setVisibility(View.GONE);
                            dataLayout.setVisibility(View.VISIBLE);
                        } else {
                            emptyView.setVisibility(View.VISIBLE);
                            dataLayout.setVisibility(View.GONE);
                        }

                        // Cleared even when parsing yields null, so a reply with no cars leaves
                        // the adapter showing an empty list.
                        cars.clear();
                        if (carList != null) {
                            cars.addAll(carList);
                        }
                        adapter.notifyDataSetChanged();
                    }
                } else if (!TextUtils.isEmpty(message) && !TextUtils.equals("null",message)) {
                    CommonUtils.showToast(getActivity(), message);
                }
            } else {
                CommonUtils.showToast(getActivity(), getActivity().getResources().getString(R.string.system_error));
            }
        } catch (Exception e) {
            e.printStackTrace();
            CommonUtils.showToast(getActivity(), getActivity().getResources().getString(R.string.system_error));
        }


    }


}
