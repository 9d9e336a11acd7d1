/*
 * Keeps an editable list of car routes for one screen and hands it back as JSON when the user
 * leaves. The list starts from the "route_list" argument and is shown by a TripListAdapter over
 * the same routes list, so each change to it only needs a notifyDataSetChanged. Adding or editing
 * opens the route screen for a result. modifyIndex, set before that screen opens, decides in
 * onActivityResult whether the returned route replaces an entry or is appended. onBackPressed
 * serializes the list and finishes the host activity.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.carregistration.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseFragment;
import com.obvoto.careasy.baselib.gongwu.rentplatform.carregistration.activity.AddRouteActivity;
import com.obvoto.careasy.baselib.gongwu.rentplatform.carregistration.adapter.TripListAdapter;
import com.obvoto.careasy.baselib.gongwu.rentplatform.carregistration.bean.CarRouteBean;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The routes (trips) of a car supplement: lists them, adds, edits and deletes them, and hands the list back on back.
 */
public class RouteListFragment extends BaseFragment implements TripListAdapter.TripActionListener {

    /**
     * Request code shared by openRoute and onActivityResult; results that carry any other code are
     * ignored.
     */
    private static final int RC_ADD_ROUTE = 1;

    /**
     * The adapter shows this same list object, so it is changed in place and never replaced.
     */
    private final List<CarRouteBean> routes = new ArrayList<>();
    private TripListAdapter adapter;
    /**
     * The position being edited, or -1 for an add; it must be set before openRoute, because the
     * result arrives later and reads it.
     */
    private int modifyIndex = -1;
    /**
     * Used as the Intent's target class in openRoute, so a caller can swap in another screen
     * before routes are opened.
     */
    private Class<?> addRouteActivity = AddRouteActivity.class;

    public static RouteListFragment newInstance(Bundle args) {
        RouteListFragment fragment = new RouteListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The screen that adds or edits one route (the rent AddRouteActivity unless set).
     */
    public void setAddRouteActivity(Class<?> addRouteActivity) {
        this.addRouteActivity = addRouteActivity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Parses the JSON string argument into routes. A missing key or a parse result of null
            // leaves the list empty.
            List<CarRouteBean> list = JsonUtils.fromJson(getArguments().getString("route_list"),
                    new TypeToken<List<CarRouteBean>>() {
                    });
            if (list != null) {
                routes.addAll(list);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        ListView listView = new ListView(getActivity());
        adapter = new TripListAdapter(getActivity(), routes);
        adapter.setListener(this);
        listView.setAdapter(adapter);
        // Height 0 with weight 1 lets the list take all the space left above the add button.
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        Button addButton = new Button(getActivity());
        addButton.setText(R.string.add_route);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets the index so the result is appended, even if an earlier edit left a
                // position here.
                modifyIndex = -1;
                openRoute(null);
            }
        });
        root.addView(addButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return root;
    }

    private void openRoute(CarRouteBean route) {
        Intent intent = new Intent(getActivity(), addRouteActivity);
        if (getArguments() != null) {
            // Passes all of this fragment's arguments on, so the route screen gets the same
            // extras, such as "route_list", that this fragment was created with.
            intent.putExtras(getArguments());
        }
        // "is_modify" tells the route screen whether it edits a route; when true, the route
        // travels as JSON under "CarRouteBean".
        intent.putExtra("is_modify", route != null);
        if (route != null) {
            intent.putExtra("CarRouteBean", JsonUtils.getGson().toJson(route));
        }
        startActivityForResult(intent, RC_ADD_ROUTE);
    }

    @Override
    public void onModify(int position) {
        // Stored before the screen opens, so the route that comes back replaces this position.
        modifyIndex = position;
        openRoute(routes.get(position));
    }

    @Override
    public void onDelete(int position) {
        // The adapter shares this list, so removing here and notifying is enough to update the
        // rows.
        routes.remove(position);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled screens, other request codes and results without data leave the list as it is.
        if (requestCode != RC_ADD_ROUTE || resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        CarRouteBean route = JsonUtils.fromJson(data.getStringExtra("CarRouteBean"), CarRouteBean.class);
        if (route == null) {
            return;
        }
        // A result is used to replace an entry only when it says it is an edit and the stored
        // index fits the current list. With 3 routes and modifyIndex 1, entry 1 is replaced; with
        // modifyIndex 5, or is_modify false, the route is appended.
        if (data.getBooleanExtra("is_modify", false) && modifyIndex >= 0 && modifyIndex < routes.size()) {
            routes.set(modifyIndex, route);
        } else {
            routes.add(route);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Returns the routes ("route_list") and the picked cars and drivers ("selected_car_driver") to the caller and closes.
     */
    public void onBackPressed() {
        Intent data = new Intent();
        // The caller receives the whole list as JSON under "route_list", including every add, edit
        // and delete made here.
        data.putExtra("route_list", JsonUtils.getGson().toJson(routes));
        if (getArguments() != null) {
            // "selected_car_driver" is passed back exactly as it came in the arguments; this
            // fragment never changes it.
            data.putExtra("selected_car_driver", getArguments().getString("selected_car_driver"));
        }
        getActivity().setResult(Activity.RESULT_OK, data);
        getActivity().finish();
    }
}
