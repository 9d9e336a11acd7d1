/*
 * Lets the user pick a car from groups keyed by car type. On first visibility, loadCarTypes
 * requests the type-and-car list, removes already dispatched cars (passed in through the
 * arguments) from every group, and binds a new DiaoDuSelectCarNewAdapter to the
 * ExpandableListView. The search box sits in a header view of that list and feeds the adapter's
 * filter. The filter callback expands every group while text is present, and once the text is
 * cleared it restores the expand state that group clicks recorded in isParent. Tapping a car
 * returns it to the host activity with result code 3 and closes it.
 */
package com.obvoto.careasy.dispatchingmodule.gongwuplatform.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.base.LazyBaseFragment;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.diaodu.adapter.DiaoDuSelectCarNewAdapter;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.diaodu.bean.ExpandableCarList;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.diaodu.bean.HasPaiCarModel;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.diaodu.bean.StartCarListBean;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.KeyboardUtils;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.LogUtils;
import com.obvoto.careasy.dispatchingmodule.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 选择车辆的 - 按车型
 */
public class CarSelectorByTypeFragment extends LazyBaseFragment implements ExpandableListView.OnChildClickListener, ExpandableListView.OnGroupExpandListener {
    private String secondParam;

    private AutoCompleteTextView query;
    private ExpandableListView list;
    private LinearLayout empty_view;
    private DiaoDuSelectCarNewAdapter adapter;
    private String keyword;  //搜索关键字
    private int clickCount = 0;

    /**
     * Each load replaces this wholesale with the filtered result, which may be null.
     */
    private List<ExpandableCarList> mCarNosList = new ArrayList<>();

    private List<HasPaiCarModel> mHasPaiCarListData = new ArrayList<>();  //已经被派的车;

    /**
     * Records, per car type name, whether the user left that group expanded. It is used only to
     * restore groups after the search text is cleared.
     */
    private Map<String, Boolean> isParent = new HashMap<>();

    public CarSelectorByTypeFragment() {
        // Required empty public constructor
    }

    /**
     * Uses the same argument keys as the plate-number selector's factory, without the first
     * string.
     */
    public static CarSelectorByTypeFragment newInstance(ArrayList<HasPaiCarModel> mHasPaiCarListData, String param2) {
        CarSelectorByTypeFragment fragment = new CarSelectorByTypeFragment();
        Bundle args = new Bundle();
        args.putSerializable("mHasPaiCarListData", mHasPaiCarListData);
        args.putString("param2", param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Unchecked cast back from the Serializable entry written by newInstance.
            mHasPaiCarListData = (List<HasPaiCarModel>) getArguments().getSerializable("mHasPaiCarListData");
            secondParam = getArguments().getString("param2");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dispatching_car_selector_by_type_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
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
    protected void initView() {
        // getView() is non-null only after onCreateView, so this depends on being called once the
        // layout is inflated. The request callback also relies on list and empty_view set here.
        list = (ExpandableListView) getView().findViewById(R.id.list);
        list.setOnChildClickListener(this);
        // A zero-color drawable makes the row selector transparent.
        list.setSelector(new ColorDrawable(0));
        empty_view = (LinearLayout) getView().findViewById(R.id.empty_view);

        //搜索框
        View view = LayoutInflater.from(getContext()).inflate(R.layout.car_easy_search_bar_with_selsect_car, null);
        View headview = view.findViewById(R.id.view_head);
        headview.setVisibility(View.VISIBLE);
        list.addHeaderView(view);
        query = (AutoCompleteTextView) view.findViewById(R.id.query);
        query.addTextChangedListener(new SearchTextWatcher());
        query.setHint(getActivity().getResources().getString(R.string.input_car_type_key_word));
        query.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                Log.i("DiaoDuSelect", "hasFocus: " + hasFocus);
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

    }

    /**
     * Builds a new adapter on every load. The group-click listener records expansion before the
     * default toggle happens, and the filter callback decides which groups to open after each
     * filter pass.
     */
    private void bindAdapter(List<ExpandableCarList> cardsList) {
        adapter = new DiaoDuSelectCarNewAdapter(getContext(), cardsList);
        adapter.setFilterCallback(new DiaoDuSelectCarNewAdapter.FilterCallback() {
            @Override
            public void onFiltered(CharSequence str, List<ExpandableCarList> list1) {
                if (list1 != null) {
                    if (!TextUtils.isEmpty(str)) {
                        // While the box has text, every result group is opened so that matches are
                        // visible.
                        for (int i = 0; i < list1.size(); i++) {
                            CarSelectorByTypeFragment.this.list.expandGroup(i);
                        }
                    } else {
                        //根据具体分出来的类型,进行对应的展开以及闭合
                        for (int i = 0; i < list1.size(); i++) {

                            // A type that was never clicked has no entry and stays collapsed.
                            // Example: clicking a collapsed group stores true for its name, so
                            // clearing the search later reopens that group.
                            if (isParent.get(list1.get(i).getCarTypeName()) != null && isParent.get(list1.get(i).getCarTypeName())) {
                                CarSelectorByTypeFragment.this.list.expandGroup(i);
                            } else {
                                CarSelectorByTypeFragment.this.list.collapseGroup(i);
                            }
                        }
                    }
                }
            }
        });
        list.setAdapter(adapter);
        list.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {

                ExpandableCarList group = CarSelectorByTypeFragment.this.adapter.getGroup(groupPosition);
                String carTypeId = group.getCarTypeName();

                // The state is read before the toggle: an expanded group is about to collapse, so
                // false is stored, and the reverse for a collapsed group.
                if (parent.isGroupExpanded(groupPosition)) {
                    isParent.put(carTypeId, false);
                } else {
                    isParent.put(carTypeId, true);
                }
                // Returning false lets ExpandableListView perform its own expand or collapse.
                return false;
            }
        });
    }


