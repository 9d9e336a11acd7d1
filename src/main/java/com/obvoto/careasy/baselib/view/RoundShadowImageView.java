/*
 * Draws an image clipped to rounded corners on top of a filled rectangle with a blurred shadow.
 * onMeasure caches the view size and padding and derives the shadow insets. onDraw paints the
 * backing shape with its shadow, then turns the current drawable into a bitmap, masks its corners
 * and stretches it into the padded content area. The masked bitmap is cached and rebuilt only when
 * the drawable instance or the content bounds change. One Paint object serves the background, the
 * corner mask and the final bitmap draw, so it is reset between uses.
 */
package com.obvoto.careasy.baselib.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;
import com.obvoto.careasy.baselib.R;

public class RoundShadowImageView extends AppCompatImageView {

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

    private Rect srcRect = null;
    private Rect dstRect = null;

    private Bitmap sourceBitmap ;
    private Bitmap roundedBitmap = null;

    private Drawable drawable = null;
    private boolean needsBitmap = true;

    private int shadowRadius = 15 ;

    public RoundShadowImageView(Context context) {
        this(context , null);
    }

    public RoundShadowImageView(Context context, AttributeSet attrs) {
        this(context, attrs , 0);
    }

    public RoundShadowImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        paint = new Paint() ;
        backgroundColor = Color.BLACK ;
        shadowColor = Color.BLACK ;
        shadowShape = 1 ;

        // The index loop visits only attributes actually set in XML or a style, so attributes left
        // out keep the black defaults assigned above, not the fallback colors passed to getColor.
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

        // Both branches pick the smaller vertical padding and divide it by three with integer
        // division: top 12 and bottom 30 give 4, and equal paddings of 15 give 5. The horizontal
        // inset below follows the same rule with left and right.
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
        // The blur radius equals the bottom padding, and the shadow is pushed down by shadowInsetY
        // with no horizontal offset, so the bottom padding is what leaves room for it.
        paint.setShadowLayer(this.paddingBottom , 0 , shadowInsetY, shadowColor);
        // Shadow layers on shapes are only rendered in software, so the view switches to a
        // software layer before drawing.
        setLayerType(View.LAYER_TYPE_SOFTWARE , null);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            // The rectangle is pulled in by twice the horizontal inset on each side and by the
            // vertical inset at the top, and its bottom sits on the bottom padding. In a 300x200
            // view with 15 px padding all round, the insets are 5 and the rectangle spans 25,20 to
            // 275,185. The float drawRoundRect overload needs API 21, so older devices get square
            // corners.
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

        Drawable current = getDrawable() ;
        Rect bounds = new Rect(paddingLeft,
                paddingTop,
                measuredWidth-paddingRight,
                measuredHeight-paddingBottom);
        // On the first pass dstRect is null and never equals the bounds, which forces the first
        // build. The drawable is compared by identity, so new content inside the same drawable
        // object does not start a rebuild.
        if(current != drawable || !bounds.equals(dstRect)){
            roundedBitmap = null;
            needsBitmap = true;
        }
        drawable = current ;
        if(drawable != null){
            // The rounded bitmap is rebuilt when the drawable or the view size changes.
            if((roundedBitmap == null && needsBitmap )){
                // Drawables other than BitmapDrawable are rendered into a bitmap first.
                sourceBitmap = toBitmap(drawable);
                needsBitmap = false ;
                // The radius of 18 is in bitmap pixels, and the bitmap is then scaled into
                // dstRect, so the visible corner scales with it: a 1000 px wide image shown 250 px
                // wide ends up with corners of about 4.5 px.
                roundedBitmap = makeRoundBitmap(sourceBitmap, 18) ;
                srcRect = new Rect(0 , 0 , roundedBitmap.getWidth() , roundedBitmap.getHeight());
                dstRect = bounds;
            }
            // makeRoundBitmap leaves anti-aliasing and the SRC_IN transfer mode on the shared
            // paint. Resetting it here stops that mode from blending the bitmap into the view
            // canvas, and the next onDraw sets the color and shadow again.
            paint.reset();
            if(srcRect != null && dstRect != null && roundedBitmap != null){
                // The whole masked bitmap is stretched into the padded area, so on this path the
                // ImageView scale type and image matrix are not applied.
                canvas.drawBitmap(roundedBitmap , srcRect , dstRect,  paint);
            }
        }else{
            super.onDraw(canvas);
        }
    }

    private Bitmap toBitmap(Drawable d) {
        if (d instanceof BitmapDrawable) {
            return ((BitmapDrawable) d).getBitmap();
        }
        // Drawables with no intrinsic size are rendered at the content-area size, never below 1
        // px, so createBitmap never gets a zero dimension.
        int w = d.getIntrinsicWidth() > 0 ? d.getIntrinsicWidth() : Math.max(1, measuredWidth - paddingLeft - paddingRight);
        int h = d.getIntrinsicHeight() > 0 ? d.getIntrinsicHeight() : Math.max(1, measuredHeight - paddingTop - paddingBottom);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        // The bounds are saved and restored so that drawing into the temporary bitmap leaves the
        // drawable's placement elsewhere as it was.
        Rect old = d.copyBounds();
        d.setBounds(0, 0, w, h);
        d.draw(new Canvas(bitmap));
        d.setBounds(old);
        return bitmap;
    }

    private Bitmap makeRoundBitmap(Bitmap bitmap, int radius) {
        // The output starts transparent. An opaque rounded rectangle is painted as a mask, and the
        // source is then drawn with SRC_IN, which keeps source pixels only where the mask is
        // opaque, so the corners outside the curve stay transparent.
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        RectF rectF = new RectF(rect);
        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(Color.BLACK);
        canvas.drawRoundRect(rectF, radius, radius, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }
}
