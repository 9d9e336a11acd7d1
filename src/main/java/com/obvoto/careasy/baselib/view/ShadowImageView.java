/*
 * Paints a filled shape with a blurred shadow behind the normal ImageView content. onMeasure
 * caches the size and padding and derives the shadow insets from the smaller paddings. onDraw
 * draws either a circle or a rounded rectangle according to shadowShape, then lets ImageView paint
 * the image over it. The colors come from XML attributes or from the setters, and the setters take
 * effect on the next draw.
 */
package com.obvoto.careasy.baselib.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;
import com.obvoto.careasy.baselib.R;

public class ShadowImageView extends AppCompatImageView {

    private Paint paint ;
    private int backgroundColor ;
    private int shadowColor ;
    private int shadowShape ;

    private int paddingLeft ;
    private int paddingTop ;
    private int paddingRight ;
    private int paddingBottom ;

    private int measuredWidth ;
    private int measuredHeight ;

    private int shadowInsetX ;
    private int shadowInsetY ;

    private int shadowRadius = 15 ;

    public ShadowImageView(Context context) {
        this(context , null);
    }

    public ShadowImageView(Context context, AttributeSet attrs) {
        this(context, attrs , 0);
    }

    public ShadowImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        paint = new Paint() ;
        backgroundColor = Color.BLACK ;
        shadowColor = Color.BLACK ;
        shadowShape = 1 ;

        TypedArray a = context.getTheme().obtainStyledAttributes(attrs , R.styleable.ShadowImageView , defStyle , 0);

        int count = a.getIndexCount() ;

        for (int i = 0 ; i < count ; i++){
            int attr  = a.getIndex(i) ;
            if(attr == R.styleable.ShadowImageView_background_color){
                this.backgroundColor = a.getColor(attr  , Color.GREEN) ;
            }else if(attr == R.styleable.ShadowImageView_shadow_color){
                this.shadowColor = a.getColor(attr , Color.RED);
            }else if(attr == R.styleable.ShadowImageView_shadow_shape){
                this.shadowShape = a.getInteger(attr , 1);
            }
        }
        a.recycle();
    }

    public void setShadowColor(int shadowColor){
        this.shadowColor = shadowColor ;
    }

    public void setPaintBackgroundColor(int backgroundColor){
        this.backgroundColor = backgroundColor ;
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
        paint.setColor(backgroundColor);
        // The blur radius is the bottom padding, and the shadow falls straight down by
        // shadowInsetY.
        paint.setShadowLayer(this.paddingBottom , 0 , shadowInsetY, shadowColor);

        setLayerType(View.LAYER_TYPE_SOFTWARE , null);
        // Shape 1 draws a circle and shape 2 a rounded rectangle. Any other value draws no backing
        // shape and so no shadow, only the image.
        switch (this.shadowShape){
            case 1:
                // The radius starts from half the larger side and subtracts two thirds of the
                // combined top and bottom padding, in integer math. A 200x200 view with 15 px top
                // and bottom padding gives 100 - 30*2/3 = 80.
                if(measuredWidth > measuredHeight){
                    canvas.drawCircle((measuredWidth / 2), ( measuredHeight / 2) ,
                            (measuredWidth / 2 - (this.paddingTop +this.paddingBottom ) * 2 / 3), paint);
                }else{
                    canvas.drawCircle((measuredWidth / 2), ( measuredHeight / 2) ,
                            (measuredHeight / 2 - (this.paddingTop + this.paddingBottom) * 2 / 3), paint);
                }
                break;
            case 2:
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                    // The rectangle is inset by twice shadowInsetX on each side and by
                    // shadowInsetY at the top, and it ends at the bottom padding. It has 18 px
                    // corners on API 21 and above and square corners below that.
                    canvas.drawRoundRect(paddingLeft + shadowInsetX+shadowInsetX,
                            paddingTop + shadowInsetY,
                            measuredWidth - paddingRight - shadowInsetX-shadowInsetX,
                            measuredHeight - paddingBottom, 18,18,paint);
                }else{
                    canvas.drawRect(paddingLeft + shadowInsetX+shadowInsetX,
                            paddingTop + shadowInsetY ,
                            measuredWidth - paddingRight - shadowInsetX-shadowInsetX,
                            measuredHeight - paddingBottom , paint);
                }
                break;
            default:
                break;
        }
        // Called last so the image is painted above the backing shape.
        super.onDraw(canvas);
    }
}
