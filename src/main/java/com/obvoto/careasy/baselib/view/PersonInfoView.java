/*
 * Builds a vertical list of contact rows, one inflated row per PersonInfoBean, each showing a text
 * label and a right-hand drawable that places a call when tapped. Text size and color are read
 * from XML attributes in the constructor and applied to every row; setGravityRight chooses which
 * row layout is inflated. Each of the three set methods clears the view and rebuilds it.
 * setPersonInfos and setPersonInfosWithService compose a name plus a bracketed post/company label,
 * shaped by the showParen/showDou flags and the global CarEasyApplication.showPostFlag, while
 * setDriverPersonInfos shows only the name. They differ in how a tap dials: straight through
 * PhoneCallUtil, or through OrderPhoneDialer when the service or product type is
 * ONLINE_CAR_SERVICE.
 */
package com.obvoto.careasy.baselib.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.obvoto.careasy.baselib.CarEasyApplication;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.bean.PersonInfoBean;
import com.obvoto.careasy.baselib.gongwu.rentplatform.drivertask.threeorfoursteps.bean.DriverTaskBean;
import com.obvoto.careasy.baselib.gongwu.rentplatform.drivertask.twosteps.helper.OrderPhoneDialer;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.utils.PhoneCallUtil;
import com.obvoto.careasy.baselib.library.utils.StringUtil;

import java.util.List;

public class PersonInfoView extends LinearLayout {
    /**
     * Size in pixels, not sp, because getDimension already converts the attribute; rows apply it
     * with COMPLEX_UNIT_PX.
     */
    private float textSize;
    private int textColor;
    private Context context;
    /**
     * Read only when rows are inflated, so it must be set before calling one of the set methods;
     * rows already built keep their layout.
     */
    private boolean gravityRight = false;

    public PersonInfoView(Context context) {
        this(context, null);
    }

