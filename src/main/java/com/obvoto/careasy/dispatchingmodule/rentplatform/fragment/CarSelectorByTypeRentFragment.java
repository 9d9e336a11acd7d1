/*
 * Lets the user pick a car for a dispatch from a list grouped by car type, built entirely from
 * JSON passed in the arguments with no network request. onCreate parses both the full grouped list
 * and the cars already chosen. On first visibility refreshList removes the chosen cars and builds
 * the expandable-list adapter. A search box in the list header filters the adapter, and its filter
 * callback either expands every matching group or restores the expansion the user set by tapping
 * groups. Tapping a car hands it back to the hosting activity and closes it.
 */
package com.obvoto.careasy.dispatchingmodule.rentplatform.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.base.LazyBaseFragment;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.bean.DTO.RentCarListBean;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.bean.RentHasPaiCarModel;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.utils.KeyboardUtils;
import com.obvoto.careasy.dispatchingmodule.R;
import com.obvoto.careasy.dispatchingmodule.rentplatform.adapter.CarTypeListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 调派车辆选择
 * 根据车型（拥有列表页＋搜索）
 */
public class CarSelectorByTypeRentFragment extends LazyBaseFragment implements View.OnClickListener, ExpandableListView.OnChildClickListener, ExpandableListView.OnGroupExpandListener {
    /**
     * Holds the search bar, which is added as a list header, so it scrolls with the rows and is
     * hidden together with the list in the empty state.
     */
    private View headerView;

    private AutoCompleteTextView searchView;
    private ExpandableListView expandableList;
    private LinearLayout emptyView;

    /**
     * The full grouped list from the arguments; filterSelectedCars removes chosen cars from the
     * nested lists of these beans in place.
     */
    private List<RentCarListBean> carList = new ArrayList<>();
    private List<RentHasPaiCarModel> mHasPaiCarListData1 = new ArrayList<>();
    private CarTypeListAdapter adapter;
    /**
     * Remembered open or closed state per car type name, set only by group taps; groups expanded
     * by a search are not recorded, so clearing the search returns to what the user chose.
     */
    private Map<String, Boolean> expandedStates = new HashMap<>();

    public CarSelectorByTypeRentFragment() {

    }

    /**
     * The chosen cars come first and the full list second; the keys must match the ones onCreate
     * reads.
     */
    public static CarSelectorByTypeRentFragment newInstance(String HasPaiCarListData,String mCarNosListPrimary) {
        CarSelectorByTypeRentFragment fragment = new CarSelectorByTypeRentFragment();
        Bundle args = new Bundle();
        args.putString("mHasPaiCarListData", HasPaiCarListData);
        args.putString("mCarNosListPrimary", mCarNosListPrimary);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            //全部车型
            String CarNosListPrimary = getArguments().getString("mCarNosListPrimary");
            if(CarNosListPrimary != null){
                TypeToken<List<RentCarListBean>> token = new TypeToken<List<RentCarListBean>>() {};
                List<RentCarListBean> list = JsonUtils.fromJson(CarNosListPrimary,token);
                if(list != null){
                    carList = list;
                }
            }
            //已经存在的车
            String mHasPaiCarListData = getArguments().getString("mHasPaiCarListData");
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
        return inflater.inflate(R.layout.dispatching_car_selector_by_type_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
    @Override
    public void onFirstVisible() {
        // The adapter is only built here, so it stays null until the fragment is first shown.
        refreshList();
    }

    private void initViews(View view) {
        expandableList = (ExpandableListView) view.findViewById(R.id.list);
        emptyView = (LinearLayout) view.findViewById(R.id.empty_view);
        expandableList.setOnChildClickListener(this);
        // A transparent selector removes the list's default pressed highlight from rows.
        expandableList.setSelector(new ColorDrawable(Color.TRANSPARENT));
        headerView = getActivity().getLayoutInflater().inflate(R.layout.car_easy_search_bar_with_selsect_car, null);
        View view_head = headerView.findViewById(R.id.view_head);
        view_head.setVisibility(View.VISIBLE);
        expandableList.addHeaderView(headerView);
        searchView = (AutoCompleteTextView) headerView.findViewById(R.id.query);
        searchView.setHint(getActivity().getResources().getString(R.string.input_car_type_key_word));
        searchView.addTextChangedListener(new SearchTextWatcher());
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
    }

    private class SearchTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Does nothing while adapter is null, which is the case when refreshList found no cars
            // to show.
            if (adapter != null && adapter.getFilter() != null) {
                adapter.getFilter().filter(s.toString());
            }
        }
    }

