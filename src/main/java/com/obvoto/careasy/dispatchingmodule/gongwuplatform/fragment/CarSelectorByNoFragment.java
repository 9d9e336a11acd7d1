/*
 * Lets the user pick a car by plate number. The search() method posts the current keyword and sort
 * order to the car-list endpoint. It runs on first visibility, on the keyboard search action, when
 * the box is cleared, and when a sort header is tapped. onResult parses the reply, removes cars
 * already dispatched (passed in through the arguments), and refills the list shared with
 * StartCarAdapter. The two sort headers share sortStatus, and each keeps its own tap counter and
 * ASC/DESC rule. Tapping a row hands the chosen car back to the host activity with result code 3
 * and closes it.
 */
package com.obvoto.careasy.dispatchingmodule.gongwuplatform.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.base.LazyBaseFragment;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.diaodu.bean.HasPaiCarModel;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.diaodu.bean.StartCarListBean;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.KeyboardUtils;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.dispatchingmodule.R;
import com.obvoto.careasy.dispatchingmodule.gongwuplatform.adapter.StartCarAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 选择车辆的 - 按车牌
 */
public class CarSelectorByNoFragment extends LazyBaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, RequestTask.RequestCallback {

    private String firstParam;
    private String secondParam;


    /**
     * These values mark which header was tapped last in sortStatus. sortStatus reaches the adapter
     * through setStatusFilter after each load, while the request itself carries only the matching
     * ASC/DESC rule.
     */
    private static final String SORT_TASK_STATUS = "WAIT_START_COUNT";
    private static final String SORT_CAR_STATUS = "CURRENT_MISSION_COUNT";

    private AutoCompleteTextView query;
    private ImageButton searchClear;
    private Button search;
    private LinearLayout llSearch;
    private TextView rankTasksNumTV;
    private ImageView rankTasksNumIV;
    private LinearLayout rankTasksNumLL;

    private TextView rankVehicleNumTV;
    private ImageView rankVehicleNumIV;
    private LinearLayout rankVehicleNumLL;

    private LinearLayout llFilter;
    private LinearLayout empty_view;
    private String keyword;
    /**
     * Starts on task count, matching the task header that bindViews highlights.
     */
    private String sortStatus = SORT_TASK_STATUS;//现在是按什么排序的
    private String rankTasksNumRule = "ASC";   //升序还是降序
    private String rankVehicleNumRule = "ASC";   //升序还是降序
    /**
     * Both counters start at -1, so the first tap raises the count to 0, and 0 % 2 selects DESC.
     * The second tap gives 1 and ASC, and taps alternate from there.
     */
    private int taskBtnNum = -1;   //点击了几次排序按钮
    private int carBtnNum = -1;   //点击了几次排序按钮


    private StartCarAdapter adapter;
    /**
     * The same list instance is handed to StartCarAdapter in setupAdapter, so onResult refills it
     * in place with clear and addAll instead of replacing it.
     */
    private List<StartCarListBean> mStartCarListData = new ArrayList<>();


    /**
     * onCreate replaces this with the argument list, which may then be null; removeHasPaiCars
     * treats null the same as empty.
     */
    private List<HasPaiCarModel> mHasPaiCarListData = new ArrayList<>();  //已经被派的车

    private RecyclerView car_list_recycler;


    public CarSelectorByNoFragment() {
        // Required empty public constructor
    }

    /**
     * Packs the dispatched cars and two strings into the arguments bundle. The list is stored as
     * Serializable, which is why the parameter type is ArrayList.
     */
    public static CarSelectorByNoFragment newInstance(ArrayList<HasPaiCarModel> mHasPaiCarListData, String param1, String param2) {
        CarSelectorByNoFragment fragment = new CarSelectorByNoFragment();
        Bundle args = new Bundle();
        args.putSerializable("mHasPaiCarListData", mHasPaiCarListData);
        args.putString("param1", param1);
        args.putString("param2", param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            firstParam = getArguments().getString("param1");
            secondParam = getArguments().getString("param2");

            // Unchecked cast back from the Serializable entry written by newInstance.
            mHasPaiCarListData = (List<HasPaiCarModel>) getArguments().getSerializable("mHasPaiCarListData");//已经被派的车

        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.dispatching_car_selector_by_no_fragment, container, false);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views must be bound first, because setupAdapter attaches the adapter to
        // car_list_recycler.
        bindViews(view);
        setupAdapter();
    }

    private void setupAdapter() {
        adapter = new StartCarAdapter(getContext(), mStartCarListData);
        adapter.setOnItemClickListener(this);
        car_list_recycler.setAdapter(adapter);
    }

