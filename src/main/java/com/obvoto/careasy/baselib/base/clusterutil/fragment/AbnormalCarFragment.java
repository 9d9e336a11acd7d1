/*
 * Shows the cars of a given status list whose carNo contains the search text, in a ListView built
 * in code with CarStatusAdapter. newInstance filters once, at creation. getCars returns the same
 * filtered list the adapter shows.
 */
package com.obvoto.careasy.baselib.base.clusterutil.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.obvoto.careasy.baselib.base.clusterutil.adapter.CarStatusAdapter;
import com.obvoto.careasy.baselib.base.clusterutil.bean.CarStatusListBean;

import java.util.ArrayList;
import java.util.List;

/** Cars whose terminal reports a fault (a page of the car-info screen), filtered by the searched plate. */
public class AbnormalCarFragment extends Fragment {

    private final List<CarStatusListBean> cars = new ArrayList<>();
    private String queryKey = "";

    public static AbnormalCarFragment newInstance(List<CarStatusListBean> list, String queryKey) {
        AbnormalCarFragment fragment = new AbnormalCarFragment();
        if (list != null) {
            for (CarStatusListBean car : list) {
                // A null or empty query keeps every car. Otherwise the match is a case-sensitive
                // substring test, so the query AB12 keeps XAB123, and a car with a null carNo is
                // dropped.
                if (queryKey == null || queryKey.isEmpty() || (car.getCarNo() != null && car.getCarNo().contains(queryKey))) {
                    fragment.cars.add(car);
                }
            }
        }
        // queryKey is stored as an empty string instead of null.
        fragment.queryKey = queryKey == null ? "" : queryKey;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView listView = new ListView(getActivity());
        listView.setAdapter(new CarStatusAdapter(getActivity(), cars, "异常车辆", false));
        return listView;
    }

    public List<CarStatusListBean> getCars() {
        return cars;
    }
}
