/*
 * Shows three groups of attachment images, given as JSON strings, on an activity's screen.
 * bindViews must run first, because it looks up the section layouts and grids that loadAttachments
 * later fills; the two methods share those view fields and nothing else. loadAttachments parses
 * each JSON array into WeiBaoFuJianBean items, copies each item's URL into an ImageDetailBean, and
 * hands the resulting list to an ImageAdapter on the matching grid. A section layout is hidden
 * only when none of its lists has entries.
 */
package com.obvoto.careasy.weibao.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.adapter.ImageAdapter;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.bean.ImageDetailBean;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.view.NoScrollGridView;
import com.obvoto.careasy.weibao.R2;
import com.obvoto.careasy.weibao.bean.WeiBaoFuJianBean;

import java.util.ArrayList;
import java.util.List;

public class AttachmentBinder {
	/**
	 * Section containers whose visibility loadAttachments sets; each wraps one or two of the grids
	 * declared after it.
	 */
	private LinearLayout checkLayout;
	private NoScrollGridView checkGrid;
	private NoScrollGridView checkImgGrid;
	private LinearLayout qianpiLayout;
	private NoScrollGridView qianpiGrid;
	private NoScrollGridView qianpiImgGrid;
	private LinearLayout yanshouLayout;
	private NoScrollGridView yanshouGrid;

	/**
	 * Looks up all eight views by id in the activity's current content, so the layout with these
	 * ids must already be set on the activity before this runs.
	 */
	public void bindViews(Activity mActivity) {
		this.checkLayout = (LinearLayout) mActivity.findViewById(R2.id.ll_pic_check);
		this.checkGrid = (NoScrollGridView) mActivity.findViewById(R2.id.picgridView_check);
		this.checkImgGrid = (NoScrollGridView) mActivity.findViewById(R2.id.picgridView_check_img);
		this.qianpiLayout = (LinearLayout) mActivity.findViewById(R2.id.ll_pic_qianpi);
		this.qianpiGrid = (NoScrollGridView) mActivity.findViewById(R2.id.picgridView_qianpi);
		this.qianpiImgGrid = (NoScrollGridView) mActivity.findViewById(R2.id.picgridView_qianpi_img);
		this.yanshouLayout = (LinearLayout) mActivity.findViewById(R2.id.ll_pic_yanshou);
		this.yanshouGrid = (NoScrollGridView) mActivity.findViewById(R2.id.picgridView_yanshou);
	}

	/**
	 * checkImgUrls and checkUrls fill the first section, qianpiImgUrls and qianpiUrls the second,
	 * and yanshouImgUrls the third; mActivity only serves as the adapters' context.
	 */
	public void loadAttachments(String checkImgUrls, String qianpiImgUrls, String yanshouImgUrls, String checkUrls, String qianpiUrls, Activity mActivity) {
		// The strings cross over here: checkImgUrls feeds list_check and so checkGrid, while
		// checkUrls feeds list_check_img and so checkImgGrid.
		List<WeiBaoFuJianBean> list_check = JsonUtils.fromJson(checkImgUrls, new com.google.gson.reflect.TypeToken<List<WeiBaoFuJianBean>>() {
		});
		List<WeiBaoFuJianBean> list_check_img = JsonUtils.fromJson(checkUrls, new com.google.gson.reflect.TypeToken<List<WeiBaoFuJianBean>>() {
		});
		// The section stays visible if either list has entries; for example, an empty first list
		// and a one-item second list still show it, with only checkImgGrid filled.
		if ((null == list_check || list_check.size() == 0) && (null == list_check_img || list_check_img.size() == 0)) {
			checkLayout.setVisibility(View.GONE);
		} else {
			checkLayout.setVisibility(View.VISIBLE);
		}

		// A null or empty list leaves its grid untouched, so an adapter set by an earlier call
		// stays in place.
		if (null != list_check && list_check.size() != 0) {
			List<ImageDetailBean> list = new ArrayList<>();
			for (int i = 0; i < list_check.size(); i++) {
				ImageDetailBean imageDetailBean = new ImageDetailBean();
				imageDetailBean.setImgUrl(list_check.get(i).getUrl());
				list.add(imageDetailBean);
			}
			ImageAdapter adapter = new ImageAdapter(mActivity, list, true);
			checkGrid.setAdapter(adapter);
		}
		if (null != list_check_img && list_check_img.size() != 0) {
			List<ImageDetailBean> list = new ArrayList<>();
			for (int i = 0; i < list_check_img.size(); i++) {
				ImageDetailBean imageDetailBean = new ImageDetailBean();
				imageDetailBean.setImgUrl(list_check_img.get(i).getUrl());
				list.add(imageDetailBean);
			}
			ImageAdapter adapter = new ImageAdapter(mActivity, list, true);
			checkImgGrid.setAdapter(adapter);
		}

		// Same crossing as the first section: qianpiImgUrls goes to qianpiGrid and qianpiUrls to
		// qianpiImgGrid.
		List<WeiBaoFuJianBean> listShigong = JsonUtils.fromJson(qianpiImgUrls, new com.google.gson.reflect.TypeToken<List<WeiBaoFuJianBean>>() {
		});
		List<WeiBaoFuJianBean> listShigong_img = JsonUtils.fromJson(qianpiUrls, new com.google.gson.reflect.TypeToken<List<WeiBaoFuJianBean>>() {
		});
		if ((null == listShigong || listShigong.size() == 0) && (null == listShigong_img || listShigong_img.size() == 0)) {
			qianpiLayout.setVisibility(View.GONE);
		} else {
			qianpiLayout.setVisibility(View.VISIBLE);
		}
		if (null != listShigong && listShigong.size() != 0) {
			List<ImageDetailBean> list1 = new ArrayList<>();
			for (int i = 0; i < listShigong.size(); i++) {
				ImageDetailBean imageDetailBean = new ImageDetailBean();
				imageDetailBean.setImgUrl(listShigong.get(i).getUrl());
				list1.add(imageDetailBean);
			}
			ImageAdapter adapter = new ImageAdapter(mActivity, list1, true);
			qianpiGrid.setAdapter(adapter);
		}
		if (null != listShigong_img && listShigong_img.size() != 0) {
			List<ImageDetailBean> list = new ArrayList<>();
			for (int i = 0; i < listShigong_img.size(); i++) {
				ImageDetailBean imageDetailBean = new ImageDetailBean();
				imageDetailBean.setImgUrl(listShigong_img.get(i).getUrl());
				list.add(imageDetailBean);
			}
			ImageAdapter adapter1 = new ImageAdapter(mActivity, list, true);
			qianpiImgGrid.setAdapter(adapter1);
		}

		// The third section has a single list, so its visibility follows that list alone and is
		// set in the same branch that fills the grid.
		List<WeiBaoFuJianBean> listJianyan = JsonUtils.fromJson(yanshouImgUrls, new com.google.gson.reflect.TypeToken<List<WeiBaoFuJianBean>>() {
		});
		if (null != listJianyan && listJianyan.size() != 0) {
			yanshouLayout.setVisibility(View.VISIBLE);
			List<ImageDetailBean> list = new ArrayList<>();
			for (int i = 0; i < listJianyan.size(); i++) {
				ImageDetailBean imageDetailBean = new ImageDetailBean();
				imageDetailBean.setImgUrl(listJianyan.get(i).getUrl());
				list.add(imageDetailBean);
			}
			ImageAdapter adapter = new ImageAdapter(mActivity, list, true);
			yanshouGrid.setAdapter(adapter);
		} else {
			yanshouLayout.setVisibility(View.GONE);
		}
	}
}
