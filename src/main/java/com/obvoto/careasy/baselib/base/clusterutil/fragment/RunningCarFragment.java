/*
 * Lists the cars given to newInstance whose carno contains the search text. The filtering happens
 * once there, and the result is shown through CarLocationAdapter in a ListView made in code.
 * getCars returns that filtered list itself, not a copy.
 */
package com.obvoto.careasy.baselib.base.clusterutil.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.obvoto.careasy.baselib.base.clusterutil.adapter.CarLocationAdapter;
import com.obvoto.careasy.baselib.base.clusterutil.bean.CarLocationBean;

import java.util.ArrayList;
import java.util.List;

/** Cars on the move (a page of the car-info screen), filtered by the searched plate. */
public class RunningCarFragment extends Fragment {

    private final List<CarLocationBean> cars = new ArrayList<>();
    private String queryKey = "";

    public static RunningCarFragment newInstance(List<CarLocationBean> list, String queryKey) {
        RunningCarFragment fragment = new RunningCarFragment();
        if (list != null) {
            for (CarLocationBean car : list) {
                // A null or empty query passes every car. A non-empty one keeps only cars whose
                // carno holds it as an exact, case-sensitive substring, and drops cars with no
                // carno.
                if (queryKey == null || queryKey.isEmpty() || (car.getCarno() != null && car.getCarno().contains(queryKey))) {
                    fragment.cars.add(car);
                }
            }
        }
        // After this, queryKey is never null.
        fragment.queryKey = queryKey == null ? "" : queryKey;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView listView = new ListView(getActivity());
        listView.setAdapter(new CarLocationAdapter(getActivity(), cars, "行驶车辆", true));
        return listView;
    }

    public List<CarLocationBean> getCars() {
        return cars;
    }
}
