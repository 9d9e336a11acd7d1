/*
 * Keeps one shared animated loading dialog for the whole app and rebuilds it whenever show() is
 * called for a different context than the one it was last built for. getInstance stores the
 * caller's context weakly. show() compares that context with the one recorded at the last build;
 * if they differ, it dismisses the old dialog, builds a new dialog and animation, and then shows
 * both. hide() dismisses and stops them, and release() clears the static instance so the next
 * getInstance starts fresh.
 */
package com.obvoto.careasy.baselib.library.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;

import com.obvoto.careasy.baselib.R;

import java.lang.ref.WeakReference;

/**
 * 该类限制dialog的创建只跟着启动它的Activity走   简称dialog跟着activity走    其他activity跟他没关系
 * 判空有几点  一是上一次dialog的context和当前调用者的一致的话dialog始终不为空
 * 两次context不一致的话  即为其他的调用该dialog  那么需要在这里先关闭之前的Activity的dialog和animation
 * 然后在重新赋值
 * 注意  该类在销毁时必须调用release方法  释放静态对象
 */

public class LoadingDialog {
    private Dialog dialog;
    private AnimationDrawable animation;
    private WeakReference<Context> contextRef;
    private WeakReference<Context> shownContext; //记录上次成功启动的Activity
    /**
     * Single shared instance; each getInstance call replaces its context, so show() acts for
     * whichever caller asked last.
     */
    private static LoadingDialog instance = null;


    private LoadingDialog(Context context) {
        contextRef = new WeakReference<>(context);
    }

    /**
     * Reuses the existing instance and only swaps in the new context; the dialog itself is rebuilt
     * later in show() when needed.
     */
    public static LoadingDialog getInstance(Context context) {
        if (instance == null) {
            instance = new LoadingDialog(context);
        } else {
            instance.contextRef = new WeakReference<>(context);
        }
        return instance;

    }

    public void show() {

        // Compares by identity: a different Activity, or one already collected so that get()
        // returns null, counts as a change and forces a rebuild.
        if(shownContext != null
                && shownContext.get() != contextRef.get()){  //context不一致
            if (dialog != null && dialog.isShowing())
                dialog.dismiss();
            if(animation != null && animation.isRunning())
                animation.stop();
            shownContext = new WeakReference<>(contextRef.get());    //更新activity记录
            View view = View.inflate(contextRef.get(), R.layout.car_easy_common_gif_dialog, null);
            // The cast requires the context given to getInstance to be an Activity.
            dialog = CommonUtils.createDialog((Activity) contextRef.get(), view);
            ImageView iv_gif = (ImageView) view.findViewById(R.id.iv_gif);
            // The layout's image background must be an AnimationDrawable, or this cast fails.
            animation = (AnimationDrawable) iv_gif.getBackground();
        }else if(dialog == null || animation == null){    //第一次调用LoadingDialog事时   dialog为null  也初始化一次dialog和animation
            shownContext = new WeakReference<Context>(contextRef.get());    //更新activity记录
            View view = View.inflate(contextRef.get(), R.layout.car_easy_common_gif_dialog, null);
            dialog = CommonUtils.createDialog((Activity) contextRef.get(), view);
            ImageView iv_gif = (ImageView) view.findViewById(R.id.iv_gif);
            animation = (AnimationDrawable) iv_gif.getBackground();
        }
        // When the context matches the last one, the existing dialog and animation are reused as
        // they are.
        dialog.show();
        animation.start();

    }

    public void hide() {
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
        if(animation != null && animation.isRunning())
            animation.stop();
    }

    /**
     * Clears the references and the static instance but does not dismiss the dialog; call hide()
     * first if it may still be showing.
     */
    public void release(){
        contextRef = null;
        shownContext = null;
        instance = null;
    }

}
