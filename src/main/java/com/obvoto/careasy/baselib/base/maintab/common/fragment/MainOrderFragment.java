/*
 * Shows one order-list child inside R.id.car_easy_rent_myorder, picked from an "is_gov" argument,
 * the organisation's user type, or the combined list when there are no arguments. Both show
 * methods follow the same steps. First they recover child references by tag from the child
 * FragmentManager, then they hide every known child. After that they add a new child or show the
 * existing one, and they commit allowing state loss. Children are created once and reused through
 * the fields, so later switches only toggle visibility.
 */
package com.obvoto.careasy.baselib.base.maintab.common.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseFragment;
import com.obvoto.careasy.baselib.base.BaseGovFragment;
import com.obvoto.careasy.baselib.base.BaseRentFragment;
import com.obvoto.careasy.baselib.base.login.OrganSwitchManager;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.fragment.NewVersionMainGWOrderFragment;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.fragment.NewVersionMainMulOrderFragment;
import com.obvoto.careasy.baselib.gongwu.rentplatform.myorder.fragment.NewVersionMainRentOrderFragment;

public class MainOrderFragment extends BaseFragment {

	private NewVersionMainMulOrderFragment multiOrderFragment;
	private BaseGovFragment govOrderFragment;
	private BaseRentFragment rentOrderFragment;
	/**
	 * -1 means no "is_gov" argument was given; any other value picks the child page directly
	 * instead of the user type.
	 */
	private int isGov = -1;

	/**
	 * The same tag must be used when adding and when looking up, so restoreChildren can find
	 * children the child FragmentManager re-created on its own.
	 */
	private static final String TAG_GOV_ORDER = "gov_order";
	private static final String TAG_RENT_ORDER = "rent_order";
	private static final String TAG_MUL_ORDER = "mul_order";

	private int position = 0;

	private String formMessage;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View orderView = inflater.inflate(R.layout.car_easy_main_order_change, container, false);
		Bundle bundle = getArguments();
		if (bundle != null) {
			isGov = bundle.getInt("is_gov", -1);
			position = bundle.getInt("position",0);
			formMessage = bundle.getString("form_message");
			Log.i("MainOrderFragment", "onCreateView mMsgTurnIsGov: " + isGov);
			if (isGov != -1) {
				showChildFragment(isGov);
			} else {
				showChildFragment(OrganSwitchManager.userType);
			}
		} else {
			// Without arguments the combined order list is shown rather than the gov or rent list.
			showMulOrderFragment(OrganSwitchManager.userType);
		}

		return orderView;
	}


	public void showChildFragment(int nToPage) {
		// Clamping example: user type 3 becomes 1 (rent) and 0 stays gov. A negative value such as
		// -2 matches no case, so every child ends up hidden and nothing is added.
		if (nToPage >= 1) {
			nToPage = 1;
		}
		FragmentManager fragmentManager = getChildFragmentManager();
		// This must run before hideFragments, or restored children would stay visible and a second
		// copy would be added on top of them.
		restoreChildren(fragmentManager);
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		hideFragments(fragmentTransaction);
		switch (nToPage){
			case 0:
				if(govOrderFragment == null){
					govOrderFragment = new NewVersionMainGWOrderFragment();

					// Arguments are set only when the child is first created, so a later call with
					// a different position or form_message does not reach an existing child.
					Bundle bundle = new Bundle();
					bundle.putInt("position", position);
					bundle.putString("form_message", formMessage);
					govOrderFragment.setArguments(bundle);

					fragmentTransaction.add(R.id.car_easy_rent_myorder,govOrderFragment, TAG_GOV_ORDER);
				}else{
					fragmentTransaction.show(govOrderFragment);
				}
				break;
			case 1:
				if(rentOrderFragment == null){
					rentOrderFragment = new NewVersionMainRentOrderFragment();

					Bundle bundle = new Bundle();
					bundle.putInt("position",position);
					bundle.putString("form_message", formMessage);
					rentOrderFragment.setArguments(bundle);

					fragmentTransaction.add(R.id.car_easy_rent_myorder,rentOrderFragment, TAG_RENT_ORDER);
				}else{
					fragmentTransaction.show(rentOrderFragment);
				}
				break;
			default:
				break;
		}

		// commitAllowingStateLoss lets the switch happen even after state was saved, but then the
		// switch can be lost if the host is later restored.
		fragmentTransaction.commitAllowingStateLoss();
	}

	//统一显示的fragment
	public void showMulOrderFragment(int nFromPage) {
		if (nFromPage >= 1) {
			nFromPage = 1;
		}
		FragmentManager fm = getChildFragmentManager();
		restoreChildren(fm);
		FragmentTransaction fragmentTransaction = fm.beginTransaction();
		hideFragments(fragmentTransaction);
		if (multiOrderFragment == null) {
			multiOrderFragment = new NewVersionMainMulOrderFragment();
			fragmentTransaction.add(R.id.car_easy_rent_myorder, multiOrderFragment, TAG_MUL_ORDER);
			Bundle mBundle = new Bundle();
			// On first creation the clamped type goes in as "pos". An existing instance gets it
			// through updateLayoutVisibility instead.
			mBundle.putInt("pos", nFromPage);
			multiOrderFragment.setArguments(mBundle);
		} else {
			multiOrderFragment.updateLayoutVisibility(nFromPage);
			fragmentTransaction.show(multiOrderFragment);
		}

		fragmentTransaction.commitAllowingStateLoss();
	}

	/**
	 * Only null fields are filled. Each cast assumes the fragment stored under that tag has the
	 * matching type.
	 */
	private void restoreChildren(FragmentManager fm) {
		if (govOrderFragment == null) {
			govOrderFragment = (BaseGovFragment) fm.findFragmentByTag(TAG_GOV_ORDER);
		}
		if (rentOrderFragment == null) {
			rentOrderFragment = (BaseRentFragment) fm.findFragmentByTag(TAG_RENT_ORDER);
		}
		if (multiOrderFragment == null) {
			multiOrderFragment = (NewVersionMainMulOrderFragment) fm.findFragmentByTag(TAG_MUL_ORDER);
		}
	}

	/**
	 * Every known child is hidden, so only the one added or shown afterwards in the same
	 * transaction stays visible.
	 */
	private void hideFragments(FragmentTransaction fragmentTransaction) {
		if(govOrderFragment!=null){
			fragmentTransaction.hide(govOrderFragment);
		}
		if(rentOrderFragment!=null){
			fragmentTransaction.hide(rentOrderFragment);
		}
		if(multiOrderFragment!=null){
			fragmentTransaction.hide(multiOrderFragment);
		}
	}

}
