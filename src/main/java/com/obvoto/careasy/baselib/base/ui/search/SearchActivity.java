/*
 * Hosts a search screen with no title bar. On creation it takes the fragment waiting in the static
 * pendingFragment slot, empties the slot, and adds that fragment to the content_root container.
 */
package com.obvoto.careasy.baselib.base.ui.search;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Window;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseActivity;

public class SearchActivity extends BaseActivity {

  private static SearchFragment pendingFragment;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // Window features must be requested before any content is set, so this runs ahead of
    // super.onCreate and setContentView.
    requestWindowFeature(Window.FEATURE_NO_TITLE);

    super.onCreate(savedInstanceState);
    SearchFragment fragment = pendingFragment;
    // Emptying the slot stops the static field from holding the fragment after the hand-off.
    pendingFragment = null;

    setContentView(R.layout.activity_search);

    // When savedInstanceState is present, the fragment manager restores the fragments it had, so
    // adding one here would create a duplicate.
    if (savedInstanceState == null && fragment != null) {
      FragmentManager fragmentManager = getSupportFragmentManager();
      FragmentTransaction transaction = fragmentManager.beginTransaction();
      transaction.add(R.id.content_root, fragment);
      transaction.commit();
    }
  }
}
