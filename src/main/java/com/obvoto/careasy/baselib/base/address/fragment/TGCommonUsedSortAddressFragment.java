/*
 * Shows the user's common addresses in a drag-sortable list and posts their new order to the
 * server. newInstance stores the title view and host activity in static fields, and setupList
 * stores the adapter in a static field. The static submitSort reads these fields, so it needs a
 * live view: before setupList runs and after onDestroy, which nulls all three, the adapter field
 * is null. The save reply is handled against a local copy of the activity taken when the request
 * is made. On success it posts AddCommonUsedAddressFinishEvent, which the common address list
 * subscribes to, and closes the host activity.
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
import com.obvoto.careasy.baselib.base.address.activity.TGCommonUsedSortAddressActivity;
import com.obvoto.careasy.baselib.base.address.bean.AddCommonUsedAddressFinishEvent;
import com.obvoto.careasy.baselib.base.address.bean.ComonnUsedAddressBean;
import com.obvoto.careasy.baselib.base.address.modle.CommonUsedAddressModle;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.view.dragList.DragListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 常用的地址排序
 */
public class TGCommonUsedSortAddressFragment extends BaseFragment implements View.OnClickListener, CommonUsedAddressModle.AddressListCallback {
    /**
     * Static so that submitSort can read the dragged order; it is nulled in onDestroy, and
     * onAddressesLoaded checks for that.
     */
    private static CommonUsedAddressAdapter addressAdapter;
    private static TextView titleView;
    /**
     * Host activity for requests and toasts; newInstance sets it and onDestroy nulls it.
     */
    private static TGCommonUsedSortAddressActivity sortActivity;

    private DragListView listView;
    private LinearLayout emptyView;
    private LinearLayout addressLayout;
    private Button reloadNetButton;
    private Button reloadButton;
    private ImageView addAddressIcon;

    private List<ComonnUsedAddressBean> addresses = new ArrayList<>();

    public TGCommonUsedSortAddressFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.car_easy_fragment_common_sort_address, container, false);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
        setupList();
        setupClickListeners();
    }

    /**
     * Each call overwrites the static host references shared by all instances.
     */
    public static TGCommonUsedSortAddressFragment newInstance(TextView title, TGCommonUsedSortAddressActivity aty) {
        titleView = title;
        sortActivity = aty;
        return new TGCommonUsedSortAddressFragment();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the static fields drops the references to the closed screen and makes a late
        // onAddressesLoaded return early.
        addressAdapter = null;
        titleView = null;
        sortActivity = null;
    }

    private void setupClickListeners() {
        addressLayout.setOnClickListener(new View.OnClickListener() {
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

        reloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadAddresses();
            }
        });

        reloadNetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadAddresses();
            }
        });

        addAddressIcon.setOnClickListener(this);
        // The listener is set but the icon is hidden, so the add branch of onClick is not reached
        // through it.
        addAddressIcon.setVisibility(View.GONE);
    }

    private void setupList() {
        // The load starts before the adapter is created, which is built from the still-empty
        // addresses list.
        loadAddresses();
        addressAdapter = new CommonUsedAddressAdapter(getActivity(), false);
        addressAdapter.setItems(addresses);
        listView.setAdapter(addressAdapter);
    }

    private void bindViews(View root) {
        listView = root.findViewById(R.id.lv_common);
        emptyView = root.findViewById(R.id.empty_view);
        addressLayout = root.findViewById(R.id.linearLayout3);
        reloadNetButton = root.findViewById(R.id.loadagainnet);
        reloadButton = root.findViewById(R.id.loadagain);
        addAddressIcon = root.findViewById(R.id.iv_add_address);
    }

    private void loadAddresses() {
        CommonUsedAddressModle model = new CommonUsedAddressModle(getActivity());
        model.fetchAddresses(0);
        model.setCallback(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_add_address) {
        } else if (id == R.id.acitionbar_right_title) {
        }
    }

    /**
     * Joins the own-address ids in the adapter's current order; with no rows nothing is posted and
     * the screen stays open.
     */
    public static void submitSort() {
        StringBuffer buffer = new StringBuffer();
        List<ComonnUsedAddressBean> currentAddress = addressAdapter.getItems();
        int size = currentAddress.size();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                buffer.append(currentAddress.get(i).getOwnAddressId()).append(",");
            }

            // Removes the trailing comma: ids 4 and 9 give "4,9," and then "4,9"; the size > 0
            // check keeps the buffer non-empty here.
            buffer.deleteCharAt(buffer.length() - 1);
            postSortedIds(buffer);
        }
    }

    private static void postSortedIds(StringBuffer buffer) {
        // Copied to a final local so the reply uses the activity seen at request time, even if
        // onDestroy later nulls the static field.
        final TGCommonUsedSortAddressActivity activity = sortActivity;
        RequestTask task = new RequestTask(activity, null);
        task.setRequestType(0);

        HashMap<String, String> params = new HashMap<>();
        // The server receives the whole new order as one comma-joined string under this key.
        params.put("ownAddressIdListStr", buffer.toString());

        task.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> extra, Map<String, String> map) {
                if (extra != null) {
                    try {
                        String success = (String) extra.get("result");
                        String message = (String) extra.get("message");

                        // Only the exact result "success" posts the event and closes the screen.
                        if (!JsonUtils.isEmpty(success) && "success".equals(success)) {
                            CommonUtils.showToast(activity, message);
                            AddCommonUsedAddressFinishEvent event = new AddCommonUsedAddressFinishEvent();
                            // The common address list fragment subscribes to this event and
                            // refetches.
                            EventBus.getDefault().post(event);
                            activity.finish();
                        } else if (!TextUtils.isEmpty(message) && !TextUtils.equals("null", message)) {
                            CommonUtils.showToast(activity, message);
                        }
                    } catch (Exception ex) {
                        // A failed cast or toast inside the handler is logged and replaced by the
                        // generic system error toast.
                        ex.printStackTrace();
                        CommonUtils.showToast(activity, activity.getString(R.string.system_error));
                    }
                }
            }
        });

        task.execute(CarEasyApiConstants.updateOwnAddressSortNoUrl, params);
    }

    @Override
    public void onAddressesLoaded(List<ComonnUsedAddressBean> addresses) {
        // addressAdapter is also null before setupList has created it, so a reply that arrives
        // that early is dropped too.
        if (addressAdapter == null) {
            // The screen was closed before the reply came.
            return;
        }
        this.addresses.clear();
        if (addresses == null || addresses.size() == 0) {
            // Null and empty replies both become a new empty list and show the empty view.
            this.addresses = new ArrayList<>();
            listView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            this.addresses = addresses;
            listView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            // Only the non-empty branch hands the new list to the adapter.
            addressAdapter.setItems(this.addresses);
        }
        // Called after either branch so the list redraws.
        addressAdapter.notifyDataSetChanged();
    }
}
