/*
 * Turns a list of OrderBean objects into rows of an Android list, one row per order. getView
 * inflates a row or reuses a recycled one through a ViewHolder, clears the image and addresses,
 * then picks one of three bind methods by the order's custom status string. Each bind method sets
 * a status label, a car image and car text, the pickup and drop-off addresses, a formatted start
 * time, and click handlers that dial a phone number, cancel through TravelCancelDialog, or open
 * the detail screen. The orders list is shared with the caller, and a successful cancel removes
 * its entry and refreshes the list. The context must be an Activity, because the dial handlers
 * cast it.
 */
package com.obvoto.careasy.baselib.siwuperson.travel.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.DateUtils2;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.baselib.siwuperson.travel.activity.PersonalTravelOrderDetailActivity;
import com.obvoto.careasy.baselib.siwuperson.travel.bean.OrderAddressBean;
import com.obvoto.careasy.baselib.siwuperson.travel.bean.OrderApplyBean;
import com.obvoto.careasy.baselib.siwuperson.travel.bean.OrderBean;
import com.obvoto.careasy.baselib.siwuperson.travel.bean.PersonalOrderPaicheBean;
import com.obvoto.careasy.baselib.siwuperson.travel.dialog.TravelCancelDialog;
import com.obvoto.careasy.baselib.siwuperson.travel.model.OrderCancelModel;

import java.util.List;

/**
 * Every method here indexes into the same orders list by position, so getCount, getItem and the
 * bind methods always agree on what a position means.
 */
public class PersonalTravelOrderAdapter extends BaseAdapter {

    /**
     * Used to inflate rows, build the Glide manager, read strings and create dialogs, and it is
     * cast to Activity whenever a phone number is dialed.
     */
    private Context context;
    /**
     * The constructor stores the caller's list itself rather than a copy, so removals made after a
     * cancel are visible to the caller too.
     */
    private List<OrderBean> orders;
    /**
     * Created once from the context in the constructor and reused for every row's image load.
     */
    private RequestManager requestManager;
    private LayoutInflater inflater;
    @Override
    public Object getItem(int i) {
        // Delegates to getOrder and throws for a position outside the list.
        return getOrder(i);
    }

    public PersonalTravelOrderAdapter(Context context, List<OrderBean> orders) {
        this.context = context;
        this.orders = orders;
        this.requestManager = Glide.with(this.context);
        inflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getCount() {
        // Requires a non-null orders list; an empty list gives zero rows.
        return orders.size();
    }

    public OrderBean getOrder(int position) {

        return orders.get(position);

    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so an id names a different order after an earlier entry
        // is removed.
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder mViewHolder;
        if (view == null) {
            mViewHolder = new ViewHolder();
            // Passing the parent with attachToRoot false gives the row the parent's layout params
            // without adding it to the parent.
            view = inflater.inflate(R.layout.car_easy_personal_travel_order_adapter, viewGroup, false);
            mViewHolder.labelImage = (ImageView) view.findViewById(R.id.order_label);
            mViewHolder.mainLayout = (LinearLayout) view.findViewById(R.id.order_main_ll);
            mViewHolder.carImage = (ImageView) view.findViewById(R.id.iv_car_image);
            mViewHolder.orderTimeText = (TextView) view.findViewById(R.id.order_time_tv);
            mViewHolder.carInfoText = (TextView) view.findViewById(R.id.car_info_tv);
            mViewHolder.upAddressText = (TextView) view.findViewById(R.id.up_address_tv);
            mViewHolder.downAddressText = (TextView) view.findViewById(R.id.down_address_tv);
            mViewHolder.cancelText = (TextView) view.findViewById(R.id.tv_cancel);
            mViewHolder.sureText = (TextView) view.findViewById(R.id.tv_sure);
            mViewHolder.divideView = view.findViewById(R.id.divide_view);
            // Storing the holder in the tag lets a recycled row skip the findViewById lookups on
            // the next call.
            view.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) view.getTag();
        }
        // A recycled row drops its pending image load and the previous order's addresses.
        Glide.clear(mViewHolder.carImage);
        mViewHolder.upAddressText.setText(StringDefaults.orDash(""));
        mViewHolder.downAddressText.setText(StringDefaults.orDash(""));
        //设置图标
        if ("NEWAPPLY".equals(orders.get(position).getCustomStatus())) {
            bindNewApplyView(mViewHolder,position);
        } else if ("WAITSTART".equals(orders.get(position).getCustomStatus())) {
            bindWaitStartView(mViewHolder,position);
        } else if ("RUNNING".equals(orders.get(position).getCustomStatus())) {
            bindRunningView(mViewHolder,position);
        }
        return view;
    }