    @Override
    public void onFirstVisible() {
        loadCarTypes();
    }

    /**
     * 去除已经被派的车辆
     */
    private List<ExpandableCarList> removeHasPaiCars(List<HasPaiCarModel> mHasPaiCarListData, List<ExpandableCarList> list) {
        // Works like the plate-number version, but one level down. Matching car ids are removed in
        // place from each group's carList, groups with a null carList are skipped, and groups left
        // empty stay in the list. The input comes back unchanged when nothing is dispatched, and
        // null comes back if the list is null or empty when the next dispatched car is checked.
        if (mHasPaiCarListData == null || mHasPaiCarListData.size() == 0) {
            return list;
        }
        for (HasPaiCarModel paiCarModel : mHasPaiCarListData) {
            if (list == null || list.isEmpty()) {
                list = null;
                break;
            }
            for (ExpandableCarList expandableList : list) {
                if (expandableList.getCarList() == null) {
                    continue;
                }
                for (Iterator<StartCarListBean> iter = expandableList.getCarList().iterator(); iter.hasNext(); ) {
                    StartCarListBean carBean = iter.next();
                    if (paiCarModel.getCarId().equals(carBean.getCarId())) {
                        iter.remove();
                    }
                }
            }
        }
        return list;
    }

    /**
     * Every load goes through this step; its only action is removing dispatched cars.
     */
    private List<ExpandableCarList> filterCarTypes(List<ExpandableCarList> types) {
        List<ExpandableCarList> data = types;
        data = removeHasPaiCars(mHasPaiCarListData, data);

        return data;
    }


    /**
     * Sends an empty parameter map. The model JSON in the reply must hold carTypeList; a missing
     * key lands in the catch, which shows the data-exception toast.
     */
    private void loadCarTypes() {
        //加载车型数据
        String orgId = CommonUtils.getSharedPreferences(getContext(), "user_info_car").getString("organid", "");
        HashMap<String, Object> params = new HashMap<>();

        RequestTask requestTask = new RequestTask(getContext(), null);
        requestTask.setRequestMode(0);
        requestTask.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> object, Map<String, String> cookies) {

                try {
                    if ("success".equals(object.get("result").toString())) {
                        Map<String, Object> modelMap;
                        modelMap = JsonUtils.jsonToMap(object.get("model").toString());
                        if (modelMap == null) {
                            throw new IllegalStateException("modelMap is null");
                        }
                        List<ExpandableCarList> carTypeList = JsonUtils.fromJson(modelMap.get("carTypeList").toString(), new TypeToken<List<ExpandableCarList>>() {
                        });

                        LogUtils.log("zkml", "mCarNosListPrimary: " + mCarNosList);
                        if (null == carTypeList || carTypeList.size() == 0) {//空数据

                            // On an empty reply, mCarNosList keeps its previous contents and is
                            // rebound below while the empty view is showing.
                            setEmptyVisible(true);
                        } else {//获取数据成功， 处理已经派车车辆

                            mCarNosList = filterCarTypes(carTypeList);

                            if (mCarNosList != null && mCarNosList.size()>0) {
                                setEmptyVisible(false);
                            } else {
                                setEmptyVisible(true);
                            }

                        }
                        // Rebinding happens in both branches. applyFilter then reruns the current
                        // keyword, so a search typed into an existing adapter still applies to the
                        // new data.
                        bindAdapter(mCarNosList);
                        applyFilter();

                    } else {
                        //操作不成功,给出提示
                        String message = object.get("message").toString();
                        CommonUtils.showToast(getContext(), message);
                    }


                } catch (Exception e) {
                    LogUtils.log("zkml","e--->"+e);
                    CommonUtils.showToast(getContext(), getString(R.string.data_exception));
                }

            }
        });
        requestTask.execute(CarEasyApiConstants.carListToSendCarTypeAndCarInfoV2Url, params);
    }

    /**
     * 是否显示空view
     */
    private void setEmptyVisible(boolean isVisible) {
        // The empty view and the list are always set opposite to each other.
        empty_view.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        list.setVisibility(isVisible ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onGroupExpand(int groupPosition) {
    }

    /**
     * keyword is stored only when an adapter with a filter exists, so edits made before the first
     * load are neither filtered nor recorded.
     */
    private class SearchTextWatcher implements TextWatcher {

        @Override
        public void afterTextChanged(Editable s) {
            if (adapter != null) {
                if (adapter.getFilter() != null) {
                    keyword = s.toString();
                    // Filtering runs on every edit, and the adapter's FilterCallback then adjusts
                    // which groups are expanded.
                    adapter.getFilter().filter(s.toString());
                }
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int count, int after) {
        }
    }

    /**
     * 使用条件过滤
     */
    private void applyFilter() {
        if (adapter != null) {
            if (adapter.getFilter() != null)
                adapter.getFilter().filter(keyword);
        }
    }

    /**
     * A car under repair gets a notice toast but is still returned. The item goes back through
     * setResult code 3 under the extra mStartCarListBean, and the host activity finishes.
     */
    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        //点击子listView
        if (null != adapter) {
            StartCarListBean item = adapter.getChild(groupPosition, childPosition);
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

        // Returning true marks the child click as handled.
        return true;
    }
}
