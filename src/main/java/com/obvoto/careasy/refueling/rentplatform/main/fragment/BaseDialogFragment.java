/*
 * onCreateView first asks the dialog to drop its title bar and then hands view creation to the
 * subclass's onCreateContentView. onStart later resizes the window once the dialog is showing.
 */
package com.obvoto.careasy.refueling.rentplatform.main.fragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * Dialog fragment without a title whose content the subclass builds; it spans the screen width.
 */
public abstract class BaseDialogFragment extends DialogFragment {

    protected abstract View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The title feature must be requested before the dialog gets its content, so this comes
        // ahead of the subclass's view. getDialog() is null when the fragment is embedded instead
        // of shown as a dialog.
        if (getDialog() != null) {
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        return onCreateContentView(inflater, container, savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs after super.onStart(), when the dialog window exists; without it the window keeps
        // the theme's default width.
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }
}
