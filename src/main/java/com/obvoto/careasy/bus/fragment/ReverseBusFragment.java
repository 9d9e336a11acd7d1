/*
 * Builds a fragment showing a StringListAdapter in a new, divider-less ListView. newInstance
 * stores the list under "PARAM1" and sn in the arguments. onCreate reverses a copy of that list
 * into the adapter, and onCreateView wraps it and selects the last row. The adapter is a field
 * because it is made in onCreate and used later in onCreateView; the ListView is a local.
 */
package com.obvoto.careasy.bus.fragment;

import android.graphics.Color;
import android.os.Bundle;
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
public class ReverseBusFragment extends BaseFragment {

    private StringListAdapter adapter;

    public static ReverseBusFragment newInstance(List<String> list , String sn) {

        ReverseBusFragment f = new ReverseBusFragment();
        Bundle bundle = new Bundle();
        // The cast requires an ArrayList; another List type throws ClassCastException. "PARAM1"
        // must match the key onCreate reads.
        bundle.putStringArrayList("PARAM1" , (ArrayList<String>) list);
        bundle.putString("sn" , sn);
        f.setArguments(bundle);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {

            ArrayList<String> list1 = getArguments().getStringArrayList("PARAM1");
            String sn = getArguments().getString("sn");

            List<String> list = new ArrayList<>();

            // Copies the argument list, then reverses the copy; unlike the other fragment, sn
            // is passed on as-is and may be null.
            list.clear();
            list.addAll(list1);
            Collections.reverse(list);

            adapter = new StringListAdapter(getActivity(), list , sn);

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Each onCreateView call builds a fresh ListView but reuses the one adapter made in
        // onCreate.
        ListView listView = new ListView(getActivity());
        listView.setCacheColorHint(Color.TRANSPARENT);
        listView.setAdapter(adapter);
        listView.setDivider(null);
        // The check skips selection when there is no data, since size - 1 would be -1; with 3
        // items position 2 is selected.
        if (adapter.getDataSize() >= 1) {
            listView.setSelection(adapter.getDataSize() - 1);

        }
        return listView;
    }

}
