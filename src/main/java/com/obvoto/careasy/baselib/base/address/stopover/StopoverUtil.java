package com.obvoto.careasy.baselib.base.address.stopover;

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
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.activity.NewSearchLocationActivity;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.OwnAddressBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.StopoverBean;

import java.util.List;

/**
 * Manages the dynamic list of stopover rows: it inflates the row views, keeps them in step with
 * the caller's StopoverBean list, and routes place-picker results back to the right row by
 * sequence number.
 */
public class StopoverUtil{

    private LinearLayout stopoverContainer;
    private ImageView addButton;
    /**
     * Starts at -1, so the first stopover added gets sequence 0. It only ever grows, which keeps
     * sequences unique even after rows are deleted. For example, adding A and B, deleting A and
     * adding C gives the sequences 0, 1 and 2.
     */
    private int stopoverSequence = -1;
    private List<OwnAddressBean> ownAddresses;
    /**
     *  不使用的参数
     */
    private int sequenceBase = 0;
    private boolean destinationMode;

    public StopoverUtil() { }

    public void init(final Activity activity, final BaseFragment fragment, View root, final List<StopoverBean> stopovers, List<OwnAddressBean> ownAddresses, boolean destinationMode) {
        this.ownAddresses = ownAddresses;
        this.destinationMode = destinationMode;
        // With a fragment and a root, the views are looked up under root and kept in fields. With
        // only an activity, they are local to this method, so the fields stay null until
        // restoreStopovers fills them in.
        if(fragment != null && root!= null){
            addButton = (ImageView) root.findViewById(R.id.addStopover);
            stopoverContainer = (LinearLayout) root.findViewById(R.id.stopoverRootView);
            addButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    stopoverSequence += 1;
                    addStopoverView(activity, fragment, stopoverContainer, stopoverSequence, stopovers);
                }
            });
        }else if (activity != null) {
            ImageView addButton = (ImageView) activity.findViewById(R.id.addStopover);
            final LinearLayout stopoverContainer = (LinearLayout) activity.findViewById(R.id.stopoverRootView);
            addButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    stopoverSequence += 1;
                    addStopoverView(activity, fragment, stopoverContainer, stopoverSequence, stopovers);
                }
            });
        }
    }

    private void addStopoverView(final Activity activity, final BaseFragment fragment, final LinearLayout stopoverContainer, final int sequence, final List<StopoverBean> stopovers) {
        // Returns quietly when there is no activity, container or list. This can happen in the
        // activity branch if the layout has no stopoverRootView.
        if (activity == null || stopoverContainer == null || stopovers == null) {
            return;
        }
        final StopoverBean stopover = new StopoverBean();
        View stopoverLayout = LayoutInflater.from(activity).inflate(R.layout.car_easy_apply_car_luoex_stopover, null);
        ImageView deleteStopover = (ImageView) stopoverLayout.findViewById(R.id.image);
        RelativeLayout selectStopover = (RelativeLayout) stopoverLayout.findViewById(R.id.down_location_dingwei);
        TextView stopoverTextView = (TextView) stopoverLayout.findViewById(R.id.stopover_place);
        TextView downTextView = (TextView) stopoverLayout.findViewById(R.id.tv_down);
        // Looks up the same view id as stopoverTextView, so the hint is set on the text view that
        // shows the chosen place.
        TextView stopoverHint = (TextView)stopoverLayout.findViewById(R.id.stopover_place);
        if(destinationMode){
            downTextView.setText(activity.getResources().getString(R.string.destination));
            stopoverHint.setHint(activity.getResources().getString(R.string.choice_destination));
        }
        stopover.setView(stopoverLayout);
        stopover.setSequence(sequence);
        stopover.setStopoverTextView(stopoverTextView);

        deleteStopover.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                stopoverContainer.removeView(stopover.getView());
                // Removes the bean from the caller's list as well as the view. Validation and
                // saving in the caller therefore see only the rows that are still on screen.
                stopovers.remove(stopover);
            }
        });

        selectStopover.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, NewSearchLocationActivity.class);
                intent.putExtra("upOrDown", "stopover");
                // Sends the row's sequence to the picker, which must return it so that
                // handleResult can find this row.
                intent.putExtra("stopoverSequence", sequence);
                intent.putExtra("isUp", 2);
                if (fragment == null) {
                    activity.startActivityForResult(intent, 9);
                } else {
                    fragment.startActivityForResult(intent, 9);
                }
            }
        });

        stopoverContainer.addView(stopover.getView());
        stopovers.add(stopover);
    }


    /**
     * 恢复经停点和监听控件
     */
    public void restoreStopovers(final Activity activity, final BaseFragment fragment, final List<StopoverBean> stopovers, List<OwnAddressBean> ownAddresses) {
        this.ownAddresses = ownAddresses;
        if (activity == null || stopovers == null) {
            return;
        }
        // Falls back to the activity layout when init() ran in activity mode and left these fields
        // null.
        if(addButton == null){
            addButton = (ImageView) activity.findViewById(R.id.addStopover);
        }
        if(stopoverContainer == null){
            stopoverContainer = (LinearLayout) activity.findViewById(R.id.stopoverRootView);
        }
        addButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                stopoverSequence += 1;
                addStopoverView(activity, fragment, stopoverContainer, stopoverSequence, stopovers);
            }
        });
        for (StopoverBean bean : stopovers) {
            View stopoverLayout = LayoutInflater.from(activity).inflate(R.layout.car_easy_apply_car_luoex_stopover, null);
            ImageView deleteStopover = (ImageView) stopoverLayout.findViewById(R.id.image);
            RelativeLayout selectStopover = (RelativeLayout) stopoverLayout.findViewById(R.id.down_location_dingwei);
            TextView selectCommonRoute = (TextView) stopoverLayout.findViewById(R.id.btn_common_down);
            TextView stopoverTextView = (TextView) stopoverLayout.findViewById(R.id.stopover_place);
            bean.setView(stopoverLayout);
            // Shares the counter with the add button, so restored and newly added rows never get
            // the same sequence.
            stopoverSequence += 1;
            Log.i("StopoverUtil", "applyCarStopover" + " " + "stopoverSequence" + " :" + stopoverSequence);
            bean.setSequence(stopoverSequence);
            stopoverTextView.setText(bean.getPlace());
            bean.setStopoverTextView(stopoverTextView);
            deleteStopover.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Log.i("StopoverUtil", "delete");
                    stopoverContainer.removeView(bean.getView());
                    stopovers.remove(bean);
                }
            });

            selectStopover.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, NewSearchLocationActivity.class);
                    intent.putExtra("upOrDown", "stopover");
                    intent.putExtra("stopoverSequence", bean.getSequence());
                    intent.putExtra("isUp", 2);
                    if (fragment == null) {
                        activity.startActivityForResult(intent, 9);
                    } else {
                        fragment.startActivityForResult(intent, 9);
                    }
                }
            });

            stopoverContainer.addView(bean.getView());
        }
    }

    @Deprecated
    public void onStopoversChanged(List<StopoverBean> stopover) {
    }

    /**
     * 处理NewSearchLocationActivity 回调的数据
     * @param stopovers 使用处需要传入
     */
    public void handleResult(int requestCode, int resultCode, Intent data, List<StopoverBean> stopovers){
        // Request code 101 carries a common address under "commonaddress". Code 9 carries a
        // searched location, and it applies only when "isUp" is 2. In both cases a missing
        // sequence (-1) does nothing.
        if(stopovers != null) {
            if(requestCode == 101) {
                if (data != null) {
                    String place = data.getStringExtra("commonaddress");
                    int sequence = data.getIntExtra("stopoverSequence", -1);
                    if(sequence != -1) {
                        StopoverBean bean = null;
                        // The loop does not break, so if sequences ever repeat, the last match
                        // wins.
                        for(StopoverBean stopoverBean : stopovers) {
                            if(stopoverBean.getSequence() == sequence) {
                                bean = stopoverBean;
                            }
                        }
                        if(bean != null){
                            bean.setLat(data.getStringExtra("Lat"));
                            bean.setLng(data.getStringExtra("Lng"));
                            bean.getStopoverTextView().setText(place);
                            bean.setPlace(place);
                        }
                    }
                }
            }else if(requestCode == 9){
                if (data != null) {
                    String place = data.getStringExtra("location");
                    int sequence = data.getIntExtra("stopoverSequence", -1);
                    int isUp = data.getIntExtra("isUp", -1);
                    if(sequence != -1){
                        // The pick-up and drop-off results also use code 9, with isUp 0 or 1. They
                        // are skipped here so the activity can handle them.
                        if(isUp == 2){
                            StopoverBean bean = null;
                            for(StopoverBean stopoverBean : stopovers) {
                                if(stopoverBean.getSequence() == sequence) {
                                    bean = stopoverBean;
                                }
                            }
                            if(bean != null){
                                bean.setLat(data.getStringExtra("Lat"));
                                bean.setLng(data.getStringExtra("Lng"));
                                bean.setCity(data.getStringExtra("city"));
                                bean.setDetailAddress(data.getStringExtra("lineAddress"));
                                bean.getStopoverTextView().setText(place);
                                bean.setPlace(place);
                            }
                        }

                    }

                }
            }
        }
    }

}