    public PersonInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setOrientation(VERTICAL);
        applyStyleAttributes(context, attrs);
    }

    public PersonInfoView(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs);
    }

    private void applyStyleAttributes(Context context, AttributeSet attrs) {
        // The TypedArray is recycled after the last read; any attribute added later must be read
        // before that point.
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.PersonInfoView);
        // Falls back to 14sp, converted to pixels with spToPx, when the attribute is absent.
        this.textSize = a.getDimension(R.styleable.PersonInfoView_PersonInfoViewTextSize, spToPx(14));
        this.textColor = a.getColor(R.styleable.PersonInfoView_PersonInfoViewTextColor, Color.parseColor("#333333"));
        a.recycle();
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 and truncating, e.g. 14sp at scaledDensity 1.3 is
     * 18.2, which becomes 18.7 and truncates to 18.
     */
    protected int spToPx(float spValue) {
        final float scale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * scale + 0.5f);
    }

    public void setGravityRight(boolean gravityRight) {
        this.gravityRight = gravityRight;
    }

    /**
     * showParen and showDou each give the full bracket form. Example: name "Li", post "Driver",
     * company "Acme" gives "Li", the leftbracket string, "Driver", the comma string, "Acme", the
     * rightbracket string. The bracket strings come from resources.
     */
    public void setPersonInfos(List<PersonInfoBean> beans, final boolean showParen, final boolean showDou) {
        // Each call replaces the previous rows rather than appending; a null list leaves the view
        // empty.
        this.removeAllViews();
        if (beans != null) {
            for (final PersonInfoBean bean : beans) {
                View view = null;
                if (gravityRight){
                    // Inflated with no parent, so the row's root layout_ attributes are ignored
                    // and addView gives it default LinearLayout params.
                    view = LayoutInflater.from(context).inflate(R.layout.person_info_view_right, null);
                }else {
                    view = LayoutInflater.from(context).inflate(R.layout.person_info_view, null);
                }
                DrawableTextView textView = (DrawableTextView) view.findViewById(R.id.textView);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.textSize);
                textView.setTextColor(this.textColor);
                String post = "";
                String company = "";
                String textString = "";
                // Each field is trimmed only after the safe-string check passes; otherwise it
                // stays "" so later concatenation never sees null.
                if (!JsonUtils.isEmpty(StringUtil.toSafeString(bean.getPost()))) {
                    post = bean.getPost().trim();
                }
                if (!JsonUtils.isEmpty(StringUtil.toSafeString(bean.getCompany()))) {
                    company = bean.getCompany().trim();
                }
                if (!JsonUtils.isEmpty(StringUtil.toSafeString(bean.getName()))) {
                    textString = bean.getName().trim();
                }
                // Neither post nor company is present, so the label is the name alone with no
                // brackets.
                if (JsonUtils.isEmpty(post) && JsonUtils.isEmpty(company)) {

                } else {
                    // Exactly one of post and company is non-empty here, so post + company yields
                    // just that one value with no separator.
                    if (JsonUtils.isEmpty(post) || JsonUtils.isEmpty(company)) {
                        if (showParen) {
                            textString += context.getString(R.string.leftbracket) + post + company +
                                    context.getString(R.string.rightbracket);
                        } else if (showDou) {
                            textString += context.getString(R.string.leftbracket) + post + company +
                                    context.getString(R.string.rightbracket);
                        } else {
                            // When the global flag equals "NO", only company goes in the brackets,
                            // so if company is the empty one only the name is shown, with no
                            // brackets.
                            if(!JsonUtils.isEmpty(CarEasyApplication.showPostFlag) && TextUtils.equals("NO", CarEasyApplication.showPostFlag)){
                                if (!JsonUtils.isEmpty(company)) {
                                    textString += context.getString(R.string.leftbracket) + company +
                                            context.getString(R.string.rightbracket);
                                }
                            } else {
                                // The flag is absent or not "NO", so the single present value is
                                // bracketed whether it is post or company.
                                textString += context.getString(R.string.leftbracket) + post + company +
                                        context.getString(R.string.rightbracket);
                            }
                        }
                    } else {
                        // Both are present, so they are joined with the comma resource inside the
                        // brackets.
                        if (showParen) {
                            textString += context.getString(R.string.leftbracket) + post + context.getString(R.string.comma) + company +
                                    context.getString(R.string.rightbracket);
                        } else if (showDou) {
                            textString += context.getString(R.string.leftbracket) + post + context.getString(R.string.comma) + company +
                                    context.getString(R.string.rightbracket);
                        } else {
                            // With the flag set to "NO" the post is dropped even though it exists,
                            // e.g. "Li" with company "Acme" in brackets.
                            if (!JsonUtils.isEmpty(CarEasyApplication.showPostFlag) && TextUtils.equals("NO", CarEasyApplication.showPostFlag)) {
                                textString += context.getString(R.string.leftbracket) +  company +
                                        context.getString(R.string.rightbracket);
                            } else {
                                textString += context.getString(R.string.leftbracket) + post + context.getString(R.string.comma) + company +
                                        context.getString(R.string.rightbracket);
                            }
                        }
                    }
                }
                textView.setText(textString);
                // The listener captures this row's bean, so each drawable dials its own person's
                // phone.
                textView.setRightDrawableClickListener(new DrawableTextView.DrawableClickListener() {
                    @Override
                    public void onClick(View v) {
                        PhoneCallUtil.callPhone(StringUtil.toSafeString(bean.getPhone()), context);
                    }
                });
                addView(view);
            }
        }
    }

    /**
     * Builds the same labels as setPersonInfos but checks emptiness with TextUtils.isEmpty. The
     * tap behaviour depends on serviceType and orderId, which are fixed when the rows are built.
     */
    public void setPersonInfosWithService(List<PersonInfoBean> beans, final boolean showParen, final boolean showDou, final String serviceType, final String orderId) {
        this.removeAllViews();
        if (beans != null) {
            for (final PersonInfoBean bean : beans) {
                View view = null;
                if (gravityRight){
                    view = LayoutInflater.from(context).inflate(R.layout.person_info_view_right, null);
                }else {
                    view = LayoutInflater.from(context).inflate(R.layout.person_info_view, null);
                }
                DrawableTextView textView = (DrawableTextView) view.findViewById(R.id.textView);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.textSize);
                textView.setTextColor(this.textColor);
                String post = "";
                String company = "";
                String textString = "";
                if (!TextUtils.isEmpty(StringUtil.toSafeString(bean.getPost()))) {
                    post = bean.getPost().trim();
                }
                if (!TextUtils.isEmpty(StringUtil.toSafeString(bean.getCompany()))) {
                    company = bean.getCompany().trim();
                }
                if (!TextUtils.isEmpty(StringUtil.toSafeString(bean.getName()))) {
                    textString = bean.getName().trim();
                }
                if (TextUtils.isEmpty(post) && TextUtils.isEmpty(company)) {

                } else {
                    if (TextUtils.isEmpty(post) || TextUtils.isEmpty(company)) {
                        if (showParen) {
                            textString += context.getString(R.string.leftbracket) + post + company +
                                    context.getString(R.string.rightbracket);
                        } else if (showDou) {
                            textString += context.getString(R.string.leftbracket) + post + company +
                                    context.getString(R.string.rightbracket);
                        } else {
                            if(!JsonUtils.isEmpty(CarEasyApplication.showPostFlag) && TextUtils.equals("NO", CarEasyApplication.showPostFlag)){
                                if (!TextUtils.isEmpty(company)) {
                                    textString += context.getString(R.string.leftbracket) + company +
                                            context.getString(R.string.rightbracket);
                                }
                            } else {
                                textString += context.getString(R.string.leftbracket) + post + company +
                                        context.getString(R.string.rightbracket);
                            }
                        }
                    } else {
                        if (showParen) {
                            textString += context.getString(R.string.leftbracket) + post + context.getString(R.string.comma) + company +
                                    context.getString(R.string.rightbracket);
                        } else if (showDou) {
                            textString += context.getString(R.string.leftbracket) + post + context.getString(R.string.comma) + company +
                                    context.getString(R.string.rightbracket);
                        } else {
                            if (!JsonUtils.isEmpty(CarEasyApplication.showPostFlag) && TextUtils.equals("NO", CarEasyApplication.showPostFlag)) {
                                textString += context.getString(R.string.leftbracket) +  company +
                                        context.getString(R.string.rightbracket);
                            } else {
                                textString += context.getString(R.string.leftbracket) + post + context.getString(R.string.comma) + company +
                                        context.getString(R.string.rightbracket);
                            }
                        }
                    }
                }
                textView.setText(textString);
                textView.setRightDrawableClickListener(new DrawableTextView.DrawableClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only when both serviceType and orderId are empty is the number dialed
                        // directly. Otherwise the dial is routed by serviceType.
                        if (JsonUtils.isEmpty(serviceType) && JsonUtils.isEmpty(orderId)) {
                            PhoneCallUtil.callPhone(StringUtil.toSafeString(bean.getPhone()), context);
                        } else {
                            if ("ONLINE_CAR_SERVICE".equals(serviceType)) {
                                // The order id is passed to OrderPhoneDialer together with the raw
                                // phone value, without the toSafeString wrapping used for direct
                                // calls.
                                OrderPhoneDialer.dialOrderContact(orderId, bean.getPhone(), context);
                            } else {
                                // Any other service type, including an empty one with an order id
                                // present, falls back to a direct call.
                                PhoneCallUtil.callPhone(StringUtil.toSafeString(bean.getPhone()), context);
                            }
                        }

                    }
                });
                addView(view);
            }
        }
    }

    /**
     * Rows show only the person's name. orderBaseDTOBean is read when a drawable is tapped, not
     * when the rows are built, so it must be non-null by then and the product type in effect at
     * tap time decides the route.
     */
    public void setDriverPersonInfos(List<PersonInfoBean> beans, final DriverTaskBean.OrderBaseDTOBean orderBaseDTOBean) {
        this.removeAllViews();
        if (beans != null) {
            for (final PersonInfoBean bean : beans) {
                View view = null;
                if (gravityRight){
                    view = LayoutInflater.from(context).inflate(R.layout.person_info_view_right, null);
                }else {
                    view = LayoutInflater.from(context).inflate(R.layout.person_info_view, null);
                }
                DrawableTextView textView = (DrawableTextView) view.findViewById(R.id.textView);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.textSize);
                textView.setTextColor(textColor);
                String textString = "";
                // A name that is literally the text "null" is treated as missing, leaving the row
                // blank.
                if (!TextUtils.isEmpty(bean.getName()) && !"null".equals(bean.getName())) {
                    textString = bean.getName();
                }
                textView.setText(textString);
                textView.setRightDrawableClickListener(new DrawableTextView.DrawableClickListener() {
                    @Override
                    public void onClick(View v) {
                        String productType = orderBaseDTOBean.getProductType();
                        if (JsonUtils.isEmpty(productType)) {
                            PhoneCallUtil.callPhone(StringUtil.toSafeString(bean.getPhone()), context);
                        } else {
                            if ("ONLINE_CAR_SERVICE".equals(productType)) {
                                // Routes through the root order id rather than any other order id
                                // on the bean.
                                OrderPhoneDialer.dialOrderContact(orderBaseDTOBean.getRootOrderId(), bean.getPhone(), context);
                            } else {
                                PhoneCallUtil.callPhone(StringUtil.toSafeString(bean.getPhone()), context);
                            }
                        }

                    }
                });
                addView(view);
            }
        }
    }
}
