/*
 * Manages a variable list of stopover rows in an apply-car form, hosted by either a Fragment or an
 * Activity. Each click on the add button inflates a row, gives it the next value of a running
 * sequence counter and appends a StopoverBean to the caller's list. A row's pick area opens the
 * address chooser with that sequence and request code 102. The host must forward its activity
 * result to handleActivityResult, which finds the bean by sequence and writes the chosen place
 * into it. refreshStopovers redraws every row from a given list.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.request;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseFragment;
import com.obvoto.careasy.baselib.base.address.activity.TBLuoexChooseAddressActivity;
import com.obvoto.careasy.baselib.base.address.bean.TBCommonAddressAndRouteBean;
import com.obvoto.careasy.baselib.base.address.bean.TBPostDataEvent;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.OwnAddressBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.StopoverBean;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * 经停点管理工具类
 * 封装经停点的添加、删除、更新、事件处理等逻辑
 */
public class StopoverUtil {

    private ImageView addStopoverButton;
    private LinearLayout stopoverContainer;
    /**
     * Holds the last sequence handed out. It starts at -1 and is incremented before each use, so
     * the first row gets 0. It only grows, except for one reset in handleActivityResult, so
     * deleted rows leave gaps: add gives 0, add gives 1, delete 0, and the next add gives 2.
     */
    private int stopoverSequence = -1;
    private int stopoverTotal = 0;
    private List<OwnAddressBean> ownAddressList;
    private boolean isDestinationMode;
    private boolean isOwnAddress;
    private boolean isSearchEnabled;

