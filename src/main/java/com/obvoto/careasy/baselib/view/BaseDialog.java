/*
 * Wraps Dialog so a subclass only passes a layout id: the constructor inflates it into contentView
 * and initDialog installs it with cancel flags, the system dialog animation and centred gravity.
 * Each show() first sizes the window to the content's measured width and height, which subclasses
 * can change by overriding measureWidth or measureHeight. The back key dismisses the dialog, first
 * calling cancelListener when it is non-null.
 */
package com.obvoto.careasy.baselib.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.obvoto.careasy.baselib.R;

public abstract class BaseDialog extends Dialog {

    /**
     * 上下文
     */
    protected Context context;
    private CancelListener cancelListener;
    private Window dialogWindow;
    /**
     * 内容View
     */
    protected View contentView;

    /**
     * 构造方法
     *
     * @param context  上下文
     * @param layoutId 界面文件ID
     */
    public BaseDialog(Context context, int layoutId) {
        super(context, R.style.Dialog);
        this.context = context;
        contentView = View.inflate(this.context, layoutId, null);
        dialogWindow = getWindow();
        // initDialog runs inside the constructor, so overrides of isCanceledOnOutsideFlag and
        // isCancelableFlag are called before a subclass's own field initialisers have run; they
        // should return constants.
        initDialog();
    }

    /**
     * Replaces contentView with a freshly inflated layout, so later show() calls measure and size
     * the window from this new view.
     */
    public void setContentLayout(int layoutId) {
        contentView = View.inflate(context, layoutId, null);
        setContentView(contentView);
    }

    @Override
    public void show() {
        // Sizing happens on every show, so the window follows the current content's size, not the
        // size at construction.
        applyWindowSize();
        contentView.postInvalidate();
        super.show();
    }

    /**
     * 设置窗口是否可以用Cancel取消(默认true)
     */
    protected boolean isCancelableFlag() {
        return true;
    }

    /**
     * 设置窗口点击外边部分取消(默认true)
     */
    protected boolean isCanceledOnOutsideFlag() {
        return true;
    }

    /**
     * 设置窗口显示动画
     */
    protected void setWindowAnimation(int resId) {
        dialogWindow.setWindowAnimations(resId);
    }

    /**
     * 设置窗口显示位置
     */
    protected void setWindowGravity(int resId) {
        dialogWindow.setGravity(resId);
    }

    /**
     * 返回宽度的尺寸
     */
    protected int measureWidth() {
        // measure(0, 0) passes an UNSPECIFIED MeasureSpec of size 0 for both axes, so the view
        // reports the size it wants with no limit from the window.
        contentView.measure(0, 0);
        return contentView.getMeasuredWidth();
    }

    /**
     * 返回高度的尺寸
     */
    protected int measureHeight() {
        contentView.measure(0, 0);
        return contentView.getMeasuredHeight();
    }

    /**
     * 初始化Dialog样式
     */
    private void initDialog() {
        setContentView(contentView);
        setCanceledOnTouchOutside(isCanceledOnOutsideFlag());
        setCancelable(isCancelableFlag());
        setWindowAnimation(android.R.style.Animation_Dialog);
        setWindowGravity(Gravity.CENTER);
    }

    /**
     * 设置Dialog窗口尺寸
     */
    private void applyWindowSize() {
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        params.width = measureWidth();
        params.height = measureHeight();
        dialogWindow.setAttributes(params);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Only non-up events act, so one press dismisses once; returning true stops the default
        // back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() != KeyEvent.ACTION_UP) {
            if (cancelListener != null) {
                cancelListener.onDismissRequest();
            }
            dismiss();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    public interface CancelListener {
        void onDismissRequest();
    }
}
