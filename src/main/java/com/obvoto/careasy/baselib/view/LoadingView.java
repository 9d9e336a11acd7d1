/*
 * Wraps views found by id under a root view: a loading bar to hide and two optional sort headers.
 * A tap on a header cycles that header's sort between DESC and ASC, clears the other, and reports
 * both values to the listener. At most one of the two is non-empty at a time.
 */
package com.obvoto.careasy.baselib.view;

import android.view.View;
import android.widget.TextView;

import com.obvoto.careasy.baselib.R;

/**
 * Helper over a task list page: hides the loading bar when a load ends, and lets the user sort by
 * creation time or by start time (each tap toggles DESC/ASC and reports both sort values).
 */
public class LoadingView {

    private static final String DESC = "DESC";
    private static final String ASC = "ASC";

    private final View loadingBar;
    private final TextView createdSortView;
    private final TextView startTimeSortView;
    /**
     * An empty string means this column is not sorted; the listener receives it unchanged.
     */
    private String createdSort = "";
    private String startTimeSort = "";
    private OnSortChangedListener onSortChangedListener;

    public LoadingView(View root, boolean sortable) {
        loadingBar = root.findViewById(R.id.loading_bar);
        View created = root.findViewById(R.id.sort_by_created);
        View startTime = root.findViewById(R.id.sort_by_start_time);
        // A sort header that is absent or not a TextView becomes null and gets no click handling.
        createdSortView = created instanceof TextView ? (TextView) created : null;
        startTimeSortView = startTime instanceof TextView ? (TextView) startTime : null;
        // When not sortable, taps on the headers are not handled here.
        if (sortable) {
            if (createdSortView != null) {
                createdSortView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The cycle for one column is "" then DESC then ASC then DESC, so the
                        // first tap always sorts descending.
                        createdSort = DESC.equals(createdSort) ? ASC : DESC;
                        startTimeSort = "";
                        notifySortChanged();
                    }
                });
            }
            if (startTimeSortView != null) {
                startTimeSortView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startTimeSort = DESC.equals(startTimeSort) ? ASC : DESC;
                        createdSort = "";
                        notifySortChanged();
                    }
                });
            }
        }
    }

    public void setOnSortChangedListener(OnSortChangedListener listener) {
        this.onSortChangedListener = listener;
    }

    private void notifySortChanged() {
        if (onSortChangedListener != null) {
            onSortChangedListener.onSortChanged(createdSort, startTimeSort);
        }
    }

    public void hide() {
        if (loadingBar != null) {
            loadingBar.setVisibility(View.GONE);
        }
    }

    /**
     * Same effect as hide.
     */
    public void finishLoading() {
        hide();
    }

    /**
     * Back to no sorting.
     */
    public void reset() {
        // Clears both sorts without calling the listener.
        createdSort = "";
        startTimeSort = "";
        hide();
    }

    public interface OnSortChangedListener {
        void onSortChanged(String createdSort, String startTimeSort);
    }
}
