/*
 * Drives a sign-and-seal form made of a handwriting pad, a grid of selectable seals, a photo
 * picker and two on/off options, each toggled by tapping a radio-style icon. The constructor takes
 * the seal list; bindViews then shows that list through SealAdapter and wires every listener, so
 * bindViews must run before the getters that read the photo picker. The getters turn form state
 * into strings: a saved signature file path, comma-joined chosen seal URLs and an image JSON.
 * uploadSignature posts a file and reports the server path, or an empty string, through the
 * PathCallback set with setCallback.
 */
package com.obvoto.careasy.weibao.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.imageselector.ImageGridManager;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.BitmapFileUtils;
import com.obvoto.careasy.baselib.view.NoScrollGridView;
import com.obvoto.careasy.baselib.view.WritePaintView1;
import com.obvoto.careasy.weibao.R2;
import com.obvoto.careasy.weibao.adapter.SealAdapter;
import com.obvoto.careasy.weibao.bean.WeiBaoSealBean;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SignSealHelper {
	private ImageView signCheck;
	private ImageView sealCheck;
	private ImageView clearSign;
	private TextView signText;
	private WritePaintView1 signPaint;
	private TextView sealText;
	private NoScrollGridView sealGrid;
	private NoScrollGridView photoGrid;
	private LinearLayout signLayout;

	private boolean signChecked = false;
	private boolean sealChecked = false;
	private Bitmap signBitmap;
	private String signPath;
	private TextView sealStrText;
	private SealAdapter sealAdapter;
	/**
	 * The constructor replaces this with the caller's list, and chosen flags are toggled on those
	 * same beans.
	 */
	private List<WeiBaoSealBean> seals = new ArrayList<>();
	private ImageGridManager imageSelector;

	private LinearLayout attachLayout;
	private ImageView reBaojiCheck;
	/**
	 * Starts true, so isReBaojiChecked returns true until the first tap on its icon.
	 */
	private boolean reBaojiChecked = true;
	private ImageView fujianCheck;
	private boolean fujianChecked = false;

	/**
	 * setListeners casts context to Activity, so an Activity must be passed. This method also sets
	 * the pad's stroke width to 20 and makes the sign section visible.
	 */
	public void bindViews(View rootView, Context context) {
		signLayout = (LinearLayout) rootView.findViewById(R2.id.ll_sign);
		signCheck = (ImageView) rootView.findViewById(R2.id.iv_sign);
		sealCheck = (ImageView) rootView.findViewById(R2.id.iv_seal);
		signText = (TextView) rootView.findViewById(R2.id.tv_sign);
		signPaint = (WritePaintView1) rootView.findViewById(R2.id.wv_sign);
		signPaint.setStrokeWidth(20);
		sealText = (TextView) rootView.findViewById(R2.id.tv_seal);
		sealGrid = (NoScrollGridView) rootView.findViewById(R2.id.gv_seal);
		photoGrid = (NoScrollGridView) rootView.findViewById(R2.id.no_scroll_grid_view_weibao);
		clearSign = (ImageView) rootView.findViewById(R2.id.iv_clear);
		sealStrText = (TextView) rootView.findViewById(R2.id.tv_seal_str);

		reBaojiCheck = (ImageView) rootView.findViewById(R2.id.iv_re_baojia);
		fujianCheck = (ImageView) rootView.findViewById(R2.id.iv_fujian);
		attachLayout = (LinearLayout) rootView.findViewById(R2.id.ll_attach);

		signLayout.setVisibility(View.VISIBLE);
		setListeners(context);
	}

	public SignSealHelper(List<WeiBaoSealBean> weibaoSeals) {
		this.seals = weibaoSeals;
	}

	/*
	 * 设置监听器
	 */
	private void setListeners(final Context context) {

		// The picker is created here, so getAttachmentPaths and hasPhotos need bindViews to have
		// run first.
		imageSelector = ImageGridManager.newInstance((Activity) context,
				photoGrid, 5, R2.drawable.car_easy_photo_add_normal);

		signCheck.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each tap flips the flag, and the icon and pad visibility follow the new value:
				// the first tap shows the pad and the second hides it.
				signChecked = !signChecked;
				if (signChecked) {
					signCheck.setImageResource(R2.drawable.car_easy_list_icon_radio_selected);
					signText.setVisibility(View.VISIBLE);
					signPaint.setVisibility(View.VISIBLE);
				} else {
					signCheck.setImageResource(R2.drawable.car_easy_list_icon_radio_normal);
					signText.setVisibility(View.GONE);
					signPaint.setVisibility(View.GONE);
				}
			}
		});
		sealCheck.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				sealChecked = !sealChecked;
				if (sealChecked) {
					sealCheck.setImageResource(R2.drawable.car_easy_list_icon_radio_selected);
					sealText.setVisibility(View.VISIBLE);
					sealGrid.setVisibility(View.VISIBLE);
				} else {
					sealCheck.setImageResource(R2.drawable.car_easy_list_icon_radio_normal);
					sealText.setVisibility(View.GONE);
					sealGrid.setVisibility(View.GONE);
				}
			}
		});

		clearSign.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (signPaint != null) {
					signPaint.clearCanvas();
				}
			}
		});

		// With no seals, the seal option and its label are hidden and no adapter is set, so
		// sealAdapter stays null.
		if (null == seals || seals.size() == 0) {
			sealCheck.setVisibility(View.GONE);
			sealStrText.setVisibility(View.GONE);
		} else {
			sealCheck.setVisibility(View.VISIBLE);
			sealStrText.setVisibility(View.VISIBLE);
			sealAdapter = new SealAdapter(context, seals);
			sealGrid.setAdapter(sealAdapter);
		}
		sealGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (null == seals || seals.size() == 0) {
					return;
				}
				// The loop acts only where i equals position, so a tap flips just the tapped
				// seal's chosen flag; tapping it again unselects it.
				for (int i = 0; i < seals.size(); i++) {
					if (i == position) {
						seals.get(position).setChoosed(!seals.get(position).isChoosed());
					}
				}
				if (null != sealAdapter) {
					sealAdapter.notifyDataSetChanged();
				}
			}
		});

		reBaojiCheck.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				reBaojiChecked = !reBaojiChecked;
				if (reBaojiChecked) {
					reBaojiCheck.setImageResource(R2.drawable.car_easy_list_icon_radio_selected);
				} else {
					reBaojiCheck.setImageResource(R2.drawable.car_easy_list_icon_radio_normal);
				}
			}
		});
		fujianCheck.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				fujianChecked = !fujianChecked;
				if (fujianChecked) {
					fujianCheck.setImageResource(R2.drawable.car_easy_list_icon_radio_selected);
					attachLayout.setVisibility(View.VISIBLE);
				} else {
					fujianCheck.setImageResource(R2.drawable.car_easy_list_icon_radio_normal);
					attachLayout.setVisibility(View.GONE);
				}
			}
		});
	}

	public String getAttachmentPaths() {
		// imageSelector is only assigned in setListeners, so this and hasPhotos depend on
		// bindViews having run.
		return WeiBaoJsonUtils.buildImageJson(imageSelector.getUploadedImages());
	}

	public boolean hasPhotos() {
		return imageSelector.isAllUploaded();
	}

	public boolean isReBaojiChecked() {
		return reBaojiChecked;
	}

	/**
	 * When the pad's getFlag() is true, its cached bitmap is saved through BitmapFileUtils under
	 * the name weibaoHandWriteBitmap and the absolute path is returned; when it is false, the
	 * result is an empty string. If the pad is null, the last stored path comes back, which is
	 * null before any save.
	 */
	public String getSignPath() {
		if (signPaint != null) {
			if (signPaint.getFlag()) {
				signBitmap = signPaint.getCachebBitmap();
				signPath = BitmapFileUtils.saveBitmap(signBitmap, "weibaoHandWriteBitmap").getAbsolutePath();
			} else {
				signPath = "";
			}
		}

		return signPath;
	}

	/**
	 * Joins the URLs of chosen seals in list order with a comma between them. For seals a, b and c
	 * with only a and c chosen, the result is "a,c"; no choice or no seals gives an empty string.
	 */
	public String getSealUrls() {
		StringBuilder str = new StringBuilder();
		if (null != seals && seals.size() != 0) {
			for (int i = 0; i < seals.size(); i++) {
				if (seals.get(i).isChoosed()) {
					if (str.length() > 0) {
						str.append(",");
					}
					str.append(seals.get(i).getUrl());
				}
			}
		}
		return str.toString();
	}

	/**
	 * Releases the bitmap held since the last getSignPath call that saved a signature.
	 */
	public void recycleBitmap() {
		BitmapFileUtils.recycle(signBitmap);
	}


	/**
	 * Sends the file's absolute path under the "image" key to the upload URL with request type 2.
	 * A null state calls nothing. A "success" result passes the model's "path" to pathCallback.
	 * Any other result, or any exception while reading model or path, passes an empty string.
	 */
	public void uploadSignature(Context context, String filepath) {
		File file = new File(filepath);
		Map<String, String> params = new HashMap<>();
		params.put("image", file.getAbsolutePath());
		RequestTask requestTask = new RequestTask(context, null);
		requestTask.setRequestType(2);
		requestTask.setCallback(new RequestTask.RequestCallback() {
			@Override
			public void onResult(Map<String, Object> state, Map<String, String> headers) {
				if (null == state) {
					return;
				}
				try {
					String result = (String) state.get("result");
					Map<String, Object> map = JsonUtils.jsonToMap(state.get("model").toString());
					if ("success".equals(result)) {
						String id_result = map.get("path").toString();
						if (pathCallback != null) {
							pathCallback.onResult(id_result);
						}
					} else {
						if (pathCallback != null)
							pathCallback.onResult("");
					}
				} catch (Exception e) {
					if (pathCallback != null)
						pathCallback.onResult("");
				}
			}
		});
		requestTask.execute(CarEasyApiConstants.zkmlUploadImageUrl, params);
	}

	/**
	 * This field is read when the response arrives, not when uploadSignature is called, so setting
	 * it before the reply is enough.
	 */
	private PathCallback pathCallback;

	/**
	 * Returns this, so the call can be chained right after the constructor.
	 */
	public SignSealHelper setCallback(PathCallback pathCallback) {
		this.pathCallback = pathCallback;
		return this;
	}

	public interface PathCallback {
		void onResult(String url);
	}
}