    @Override
    public void onClick(View v) {
    }

    private void setupAdapter(List<RentCarListBean> carList) {
        adapter = new CarTypeListAdapter(getContext(), carList);
        adapter.setOnFilterListener(new CarTypeListAdapter.OnFilterListener() {
            @Override
            public void onFiltered(CharSequence key, List<RentCarListBean> filteredData) {
                if (filteredData != null) {
                    // With a non-empty search key, every group left by the filter is expanded, so
                    // matching cars are visible at once.
                    if (!TextUtils.isEmpty(key)) {
                        for (int i = 0; i < filteredData.size(); i++) {
                            expandableList.expandGroup(i);
                        }
                    } else {
                        //未筛选时恢复展开状态
                        for (int i = 0; i < filteredData.size(); i++) {
                            // A type with no remembered state is collapsed, as is one remembered
                            // as closed.
                            if (expandedStates.get(filteredData.get(i).getCarTypeName()) != null && expandedStates.get(filteredData.get(i).getCarTypeName())) {
                                expandableList.expandGroup(i);
                            } else {
                                expandableList.collapseGroup(i);
                            }
                        }
                    }
                }
            }
        });
        expandableList.setAdapter(adapter);
        expandableList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // The state is recorded before the list toggles the group: a group that is open
                // now is stored as closed.
                String key = adapter.getGroupBean(groupPosition).getCarTypeName();
                if (parent.isGroupExpanded(groupPosition)) {
                    expandedStates.put(key, false);
                } else {
                    expandedStates.put(key, true);
                }
                // Returning false lets the list carry out its default expand or collapse after the
                // state has been stored.
                return false;
            }
        });
    }

    private void refreshList() {
        // Passes carList itself, so the chosen cars are removed from the argument data in place
        // before the adapter sees it.
        List<RentCarListBean> dataList = filterSelectedCars(mHasPaiCarListData1,carList);
        if (dataList != null && !dataList.isEmpty()) {
            setEmptyState(false);
            setupAdapter(dataList);
        } else {
            // The adapter is not created in this case, so the search header has no filter to
            // drive.
            setEmptyState(true);
        }
    }

    //过滤已选的车
    private List<RentCarListBean> filterSelectedCars(List<RentHasPaiCarModel> selectedCars,List<RentCarListBean> unselectedCars){
        // Same in-place removal of already-chosen cars from each group's nested list as in the
        // by-number selector; groups emptied by it are still shown.
        if (selectedCars == null || selectedCars.size() == 0){
            return unselectedCars;
        }
        for (RentHasPaiCarModel selectedCar : selectedCars){
            if (unselectedCars == null || unselectedCars.isEmpty())  return null;
            for (RentCarListBean unselectedCarsListBean : unselectedCars) {
                if(unselectedCarsListBean.getCarList() == null) continue;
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

    private void setEmptyState(boolean isVisible) {
        emptyView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        expandableList.setVisibility(isVisible ? View.GONE : View.VISIBLE);
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        if (adapter != null) {
            // Header and group rows never reach here; only car rows inside a group do.
            RentCarListBean car = adapter.getChildBean(groupPosition, childPosition);
            if (car != null) {
                //返回调派页选车
                Intent intent = new Intent();
                intent.putExtra("mRentCarListBean", car);
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
            }
        }
        // Returning true marks every child click as handled, even when no car was found at that
        // position.
        return true;
    }

    @Override
    public void onGroupExpand(int groupPosition) {
    }
}