    private void bindViews(View view) {
        query = (AutoCompleteTextView) view.findViewById(R.id.query);
        query.setHint(getActivity().getResources().getString(R.string.input_car_no_key_word));
        searchClear = (ImageButton) view.findViewById(R.id.search_clear);
        search = (Button) view.findViewById(R.id.search);
        llSearch = (LinearLayout) view.findViewById(R.id.ll_search);
        rankTasksNumTV =  (TextView) view.findViewById(R.id.rank_task_num_tv);
        rankTasksNumIV =  (ImageView) view.findViewById(R.id.rank_task_num_image);
        rankTasksNumLL =  (LinearLayout) view.findViewById(R.id.rank_task_num_ll);
        rankTasksNumLL.setOnClickListener(this);
        rankVehicleNumTV =  (TextView) view.findViewById(R.id.rank_vehicles_num_tv);
        rankVehicleNumIV =  (ImageView) view.findViewById(R.id.rank_vehicles_num_image);
        rankVehicleNumLL =  (LinearLayout) view.findViewById(R.id.rank_vehicles_num_ll);
        rankVehicleNumLL.setOnClickListener(this);
        rankVehicleNumLL.setVisibility(View.VISIBLE);
        llFilter = (LinearLayout) view.findViewById(R.id.ll_filter);
        empty_view = (LinearLayout) view.findViewById(R.id.empty_view);
        car_list_recycler = (RecyclerView) view.findViewById(R.id.car_list_recycler);

        searchClear.setOnClickListener(this);
        search.setOnClickListener(this);

        // Only afterTextChanged does work here. Clearing the box, or typing the literal text
        // "null", resets keyword and reloads the full list; other edits wait for the keyboard
        // search action.
        query.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s.toString()) || "null".equals(s.toString())) {
                    keyword = "";
                    search();
                }
            }
        });
        query.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning true consumes the search action; other IME actions fall through to
                // default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search();
                    return true;
                }
                return false;
            }
        });
        //键盘弹出时输入框获取焦点，收起时取消焦点
        KeyboardUtils.addKeyboardListener(getActivity(), new KeyboardUtils.KeyboardListener() {
            @Override
            public void onKeyboardShow(int height) {
                query.requestFocus();
            }

            @Override
            public void onKeyboardHide(int height) {
                query.clearFocus();
            }
        });

        // The task-count header starts highlighted to match the default sortStatus.
        rankTasksNumTV.setTextColor(getResources().getColor(R.color.c5));
    }

    /**
     * Builds the request from current state. The rule of whichever header is active goes under
     * outCarNumSort, and carNo is added only when the box has text, so an empty box asks for every
     * car. The call is asynchronous, and the reply arrives in this fragment's onResult.
     */
    private void search() {
        HashMap<String, Object> diaoDuParams = new HashMap<>();
        if (SORT_CAR_STATUS.equals(sortStatus)) {
            diaoDuParams.put("outCarNumSort", rankVehicleNumRule);
        } else {
            diaoDuParams.put("outCarNumSort", rankTasksNumRule);
        }
        // keyword is reread from the box on every call, so it always matches the text at request
        // time.
        keyword = query.getText().toString();
        if (!TextUtils.isEmpty(keyword)) {
            diaoDuParams.put("carNo", keyword);
        }


        RequestTask requestTask = new RequestTask(getContext(), null);
        requestTask.setRequestMode(0);
        requestTask.setCallback(this);
        requestTask.execute(CarEasyApiConstants.carListToSendCarInfoUrl, diaoDuParams);
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }


    /**
     * Both headers first revert to the inactive color. The tapped header is then highlighted, made
     * the active sort, has its counter advanced and its rule flipped, and a new search runs. The
     * clear and search buttons also use this listener, but they match neither branch, so for them
     * only the header colors reset.
     */
    @Override
    public void onClick(View view) {
        //重置tab标题颜色
        rankTasksNumTV.setTextColor(getResources().getColor(R.color.c8));
        rankVehicleNumTV.setTextColor(getResources().getColor(R.color.c8));
        if (view.getId() == R.id.rank_task_num_ll) {//执行任务数的
            rankTasksNumTV.setTextColor(getResources().getColor(R.color.c5));
            sortStatus = SORT_TASK_STATUS;
            taskBtnNum++;

            // Example: a third tap on the task header makes taskBtnNum 2, and 2 % 2 = 0 sets the
            // rule back to DESC.
            switch (taskBtnNum % 2) {
                case 0:
                    rankTasksNumRule = "DESC";
                    break;
                case 1:
                    rankTasksNumRule = "ASC";
                    break;
            }
            //做搜索
            search();
        } else if (view.getId() == R.id.rank_vehicles_num_ll) {
            rankVehicleNumTV.setTextColor(getResources().getColor(R.color.c5));
            sortStatus = SORT_CAR_STATUS;
            // The vehicle header has its own counter, so switching headers does not change the
            // direction the other header will use next.
            carBtnNum++;
            switch (carBtnNum % 2) {
                case 0:
                    rankVehicleNumRule = "DESC";
                    break;
                case 1:
                    rankVehicleNumRule = "ASC";
                    break;
            }
            //做搜索
            search();
        }
    }

    /**
     * Expects the keys result and model, with model holding a JSON string that contains carList. A
     * missing key or null value throws inside the try and ends in the generic data-exception
     * toast.
     */
    @Override
    public void onResult(Map<String, Object> object, Map<String, String> cookies) {
        try {
            if ("success".equals(object.get("result").toString())) {
                Map<String, Object> modelMap;
                modelMap = JsonUtils.jsonToMap(object.get("model").toString());
                if (modelMap == null) {
                    throw new IllegalStateException("modelMap is null");
                }
                List<StartCarListBean> mCarNosList = JsonUtils.fromJson(modelMap.get("carList").toString(), new TypeToken<List<StartCarListBean>>() {
                });
                // With no cars returned, the empty view is shown and mStartCarListData keeps its
                // previous rows; only the recycler is hidden.
                if (null == mCarNosList || mCarNosList.size() == 0) {//空数据

                    setEmptyVisible(true);
                } else {//获取数据成功， 处理已经派车车辆


                    // removeHasPaiCars removes matches from mCarNosList itself and may return
                    // null.
                    List<StartCarListBean> carList = removeHasPaiCars(mHasPaiCarListData, mCarNosList);


                    if (carList != null && carList.size() > 0) {
                        // Clearing and refilling in place keeps the adapter pointing at the same
                        // list.
                        mStartCarListData.clear();
                        mStartCarListData.addAll(carList);

                        setEmptyVisible(false);
                    } else {
                        setEmptyVisible(true);
                    }

                }
                // After notifying, sortStatus is passed on and both icons are refreshed, so each
                // header shows its own direction even when it is not the active sort.
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                    adapter.setStatusFilter(sortStatus);
                }
                updateSortIcons();
            } else {
                //操作不成功,给出提示
                String message = object.get("message").toString();
                // A reply without a message key throws before this line and is reported through
                // the catch toast instead.
                showToast(message);
            }


        } catch (Exception e) {
            showToast(getString(R.string.data_exception));
        }

    }

    /**
     * 是否显示空view
     */
    private void setEmptyVisible(boolean isVisible) {
        // The empty view and the recycler are always set opposite to each other.
        empty_view.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        car_list_recycler.setVisibility(isVisible ? View.GONE : View.VISIBLE);
    }

    /**
     * 更新升序降序icon
     */
    private void updateSortIcons() {
        // Any value other than ASC shows the down arrow, the same as DESC.
        switch (rankTasksNumRule) {
            case "DESC":
                rankTasksNumIV.setImageResource(R.drawable.car_easy_tab_rank_none_down);
                break;
            case "ASC":
                rankTasksNumIV.setImageResource(R.drawable.car_easy_tab_rank_none_up);
                break;
            default:
                rankTasksNumIV.setImageResource(R.drawable.car_easy_tab_rank_none_down);
                break;
        }
        switch (rankVehicleNumRule) {
            case "DESC":
                rankVehicleNumIV.setImageResource(R.drawable.car_easy_tab_rank_none_down);
                break;
            case "ASC":
                rankVehicleNumIV.setImageResource(R.drawable.car_easy_tab_rank_none_up);
                break;
            default:
                rankVehicleNumIV.setImageResource(R.drawable.car_easy_tab_rank_none_down);
                break;
        }
    }

    /**
     * A car under repair triggers a notice toast but is still returned. The item goes back through
     * setResult code 3 under the extra mStartCarListBean, and the host activity finishes.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (null != adapter) {
            StartCarListBean item = adapter.getStartCar(position);
            if (item.getCarBusinessDTO() != null) {
                if ("REPAIR".equals(item.getCarBusinessDTO().getStatus())) {
                    //车辆处于维修状态
                    CommonUtils.showToastRes(getActivity(),R.string.car_status_repair);

                }
            }

            if (null != item) {
                Intent data = new Intent();
                data.putExtra("mStartCarListBean", item);
                getActivity().setResult(3, data);
                getActivity().finish();
            }
        }

    }

    /**
     * For each dispatched car, removes every entry with the same car id from carList, in place and
     * through the iterator so the loop can delete safely. A null or empty dispatched list returns
     * carList untouched. If carList is null or empty when the next dispatched car is checked, null
     * is returned. Example: dispatched {5, 7} with list {5} removes 5, finds the list empty at 7,
     * and returns null; dispatched {5} with list {5} returns an empty list.
     */
    private List<StartCarListBean> removeHasPaiCars(List<HasPaiCarModel> mHasPaiCarListData, List<StartCarListBean> carList) {
        if (mHasPaiCarListData == null || mHasPaiCarListData.size() == 0) {
            return carList;
        }
        for (HasPaiCarModel paiCarModel : mHasPaiCarListData) {
            if (carList == null || carList.isEmpty()) {
                carList = null;
                break;
            }
            for (Iterator<StartCarListBean> iter = carList.iterator(); iter.hasNext(); ) {
                StartCarListBean carBean = iter.next();
                if (paiCarModel.getCarId().equals(carBean.getCarId())) {
                    iter.remove();
                }
            }
        }
        return carList;
    }


    /**
     * The first load runs from this hook instead of from onViewCreated.
     */
    @Override
    public void onFirstVisible() {
        search();
    }
}
