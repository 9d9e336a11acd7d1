/*
 * Shows the full list of bus lines and lets the user change which ones are collected, by hosting a
 * BusLineSearchResultPage inside this fragment's inflated root layout. onCreateView reads the
 * already collected lines from the "busLineData" argument and builds and attaches the page once
 * per view. It then hands the page those lines and runs a search with an empty keyword. When the
 * page reports that the server accepted a selection, the fragment sets an activity result and
 * finishes the host activity.
 */
package com.obvoto.careasy.scheduledbus.bus.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.obvoto.careasy.baselib.base.BaseFragment;
import com.obvoto.careasy.scheduledbus.R;
import com.obvoto.careasy.scheduledbus.bus.bean.BusLineBean;
import com.obvoto.careasy.scheduledbus.bus.bean.CollectedBusLineBean;
import com.obvoto.careasy.scheduledbus.bus.page.BusLineSearchResultPage;

import java.util.ArrayList;

public class BusLinesListFragment extends BaseFragment {

    private ArrayList<CollectedBusLineBean> collectedLines;

    private BusLineSearchResultPage searchPage;

    /**
     * Callers pass the collected lines under the "busLineData" key; loadLinesFromArguments reads
     * them when the view is created.
     */
    public static BusLinesListFragment newInstance(Bundle args) {
        BusLinesListFragment fragment = new BusLinesListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(
                R.layout.car_easy_bus_line_all_list_fragment,
                container, false);
        // Must run before setupLinesPage, which hands collectedLines to the page for marking the
        // search results.
        loadLinesFromArguments();
        setupLinesPage(view);
        return view;
    }

    private void loadLinesFromArguments() {
        Bundle args = getArguments();
        if (args != null) {
            collectedLines = args.getParcelableArrayList("busLineData");
            // A missing key becomes an empty list, so the page's loops over collected lines run
            // zero times and no result starts out selected.
            if (collectedLines == null) {
                collectedLines = new ArrayList<>();
            }
        }
    }

    private void setupLinesPage(View view) {
        RelativeLayout root = view.findViewById(R.id.root_rl);
        // The page is built and attached once per view; onDestroyView drops it so a recreated
        // view gets a page attached to its own root.
        if (searchPage == null) {
            // Passing false keeps the page's reset button visible.
            searchPage = new BusLineSearchResultPage(getActivity(), false);
            searchPage.attach(root);
            searchPage.setResultListener(new BusLineSearchResultPage.SelectionListener() {
                @Override
                public void onSelectionConfirmed(ArrayList<BusLineBean> lines) {
                    // The result is set before finish() so that it is delivered with the finishing
                    // activity.
                    returnCollectResult();
                    getActivity().finish();
                }
            });
        }
        searchPage.hideTitle();
        // Collected lines are set before the search, because the search callback reads them to
        // mark matching results and count them.
        searchPage.setCollectedLines(collectedLines);
        searchPage.search("");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        searchPage = null;
    }

    public void returnCollectResult() {
        Intent intent = new Intent();
        intent.putExtra("collect", "collect");
        // Only sets the result; finishing the activity is left to the caller, as the selection
        // listener above does.
        getActivity().setResult(123, intent);
    }
}
