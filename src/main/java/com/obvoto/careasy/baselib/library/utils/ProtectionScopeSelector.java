/*
 * Drives two parts of an Activity or inflated layout. One is a read-only line showing an order's
 * protection scope; the other is a two-image radio choice between the nei and wai options. The
 * bind methods look the views up by id and record the Context used for strings, and the other
 * methods dereference those fields, so the matching bind must run first. Clicks and
 * setInsideChecked keep insideChecked and the two images in step. The remaining wrappers only
 * forward to these methods.
 */
package com.obvoto.careasy.baselib.library.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;

import java.util.Map;

public class ProtectionScopeSelector implements View.OnClickListener {

    private LinearLayout scopeLayout;
    private TextView scopeText;
    private LinearLayout protectionLayout;
    private ImageView neiImage;
    private ImageView waiImage;
    private Context context;
    /**
     * Starts false, but the images keep whatever the layout shows until a click or
     * setInsideChecked updates them.
     */
    private boolean insideChecked = false;

    public void bindScopeViews(Activity activity){
        // context is overwritten by whichever bind method ran last.
        this.context = activity;
        scopeLayout = activity.findViewById(R.id.ll_ensurescope);
        scopeText = activity.findViewById(R.id.tv_ensure_scope);
    }

    public void bindProtectionViews(Activity activity){
        this.context = activity;
        protectionLayout = activity.findViewById(R.id.ll_protection);
        neiImage = activity.findViewById(R.id.iv_nei);
        waiImage = activity.findViewById(R.id.iv_wai);

        // This object is the click listener for both images; onClick tells them apart by view id.
        neiImage.setOnClickListener(this);
        waiImage.setOnClickListener(this);
    }

    public void bindProtectionViewsFrom(View rootView, Context context){
        this.context = context;
        protectionLayout = rootView.findViewById(R.id.ll_protection);
        neiImage = rootView.findViewById(R.id.iv_nei);
        waiImage = rootView.findViewById(R.id.iv_wai);

        neiImage.setOnClickListener(this);
        waiImage.setOnClickListener(this);
    }

    public void setProtectionVisible(boolean protectionVisible){
        if(protectionVisible){
            protectionLayout.setVisibility(View.VISIBLE);
        }else {
            protectionLayout.setVisibility(View.GONE);
        }
    }

    /**
     * visible false always hides the scope line. When visible is true, "OUTSIDE" and "INSIDE" pick
     * the matching text and any other value hides the line. A null map leaves the line shown with
     * its previous text.
     */
    public void updateScope(Map<String, Object> map, boolean visible){
        if(visible){
            scopeLayout.setVisibility(View.VISIBLE);
            if (map != null) {
                String ensureScope = (String) map.get("ensureScope");
                if (!JsonUtils.isEmpty(ensureScope) && TextUtils.equals(ensureScope, "OUTSIDE")) {
                    scopeLayout.setVisibility(View.VISIBLE);
                    scopeText.setText(context.getString(R.string.scope_protection_wai));
                } else if (!JsonUtils.isEmpty(ensureScope) && TextUtils.equals(ensureScope, "INSIDE")) {
                    scopeLayout.setVisibility(View.VISIBLE);
                    scopeText.setText(context.getString(R.string.scope_protection_nei));
                }else {
                    scopeLayout.setVisibility(View.GONE);
                }
            }
        }else {
            scopeLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        // Ids other than the two images change nothing.
        if (viewId == R.id.iv_nei) {
            // Only a click on the nei image shows the please_upload_image message;
            // setInsideChecked(true) sets the same state without it.
            CommonUtils.showMessage(context, context.getString(R.string.please_upload_image));
            insideChecked = true;
            neiImage.setImageResource(R.drawable.car_easy_list_icon_radio_selected);
            waiImage.setImageResource(R.drawable.car_easy_list_icon_radio_normal);
        } else if (viewId == R.id.iv_wai) {
            insideChecked = false;
            waiImage.setImageResource(R.drawable.car_easy_list_icon_radio_selected);
            neiImage.setImageResource(R.drawable.car_easy_list_icon_radio_normal);
        }
    }

    public boolean isInsideChecked() {
        return insideChecked;
    }

    public void setInsideChecked(boolean checked) {
        if (checked) {
            insideChecked = true;
            neiImage.setImageResource(R.drawable.car_easy_list_icon_radio_selected);
            waiImage.setImageResource(R.drawable.car_easy_list_icon_radio_normal);
        }else{
            insideChecked = false;
            waiImage.setImageResource(R.drawable.car_easy_list_icon_radio_selected);
            neiImage.setImageResource(R.drawable.car_easy_list_icon_radio_normal);
        }
    }

    /**
     * Binds only the protection views. updateScope and showScope also need initView, which binds
     * the scope views.
     */
    public void init(Activity activity) {
        bindProtectionViews(activity);
    }

    public void init(View rootView, Context context) {
        bindProtectionViewsFrom(rootView, context);
    }

    public void bindView(View rootView, Context context) {
        bindProtectionViewsFrom(rootView, context);
    }

    public void setVisible(boolean visible) {
        setProtectionVisible(visible);
    }

    /**
     * false hides the protection layout rather than disabling it; setEnsureEnabled and
     * setProtectionEnabled do the same.
     */
    public void setEnabled(boolean enabled) {
        setProtectionVisible(enabled);
    }

    public void setEnsureEnabled(boolean enabled) {
        setProtectionVisible(enabled);
    }

    public void setProtectionEnabled(boolean enabled) {
        setProtectionVisible(enabled);
    }

    public void setInside(boolean inside) {
        setInsideChecked(inside);
    }

    /** True for the inside scope (sent as "INSIDE"), false for outside. */
    public boolean getScope() {
        return isInsideChecked();
    }

    public boolean getSelected() {
        return isInsideChecked();
    }

    public boolean getSelectedScope() {
        return isInsideChecked();
    }

    public boolean getSelectedValue() {
        return isInsideChecked();
    }

    /**
     * Binds only the scope views. The visibility and radio methods also need one of the protection
     * bind methods.
     */
    public void initView(Activity activity) {
        bindScopeViews(activity);
    }

    public void showScope(Map<String, Object> map, boolean visible) {
        updateScope(map, visible);
    }
}
