package com.obvoto.careasy.baselib.base.viewpager;

import android.support.v4.app.Fragment;

/**
 * One tab of a view pager: its id, title and page, given as a fragment or as a fragment class
 * that is instantiated on first use.
 */
public class TabInfo {

    private int id;
    private String title;
    public Fragment fragment;
    public Class fragmentClass;

    public TabInfo(int id, String title, Fragment fragment) {
        this.id = id;
        this.title = title;
        this.fragment = fragment;
    }

    public TabInfo(int id, String title, Class fragmentClass) {
        this.id = id;
        this.title = title;
        this.fragmentClass = fragmentClass;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    /**
     * The page; made from the fragment class through its no-argument constructor the first time.
     */
    public Fragment getFragment() {
        if (fragment == null && fragmentClass != null) {
            try {
                fragment = (Fragment) fragmentClass.getConstructor().newInstance();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return fragment;
    }

    public Fragment createFragment() {
        return getFragment();
    }
}
