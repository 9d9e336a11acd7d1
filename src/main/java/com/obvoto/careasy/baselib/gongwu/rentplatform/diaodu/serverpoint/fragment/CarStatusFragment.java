/*
 * Lists the cars of one server point through CarStatusViewModel, scoped by the brandId argument,
 * with a horizontal row of status tabs as the list header. onCreateView must call initTabView
 * before setupFilters, because setupFilters uses the recyclerView that initTabView assigns.
 * Tapping a tab scrolls the row and passes that filter's state to updateStatus. The view model's
 * total count goes to the tab adapter's setSelectedCount, and the list loads again on every
 * onStart.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.serverpoint.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseFragment;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.serverpoint.adapter.CarStatusAdapter;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.serverpoint.adapter.ServerPointTabAdapter;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.serverpoint.bean.CarStatusFilter;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.serverpoint.viewmodel.CarStatusViewModel;
import com.obvoto.careasy.baselib.gongwu.rentplatform.refueling.main.view.OrderListView;
import com.obvoto.careasy.baselib.library.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class CarStatusFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    private OrderListView<CarStatusViewModel,CarStatusAdapter> listView;
    private CarStatusViewModel viewModel;
    private RecyclerView recyclerView;
    private List<CarStatusFilter> filters;
    private ServerPointTabAdapter adapter;
    private CarStatusFilter selectedFilter;
    LinearLayoutManager layoutManager ;


    /**
     * The brandId goes into the arguments bundle so that onCreateView can read it back under the
     * key "brandId".
     */
    public static CarStatusFragment newInstance(String brandId){
        CarStatusFragment fragment = new CarStatusFragment();
        Bundle bundle = new Bundle();
        bundle.putString("brandId",brandId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        viewModel = new CarStatusViewModel(getActivity());
        Bundle bundle = getArguments();
        String brandId = bundle.getString("brandId");
        // An empty brandId, or the literal text "null", is only logged with a stack trace. The
        // value is still passed to the view model unchanged.
        if(TextUtils.isEmpty(brandId)||"null".equals(brandId)){
            Log.e("CarStatusFragment", "onCreateView: ",new RuntimeException("this server point brandId is null"));
        }
        viewModel.setBranchId(brandId);
        // The adapter is created later, in setupFilters, so a count that arrives while adapter is
        // still null is dropped.
        viewModel.setCountListener(new CarStatusViewModel.CarStatusTotalListener() {
            @Override
            public void onTotalCount(String total) {
                if(adapter!=null){
                    adapter.setSelectedCount(total);
                }
            }
        });
        listView = new OrderListView<>(getActivity(),viewModel);
        listView.setNoDataHint(R.drawable.car_easy_empty_img_cl_normal, R.string.nodatanowcar);

        // This must come before setupFilters, which would otherwise use a null recyclerView.
        initTabView();

        setupFilters();

        return listView;
    }

    private void setupFilters() {
        filters = new ArrayList<>();
        filters.add(new CarStatusFilter(getActivity(),""));
        filters.add(new CarStatusFilter(getActivity(),"FREE"));
        filters.add(new CarStatusFilter(getActivity(),"RUNNING"));
        filters.add(new CarStatusFilter(getActivity(),"STANDBY"));
        // The first tab, "" (all), is selected, and setStatus sets it before onStart calls
        // loadInitialData. Later taps go through updateStatus instead.
        selectedFilter = filters.get(0);
        viewModel.setStatus(selectedFilter.getState());
        adapter = new ServerPointTabAdapter(filters);
        adapter.setSelectedPosition(0);
        adapter.setOnItemClickListener(CarStatusFragment.this);
        layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        // Each tab gets 10dp on both sides, so two neighbouring tabs are 20dp apart.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.left = DensityUtils.dpToPx(getContext(),10.0F);
                outRect.right = DensityUtils.dpToPx(getContext(),10.0F);
            }
        });
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The list loads again on every start, including a return from another screen.
        listView.loadInitialData();
    }

    private void initTabView() {
        // listView is passed as the parent so the header gets layout params from the list's type.
        // attachToRoot is false because setHead adds the header.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.car_easy_server_point_car_status_tab, listView, false);
        recyclerView = view.findViewById(R.id.tab_recycler);
        listView.setHead(view);
    }

    @Override
    public void onClick(View view) {

    }



    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes filters directly, so the adapter's items must stay in the same order as
        // filters.
        layoutManager.scrollToPosition(position);
        selectedFilter = filters.get(position);
        viewModel.updateStatus(selectedFilter.getState());
    }
}
