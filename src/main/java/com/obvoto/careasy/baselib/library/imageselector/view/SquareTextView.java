/*
 * Measures the text view with its width constraint used for both sides, aiming at a square cell.
 */
package com.obvoto.careasy.baselib.library.imageselector.view;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class SquareTextView extends AppCompatTextView {

	public SquareTextView(Context context){
		super(context);
	}

	public SquareTextView(Context context,AttributeSet attrs){
		super(context, attrs);
	}

	public SquareTextView(Context context,AttributeSet attrs,int defStyle){
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec,int heightMeasureSpec){
		// The height spec is ignored: an exact width of 120px gives a 120x120 view, whatever
		// height the text would need.
		super.onMeasure(widthMeasureSpec, widthMeasureSpec);
	}
}
