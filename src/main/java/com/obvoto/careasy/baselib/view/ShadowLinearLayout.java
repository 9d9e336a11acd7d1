/*
 * A LinearLayout that paints a filled rectangle with a blurred shadow beneath its children. The
 * constructor reads the colors, corner radii and a direction mode from XML and turns drawing on.
 * onMeasure caches the size and padding and computes insets from the smaller paddings. onDraw
 * paints the shape before the layout's own drawing, so the children appear on top. Both color
 * setters give the fill and the shadow the same color and request a redraw.
 */
package com.obvoto.careasy.baselib.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import com.obvoto.careasy.baselib.R;

public class ShadowLinearLayout extends LinearLayout {

    private Paint paint ;
    private int backgroundColor ;
    private int shadowColor ;
    private int shadowDirection ;
    //圆角倒圆角的程度dx，意义不明确，都是圆角会对角过度写的
    private float shadowRoundRectDx ;
    //圆角倒圆角的程度dy，意义不明确，都是圆角会对角过度写的
    private float shadowRoundRectDy ;
    private int paddingLeft ;
    private int paddingTop ;
    private int paddingRight ;
    private int paddingBottom ;

    private int measuredWidth ;
    private int measuredHeight ;

    private int shadowInsetX ;
    private int shadowInsetY ;

    public ShadowLinearLayout(Context context) {
        this(context , null);
    }

    public ShadowLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs , 0);
    }

    public ShadowLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        paint = new Paint() ;
        backgroundColor = Color.BLACK ;
        shadowColor = Color.BLACK ;
        shadowDirection = 2 ;
        // The radii default to 0, which gives square corners even on the rounded path.
        shadowRoundRectDx = 0 ;
        shadowRoundRectDy = 0 ;

        TypedArray a = context.getTheme().obtainStyledAttributes(attrs , R.styleable.ShadowLinearLayout , defStyle , 0);

        int count = a.getIndexCount() ;

        for (int i = 0 ; i < count ; i++){
            int attr  = a.getIndex(i) ;
            if(attr == R.styleable.ShadowLinearLayout_shadow_LinearLayout_background_color){
                this.backgroundColor = a.getColor(attr  , Color.BLACK) ;
            }else if(attr == R.styleable.ShadowLinearLayout_shadow_LinearLayout_shadow_color){
                this.shadowColor = a.getColor(attr , Color.BLACK);
            }else if(attr == R.styleable.ShadowLinearLayout_shadow_round_rect_dx){
                // getDimension converts dp or sp values to pixels.
                this.shadowRoundRectDx = a.getDimension(attr , 0);
            }else if(attr == R.styleable.ShadowLinearLayout_shadow_round_rect_dy){
                this.shadowRoundRectDy = a.getDimension(attr , 0);
            }else if(attr == R.styleable.ShadowLinearLayout_shadow_direction){
                this.shadowDirection = a.getInteger(attr , 2);
            }
        }
        a.recycle();
        // The fill color is set on the paint only here and in the setters. The shadow color is
        // applied again on every draw through setShadowLayer.
        paint.setColor(backgroundColor);
        setWillNotDraw(false);
    }

    /**
     * This setter and setPaintBackgroundColor have the same effect: the fill and the shadow both
     * take the given color, and invalidate schedules a redraw.
     */
    public void setShadowColor(int color){
        this.backgroundColor = color ;
        this.shadowColor = color ;
        this.paint.setColor(shadowColor);
        invalidate();
    }

    public void setPaintBackgroundColor(int color){
        this.shadowColor = color ;
        this.backgroundColor = color ;
        this.paint.setColor(backgroundColor);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        measuredWidth = getMeasuredWidth();
        measuredHeight = getMeasuredHeight();

        paddingLeft = getPaddingLeft() ;
        paddingTop = getPaddingTop() ;
        paddingRight = getPaddingRight() ;
        paddingBottom = getPaddingBottom() ;

        // Takes the smaller vertical padding over three, so paddings of 12 and 30 give 4. The
        // horizontal inset below uses the smaller of the left and right paddings.
        if(paddingBottom > paddingTop){
            shadowInsetY = paddingTop / 3;
        } else {
            shadowInsetY = paddingBottom / 3 ;
        }
        if(paddingLeft >  paddingRight){
            shadowInsetX = paddingRight / 3 ;
        }else{
            shadowInsetX = paddingLeft / 3;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {

        switch (this.shadowDirection){
            // Direction 1 casts the shadow downward by shadowInsetY and rounds the corners by the
            // XML radii on API 21 and above.
            case 1:
                paint.setShadowLayer(this.paddingBottom , 0 , shadowInsetY, shadowColor);
                setLayerType(View.LAYER_TYPE_SOFTWARE , null);
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                    // The shape is inset by shadowInsetX on the left and right and by shadowInsetY
                    // at the top and bottom. A 400x120 layout with 12 px padding all round gets
                    // insets of 4, a rectangle from 16,16 to 384,104, and a 12 px blur.
                    canvas.drawRoundRect(paddingLeft + shadowInsetX,
                            paddingTop + shadowInsetY,
                            measuredWidth - paddingRight - shadowInsetX,
                            measuredHeight - paddingBottom - shadowInsetY,
                            shadowRoundRectDx,shadowRoundRectDy,paint);
                }else{
                    canvas.drawRect(paddingLeft + shadowInsetX,
                            paddingTop + shadowInsetY ,
                            measuredWidth - paddingRight - shadowInsetX,
                            measuredHeight - paddingBottom - shadowInsetY ,
                            paint);
                }
                break;
            // Direction 2, the default, centers the shadow with no offset, so it spreads evenly
            // around a square-cornered rectangle.
            case 2:
                paint.setShadowLayer(this.paddingBottom , 0 , 0, shadowColor);
                setLayerType(View.LAYER_TYPE_SOFTWARE , null);
                canvas.drawRect(paddingLeft + shadowInsetX,
                        paddingTop + shadowInsetY ,
                        measuredWidth - paddingRight - shadowInsetX,
                        measuredHeight - paddingBottom - shadowInsetY ,
                        paint);
                break;
            // Any other direction draws nothing behind the children.
            default:
                break;
        }

        // A LinearLayout does not call onDraw unless a background is set or setWillNotDraw(false)
        // is called, so the constructor calls setWillNotDraw(false).
        super.onDraw(canvas);
    }

}
