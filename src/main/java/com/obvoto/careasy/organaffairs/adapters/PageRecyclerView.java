package com.obvoto.careasy.organaffairs.adapters;

/** The paging contract of a paged menu list. */
public final class PageRecyclerView {

    private PageRecyclerView() {
    }

    /** Told when the shown page changes. */
    public interface PageListener {
        void onPageChange(int page);
    }
}
