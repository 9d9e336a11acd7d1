/*
 * Shows the user's saved addresses in a list, with an empty view and retry controls that reload
 * it, and lets the user add or delete entries. Each load builds a fresh CommonUsedAddressModle,
 * asks for the list and sets this fragment as its callback, so the loaded list reaches the
 * fragment through onAddressesLoaded, which swaps the backing list and toggles the list and empty
 * views. Adding goes out to the address picker and comes back through onActivityResult, which
 * submits the pick. The list is reloaded when an AddCommonUsedAddressFinishEvent arrives over
 * EventBus, and the registration made in onCreateView is released in onDestroy.
 */
package com.obvoto.careasy.baselib.base.address.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.baidu.mapapi.model.LatLng;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseFragment;
import com.obvoto.careasy.baselib.base.address.adapter.CommonUsedAddressAdapter;
import com.obvoto.careasy.baselib.base.address.bean.AddCommonUsedAddressFinishEvent;
import com.obvoto.careasy.baselib.base.address.bean.ComonnUsedAddressBean;
import com.obvoto.careasy.baselib.base.address.modle.CommonUsedAddressModle;
import com.obvoto.careasy.baselib.base.address.activity.TBLuoexChooseAddressActivity;
import com.obvoto.careasy.baselib.view.ExtendedListView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TBCommonUsedAddressFragment extends BaseFragment implements View.OnClickListener, CommonUsedAddressModle.AddressListCallback {

    private ExtendedListView listView;
    private LinearLayout emptyView;
    private LinearLayout layoutContainer;
    private Button retryNetButton;
    private Button retryButton;

    private CommonUsedAddressAdapter adapter;
    /**
     * Backing list for both the adapter and the delete handler's position lookups; it starts empty
     * and each load replaces it wholesale with the reply, including a null one.
     */
    private List<ComonnUsedAddressBean> addressList = new ArrayList<>();
    private ImageView addImage;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registered here and unregistered only in onDestroy, so events keep arriving while the
        // view is torn down and rebuilt; a new onCreateView registers only if this instance is
        // not already registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return inflater.inflate(R.layout.car_easy_fragment_common_used_address, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: bindViews must fill the view fields before setupAdapter gives listView
        // its adapter and bindClickListeners attaches handlers, since both dereference those
        // fields.
        bindViews(view);
        setupAdapter();
        bindClickListeners();
    }

    public static TBCommonUsedAddressFragment newInstance() {
        return new TBCommonUsedAddressFragment();
    }

    private void bindClickListeners() {
        // The container, the empty view and both retry buttons all do the same thing when tapped:
        // start a fresh load.
        layoutContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadAddresses();
            }
        });
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadAddresses();
            }
        });
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadAddresses();
            }
        });
        retryNetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadAddresses();
            }
        });
        addImage.setOnClickListener(this);
    }

    /**
     * EventBus delivers this on the main thread; the reload repeats the steps of loadAddresses.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(AddCommonUsedAddressFinishEvent addFinish) {
        if (addFinish != null) {
            //添加地址完毕，更新列表界面
            CommonUsedAddressModle model = new CommonUsedAddressModle(getActivity());
            model.fetchAddresses(0);
            model.setCallback(this);
        }
    }

    private void setupAdapter() {
        // The load is started before the adapter exists; the adapter first gets the initial empty
        // list and is refilled in onAddressesLoaded.
        loadAddresses();
        adapter = new CommonUsedAddressAdapter(getActivity(), true, deleteClickListener);
        adapter.setItems(addressList);
        listView.setAdapter(adapter);
    }


    private void bindViews(View view) {
        listView = (ExtendedListView) view.findViewById(R.id.lv_common);
        emptyView = (LinearLayout) view.findViewById(R.id.empty_view);
        layoutContainer = (LinearLayout) view.findViewById(R.id.linearLayout3);
        retryNetButton = (Button) view.findViewById(R.id.loadagainnet);
        retryButton = (Button) view.findViewById(R.id.loadagain);
        addImage = (ImageView) view.findViewById(R.id.iv_add_address);
    }

    private void loadAddresses() {
        // A new model per call, so repeated taps can leave several loads in flight; each reply
        // lands in onAddressesLoaded and whichever is delivered last decides what is shown.
        CommonUsedAddressModle model = new CommonUsedAddressModle(getActivity());
        model.fetchAddresses(0);
        model.setCallback(this);
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_add_address) {
            //添加地址，跳转到选取/搜索地址界面
            Intent searchAddress = new Intent(getActivity(), TBLuoexChooseAddressActivity.class);
            searchAddress.putExtra("upOrDown", "destination");
            searchAddress.putExtra("isSearch", true);//是否搜索
            // Request code 9 is what onActivityResult matches to recognise the picker's reply.
            startActivityForResult(searchAddress, 9);
        }
    }

    /*
        添加地址
     */
    private String location;
    private String longitude;
    private String latitude;
    private String lineAddress;
    private String city;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 9 with a data Intent is handled; the result code is not consulted, so
        // any reply carrying data is submitted.
        if (requestCode == 9 && data != null) {
            location = data.getStringExtra("location");
            longitude = data.getStringExtra("Lng");
            latitude = data.getStringExtra("Lat");
            LatLng latLng = data.getParcelableExtra("latng");
            lineAddress = data.getStringExtra("lineAddress");
            city = data.getStringExtra("city");
            //提交数据
            CommonUsedAddressModle model = new CommonUsedAddressModle(getActivity());
            // Latitude is passed before longitude; this method does not reload the list itself,
            // onReceiveEvent is the refresh path after an add.
            model.saveAddress(location, latitude, longitude, city, lineAddress);
        }
    }


    @Override
    public void onAddressesLoaded(List<ComonnUsedAddressBean> addresses) {
        // The previous list is emptied before the field is pointed at the reply, which may itself
        // be null or empty.
        if (addressList != null) {
            addressList.clear();
        }
        addressList = addresses;
        // For example a reply of 3 addresses shows the list and hides the empty view; a null or
        // 0-size reply does the reverse.
        if (addresses == null || addresses.size() == 0) {
            listView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            listView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            // Only this branch hands the adapter the new list; in the empty branch the adapter
            // keeps the list reference it was last given.
            adapter.setItems(addressList);
        }
        adapter.notifyDataSetChanged();
    }

    private View.OnClickListener deleteClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.iv_delete) {
                // The row index is read as an Integer tag stored under R.id.iv_delete on the
                // clicked view; it must be a valid index into addressList as last loaded.
                int position = (int) v.getTag(R.id.iv_delete);
                ComonnUsedAddressBean addressBean = addressList.get(position);
                CommonUsedAddressModle modle = new CommonUsedAddressModle(getActivity());
                // Only the delete request is sent; this handler does not reload the list on
                // screen.
                modle.deleteAddress(addressBean.getOwnAddressId());
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreateView; after this the fragment receives no more
        // events.
        EventBus.getDefault().unregister(this);
    }
}
