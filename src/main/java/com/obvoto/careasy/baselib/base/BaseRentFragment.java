/*
 * Logs each Fragment callback from onCreate through onDetach under the fixed tag BaseRentFragment,
 * then defers to BaseFragment, so a subclass's lifecycle can be followed in order in the log
 * without changing behaviour. Every override logs first and calls super second, and onCreateView
 * passes back whatever view BaseFragment builds.
 */
package com.obvoto.careasy.baselib.base;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 类的用途：记录rent 模块生命周期
 */

public class BaseRentFragment extends BaseFragment {

    /**
     * Kept public and argument-free because Android recreates fragments through such a constructor
     * when restoring state.
     */
    public BaseRentFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.i("BaseRentFragment", "onCreate: ");
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i("BaseRentFragment", "onCreateView: ");
        // Returns the parent's view as is; this override adds no view of its own.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Log.i("BaseRentFragment", "onActivityCreated: ");
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart() {
        Log.i("BaseRentFragment", "onStart: ");
        super.onStart();
    }

    @Override
    public void onResume() {
        Log.i("BaseRentFragment", "onResume: ");
        super.onResume();
    }

    @Override
    public void onPause() {
        Log.i("BaseRentFragment", "onPause: ");
        super.onPause();
    }

    @Override
    public void onStop() {
        Log.i("BaseRentFragment", "onStop: ");
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        Log.i("BaseRentFragment", "onDestroyView: ");
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        Log.i("BaseRentFragment", "onDestroy: ");
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        Log.i("BaseRentFragment", "onDetach: ");
        // Last callback logged; after it the fragment is no longer attached to its activity.
        super.onDetach();
    }
}
