/*
 * Lists the drivers of one server point through DriverStatusViewModel, scoped by the brandId
 * argument, with a horizontal row of status tabs as the list header. It uses the car-status tab
 * layout and ServerPointTypeTabAdapter. Unlike CarStatusFragment, loading is triggered by
 * setUserVisibleHint and not by onStart. initTabView must run before setupFilters, which uses the
 * recyclerView it assigns. A tab tap passes that filter's state to updateWorkStatus, and the total
 * count callback goes to the tab adapter.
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
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.serverpoint.adapter.DriverStatusAdapter;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.serverpoint.adapter.ServerPointTypeTabAdapter;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.serverpoint.bean.DriverStatusFilter;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.serverpoint.viewmodel.DriverStatusViewModel;
import com.obvoto.careasy.baselib.gongwu.rentplatform.refueling.main.view.OrderListView;
import com.obvoto.careasy.baselib.library.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class DriverStatusFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    private OrderListView<DriverStatusViewModel,DriverStatusAdapter> listView;
    private DriverStatusViewModel viewModel;
    private RecyclerView recyclerView;
    private List<DriverStatusFilter> filters;
    private ServerPointTypeTabAdapter adapter;
    private DriverStatusFilter selectedFilter;
    LinearLayoutManager layoutManager ;


    /**
     * The brandId is stored in the arguments bundle and read back in onCreateView under the same
     * key.
     */
    public static DriverStatusFragment newInstance(String brandId){
        DriverStatusFragment fragment = new DriverStatusFragment();
        Bundle bundle = new Bundle();
        bundle.putString("brandId",brandId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        viewModel = new DriverStatusViewModel<>(getActivity());
        Bundle bundle = getArguments();
        String brandId = bundle.getString("brandId");
        // A missing brandId, or the literal "null", is only logged. The view model still receives
        // the value.
        if(TextUtils.isEmpty(brandId)||"null".equals(brandId)){
            Log.e("DriverStatusFragment", "onCreateView: ",new RuntimeException("this server point brandId is null"));
        }
        viewModel.setBranchId(brandId);
        // adapter is assigned later, in setupFilters, so a count received before then is ignored.
        viewModel.setCountListener(new DriverStatusViewModel.DriverStatusTotalListener() {
            @Override
            public void onTotalCount(String total) {
                if(adapter!=null){
                    adapter.setSelectedCount(total);
                }
            }
        });
        listView = new OrderListView<>(getActivity(),viewModel);
        listView.setNoDataHint(R.drawable.car_easy_empty_img_sj_normal, R.string.nodatanowdriver);


        // Must precede setupFilters, which uses the recyclerView assigned here.
        initTabView();

        setupFilters();

        return listView;
    }

    private void setupFilters() {
        filters = new ArrayList<>();
        filters.add(new DriverStatusFilter(getActivity(),""));
        filters.add(new DriverStatusFilter(getActivity(),"FREE"));
        filters.add(new DriverStatusFilter(getActivity(),"STANDBY"));
        filters.add(new DriverStatusFilter(getActivity(),"WORKING"));
        // "" (all) is selected first, and setWorkStatus seeds it before any load. Taps later go
        // through updateWorkStatus.
        selectedFilter = filters.get(0);
        viewModel.setWorkStatus(selectedFilter.getState());
        adapter = new ServerPointTypeTabAdapter(filters);
        adapter.setSelectedPosition(0);
        adapter.setOnItemClickListener(this);
        layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        // 10dp on each side of every tab gives a 20dp gap between neighbouring tabs.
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
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Loads each time the tab becomes visible to the user. A call that comes before
        // onCreateView finds listView null and loads nothing.
        if(isVisibleToUser&&listView!=null){
            listView.loadInitialData();
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onStart() {
        // Nothing is loaded here; loading depends only on setUserVisibleHint.
        super.onStart();
    }

    private void initTabView() {
        // This inflates the same tab layout that CarStatusFragment uses. attachToRoot is false
        // because setHead adds the header to the list.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.car_easy_server_point_car_status_tab, listView, false);
        recyclerView = view.findViewById(R.id.tab_recycler);
        listView.setHead(view);
    }

    @Override
    public void onClick(View view) {

    }



    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes filters directly, so the tab adapter's order must match the order of
        // filters.
        layoutManager.scrollToPosition(position);
        selectedFilter = filters.get(position);
        viewModel.updateWorkStatus(selectedFilter.getState());
    }
}
