/*
 * Shows a fixed, non-interactive row of star images where the first N are coloured and the rest
 * are grey. The constructor reads the total count, coloured count, star size and padding from XML,
 * with fallbacks. It then adds one fixed-size ImageView per star and keeps the ImageViews in a
 * list. setEffectiveStarNum repaints that list later without rebuilding the row.
 */
package com.obvoto.careasy.baselib.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obvoto.careasy.baselib.R;

import java.util.ArrayList;
import java.util.List;

public class StarShowView extends LinearLayout{

    /**
     * Holds the star ImageViews in display order. setEffectiveStarNum relies on list index
     * matching the star's position.
     */
    private List<ImageView> starImages = new ArrayList<>();

    public StarShowView(Context context) {
        this(context, null);
    }

    public StarShowView(Context context, AttributeSet attrs){
        super(context, attrs);

        int allStarNum = 5;//总的星星数
        int effectiveStarNum = 0; //有效的星星数
        // The fallback values for size and padding are raw pixels, because getDimensionPixelSize
        // returns its default unchanged when the attribute is missing.
        int starSize = 48; //星星的大小
        int starPadding = 12;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.StarShowView);
        try {
            allStarNum = a.getInt(R.styleable.StarShowView_StarShowAllStarNum, allStarNum);
            effectiveStarNum = a.getInt(R.styleable.StarShowView_StarShowEffectiveStarNum, effectiveStarNum);
            starSize = a.getDimensionPixelSize(R.styleable.StarShowView_StarShowStarSize, starSize);
            starPadding = a.getDimensionPixelSize(R.styleable.StarShowView_StarShowStarPadding, starPadding);
            Log.i("chucan", "mStarPadding : " + starPadding);
            Log.i("chucan","mStarSize : " + starSize);
        } finally {
            a.recycle();
        }
        setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setOrientation(HORIZONTAL);
        for (int i = 0; i < allStarNum; i++){
            ImageView star = new ImageView(context);
            // Each star is a square of starSize pixels. The padding is taken from inside that
            // square, so with defaults 48 and 12 the drawable gets 24 pixels.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(starSize, starSize);
            star.setLayoutParams(layoutParams);
            star.setPadding(starPadding, starPadding, starPadding, starPadding);
            star.setTag(i);
            // Stars with index below effectiveStarNum are coloured. For example, 3 of 5 colours
            // stars 0, 1 and 2.
            if (i < effectiveStarNum){
                star.setImageResource(R.drawable.car_easy_evaluation_icon_star_normal);
            }else {
                star.setImageResource(R.drawable.car_easy_evaluation_icon_star_gray_normal);
            }
            starImages.add(star);
            addView(star);
        }
    }

    /**
     * effectiveStarNum is a count, not an index. Values of 0 or less grey out every star, and
     * values at or above the star count colour them all, so no bounds check is needed.
     */
    public void setEffectiveStarNum(int effectiveStarNum){
        int length = starImages.size();
        for (int i = 0; i < length; i++){
            ImageView image = starImages.get(i);
            if (i < effectiveStarNum){
                image.setImageResource(R.drawable.car_easy_evaluation_icon_star_normal);
            }else {
                image.setImageResource(R.drawable.car_easy_evaluation_icon_star_gray_normal);
            }
        }
    }

}