    /**
     * Binds a running trip: a trip label, no cancel button or divider, and a button that dials the
     * driver of the first assigned car.
     */
    private void bindRunningView(ViewHolder viewHolder, final int position) {
        viewHolder.labelImage.setImageResource(R.drawable.car_easy_label_trip_nor);
        viewHolder.cancelText.setVisibility(View.GONE);
        viewHolder.divideView.setVisibility(View.GONE);
        viewHolder.sureText.setText(context.getString(R.string.person_travel_order_call_driver));
        // The default icon is set first, so every branch below that does not start a load still
        // shows it.
        viewHolder.carImage.setImageResource(R.drawable.car_easy_driver_caricon_long);
        // Only the first entry of the car list is shown. A null list, or a null first entry, falls
        // back to the default car icon and a dash for the car number, as does an empty list.
        if (orders.get(position).getOrderCarList() != null && !orders.get(position).getOrderCarList().isEmpty()) {
            final PersonalOrderPaicheBean paiche = orders.get(position).getOrderCarList().get(0);
            if (paiche != null) {
                String imgUrl = paiche.getCarImg();
                if (TextUtils.isEmpty(StringDefaults.orEmpty(imgUrl))) {
                    viewHolder.carImage.setImageResource(R.drawable.car_easy_driver_caricon_long);
                } else {
                    // Glide shows the default icon while the image loads and keeps it if the load
                    // fails.
                    requestManager.load(imgUrl).placeholder(R.drawable.car_easy_driver_caricon_long).error(R.drawable.car_easy_driver_caricon_long).into(viewHolder.carImage);
                }
                viewHolder.carInfoText.setText(StringDefaults.orDash(paiche.getCarNo()));
            } else {
                viewHolder.carImage.setImageResource(R.drawable.car_easy_driver_caricon_long);
                viewHolder.carInfoText.setText(StringDefaults.orDash(""));
            }

            // The listener captures the final paiche, so a tap dials the driver of the car that
            // was bound, not one read again at tap time.
            viewHolder.sureText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (paiche != null) {
                        CommonUtils.callPhone(paiche.getDriverUserPhone(), (Activity) context);
                    } else {
                        CommonUtils.callPhone("", (Activity) context);
                    }
                }
            });


        } else {
            viewHolder.carImage.setImageResource(R.drawable.car_easy_driver_caricon_long);
            viewHolder.carInfoText.setText(StringDefaults.orDash(""));
            viewHolder.sureText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    CommonUtils.callPhone("", (Activity) context);
                }
            });
        }
        // Entries are scanned in order, so a later entry of the same type overwrites an earlier
        // one; with two UP entries, the second address is shown. Entries of any other type are
        // ignored, and every entry must be non-null.
        List<OrderAddressBean> addressBeans = orders.get(position).getApplyAddressList();
        if (addressBeans != null) {
            for (OrderAddressBean abd : addressBeans) {
                String address = StringDefaults.orDash(abd.getAddress());
                if ("UP".equals(abd.getType())) {
                    viewHolder.upAddressText.setText(address);
                } else if ("DOWN".equals(abd.getType())) {
                    viewHolder.downAddressText.setText(address);
                }
            }
        } else {
            viewHolder.upAddressText.setText(StringDefaults.orDash(""));
            viewHolder.downAddressText.setText(StringDefaults.orDash(""));
        }
        String time = orders.get(position).getStartTime();
        // A null or empty start time skips formatting and goes straight to orDash.
        if (!TextUtils.isEmpty(StringDefaults.orEmpty(time))) {
            time = DateUtils2.formatTime(time);
        }
        viewHolder.orderTimeText.setText(StringDefaults.orDash(time));

        // Cancel is set to GONE for running orders; this handler replaces whatever listener a
        // recycled row of another status had attached.
        viewHolder.cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // Opens the detail screen with the order at this row's position.
        viewHolder.mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PersonalTravelOrderDetailActivity.start(context,orders.get(position));
            }
        });
    }

    /**
     * Binds an order waiting to start: a set-out label, a visible cancel button and divider, and a
     * dial-driver button. Car, address and time binding follow the same rules as bindRunningView.
     */
    private void bindWaitStartView(ViewHolder viewHolder, final int position) {
        viewHolder.labelImage.setImageResource(R.drawable.car_easy_label_set_out_nor);
        viewHolder.cancelText.setVisibility(View.VISIBLE);
        viewHolder.divideView.setVisibility(View.VISIBLE);
        viewHolder.sureText.setText(context.getString(R.string.person_travel_order_call_driver));
        if (orders.get(position).getOrderCarList() != null && !orders.get(position).getOrderCarList().isEmpty()) {
            final PersonalOrderPaicheBean paiche = orders.get(position).getOrderCarList().get(0);
            if (paiche != null) {
                String imgUrl = paiche.getCarImg();
                if (TextUtils.isEmpty(StringDefaults.orEmpty(imgUrl))) {
                    viewHolder.carImage.setImageResource(R.drawable.car_easy_driver_caricon_long);
                } else {
                    requestManager.load(imgUrl).placeholder(R.drawable.car_easy_driver_caricon_long).error(R.drawable.car_easy_driver_caricon_long).into(viewHolder.carImage);
                }
                viewHolder.carInfoText.setText(StringDefaults.orDash(paiche.getCarNo()));
            } else {
                viewHolder.carImage.setImageResource(R.drawable.car_easy_driver_caricon_long);
                viewHolder.carInfoText.setText(StringDefaults.orDash(""));
            }

            viewHolder.sureText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (paiche != null) {
                        // orEmpty turns a missing driver phone into an empty string before
                        // dialing.
                        CommonUtils.callPhone(StringDefaults.orEmpty(paiche.getDriverUserPhone()), (Activity) context);
                    } else {
                        CommonUtils.callPhone("", (Activity) context);
                    }
                }
            });


        } else {
            viewHolder.carImage.setImageResource(R.drawable.car_easy_driver_caricon_long);
            viewHolder.carInfoText.setText(StringDefaults.orDash(""));
            viewHolder.sureText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    CommonUtils.callPhone("", (Activity) context);
                }
            });
        }
        List<OrderAddressBean> addressBeans = orders.get(position).getApplyAddressList();
        if (addressBeans != null) {
            for (OrderAddressBean abd : addressBeans) {
                String address = StringDefaults.orDash(abd.getAddress());
                if ("UP".equals(abd.getType())) {
                    viewHolder.upAddressText.setText(address);
                } else if ("DOWN".equals(abd.getType())) {
                    viewHolder.downAddressText.setText(address);
                }
            }
        } else {
            viewHolder.upAddressText.setText(StringDefaults.orDash(""));
            viewHolder.downAddressText.setText(StringDefaults.orDash(""));
        }
        String time = orders.get(position).getStartTime();
        if (!TextUtils.isEmpty(StringDefaults.orEmpty(time))) {
            time = DateUtils2.formatTime(time);
        }
        viewHolder.orderTimeText.setText(StringDefaults.orDash(time));

        viewHolder.cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is built with the applyId of the order at the position captured when
                // the row was bound.
                final TravelCancelDialog dialog = new TravelCancelDialog(context, orders.get(position).getApplyId());
                dialog.show(new OrderCancelModel.OrderCancelListener() {
                    @Override
                    public void onCancelSuccess(String data) {
                        // Removing the entry shifts every later order down one position; for
                        // example, removing index 2 of 5 makes the former index 3 become index 2.
                        // notifyDataSetChanged then rebinds the rows against the shortened list.
                        orders.remove(position);
                        notifyDataSetChanged();

                    }

                    @Override
                    public void onCancelFailed(String errorMsg) {

                    }
                });
                // The cancel listener is handed to show before display is called.
                dialog.display();
            }
        });
        viewHolder.mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PersonalTravelOrderDetailActivity.start(context,orders.get(position));
            }
        });
    }

    /**
     * Binds a new application: a receipt label, cancel and divider visible, and a button that
     * dials the service phone. The car details come from the application's car info, not from the
     * car list.
     */
    private void bindNewApplyView(ViewHolder viewHolder, final int position) {

        viewHolder.labelImage.setImageResource(R.drawable.car_easy_label_receipt_nor);
        viewHolder.cancelText.setVisibility(View.VISIBLE);
        viewHolder.divideView.setVisibility(View.VISIBLE);
        viewHolder.sureText.setText(context.getString(R.string.contactcustom));
        OrderApplyBean bean = orders.get(position).getPersonApplyCarinfoDTO();
        if (bean != null) {
            String imgUrl = bean.getModelImgUrl();
            if (TextUtils.isEmpty(StringDefaults.orEmpty(imgUrl))) {
                viewHolder.carImage.setImageResource(R.drawable.car_easy_driver_caricon_long);
            } else {
                requestManager.load(imgUrl).placeholder(R.drawable.car_easy_driver_caricon_long).error(R.drawable.car_easy_driver_caricon_long).into(viewHolder.carImage);
            }
            // The car number and brand are joined with a middle dot, so car number C1 and brand B
            // give "C1·B". An empty car number shows the brand alone, and a missing brand goes
            // through orDash.
            String carNO = StringDefaults.orEmpty(bean.getCarNo());
            String brand = StringDefaults.orDash(bean.getBrandName());
            if (TextUtils.isEmpty(carNO)) {
                viewHolder.carInfoText.setText(brand);
            } else {
                viewHolder.carInfoText.setText(carNO + "·" + brand);
            }
        } else {
            viewHolder.carImage.setImageResource(R.drawable.car_easy_driver_caricon_long);
            viewHolder.carInfoText.setText(StringDefaults.orDash(""));
        }
        List<OrderAddressBean> addressBeans = orders.get(position).getApplyAddressList();
        if (addressBeans != null) {
            for (OrderAddressBean abd : addressBeans) {
                String address = StringDefaults.orDash(abd.getAddress());
                if ("UP".equals(abd.getType())) {
                    viewHolder.upAddressText.setText(address);
                } else if ("DOWN".equals(abd.getType())) {
                    viewHolder.downAddressText.setText(address);
                }
            }
        } else {
            viewHolder.upAddressText.setText(StringDefaults.orDash(""));
            viewHolder.downAddressText.setText(StringDefaults.orDash(""));
        }
        String time = orders.get(position).getStartTime();
        if (!TextUtils.isEmpty(StringDefaults.orEmpty(time))) {
            time = DateUtils2.formatTime(time);
        }
        viewHolder.orderTimeText.setText(StringDefaults.orDash(time));
        viewHolder.cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // As in the waiting state, the dialog cancels by the applyId of the order at the
                // captured position.
                final TravelCancelDialog dialog = new TravelCancelDialog(context, orders.get(position).getApplyId());
                dialog.show(new OrderCancelModel.OrderCancelListener() {
                    @Override
                    public void onCancelSuccess(String data) {
                        // A successful cancel drops the order and refreshes, exactly as for
                        // waiting orders.
                        orders.remove(position);
                        notifyDataSetChanged();
                    }

                    @Override
                    public void onCancelFailed(String errorMsg) {

                    }
                });
                dialog.display();
            }
        });
        viewHolder.sureText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A missing service phone becomes an empty string before dialing.
                CommonUtils.callPhone(StringDefaults.orEmpty(orders.get(position).getServicePhone()),(Activity) context);
            }
        });
        // An empty handler replaces any detail-opening listener left on a recycled row, so tapping
        // a new application opens nothing.
        viewHolder.mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

    }

    /**
     * Holds the views found once per inflated row. Being static, it keeps no reference to the
     * adapter.
     */
    private final static class ViewHolder {

        private ImageView labelImage; //标签
        private LinearLayout mainLayout;
        private ImageView carImage; //车的图片
        private TextView orderTimeText; //订单时间或者乘车时间
        private TextView carInfoText; //车和车的品牌
        private TextView upAddressText; //上车地址
        private TextView downAddressText; //下车地址
        private TextView cancelText; //取消按钮
        private TextView sureText; //联系客服或者呼叫司机
        private View divideView; //分割线
    }
}
