/*
 * Builds a fragment whose only view is a divider-less ListView showing a StringListAdapter.
 * newInstance packs the list and sn into the arguments Bundle. onCreate reads them back, reverses
 * a copy of the list and builds the adapter, and onCreateView attaches that adapter and selects
 * its last row. onCreateView uses the adapter that onCreate built from the arguments, so the
 * fragment is meant to be created through newInstance.
 */
package com.obvoto.careasy.bus.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.obvoto.careasy.baselib.base.BaseFragment;
import com.obvoto.careasy.bus.adapter.StringListAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Shows the given list in reverse order, scrolled to its last item.
 */
public class ForwardBusFragment extends BaseFragment {

    private ListView listView;

    private StringListAdapter adapter;

    /**
     * The cast means the caller must pass an ArrayList; any other List type throws
     * ClassCastException here. The keys "PARAM" and "sn" must match the ones onCreate reads back.
     */
    public static ForwardBusFragment newInstance(List<String> list , String sn) {
        ForwardBusFragment f = new ForwardBusFragment();
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("PARAM" , (ArrayList<String>) list);
        bundle.putString("sn" , sn);

        f.setArguments(bundle);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            ArrayList<String> estimateList = getArguments().getStringArrayList("PARAM");
            String sn = getArguments().getString("sn");
            List<String> list = new ArrayList<>();
            list.clear();
            // Copies the Bundle's list, then reverses the copy, so the reversed order is what
            // the adapter shows.
            list.addAll(estimateList);
            Collections.reverse(list);
            // A null or empty sn reaches the adapter as "".
            if (TextUtils.isEmpty(sn)){
                sn = "";
            }
            adapter = new StringListAdapter(getActivity(), list , sn);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        listView = new ListView(getActivity());
        listView.setCacheColorHint(Color.TRANSPARENT);
        listView.setAdapter(adapter);
        listView.setDivider(null);
        // With getDataSize() of 5 this selects position 4. The check skips the call when there is
        // no data, since size - 1 would be -1.
        if (adapter.getDataSize() >= 1) {
            listView.setSelection(adapter.getDataSize() - 1);
        }
        return listView;
    }
}
