/*
 * Builds a vertical layout in code, with an empty-state text above a list, then fetches the report
 * list and shows each report as a two-line text row. A tap opens the detail screen with that row's
 * holidayId. The shared reports list feeds the adapter's count and rows and the click handler. The
 * fetch runs once when the view is created and again each time the fragment is shown after being
 * hidden. The callback replaces the list's contents and then calls notifyDataSetChanged, and that
 * order keeps rows and positions in step.
 */
package com.obvoto.careasy.holidaytravel.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.holidaytravel.R;
import com.obvoto.careasy.holidaytravel.activity.HolidayTravelDetailActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The user's holiday car reports, newest first; a tap opens the report's detail. */
public class HolidayTravelOrderFragment extends Fragment {

    /**
     * Cleared and refilled only after a successful answer. The adapter and the click listener both
     * index into it by position, so it must change together with a notifyDataSetChanged call.
     */
    private final List<Map<String, String>> reports = new ArrayList<>();
    private ListView listView;
    private TextView emptyView;
    private ReportAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        emptyView = new TextView(getActivity());
        emptyView.setText(R.string.no_data);
        emptyView.setVisibility(View.GONE);
        // Converts 16 dp to pixels for the current screen; on a density of 2.0 this gives 32 px.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        emptyView.setPadding(pad, pad, pad, pad);
        root.addView(emptyView);
        listView = new ListView(getActivity());
        adapter = new ReportAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Passes the row's "holidayId" value; a report map without that key passes null.
                HolidayTravelDetailActivity.start(getActivity(), reports.get(position).get("holidayId"));
            }
        });
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Loads once here; onHiddenChanged covers later showings, since hiding and showing a
        // fragment does not call onCreateView again.
        loadReports();
        return root;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Reloads only on becoming visible, so data updated elsewhere appears when the user
        // returns to this tab.
        if (!hidden) {
            loadReports();
        }
    }

    /**
     * Posts an empty parameter map to the report-list URL. The rows change only on a "success"
     * answer; any other answer keeps the rows already shown.
     */
    private void loadReports() {
        RequestTask task = new RequestTask(getActivity(), null);
        task.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> result, Map<String, String> params) {
                // The answer can arrive after the fragment has been detached, when getActivity()
                // is null, so nothing is touched then.
                if (!isAdded()) {
                    return;
                }
                if (!"success".equals(result.get("result"))) {
                    String message = (String) result.get("message");
                    // A server message that is empty or is the literal text "null" is not shown as
                    // a toast.
                    if (!TextUtils.isEmpty(message) && !"null".equals(message)) {
                        CommonUtils.showToast(getActivity(), message);
                    }
                    return;
                }
                // The list arrives as a JSON string inside model, so it is parsed a second time
                // into maps of strings.
                Map<String, Object> model = JsonUtils.parseMap(result.get("model"));
                List<Map<String, String>> list = JsonUtils.fromJson((String) model.get("list"),
                        new TypeToken<List<Map<String, String>>>() {
                        });
                reports.clear();
                // A null parse result leaves the list empty, which then shows the empty-state
                // text.
                if (list != null) {
                    reports.addAll(list);
                }
                adapter.notifyDataSetChanged();
                // The empty text shows only after a successful answer with zero reports; before
                // the first answer it stays hidden.
                emptyView.setVisibility(reports.isEmpty() ? View.VISIBLE : View.GONE);
            }
        });
        task.execute(CarEasyApiConstants.holidaysCarReportListUrl, new java.util.HashMap<String, Object>());
    }

    private class ReportAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return reports.size();
        }

        @Override
        public Object getItem(int position) {
            return reports.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position serves as the id because a report map has no numeric key.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses the recycled view only when it is a TextView, as every row built here is.
            TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
            int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, parent.getResources().getDisplayMetrics());
            row.setPadding(pad, pad, pad, pad);
            Map<String, String> report = reports.get(position);
            // Each value goes through StringDefaults.orEmpty. For example festivals "A", carNos
            // "B", startTime "S" and endTime "E" give "A  B" on the first line and "S ~ E" on the
            // second.
            row.setText(StringDefaults.orEmpty(report.get("festivals")) + "  " + StringDefaults.orEmpty(report.get("carNos"))
                    + "\n" + StringDefaults.orEmpty(report.get("startTime")) + " ~ " + StringDefaults.orEmpty(report.get("endTime")));
            return row;
        }
    }
}
