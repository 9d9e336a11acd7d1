/*
 * Loads the list of service organisations from the server and turns a text view into a drop-down
 * for choosing one. A caller chains create() with the four setters and then calls
 * loadRentCompanies, which refuses to run until all four are set. On a successful reply the
 * caller's list is refilled and showCompanySpinner wires the popup. Tapping the text view opens
 * the popup, and picking a row writes the name into the view and passes the matching bean to the
 * listener.
 */
package com.obvoto.careasy.baselib.library.utils.applycar;

import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseFragment;
import com.obvoto.careasy.baselib.base.baseadapter.adapter.AddressAdapter;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.emergency.bean.RentCompanyBean;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.view.SpinerPopWindow;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RentCompanyUtil {
    private BaseFragment fragment;
    private View view;
    private List<RentCompanyBean> rentCompanies;
    private RentCompanySelectListener listener;

    /**
     * Instances come only from create(), so each one starts with all four fields null until the
     * setters fill them.
     */
    private RentCompanyUtil() {

    }

    public static RentCompanyUtil create() {
        return new RentCompanyUtil();
    }

    public interface RentCompanySelectListener {
        void onSelected(RentCompanyBean bean);
    }

    public RentCompanyUtil setFragment(BaseFragment fragment) {
        this.fragment = fragment;
        return this;
    }

    public RentCompanyUtil setView(View view) {
        this.view = view;

        return this;
    }

    public RentCompanyUtil setRentCompanies(List<RentCompanyBean> rentCompanies) {
        this.rentCompanies = rentCompanies;
        return this;
    }

    public RentCompanyUtil setListener(RentCompanySelectListener listener) {
        this.listener = listener;
        return this;
    }

    public void loadRentCompanies() {
        // Each missing dependency throws IllegalStateException before any request is made, so
        // setup order among the setters does not matter, only that all four happen first.
        if (fragment == null) {
            throw new IllegalStateException("EmergencyRentCompanyUtil must setFragment ");
        }

        if (view == null) {
            throw new IllegalStateException("EmergencyRentCompanyUtil must setView ");
        }

        if (rentCompanies == null) {
            throw new IllegalStateException("EmergencyRentCompanyUtil must setRentCompanyBeanList ");
        }

        if (listener == null) {
            throw new IllegalStateException("EmergencyRentCompanyUtil must setSelectedRentCompanyBeanInterface ");
        }


        // The progress bar found inside the given view is handed to the request.
        final ProgressBar bar = (ProgressBar) view.findViewById(R.id.rent_company_progressbar);
        RequestTask requestTask = new RequestTask(fragment.getActivity(), bar);
        requestTask.setMode(1);
        requestTask.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> serviceResult, Map<String, String> addition) {
                try {
                    String result = serviceResult.get("result").toString();
                    if ("success".equals(result)) {
                        // The list is read from the model's list field and parsed with a Gson
                        // TypeToken into RentCompanyBean items.
                        String listSting = JsonUtils.parseMap(serviceResult.get("model").toString()).get("list").toString();
                        TypeToken type = new TypeToken<List<RentCompanyBean>>() {
                        };
                        // The list passed to setRentCompanies is cleared and refilled in place, so
                        // the caller's own reference sees the loaded entries.
                        rentCompanies.clear();
                        rentCompanies.addAll((List<RentCompanyBean>) JsonUtils.fromJson(listSting, type));
                        showCompanySpinner();
                    } else {
                        // A failed reply shows the server message. Any parsing exception, such as
                        // a missing model or list key, shows the data exception toast instead.
                        String message = serviceResult.get("message").toString();
                        CommonUtils.showToast(fragment.getActivity(), message);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    fragment.showToast(fragment.getString(R.string.data_exception));
                }


            }
        });
        requestTask.execute(CarEasyApiConstants.doGetServiceOrganUrl);
    }

    /*
     *   展示租车公司列表
     * */
    private void showCompanySpinner() {
        final TextView serviceCompanyView = (TextView) this.view.findViewById(R.id.service_company);
        // names holds one entry per bean in the same order, so a popup position indexes both names
        // and rentCompanies alike.
        final List<String> names = new ArrayList<>();
        for (RentCompanyBean bean : rentCompanies) {
            names.add(bean.getServiceOrganName());
        }

        for (String string : names) {
            Log.i("okhttp", "mRentCompanyString--" + string);
        }

        AddressAdapter adapter = new AddressAdapter(fragment.getActivity(), names);
        final SpinerPopWindow window = new SpinerPopWindow(fragment.getActivity());
        window.setAdapter(adapter);
        window.setItemListener(new AddressAdapter.OnItemSelectListener() {
            @Override
            public void onItemSelected(int position) {
                if (position >= 0 && position <= names.size()) {
                    serviceCompanyView.setText(names.get(position));
                    listener.onSelected(rentCompanies.get(position));
                }

            }
        });

        serviceCompanyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty list shows a toast instead of an empty popup. Otherwise the popup's
                // width is matched to the text view each time it opens, and it drops down below
                // it.
                if (names.size() == 0) {
                    fragment.showToast(fragment.getString(R.string.service_point_is_null));
                } else {
                    window.setWidth(serviceCompanyView.getWidth());
                    window.showAsDropDown(serviceCompanyView);
                }
            }
        });
    }

}
