/*
 * Shows the saved addresses in a DragListView and sends the order held by the adapter to the
 * server through the static saveSortOrder. The host activity and title view are handed over in
 * newInstance and kept in static fields together with the adapter, so the static save path can
 * reach the list and the activity without an instance. A successful save posts
 * AddCommonUsedAddressFinishEvent and TBRefreshDataEvent over EventBus and finishes the activity,
 * while loading follows the same fetch-and-callback pattern as the plain address list. onDestroy
 * clears the static state, but only when the destroyed fragment belongs to the activity stored
 * there.
 */
package com.obvoto.careasy.baselib.base.address.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseFragment;
import com.obvoto.careasy.baselib.base.address.adapter.CommonUsedAddressAdapter;
import com.obvoto.careasy.baselib.base.address.activity.TBCommonUsedSortAddressActivity;
import com.obvoto.careasy.baselib.base.address.bean.AddCommonUsedAddressFinishEvent;
import com.obvoto.careasy.baselib.base.address.bean.ComonnUsedAddressBean;
import com.obvoto.careasy.baselib.base.address.bean.TBRefreshDataEvent;
import com.obvoto.careasy.baselib.base.address.modle.CommonUsedAddressModle;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.view.dragList.DragListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class TBCommonUsedSortAddressFragment extends BaseFragment implements View.OnClickListener, CommonUsedAddressModle.AddressListCallback {
    /**
     * Static and shared by every instance: set in newInstance and cleared in onDestroy.
     */
    private static TextView titleView;
    private static TBCommonUsedSortAddressActivity activity;
    private DragListView listView;
    private LinearLayout emptyView;
    private LinearLayout layoutContainer;
    private Button retryNetButton;
    private Button retryButton;

    /**
     * Static so saveSortOrder can read the current order without a fragment instance; setupAdapter
     * assigns it and onDestroy may reset it to null, which onAddressesLoaded checks for.
     */
    private static CommonUsedAddressAdapter sortAdapter;
    private List<ComonnUsedAddressBean> addressList = new ArrayList<>();
    private ImageView addImage;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.car_easy_fragment_common_sort_address, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Comparing with the stored activity means destroying a fragment of an older activity
        // leaves alone the state that a later newInstance set up for a newer one.
        if (activity == getActivity()) {
            titleView = null;
            activity = null;
            sortAdapter = null;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // bindViews must fill the view fields before setupAdapter and bindClickListeners2 use
        // them.
        bindViews(view);
        setupAdapter();
        bindClickListeners2();
    }

    /**
     * The arguments go into static fields before the fragment is created, so the most recent call
     * decides which activity and title every instance and saveSortOrder use.
     */
    public static TBCommonUsedSortAddressFragment newInstance(TextView title, TBCommonUsedSortAddressActivity tbActivity) {
        titleView = title;
        activity = tbActivity;
        return new TBCommonUsedSortAddressFragment();
    }


    private void bindClickListeners2() {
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
        addImage.setVisibility(View.GONE);
    }


    private void setupAdapter() {
        loadAddresses();
        // Built with false and no click listener, whereas the address list fragment passes true
        // and a delete listener.
        sortAdapter = new CommonUsedAddressAdapter(getActivity(), false);
        sortAdapter.setItems(addressList);
        listView.setAdapter(sortAdapter);
    }

    private void bindViews(View view) {
        listView = (DragListView) view.findViewById(R.id.lv_common);
        emptyView = (LinearLayout) view.findViewById(R.id.empty_view);
        layoutContainer = (LinearLayout) view.findViewById(R.id.linearLayout3);
        retryNetButton = (Button) view.findViewById(R.id.loadagainnet);
        retryButton = (Button) view.findViewById(R.id.loadagain);
        addImage = (ImageView) view.findViewById(R.id.iv_add_address);
    }

    private void loadAddresses() {
        // A fresh model each time; the reply comes back through onAddressesLoaded.
        CommonUsedAddressModle model = new CommonUsedAddressModle(getActivity());
        model.fetchAddresses(0);
        model.setCallback(this);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_add_address || id != R.id.acitionbar_right_title) {
        }
    }

    /**
     * sortAdapter must be set, so this works only between setupAdapter and the onDestroy that
     * clears it; an empty list sends no request.
     */
    public static void saveSortOrder() {
        StringBuffer sb = new StringBuffer();
        List<ComonnUsedAddressBean> datas = sortAdapter.getItems();
        if (datas.size() > 0) {
            // Ids are joined in the adapter's current order: ids 12, 7 and 30 give "12,7,30," and
            // the trailing comma is then cut to "12,7,30".
            for (int i = 0; i < datas.size(); i++) {
                sb.append(datas.get(i).getOwnAddressId()).append(",");
            }
            sb.deleteCharAt(sb.length() - 1);//删除最后一个逗号
            sendSortRequest(sb);
        }
    }

    //发送请求
    private static void sendSortRequest(StringBuffer sb) {
        // Keeps the activity from the latest newInstance for the reply, which may come after
        // onDestroy has cleared the static field.
        final TBCommonUsedSortAddressActivity sortActivity = activity;
        RequestTask task = new RequestTask(sortActivity, null);
        task.setRequestMode(0);
        Map<String, String> params = new HashMap<>();
        // The whole order goes to the server as one comma-separated string under this key.
        params.put("ownAddressIdListStr", sb.toString());
        task.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> resultMap, Map<String, String> headers) {
                // A null resultMap is ignored without any message.
                if (resultMap != null) {
                    try {
                        String result = (String) resultMap.get("result");
                        String message = (String) resultMap.get("message");
                        // Only the exact string "success" counts as a successful save.
                        if (!JsonUtils.isEmpty(result) && "success".equals(result)) {
                            CommonUtils.showToast(sortActivity, message);
                            //发送添加完毕的event
                            AddCommonUsedAddressFinishEvent finishEvent = new AddCommonUsedAddressFinishEvent();
                            // TBCommonUsedAddressFragment subscribes to this event and reloads on
                            // it, so an open address list picks up the new order; the activity is
                            // finished only after both events are posted.
                            EventBus.getDefault().post(finishEvent);
                            TBRefreshDataEvent refreshDataEvent = new TBRefreshDataEvent();
                            EventBus.getDefault().post(refreshDataEvent);
                            sortActivity.finish();
                        } else if (!TextUtils.isEmpty(message) && !TextUtils.equals("null", message)) {
                            CommonUtils.showToast(sortActivity, message);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        CommonUtils.showToast(sortActivity, sortActivity.getString(R.string.system_error));
                    }
                }
            }
        });
        task.execute(CarEasyApiConstants.updateOwnAddressSortNoUrl, params);
    }

    @Override
    public void onAddressesLoaded(List<ComonnUsedAddressBean> addresses) {
        if (sortAdapter == null) {
            // The screen was closed before the reply came.
            return;
        }
        // The old list is cleared first; a null reply keeps that cleared list, so addressList
        // never becomes null.
        addressList.clear();
        if (addresses != null) {
            addressList = addresses;
        }
        // For example 4 addresses show the list and hide the empty view, while a null or 0-size
        // reply shows the empty view.
        if (addresses == null || addresses.size() == 0) {
            listView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            listView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            // Only the non-empty branch hands the shared adapter the new list before the refresh
            // below.
            sortAdapter.setItems(addressList);
        }
        sortAdapter.notifyDataSetChanged();
    }
}