    /**
     * 初始化经停点功能，包括添加按钮和容器
     *
     * @param context          Activity 上下文
     * @param fragment         Fragment 引用
     * @param rootView         根视图
     * @param stopoverDataList 现有的经停点列表
     * @param ownAddressList   自有地址列表
     * @param isDestinationMode 是否为目的地模式
     * @param isOwnAddress     是否允许自定义地址
     * @param isSearchEnabled  是否允许搜索
     */
    public void init(Activity context, BaseFragment fragment, View rootView, final List<StopoverBean> stopoverDataList,
                     List<OwnAddressBean> ownAddressList, boolean isDestinationMode, boolean isOwnAddress, boolean isSearchEnabled) {
        this.ownAddressList = ownAddressList;
        this.isDestinationMode = isDestinationMode;
        this.isOwnAddress = isOwnAddress;
        this.isSearchEnabled = isSearchEnabled;

        // Fragment mode needs both fragment and rootView, and keeps the views it finds in fields.
        // Otherwise, with a context present, the views are found on the activity but held only in
        // locals, so the fields stay null until refreshStopovers looks them up. If both checks
        // fail, no listener is set.
        if (fragment != null && rootView != null) {
            // Fragment 模式
            addStopoverButton = (ImageView) rootView.findViewById(R.id.addStopover);
            stopoverContainer = (LinearLayout) rootView.findViewById(R.id.stopoverRootView);

            addStopoverButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Incrementing before the call gives each row a distinct sequence, which is
                    // the key handleActivityResult uses to find the row again.
                    stopoverSequence++;
                    // This listener captures the list passed to init, so rows keep going into that
                    // list object until refreshStopovers installs a new listener.
                    addStopoverView(context, fragment, stopoverContainer, stopoverSequence, stopoverDataList);
                }
            });
        } else if (context != null) {
            // Activity 模式
            ImageView btn = (ImageView) context.findViewById(R.id.addStopover);
            final LinearLayout container = (LinearLayout) context.findViewById(R.id.stopoverRootView);

            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    stopoverSequence++;
                    addStopoverView(context, fragment, container, stopoverSequence, stopoverDataList);
                }
            });
        }
    }

    /**
     * 添加一个经停点视图
     *
     * @param context          Activity 上下文
     * @param fragment         Fragment 引用
     * @param stopoverContainer 经停点容器
     * @param sequence         经停点序号 index
     * @param stopoverDataList 经停点数据列表
     */
    private void addStopoverView(final Activity context, final BaseFragment fragment, final LinearLayout stopoverContainer,
                                 final int sequence, final List<StopoverBean> stopoverDataList) {
        // If any of these is null, no row is added. The caller has already incremented the
        // counter, so that sequence number is skipped.
        if (context == null || stopoverContainer == null || stopoverDataList == null) {
            return;
        }

        final StopoverBean addStopoverBean = new StopoverBean();

        View inflate = LayoutInflater.from(context).inflate(R.layout.car_easy_apply_car_luoex_stopover, null);
        final ImageView delete = (ImageView) inflate.findViewById(R.id.image);
        RelativeLayout chooseLocation = (RelativeLayout) inflate.findViewById(R.id.down_location_dingwei);
        TextView chooseStopover = (TextView) inflate.findViewById(R.id.stopover_place);
        TextView viewdestination = (TextView) inflate.findViewById(R.id.tv_down);

        // Destination mode changes only the row's label and hint; the stored data and the picker
        // request stay the same.
        if (isDestinationMode) {
            viewdestination.setText(context.getResources().getString(R.string.destination));
            chooseStopover.setHint(context.getResources().getString(R.string.choice_destination));
        }

        addStopoverBean.setView(inflate);
        addStopoverBean.setSequence(sequence);
        addStopoverBean.setStopoverTextView(chooseStopover);

        // Removes the row from both the screen and the list so the two stay in step. The sequence
        // counter is not rolled back.
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopoverContainer.removeView(addStopoverBean.getView());
                stopoverDataList.remove(addStopoverBean);
            }
        });

        chooseLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, TBLuoexChooseAddressActivity.class);
                // The row's sequence and request code 102 come back in the result and are handled
                // by handleActivityResult. When a fragment was given, the picker is started from
                // it so the result is delivered to the fragment.
                intent.putExtra("upOrDown", "destination");
                intent.putExtra("stopoverSequence", sequence);
                intent.putExtra("isShow", true);
                intent.putExtra("isOwn", isOwnAddress);
                intent.putExtra("isSearch", isSearchEnabled);
                if (fragment == null) {
                    context.startActivityForResult(intent, 102);
                } else {
                    fragment.startActivityForResult(intent, 102);
                }
            }
        });

        stopoverContainer.addView(addStopoverBean.getView());
        stopoverDataList.add(addStopoverBean);
    }

    /**
     * 动态更新经停点（如添加自有地址时刷新列表）
     *
     * @param context          Activity 上下文
     * @param fragment         Fragment 引用
     * @param stopoverDataList 经停点数据列表
     * @param ownAddressList   自有地址列表
     */
    public void refreshStopovers(final Activity context, final BaseFragment fragment,
                                 final List<StopoverBean> stopoverDataList, List<OwnAddressBean> ownAddressList) {
        // ownAddressList is replaced even when the method then returns early because the context
        // or the list is null.
        this.ownAddressList = ownAddressList;

        if (context == null || stopoverDataList == null) {
            return;
        }

        // Fills in views that init left unset in Activity mode by looking them up on the activity.
        // In Fragment mode, the fields set by init are reused.
        if (addStopoverButton == null) {
            addStopoverButton = (ImageView) context.findViewById(R.id.addStopover);
        }
        if (stopoverContainer == null) {
            stopoverContainer = (LinearLayout) context.findViewById(R.id.stopoverRootView);
        }

        // All rows are removed and rebuilt from the list. The add button also gets a fresh
        // listener bound to this list and fragment.
        stopoverContainer.removeAllViews();

        addStopoverButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopoverSequence++;
                addStopoverView(context, fragment, stopoverContainer, stopoverSequence, stopoverDataList);
            }
        });

        for (final StopoverBean bean : stopoverDataList) {
            View inflate = LayoutInflater.from(context).inflate(R.layout.car_easy_apply_car_luoex_stopover, null);
            final ImageView deleteView = (ImageView) inflate.findViewById(R.id.image);
            RelativeLayout downLocationDingwei = (RelativeLayout) inflate.findViewById(R.id.down_location_dingwei);
            TextView textView = (TextView) inflate.findViewById(R.id.stopover_place);
            TextView viewdestination = (TextView) inflate.findViewById(R.id.tv_down);
            if (isDestinationMode) {
                viewdestination.setText(context.getResources().getString(R.string.destination));
                textView.setHint(context.getResources().getString(R.string.choice_destination));
            }

            bean.setView(inflate);
            // Sequences continue from the counter instead of restarting, so every rebuilt row gets
            // a new number. With the counter at 1 and two beans, the beans become 2 and 3, and an
            // earlier sequence held by an open picker no longer matches any bean.
            stopoverSequence++;
            final int sequence = stopoverSequence;
            Log.i("StopoverUtil", "applyCarStopover stopoverSequence :" + stopoverSequence);
            bean.setSequence(stopoverSequence);
            // The saved place is shown again in the new row's text view. That view is also stored
            // on the bean so later picker results can update it.
            textView.setText(bean.getPlace());
            bean.setStopoverTextView(textView);

            deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.i("StopoverUtil", "delete");
                    stopoverContainer.removeView(bean.getView());
                    stopoverDataList.remove(bean);
                }
            });

            downLocationDingwei.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, TBLuoexChooseAddressActivity.class);
                    intent.putExtra("upOrDown", "destination");
                    intent.putExtra("stopoverSequence", sequence);
                    intent.putExtra("isShow", true);
                    intent.putExtra("isOwn", isOwnAddress);
                    intent.putExtra("isSearch", isSearchEnabled);
                    if (fragment == null) {
                        context.startActivityForResult(intent, 102);
                    } else {
                        fragment.startActivityForResult(intent, 102);
                    }
                }
            });

            stopoverContainer.addView(bean.getView());
        }
    }

    /**
     * 不执行任何操作
     *
     * @param stopoverDataList 经停点数据列表
     */
    @Deprecated
    public void clearStopovers(List<StopoverBean> stopoverDataList) {
    }

    /**
     * 处理来自选择地址页面的 Activity 结果
     *
     * @param requestCode      请求码
     * @param resultCode       结果码
     * @param data             返回数据
     * @param stopoverDataList 经停点数据列表
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data, List<StopoverBean> stopoverDataList) {
        // Does nothing when the list is null, and each branch does nothing when data is null.
        // resultCode is never read; only requestCode and data decide what happens.
        if (stopoverDataList == null) {
            return;
        }

        if (requestCode == 101) {
            // 常用地址选择结果
            if (data != null) {
                String commonaddressList = data.getStringExtra("commonaddress");
                int sequence = data.getIntExtra("stopoverSequence", -1);
                StopoverBean targetBean = null;

                // The loop has no break, so if two beans share a sequence the last one wins. A
                // value of -1 means the reply carried no sequence, and nothing is updated.
                if (sequence != -1) {
                    for (StopoverBean bean : stopoverDataList) {
                        if (bean.getSequence() == sequence) {
                            targetBean = bean;
                        }
                    }
                    if (targetBean != null) {
                        targetBean.setLat(data.getStringExtra("Lat"));
                        targetBean.setLng(data.getStringExtra("Lng"));
                        // For common-address replies, only lat, lng and the shown place are set;
                        // the detail address and city keep their previous values.
                        targetBean.getStopoverEditText().setText(commonaddressList);
                        targetBean.setPlace(commonaddressList);
                    }
                }
            }
        } else if (requestCode == 102) {
            // 地址搜索选择结果
            if (data != null) {
                String location = data.getStringExtra("location");
                String addrDetaile = data.getStringExtra("lineAddress");
                String addrCity = data.getStringExtra("city");
                TBCommonAddressAndRouteBean addressBeanByDialog = (TBCommonAddressAndRouteBean) data.getSerializableExtra("bean");

                // A bean of species 2 is not applied to any row. It is wrapped in a
                // TBPostDataEvent and posted on the default EventBus, and the counter is reset to
                // -1 so the next added row gets 0 again.
                if (addressBeanByDialog != null && addressBeanByDialog.getSpecies() == 2) {
                    TBPostDataEvent postDataEvent = new TBPostDataEvent();
                    postDataEvent.setTBCommonAddressAndRouteBean(addressBeanByDialog);
                    EventBus.getDefault().post(postDataEvent);
                    stopoverSequence = -1;
                } else {
                    int sequence = data.getIntExtra("stopoverSequence", -1);
                    StopoverBean targetBean = null;

                    if (sequence != -1) {
                        for (StopoverBean bean : stopoverDataList) {
                            if (bean.getSequence() == sequence) {
                                targetBean = bean;
                            }
                        }
                        // Copies lat, lng, detail address and city from the extras. The location
                        // string serves as both the shown text and the stored place.
                        if (targetBean != null) {
                            targetBean.setLat(data.getStringExtra("Lat"));
                            targetBean.setLng(data.getStringExtra("Lng"));
                            targetBean.setDetailAddress(data.getStringExtra("lineAddress"));
                            targetBean.setCity(data.getStringExtra("city"));
                            targetBean.getStopoverTextView().setText(location);
                            targetBean.setPlace(location);
                        }
                    }
                }
            }
        }
    }
}
