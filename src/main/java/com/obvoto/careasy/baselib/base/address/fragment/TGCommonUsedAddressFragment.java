/*
 * Shows the user's common addresses in a list whose rows can be deleted, and adds new addresses
 * picked on a location search screen. Loads go through the address model, which reports back
 * through onAddressesLoaded; that callback switches between the list and the empty view. The
 * fragment registers with EventBus when its view is inflated and unregisters in onDestroy.
 * Whenever an AddCommonUsedAddressFinishEvent arrives, which the sort-address screen posts after a
 * successful save, it reloads. Adding uses startActivityForResult with request code 9, and the
 * picked location is handed to the model's saveAddress.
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

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseFragment;
import com.obvoto.careasy.baselib.base.address.adapter.CommonUsedAddressAdapter;
import com.obvoto.careasy.baselib.base.address.bean.AddCommonUsedAddressFinishEvent;
import com.obvoto.careasy.baselib.base.address.bean.ComonnUsedAddressBean;
import com.obvoto.careasy.baselib.base.address.modle.CommonUsedAddressModle;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.activity.NewSearchLocationActivity;
import com.obvoto.careasy.baselib.view.ExtendedListView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TGCommonUsedAddressFragment extends BaseFragment implements View.OnClickListener, CommonUsedAddressModle.AddressListCallback {
    private ExtendedListView listView;
    private LinearLayout emptyView;
    private LinearLayout reloadLayout;
    private Button reloadNetButton;
    private Button reloadButton;
    private ImageView addAddressIcon;

    private CommonUsedAddressAdapter addressAdapter;
    /**
     * The list that the delete listener indexes into; onAddressesLoaded swaps it for the model's
     * list.
     */
    private List<ComonnUsedAddressBean> addresses = new ArrayList<>();

    public static TGCommonUsedAddressFragment newInstance() {
        return new TGCommonUsedAddressFragment();
    }

    public TGCommonUsedAddressFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registered when the view is inflated and unregistered in onDestroy, so onReceiveEvent
        // can run only between those two points.
        EventBus.getDefault().register(this);
        return inflater.inflate(R.layout.car_easy_fragment_common_used_address, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
        setupList();
        setupClickListeners();
    }

    /**
     * Runs on the main thread as ThreadMode.MAIN requires, and repeats the same fetch as
     * loadAddresses.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(AddCommonUsedAddressFinishEvent event) {
        if (event != null) {
            CommonUsedAddressModle model = new CommonUsedAddressModle(getActivity());
            model.fetchAddresses(0);
            model.setCallback(this);
        }
    }

    private void setupClickListeners() {
        // All four retry targets call loadAddresses.
        reloadLayout.setOnClickListener(new View.OnClickListener() {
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

        // The add icon is the only view routed to the fragment's own onClick.
        addAddressIcon.setOnClickListener(this);
    }

    private void setupList() {
        loadAddresses();
        // The adapter receives deleteListener, through which delete taps on a row reach this
        // fragment; the adapter must tag each delete view with its row position under
        // R.id.iv_delete.
        addressAdapter = new CommonUsedAddressAdapter(getActivity(), true, deleteListener);
        addressAdapter.setItems(addresses);
        listView.setAdapter(addressAdapter);
    }

    private void bindViews(View root) {
        listView = (ExtendedListView) root.findViewById(R.id.lv_common);
        emptyView = (LinearLayout) root.findViewById(R.id.empty_view);
        reloadLayout = (LinearLayout) root.findViewById(R.id.linearLayout3);
        reloadNetButton = (Button) root.findViewById(R.id.loadagainnet);
        reloadButton = (Button) root.findViewById(R.id.loadagain);
        addAddressIcon = (ImageView) root.findViewById(R.id.iv_add_address);
    }

    private void loadAddresses() {
        CommonUsedAddressModle model = new CommonUsedAddressModle(getActivity());
        model.fetchAddresses(0);
        model.setCallback(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_add_address) {
            Intent intent = new Intent(getActivity(), NewSearchLocationActivity.class);
            intent.putExtra("upOrDown", "getLocation");
            intent.putExtra("showSure", true);
            // Request code 9 is the value onActivityResult checks to recognise this pick.
            startActivityForResult(intent, 9);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 9 with data is handled, so a pick that returns no data adds nothing.
        if (requestCode == 9 && data != null) {
            // These keys must match the extras the search screen puts; a missing one arrives as
            // null and is passed on unchanged.
            String address = data.getStringExtra("location");
            String lng = data.getStringExtra("Lng");
            String lat = data.getStringExtra("Lat");
            String city = data.getStringExtra("city");
            String lineAddress = data.getStringExtra("lineAddress");

            CommonUsedAddressModle addressModle = new CommonUsedAddressModle(getActivity());
            // Arguments go latitude first, then longitude, the reverse of the order they were read
            // above.
            addressModle.saveAddress(address, lat, lng, city, lineAddress);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreateView.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Reads the row position from the tapped view's tag and asks the model to delete that address
     * by its own-address id.
     */
    private View.OnClickListener deleteListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.iv_delete) {
                // The tag is unboxed to int, so it must be an Integer, and a position past the end
                // of addresses throws.
                int position = (int) v.getTag(R.id.iv_delete);
                ComonnUsedAddressBean address = addresses.get(position);
                CommonUsedAddressModle model = new CommonUsedAddressModle(getActivity());
                model.deleteAddress(address.getOwnAddressId());
            }
        }
    };

    @Override
    public void onAddressesLoaded(List<ComonnUsedAddressBean> addresses) {
        // Clears the old list object before the reference is replaced, so anything still holding
        // it sees it empty.
        this.addresses.clear();
        if (addresses == null || addresses.size() == 0) {
            // A null reply becomes a new empty list, while an empty one is kept; either way the
            // empty view is shown.
            this.addresses = addresses != null ? addresses : new ArrayList<ComonnUsedAddressBean>();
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
