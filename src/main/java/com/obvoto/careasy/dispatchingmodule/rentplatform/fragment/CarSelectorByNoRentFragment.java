/*
 * Lets the user pick a car for a dispatch by plate number from a server-sorted list, leaving out
 * cars that were already chosen. onCreate parses the already-chosen cars from the fragment
 * arguments. Each query goes through loadCarList with the branch, organ, sort and optional plate
 * filter, and the RequestTask calls back into onResult. onResult strips the chosen cars out of
 * each group's nested car list, refills the list shared with the adapter, and updates the sort
 * arrows. Tapping a row hands that car back to the hosting activity as its result and closes it.
 */
package com.obvoto.careasy.dispatchingmodule.rentplatform.fragment;

import android.app.Activity;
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
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.bean.DTO.RentCarListBean;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.bean.RentHasPaiCarModel;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.KeyboardUtils;
import com.obvoto.careasy.dispatchingmodule.R;
import com.obvoto.careasy.dispatchingmodule.rentplatform.adapter.CarListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 调派车辆选择
 * 根据牌照号（拥有列表页＋搜索）
 */
public class CarSelectorByNoRentFragment extends LazyBaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, RequestTask.RequestCallback {
    /**
     * Raw JSON of the cars already chosen on the dispatch page, as passed to newInstance; onCreate
     * parses it into mHasPaiCarListData1.
     */
    private String mHasPaiCarListData;

    private AutoCompleteTextView searchView;
    private ImageButton clearButton;
    private Button searchButton;
    private LinearLayout searchLayout;
    private TextView taskNumText;
    private ImageView taskNumImage;
    private LinearLayout taskNumLayout;
    private TextView vehiclesNumText;
    private ImageView vehiclesNumImage;
    private LinearLayout vehiclesNumLayout;
    private LinearLayout filterLayout;
    private LinearLayout emptyView;
    private RecyclerView carListRecycler;

    /**
     * The same list object is handed to CarListAdapter, so onResult clears and refills it in place
     * instead of replacing it, and the adapter sees the new rows after notifyDataSetChanged.
     */
    private List<RentCarListBean> carList = new ArrayList<>();
    private CarListAdapter adapter;
    /**
     * Only a cache of the search text: loadCarList re-reads the box on every call, so a value
     * written here elsewhere is overwritten before it is sent.
     */
    private String carNoFilter;
    /**
     * This default sorts by CURRENT_MISSION_COUNT in ASC order. The first load in onFirstVisible
     * therefore sends vehiclesSortType, and initViews highlights the vehicles header.
     */
    private String sortField = "CURRENT_MISSION_COUNT";
    private String taskSortType = "ASC";
    private String vehiclesSortType = "ASC";
    /**
     * Header click counters start at -1 so the first click makes them 0, which maps to DESC; the
     * second click gives 1, which maps to ASC, and so on alternately.
     */
    private int taskClickCount = -1;
    private int vehiclesClickCount = -1;
    /**
     * Both ids are sent with every list request and stay null when the fragment was created
     * without arguments.
     */
    private String fromOrganId;
    private String branchId;
    /**
     * Starts empty so that filterSelectedCars returns the server list untouched when nothing was
     * already chosen or the JSON could not be parsed.
     */
    private List<RentHasPaiCarModel> mHasPaiCarListData1 = new ArrayList<>();

    /**
     * The argument keys used here must match the ones read back in onCreate.
     */
    public static CarSelectorByNoRentFragment newInstance(String jsonStr, String branchId, String fromOrganId) {
        CarSelectorByNoRentFragment fragment = new CarSelectorByNoRentFragment();
        Bundle args = new Bundle();
        args.putString("mHasPaiCarListData", jsonStr);
        args.putString("branch_id", branchId);
        args.putString("from_organ_id", fromOrganId);
        fragment.setArguments(args);
        return fragment;
    }

