/*
 * Shows a horizontal row of tappable stars and reports how many are filled. The constructor reads
 * the star count and padding from XML, then creates one equally weighted ImageView per star. It
 * also creates a matching StarItem for each star, recording its index and filled state. Tapping an
 * empty star fills it and every star before it. Tapping a filled star clears it and every star
 * after it. After either change the filled count goes to the listener, and setStarNum fills stars
 * up to an index in code and then turns tapping off.
 */
package com.obvoto.careasy.baselib.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obvoto.careasy.baselib.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 可点击的星星
 */
public class StarRatingView extends LinearLayout{
    /**
     * Default number of stars. The StarRatingView_starNum attribute can replace it, and it is only
     * read in the constructor, so the row length is fixed once the view is built.
     */
    private int starNum = 5;
    /**
     * Padding in pixels applied to all four sides of every star.
     */
    private int starPadding = 0;
    /**
     * Holds one entry per star in creation order, so list index, StarItem position and the
     * ImageView tag are always the same number.
     */
    private List<StarItem> items = new ArrayList<>();
    /**
     * The star most recently tapped or chosen through setStarNum.
     */
    private StarItem selectedItem;
    /**
     * When false, taps are ignored. setStarNum sets it to false, and only setStarClickable turns
     * it back on.
     */
    private boolean clickable = true;
    private StarNumberListener numberListener;

    public StarRatingView(Context context) {
        this(context, null);
    }
    public StarRatingView(final Context context, AttributeSet attrs){
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.StarRatingView);
        try {
            // getDimensionPixelSize converts the attribute to whole pixels and returns the current
            // field value when the attribute is absent.
            starPadding = a.getDimensionPixelSize(R.styleable.StarRatingView_StarPadding, starPadding);
            starNum = a.getInt(R.styleable.StarRatingView_starNum, starNum);
        } finally {
            // Recycling in finally returns the TypedArray to the pool even if reading an attribute
            // throws.
            a.recycle();
        }
        setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setOrientation(HORIZONTAL);
        for (int i = 0; i < starNum; i++){
            ImageView star = new ImageView(context);
            // Every star has weight 1, so the stars split the row width equally however many there
            // are.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1.0f);
            star.setLayoutParams(layoutParams);
            star.setPadding(starPadding, starPadding, starPadding, starPadding);
            // The tag stores the star's index so the click handler can find its StarItem in items.
            star.setTag(i);
            star.setImageResource(R.drawable.car_easy_energy_evaluation_grey);
            star.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (clickable) {
                        // Taps are only accepted after the constructor finishes, by which point
                        // items holds every entry, so the tag always matches a valid index.
                        selectedItem = items.get((int) star.getTag());
                        // Tapping a filled star at position p clears p and all later stars and
                        // keeps earlier ones filled, so p stars stay lit. For example, with stars
                        // 0–3 lit, tapping star 2 leaves stars 0 and 1 lit and reports 2.
                        if (selectedItem.isChecked()){
                            selectedItem.setChecked(false);
                            for (StarItem item : items){
                                Log.i("SelectBean", selectedItem.getPosition()+"");
                                if (item.getPosition() >= selectedItem.getPosition()){
                                    item.getImage().setImageResource(R.drawable.car_easy_energy_evaluation_grey);
                                    item.setChecked(false);
                                }else {
                                    item.getImage().setImageResource(R.drawable.car_easy_energy_evaluation_yellow);
                                    item.setChecked(true);
                                }
                            }
                            if (numberListener != null){
                                numberListener.onNumberChanged(selectedItem.getPosition());
                            }
                        } else {
                            // Tapping an empty star at position p fills stars 0..p and clears the
                            // rest, so p + 1 stars are lit. For example, tapping star 3 lights
                            // stars 0–3 and reports 4.
                            selectedItem.setChecked(true);
                            for (StarItem item : items){
                                if (item.getPosition() <= selectedItem.getPosition()){
                                    item.getImage().setImageResource(R.drawable.car_easy_energy_evaluation_yellow);
                                    item.setChecked(true);
                                }else {
                                    item.getImage().setImageResource(R.drawable.car_easy_energy_evaluation_grey);
                                    item.setChecked(false);
                                }
                            }
                            if (numberListener != null){
                                numberListener.onNumberChanged(selectedItem.getPosition() + 1);
                            }
                        }
                    }
                }
            });
            addView(star);
            StarItem item = new StarItem();
            item.setImage(star);
            item.setPosition(i);
            items.add(item);
        }
    }

    public void setStarClickable(boolean clickable){
        this.clickable = clickable;
    }

    public void setStarNumberInterface(StarNumberListener listener){
        this.numberListener = listener;
    }

    /**
     * Here num is a zero-based index, not a count. For example, num 2 lights stars 0, 1 and 2 and
     * reports 3. Values equal to or larger than the star count are ignored, and after a call the
     * user can't change the rating until setStarClickable(true) is called.
     */
    public void setStarNum(int num){
        if (num < items.size()){
            Log.i("setStarNum",""+num);
            for (StarItem item : items){
                if (item.getPosition() <= num){
                    item.getImage().setImageResource(R.drawable.car_easy_energy_evaluation_yellow);
                    item.setChecked(true);
                }else {
                    item.getImage().setImageResource(R.drawable.car_easy_energy_evaluation_grey);
                    item.setChecked(false);
                }
            }
            selectedItem = items.get(num);
            if (numberListener != null){
                numberListener.onNumberChanged(selectedItem.getPosition() + 1);
            }
            clickable = false;
        }
    }

    /**
     * Links one star's ImageView to its position and filled state. The click handler and
     * setStarNum read and update these entries.
     */
    private class StarItem{
        private ImageView image;
        private int position;
        private boolean checked = false;

        public ImageView getImage() {
            return image;
        }

        public void setImage(ImageView image) {
            this.image = image;
        }

        public int getPosition() {
            return position;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }
    }
    /**
     * number is the count of filled stars after the change, from 0 up to the star count.
     */
    public interface StarNumberListener{
        void onNumberChanged(int number);
    }
}
