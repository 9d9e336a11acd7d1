package com.obvoto.careasy.baselib.base.clusterutil.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvoto.careasy.baselib.R;

/**
 * Generates bitmap icons from text.
 */
public class IconGenerator {

    /**
     * Returns the default text appearance for the given icon style.
     */
    private static int getTextAppearance(int style) {
        // Styles 3 to 7 get light text. Every other value, including the 1 used by the
        // constructor, gets dark text.
        switch (style) {
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
                return R.style.Bubble_TextAppearance_Light;
            default:
                return R.style.Bubble_TextAppearance_Dark;
        }
    }

    private final Context context;

    private final RotationLayout backgroundLayout;

    private TextView textView;

    private float anchorV;

    private float anchorU;

    private int rotation;

    private View contentView;

    private ViewGroup container;

    private RotationLayout rotationLayout;

    /**
     * Creates an icon generator that generates icons with text for display
     * (for example, in map markers).
     *
     * @param context the context to load resources from.
     */
    public IconGenerator(Context context) {
        this.anchorU = .5F;
        this.anchorV = 1F;

        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(this.context);

        // The text_bubble layout must have a RotationLayout as the container's first child, with
        // R.id.text and R.id.rotationlayout under it. Otherwise these casts or lookups fail.
        container = (ViewGroup) inflater.inflate(R.layout.text_bubble, null);
        rotationLayout = (RotationLayout) container.getChildAt(0);
        this.contentView = this.textView = (TextView) rotationLayout.findViewById(R.id.text);
        backgroundLayout = (RotationLayout) rotationLayout.findViewById(R.id.rotationlayout);
        // Style 1 takes the default branch, so icons start with the dark text appearance.
        setStyle(1);

    }

    /**
     * Renders the text as an icon, using the current style.
     *
     * @param text the text to render inside the icon.
     * @return a {@link Bitmap} of an icon showing the provided text.
     */
    //地图图标文字
    public Bitmap makeIcon(String text) {

        // Text must be digits with at most one trailing "+", for example "120+" becomes 120. Any
        // other form makes Integer.valueOf throw NumberFormatException, and null text throws at
        // endsWith.
        String count = text;
        if (text.endsWith("+")) {
            count = text.substring(0, text.length() - 1);//去除最后的“+”号
        }
        // Counts up to 99 (negatives included) get the small background, 100 to 999 the medium
        // one, and 1000 and up the large one. Padding values are in pixels.
        if (Integer.valueOf(count) <= 99) {//十位数图标
            if (textView != null) textView.setPadding(8, 4, 8, 4);
            backgroundLayout.setBackgroundResource(R.drawable.map_circle_decade_bg);
        } else if (Integer.valueOf(count) >= 100 && Integer.valueOf(count) < 1000) {//百位数
            if (textView != null) textView.setPadding(10, 5, 10, 5);
            backgroundLayout.setBackgroundResource(R.drawable.map_circle_thousand_bg);
        } else if (Integer.valueOf(count) >= 1000) {//千位数
            if (textView != null) textView.setPadding(12, 6, 12, 6);
            backgroundLayout.setBackgroundResource(R.drawable.map_circle_myriad_bg);
        }
        if (textView != null) {
            textView.setText(text);
        }
        return makeBitmap();
    }

    /**
     * Renders the contents of this IconGenerator's {@link #setContentView(View) content view} as a bitmap.
     * The current rotation and padding will be taken into account when generating the bitmap.
     *
     * @return a {@link Bitmap} generated from this view.
     */
    public Bitmap makeBitmap() {
        // UNSPECIFIED lets the container take its natural size, so the bitmap fits the text and
        // background exactly.
        int msw = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        container.measure(msw, msw);

        int measuredWidth = container.getMeasuredWidth();
        int measuredHeight = container.getMeasuredHeight();
        // Layout must run before draw, or the children have no positions and nothing is rendered.
        container.layout(0, 0, measuredWidth, measuredHeight);

        int width;
        int height;
        // rotation counts quarter turns: 1 is 90°, 2 is 180°, 3 is 270°. For 1 and 3, width and
        // height swap, so a 40×20 view gives a 20×40 bitmap.
        if (rotation == 1 || rotation == 3) {
            height = container.getMeasuredWidth();
            width = container.getMeasuredHeight();
        } else {
            width = container.getMeasuredWidth();
            height = container.getMeasuredHeight();
        }

        Bitmap r = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // Cleared to transparent so the area outside the bubble shape stays see-through on the
        // map.
        r.eraseColor(Color.TRANSPARENT);
        Canvas canvas = new Canvas(r);

        if (rotation != 0) {
            if (rotation == 1) {
                // The translate comes first so the content, after turning about the origin, lands
                // back inside the bitmap.
                canvas.translate(width, 0);
                canvas.rotate(90);
            } else if (rotation == 2) {
                // Pivot uses integer division, so for a width of 41 it sits at 20.
                canvas.rotate(180, width / 2, height / 2);
            } else {
                canvas.translate(0, height);
                canvas.rotate(270);
            }
        }

        container.draw(canvas);

        return r;
    }

    /**
     * Sets the content view that will be used to generate the icons.
     *
     * @param contentView the content view to be used in the icon.
     */
    public void setContentView(View contentView) {

        // The default text view and backgroundLayout both sit under rotationLayout and are
        // detached by this call.
        rotationLayout.removeAllViews();
        rotationLayout.addView(contentView);

        this.contentView = contentView;

        View textView = rotationLayout.findViewById(R.id.text);
        // textView becomes null unless the new view holds a TextView with id R.id.text. The text
        // appearance setters then do nothing.
        this.textView = textView instanceof TextView ? (TextView) textView : null;
    }

    /**
     * Sets the text appearance of this generator, which is the text appearance that will be used in the view used to generate the
     * icon. This will only have an effect if a {@link TextView} is being used to generate the icons.
     *
     * @param resid the custom text appearance style to use.
     */
    public void setTextAppearance(Context context, int resid) {
        if (textView != null) {
            textView.setTextAppearance(context, resid);
        }
    }

    /**
     * Sets the text appearance using this generator's context.
     */
    public void setTextAppearance(int resid) {
        setTextAppearance(context, resid);
    }

    /**
     * Sets the style for this generator. This will only have an effect if a {@link TextView} is being used to generate the icons,
     * otherwise, pass in the appropriate drawable to {@link #setBackground(Drawable)}.
     *
     * @param style the style to be applied to the icon generator and the corresponding text appearance.
     */
    public void setStyle(int style) {
        setTextAppearance(context, getTextAppearance(style));
    }

    /**
     * Sets the background drawable for this generator. This will only have an effect if a {@link TextView} is being used to generate the icons.
     *
     * @param backgroundDrawable the background to be used.
     */
    public void setBackground(Drawable backgroundDrawable) {
        // This sets the outer container's background, not the backgroundLayout that makeIcon
        // changes.
        container.setBackgroundDrawable(backgroundDrawable);

        if (backgroundDrawable != null) {
            // The drawable's own padding is copied to the container so the content sits inside its
            // content area. A null background resets the padding to zero.
            Rect padding = new Rect();
            backgroundDrawable.getPadding(padding);
            container.setPadding(padding.left, padding.top, padding.right, padding.bottom);
        } else
            container.setPadding(0, 0, 0, 0);
    }

}
