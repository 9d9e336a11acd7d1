/*
 * Pages through a fixed list of ready-made views, each page's view also serving as its key object.
 * instantiateItem adds the view at that position to the container and returns it, isViewFromObject
 * matches by identity, and destroyItem removes the view again.
 */
package com.obvoto.careasy.organaffairs.adapters;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * ViewPager的数据适配器
 */
public class ViewPagerAdapter  extends PagerAdapter {

    private List<View> views = null;

    public ViewPagerAdapter (List<View> views){
        this.views = views;
    }
    //获取当前界面数
    @Override
    public int getCount() {
        // Equal to views.size(); a null list throws here.
        return views.size() > 0 ? views.size() : 0;
    }
    //判断是不是由对象生成的界面
    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
    //创建一个View
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(views.get(position));
        return views.get(position);
    }

    //移除一个View
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(views.get(position));
    }

}
