/*
 * Holds an ordered list of BaseSlider objects and shows them through a ViewPager; the pager's
 * adapter asks a slider for a new view whenever a page is instantiated. A row of dots at the
 * bottom has one dot per slider. addSlider and removeAllSliders rebuild the dots, and the
 * page-change listener recolours them so the selected dot is white. On page selection, the
 * optional DefaultSliderAnimation runs on the child view found at the current position.
 * Transformer and PresetIndicators each choose between two page transitions or two dot placements.
 */
package com.obvoto.careasy.baselib.view.viewimage.Animations;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.obvoto.careasy.baselib.view.viewimage.SliderTypes.BaseSlider;

import java.util.ArrayList;
import java.util.List;

/**
 * Banner slider: a pager of slides with dots marking the current slide.
 */
public class SliderLayout extends FrameLayout {

    /**
     * Default removes any page transformer; Accordion squeezes each page toward its outer edge as
     * it moves off screen.
     */
    public enum Transformer {
        Default, Accordion
    }

    public enum PresetIndicators {
        Center_Bottom, Right_Bottom
    }

    /**
     * Order in this list is both the page order and the dot order.
     */
    private final List<BaseSlider> sliders = new ArrayList<>();
    private final ViewPager viewPager;
    private final LinearLayout indicator;
    private DefaultSliderAnimation animation;

    /**
     * instantiateItem returns the page view itself as its key object, which is why
     * isViewFromObject compares by identity.
     */
    private final PagerAdapter adapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return sliders.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // BaseSlider.getView builds a new view on every call, so a page that is destroyed and
            // instantiated again gets a fresh view.
            View view = sliders.get(position).getView();
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE makes notifyDataSetChanged drop and rebuild every page, so
            // an added or cleared slider shows up at once.
            return POSITION_NONE;
        }
    };

    public SliderLayout(Context context) {
        this(context, null);
    }

    public SliderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        viewPager.setAdapter(adapter);
        // The pager is added first so the dot row, added next, is drawn above it.
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicator = new LinearLayout(context);
        indicator.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        // Keeps the dots 8 dp clear of the bottom edge and of the sides.
        params.setMargins(dp(8), 0, dp(8), dp(8));
        addView(indicator, params);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateIndicator(position);
                if (animation != null) {
                    View current = findCurrentView();
                    if (current != null) {
                        animation.onCurrentItemShown(current);
                    }
                }
            }
        });
    }

    public void addSlider(BaseSlider slider) {
        sliders.add(slider);
        adapter.notifyDataSetChanged();
        // Rebuilding after the notify keeps the dot count equal to the slider count.
        rebuildIndicator();
    }

    public void removeAllSliders() {
        sliders.clear();
        adapter.notifyDataSetChanged();
        rebuildIndicator();
    }

    public void setPresetTransformer(Transformer transformer) {
        // With position -0.5 (page half off to the left), the pivot is the left edge and the scale
        // is 0.5. At 0.5 the pivot is the right edge and the scale is again 0.5. At 0 the scale is
        // 1.
        if (transformer == Transformer.Accordion) {
            // The true argument asks ViewPager to draw the pages in reverse order.
            viewPager.setPageTransformer(true, new ViewPager.PageTransformer() {
                @Override
                public void transformPage(View page, float position) {
                    page.setPivotX(position < 0 ? 0 : page.getWidth());
                    page.setScaleX(position < 0 ? 1f + position : 1f - position);
                }
            });
        } else {
            viewPager.setPageTransformer(false, null);
        }
    }

    public void setPresetIndicator(PresetIndicators presetIndicator) {
        // Relies on the FrameLayout params set in the constructor; only the horizontal part of the
        // gravity changes and the dots stay at the bottom.
        LayoutParams params = (LayoutParams) indicator.getLayoutParams();
        params.gravity = Gravity.BOTTOM | (presetIndicator == PresetIndicators.Right_Bottom
                ? Gravity.RIGHT : Gravity.CENTER_HORIZONTAL);
        indicator.setLayoutParams(params);
    }

    public void setCustomAnimation(DefaultSliderAnimation animation) {
        this.animation = animation;
    }

    /**
     * Looks for the child whose left edge is the padding plus currentItem times the child width,
     * since pages lie side by side one width apart. For example, item 2 with width 300 and padding
     * 0 needs left 600. Returns null when no child matches, and then no animation runs.
     */
    private View findCurrentView() {
        for (int i = 0; i < viewPager.getChildCount(); i++) {
            View child = viewPager.getChildAt(i);
            if (child.getLeft() == viewPager.getPaddingLeft() + viewPager.getCurrentItem() * child.getWidth()) {
                return child;
            }
        }
        return null;
    }

    /**
     * Makes one 6 dp dot with 3 dp side margins per slider, then colours them for the current
     * pager item.
     */
    private void rebuildIndicator() {
        indicator.removeAllViews();
        for (int i = 0; i < sliders.size(); i++) {
            View dot = new View(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp(6), dp(6));
            params.setMargins(dp(3), 0, dp(3), 0);
            indicator.addView(dot, params);
        }
        updateIndicator(viewPager.getCurrentItem());
    }

    /**
     * Gives each dot a new oval drawable: white for the given position, half-transparent white for
     * all others.
     */
    private void updateIndicator(int position) {
        for (int i = 0; i < indicator.getChildCount(); i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(i == position ? Color.WHITE : Color.parseColor("#80FFFFFF"));
            indicator.getChildAt(i).setBackground(dot);
        }
    }

    /**
     * The cast truncates; at density 1.5, 8 dp becomes 12 px and 3 dp becomes 4 px.
     */
    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public int getCurrentPosition() {
        return viewPager.getCurrentItem();
    }
}
