/*
 * Builds editable rows of parts fees inside a LinearLayout and keeps a caller-owned list of
 * WeiBaoPeiJianFeeBean in step with the rows on screen. bindAddButton or setupFees wires the add
 * button so that each tap inflates one empty row through addFeeItem; setupFees also inflates rows
 * for beans already in the list. Each row's delete button removes both its view and its bean.
 * feeIndex is shared by all these paths, so sequence numbers keep rising across adds, prefilled
 * rows and deletions and are not handed out again.
 */
package com.obvoto.careasy.weibao.dialog;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obvoto.careasy.baselib.base.BaseFragment;
import com.obvoto.careasy.baselib.library.utils.DecimalInputUtils;
import com.obvoto.careasy.baselib.view.ContainsEmojiEditText;
import com.obvoto.careasy.weibao.R2;
import com.obvoto.careasy.weibao.bean.WeiBaoPeiJianFeeBean;

import java.util.List;

public class PeijianFeeManager {
	private ImageView addFeeButton;
	private LinearLayout feeRoot;
	/**
	 * Last sequence number handed out; it starts at -1 so the first row gets 0.
	 */
	private int feeIndex = -1;

	/**
	 * Uses the activity's views when the fragment or its view is null, otherwise the fragment
	 * view's. Only the fragment branch stores the button and root in the fields; the activity
	 * branch keeps them in locals, so a later setupFees call looks them up again.
	 */
	public void bindAddButton(final Activity mActivity, final BaseFragment mFragment, View mView, final List<WeiBaoPeiJianFeeBean> list) {
		if (null == mFragment || null == mView) {
			if (null != mActivity) {
				ImageView addFeeButton; LinearLayout feeRoot;
				addFeeButton = (ImageView) mActivity.findViewById(R2.id.iv_add_peijian_fee);
				feeRoot = (LinearLayout) mActivity.findViewById(R2.id.ll_peijian_fee_root);
				addFeeButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The increment happens before the call, so three taps give the new rows
						// 0, 1 and 2.
						feeIndex = feeIndex + 1;
						addFeeItem(mActivity,mFragment, feeRoot, feeIndex, list);
					}
				});
			}
		} else {
			addFeeButton = (ImageView) mView.findViewById(R2.id.iv_add_peijian_fee);
			feeRoot = (LinearLayout) mView.findViewById(R2.id.ll_peijian_fee_root);
			addFeeButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					feeIndex = feeIndex + 1;
					addFeeItem(mActivity,mFragment, feeRoot, feeIndex, list);
				}
			});
		}
	}

	/**
	 * Returns without doing anything when the activity, root or list is null. The new bean keeps
	 * references to its row and its four edit fields so their values can be read later. The delete
	 * handler captures this same bean, so removal works by identity even after other rows are
	 * gone.
	 */
	private void addFeeItem(Activity mActivity,BaseFragment mFragment, final LinearLayout feeRoot, final int feeIndex, final List<WeiBaoPeiJianFeeBean> list) {
		if (null == mActivity || null == feeRoot || null == list) {
			return;
		}
		final WeiBaoPeiJianFeeBean bean = new WeiBaoPeiJianFeeBean();
		View feeView = LayoutInflater.from(mActivity).inflate(R2.layout.weibao_peijian_fee_detail_select, null);
		final ImageView deleteFee = (ImageView) feeView.findViewById(R2.id.iv_delete_weixiu_fee);
		final ContainsEmojiEditText edName = (ContainsEmojiEditText) feeView.findViewById(R2.id.ed_name);
		final ContainsEmojiEditText edPrice = (ContainsEmojiEditText) feeView.findViewById(R2.id.ed_price);
		final ContainsEmojiEditText edCount = (ContainsEmojiEditText) feeView.findViewById(R2.id.ed_count);
		final ContainsEmojiEditText edCost = (ContainsEmojiEditText) feeView.findViewById(R2.id.ed_cost);

		// Price and cost get the same decimal filters and count gets a max-value watcher, all
		// attached before the user can type.
		edPrice.setFilters(DecimalInputUtils.decimalInputFilters(edPrice, 6, 2));
		edCost.setFilters(DecimalInputUtils.decimalInputFilters(edCost, 6, 2));
		edCount.addTextChangedListener(DecimalInputUtils.maxValueTextWatcher(edCount, 9999, 1));

		bean.setView(feeView);
		bean.setSequence(feeIndex);
		bean.setEdName(edName);
		bean.setEdPrice(edPrice);
		bean.setEdCount(edCount);
		bean.setEdCost(edCost);

		deleteFee.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				feeRoot.removeView(bean.getView());
				list.remove(bean);
			}
		});
		// The view is added before the bean, so list order matches the row order in feeRoot.
		feeRoot.addView(bean.getView());
		list.add(bean);
	}

	/**
	 * Returns early on a null activity or list. The button and root are looked up only if the
	 * fields are still empty. Each existing bean gets a new row filled with its name, price, count
	 * and cost, plus a fresh sequence number.
	 */
	public void setupFees(Activity mActivity, List<WeiBaoPeiJianFeeBean> weibaoPeijianFees) {
		if (null == mActivity || null == weibaoPeijianFees) {
			return;
		}
		if (null == addFeeButton) {
			addFeeButton = (ImageView) mActivity.findViewById(R2.id.iv_add_peijian_fee);
		}
		if (null == feeRoot) {
			feeRoot = (LinearLayout) mActivity.findViewById(R2.id.ll_peijian_fee_root);
		}
		// This replaces any listener set by bindAddButton, and tapped rows go into
		// weibaoPeijianFees, so the caller must read that same list.
		addFeeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				feeIndex++;
				addFeeItem(mActivity,null, feeRoot, feeIndex, weibaoPeijianFees);
			}
		});
		// The beans are already in the list; only their rows are created here
		for (final WeiBaoPeiJianFeeBean bean : weibaoPeijianFees) {
			View feeView = LayoutInflater.from(mActivity).inflate(R2.layout.weibao_peijian_fee_detail_select, null);
			final ImageView deleteFee = (ImageView) feeView.findViewById(R2.id.iv_delete_weixiu_fee);
			final ContainsEmojiEditText edName = (ContainsEmojiEditText) feeView.findViewById(R2.id.ed_name);
			final ContainsEmojiEditText edPrice = (ContainsEmojiEditText) feeView.findViewById(R2.id.ed_price);
			final ContainsEmojiEditText edCount = (ContainsEmojiEditText) feeView.findViewById(R2.id.ed_count);
			final ContainsEmojiEditText edCost = (ContainsEmojiEditText) feeView.findViewById(R2.id.ed_cost);

			// The filters are attached before setText, so prefilled price and cost pass through
			// the same input filters as typed text.
			edPrice.setFilters(DecimalInputUtils.decimalInputFilters(edPrice, 6, 2));
			edCost.setFilters(DecimalInputUtils.decimalInputFilters(edCost, 6, 2));
			edCount.addTextChangedListener(DecimalInputUtils.maxValueTextWatcher(edCount, 9999, 1));

			bean.setView(feeView);
			// This advances once per existing bean: starting from -1, three prefilled rows take 0,
			// 1 and 2, and the next tap gives 3.
			feeIndex++;

			edName.setText(bean.getName());
			edPrice.setText(bean.getPrice());
			edCount.setText(bean.getCount());
			edCost.setText(bean.getCost());

			bean.setSequence(feeIndex);
			bean.setEdName(edName);
			bean.setEdPrice(edPrice);
			bean.setEdCount(edCount);
			bean.setEdCost(edCost);

			deleteFee.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					feeRoot.removeView(bean.getView());
					weibaoPeijianFees.remove(bean);
				}
			});
			feeRoot.addView(bean.getView());
		}
	}
}
