package com.obvoto.careasy.baselib.view.indexview;

import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Joins a letter-sorted ListView and an IndexView: touching a letter scrolls to its first row, and
 * scrolling highlights the letter of the first visible row. Subclasses name a row.
 */
public abstract class IndexBinder {

    private final ListView listView;
    private final IndexView indexView;

    public IndexBinder(ListView listView, IndexView indexView) {
        this.listView = listView;
        this.indexView = indexView;
    }

    /** Name of the row at index (its first letter is the row's index letter). */
    public String getItemName(int index) {
        return getIndexText(index);
    }

    public String getIndexText(int index) {
        return null;
    }

    public void bind() {
        indexView.setOnIndexChangeListener(new IndexView.IndexChangeListener() {
            @Override
            public void onIndexChanged(int index, char word) {
                int position = findPosition(word);
                if (position >= 0) {
                    listView.setSelection(position + listView.getHeaderViewsCount());
                }
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                int index = firstVisibleItem - listView.getHeaderViewsCount();
                ListAdapter adapter = listView.getAdapter();
                if (adapter != null && index >= 0 && index < adapter.getCount()) {
                    indexView.setIndex(String.valueOf(IndexLetters.getLetter(getItemName(index))));
                }
            }
        });
    }

    private int findPosition(char letter) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return -1;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            if (IndexLetters.getLetter(getItemName(i)) == letter) {
                return i;
            }
        }
        return -1;
    }
}
