/*
 * Builds a compound view by inflating a fixed layout into this LinearLayout. It then fills a tag
 * text, an optional drawable above that tag and a second text from XML attributes. All three
 * constructors route to init, so creating the view from XML or from code behaves the same. The two
 * setters afterwards change only the second text, which is why that TextView is kept as a field
 * while the tag TextView stays local to init.
 */
package com.obvoto.careasy.organaffairs.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvoto.careasy.organaffairs.R;

/**
 * 带数字和文字的控件
 *
 */

public class OrganaffairsUnReadTextView extends LinearLayout {
    /**
     * Second text of the inflated layout; it is assigned only outside edit mode, so setUnread and
     * setUnreadVisibility rely on a real runtime inflation.
     */
    private TextView unreadText;

    public OrganaffairsUnReadTextView(Context context) {
        super(context);
        init(context, null);
    }

    public OrganaffairsUnReadTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public OrganaffairsUnReadTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        View root = View.inflate(context, R.layout.organaffairs_layout_unread_text, this);
        // In the layout editor preview, lookups and attribute reading are skipped, leaving just
        // the inflated layout.
        if (!isInEditMode()) {
            TextView tagText = (TextView) root.findViewById(R.id.txt_unread_tag);
            unreadText = (TextView) root.findViewById(R.id.txt_unread);
            if (attrs != null) {
                TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.OrganaffairsUnReadTextView);
                tagText.setText(a.getString(R.styleable.OrganaffairsUnReadTextView_organaffairs_txt_tag_unread));
                Drawable drawable = a.getDrawable(R.styleable.OrganaffairsUnReadTextView_organaffairs_img_unread);
                if (drawable != null) {
                    // setCompoundDrawables does not size the drawable itself (unlike the
                    // WithIntrinsicBounds variant), so the bounds are set to its intrinsic size
                    // first.
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                    // The arguments are left, top, right, bottom, so the drawable sits above the
                    // tag text.
                    tagText.setCompoundDrawables(null, drawable, null, null);
                }
                unreadText.setText(a.getString(R.styleable.OrganaffairsUnReadTextView_organaffairs_txt_unread));
                // Returns the TypedArray for reuse; nothing is read from it after this point.
                a.recycle();
            }
        }
    }

    public void setUnread(String unread) {
        unreadText.setText(unread);
    }

    public void setUnreadVisibility(int visibility) {
        unreadText.setVisibility(visibility);
    }
}
