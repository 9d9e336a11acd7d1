package com.obvoto.careasy.organaffairs.adapters;

/** The paging contract of the workbench's paged menu grids. */
public final class PageGridView {

    private PageGridView() {
    }

    /** Told the number of pages and which page is shown. */
    public interface PageChangeListener {
        void setPageCount(int count);

        void selectPage(int page);

        void deselectPage(int page);
    }
}