    public CarSelectorByNoRentFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mHasPaiCarListData = getArguments().getString("mHasPaiCarListData");
            branchId = getArguments().getString("branch_id");
            fromOrganId = getArguments().getString("from_organ_id");
            // If the JSON is missing or JsonUtils returns null, the empty default list is kept.
            if (mHasPaiCarListData != null) {
                TypeToken<List<RentHasPaiCarModel>> token = new TypeToken<List<RentHasPaiCarModel>>() {};
                List<RentHasPaiCarModel> list = JsonUtils.fromJson(mHasPaiCarListData, token);
                if(list != null){
                    mHasPaiCarListData1 = list;
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dispatching_car_selector_by_no_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        initAdapter();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    private void initViews(View view) {
        searchView = view.findViewById(R.id.query);
        searchView.setHint(getActivity().getResources().getString(R.string.input_car_no_key_word));
        clearButton = view.findViewById(R.id.search_clear);
        searchButton = view.findViewById(R.id.search);
        searchLayout = view.findViewById(R.id.ll_search);
        taskNumText = view.findViewById(R.id.rank_task_num_tv);
        taskNumImage = view.findViewById(R.id.rank_task_num_image);
        taskNumLayout = view.findViewById(R.id.rank_task_num_ll);
        taskNumLayout.setOnClickListener(this);
        vehiclesNumText = view.findViewById(R.id.rank_vehicles_num_tv);
        vehiclesNumImage = view.findViewById(R.id.rank_vehicles_num_image);
        vehiclesNumLayout = view.findViewById(R.id.rank_vehicles_num_ll);
        vehiclesNumLayout.setOnClickListener(this);
        filterLayout = view.findViewById(R.id.ll_filter);
        emptyView = view.findViewById(R.id.empty_view);
        carListRecycler = view.findViewById(R.id.car_list_recycler);
        clearButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        searchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Typing alone sends no request; only emptying the box reloads, for example after
                // the clear button sets the text to "".
                if(TextUtils.isEmpty(s.toString()) || "null".equals(s.toString())){
                    carNoFilter = "";
                    loadCarList();
                }
            }
        });
        searchView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean result = false;
                // Only the keyboard's search action runs a query; returning true marks it as
                // handled, and other actions are left to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    loadCarList();
                    result = true;
                }
                return result;
            }
        });
        // Focus follows the soft keyboard, so the box loses focus when the keyboard is hidden.
        KeyboardUtils.setKeyboardListener(getActivity(), new KeyboardUtils.KeyboardListener() {
            @Override
            public void onKeyboardShow(int keyboardHeight) {
                searchView.requestFocus();
            }

            @Override
            public void onKeyboardHide(int keyboardHeight) {
                searchView.clearFocus();
            }
        });

        // Highlights the vehicles header to match the default sortField before any header has been
        // tapped.
        vehiclesNumText.setTextColor(getResources().getColor(R.color.c5));
    }

    private void initAdapter() {
        adapter = new CarListAdapter(getContext(), carList);
        adapter.setOnItemClickListener(this);
        carListRecycler.setAdapter(adapter);
    }


    @Override
    public void onClick(View v) {
        // Clicks on the clear and search buttons are handled first and keep the header highlight;
        // every other click resets both header colours.
        if (v.getId() == R.id.search_clear) {
            // No explicit reload is needed here, because clearing the text fires afterTextChanged,
            // which calls loadCarList.
            searchView.setText("");
            return;
        } else if (v.getId() == R.id.search) {
            loadCarList();
            return;
        }
        resetRankColors();
        if (v.getId() == R.id.rank_task_num_ll) {
            taskNumText.setTextColor(getResources().getColor(R.color.c5));
            sortField = "WAIT_START_COUNT";
            // For example, the first tap on the task header moves taskClickCount from -1 to 0, so
            // the request asks for WAIT_START_COUNT in DESC order.
            taskClickCount++;
            updateTaskSortType();
            loadCarList();
        } else if (v.getId() == R.id.rank_vehicles_num_ll) {
            vehiclesNumText.setTextColor(getResources().getColor(R.color.c5));
            sortField = "CURRENT_MISSION_COUNT";
            vehiclesClickCount++;
            updateVehiclesSortType();
            loadCarList();
        }
    }

    private void updateTaskSortType() {
        // Only the parity matters, so repeated taps alternate between DESC and ASC.
        switch (taskClickCount % 2) {
            case 0:
                taskSortType = "DESC";
                break;
            case 1:
                taskSortType = "ASC";
                break;
            default:
                taskSortType = "ASC";
                break;
        }
    }

    private void updateVehiclesSortType() {
        switch (vehiclesClickCount % 2) {
            case 0:
                vehiclesSortType = "DESC";
                break;
            case 1:
                vehiclesSortType = "ASC";
                break;
            default:
                vehiclesSortType = "ASC";
                break;
        }
    }

    /**
     * Sets both arrows from their own sort type, not just the active column, so the inactive
     * column keeps showing the direction it last had; onResult calls this after each successful
     * load.
     */
    private void updateSortIcons() {
        switch (taskSortType) {
            case "DESC":
                taskNumImage.setImageResource(R.drawable.car_easy_tab_rank_none_down);
                break;
            case "ASC":
                taskNumImage.setImageResource(R.drawable.car_easy_tab_rank_none_up);
                break;
            default:
                taskNumImage.setImageResource(R.drawable.car_easy_tab_rank_none_down);
                break;
        }

        switch (vehiclesSortType) {
            case "DESC":
                vehiclesNumImage.setImageResource(R.drawable.car_easy_tab_rank_none_down);
                break;
            case "ASC":
                vehiclesNumImage.setImageResource(R.drawable.car_easy_tab_rank_none_up);
                break;
            default:
                vehiclesNumImage.setImageResource(R.drawable.car_easy_tab_rank_none_down);
                break;
        }
    }

    private void resetRankColors() {
        taskNumText.setTextColor(getResources().getColor(R.color.c8));
        vehiclesNumText.setTextColor(getResources().getColor(R.color.c8));
    }


    /**
     * Builds the query from the current sort state and search box; the response arrives
     * asynchronously in onResult through the callback set below.
     */
    private void loadCarList() {
        Map<String, String> params = new HashMap<>();
        params.put("branchId", branchId);
        params.put("fromOrganId", fromOrganId);
        params.put("sortField", sortField);
        // Each column keeps its own direction, and only the one for the active sortField is sent;
        // any sortField other than CURRENT_MISSION_COUNT uses the task direction.
        if ("CURRENT_MISSION_COUNT".equals(sortField)) {
            params.put("sortType", vehiclesSortType);
        } else {
            params.put("sortType", taskSortType);
        }
        carNoFilter = searchView.getText().toString();
        // An empty box sends no carNoFilter key at all, rather than an empty value.
        if (!TextUtils.isEmpty(carNoFilter)) {
            params.put("carNoFilter", carNoFilter);
        }
        RequestTask task = new RequestTask(getContext(), null);
        task.setRequestMode(0);
        task.setCallback(this);
        task.execute(CarEasyApiConstants.changeBranchOnCarNoUrl, params);
    }

    @Override
    public void onFirstVisible() {
        loadCarList();
    }

    @Override
    public void onResult(Map<String, Object> result, Map<String, String> params) {
        try {
            // Expects a "result" flag, a "model" JSON string holding "carList", and a "message" to
            // show when the flag is not "success".
            if ("success".equals(result.get("result").toString())) {
                Map<String, Object> resultMap = JsonUtils.jsonToMap(result.get("model").toString());
                if (resultMap != null) {
                    List<RentCarListBean> cars = JsonUtils.fromJson(resultMap.get("carList").toString(), new TypeToken<List<RentCarListBean>>() {
                    });
                    if (cars != null && cars.size() != 0) {
                        // Cars already chosen are removed from the nested lists of the returned
                        // groups before they are shown.
                        cars = filterSelectedCars(mHasPaiCarListData1, cars);
                        if (cars != null && cars.size() > 0) {
                            // Replaces the contents of the list shared with the adapter.
                            carList.clear();
                            carList.addAll(cars);
                            setEmptyState(false);
                        } else {
                            // Only the views are switched here; carList keeps its previous rows
                            // while the recycler is hidden.
                            setEmptyState(true);
                        }
                    } else {
                        setEmptyState(true);
                    }

                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                        // The adapter gets the active sort field after each load, whether or not
                        // rows were found.
                        adapter.setSortKey(sortField);
                    }
                    updateSortIcons();
                } else {
                    // Thrown so that a missing model map ends in the same data-exception toast as
                    // a parse failure.
                    throw new IllegalStateException("modelMap is null");
                }
            } else {
                showToast(result.get("message").toString());
            }
        } catch (Exception e) {
            // Any failure, including a missing key in the result map or a bad JSON string, ends
            // here with a generic toast and leaves the list unchanged.
            showToast(getString(R.string.data_exception));
        }

    }

    //过滤已选的车
    private List<RentCarListBean> filterSelectedCars(List<RentHasPaiCarModel> selectedCars,List<RentCarListBean> unselectedCars){
        // The list is grouped: each top-level bean holds its cars in getCarList(), and matching
        // cars are removed from those nested lists in place, so the caller's beans are changed.
        // For example, if the chosen ids are [A] and a group holds cars [A, B], the group is left
        // with [B]. Groups that end up empty are kept, so the returned list is not shorter than
        // the input.
        if (selectedCars == null || selectedCars.size() == 0){
            return unselectedCars;
        }
        for (RentHasPaiCarModel selectedCar : selectedCars){
            // With at least one chosen car, a null or empty input list gives null, which callers
            // treat as empty.
            if (unselectedCars == null || unselectedCars.isEmpty())  return null;
            for (RentCarListBean unselectedCarsListBean : unselectedCars) {
                // Groups without a nested list are skipped.
                if(unselectedCarsListBean.getCarList() == null) continue;
                // Uses the Iterator so that cars can be removed while the list is being walked.
                for (Iterator<RentCarListBean> iterator = unselectedCarsListBean.getCarList().iterator(); iterator.hasNext();) {
                    RentCarListBean unselectedCar = iterator.next();
                    if (selectedCar.getCarId().equals(unselectedCar.getCarId())) {
                        iterator.remove();
                    }
                }
            }
        }

        return unselectedCars;
    }

    /**
     * The empty view and the list are always shown one at a time, never together.
     */
    private void setEmptyState(boolean isVisible) {
        emptyView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        carListRecycler.setVisibility(isVisible ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (adapter != null) {
            // The position is resolved by the adapter against the rows it currently shows.
            RentCarListBean car = adapter.getCar(position);
            if (car != null) {
                //返回调派页选车
                Intent intent = new Intent();
                // The dispatch page reads the chosen car under this key; it is the same key the
                // by-type selector uses.
                intent.putExtra("mRentCarListBean", car);
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
            }
        }
    }
}
