/*
 * Renders a list of online car orders in a BaseAdapter, picking one of three bind methods per row
 * from the order's business status. getView creates or reuses a ViewHolder, then hands it to
 * bindNewOrder, bindDispatch or bindRunning. Each of these sets the status label, the cancel
 * button and divider, the action button text and handler, the car picture and type, the pickup and
 * drop-off addresses and the start time. Because rows are recycled, each bind method writes all of
 * these views itself. Cancelling an order removes it from the shared list and refreshes the whole
 * adapter.
 */
package com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.apply.adapter;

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
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.DateUtils2;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.apply.model.OrderCancelModel;
import com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.apply.page.CancelOrderDialog;
import com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.onlineDTO.OnlineApplyCarTypeBaseDTO;
import com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.onlineDTO.OnlineApplyOrderAddressBean;
import com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.onlineDTO.OnlineOrderBean;
import com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.onlineDTO.OnlineSendCarBean;

import java.util.List;

/**
 * 平台订单界面Adapter
 */

public class OnlineOrderAdapter extends BaseAdapter {

    private Context context;
    /**
     * Backing list, held by reference and shrunk in place when an order is cancelled.
     */
    private List<OnlineOrderBean> orders;
    /**
     * Glide request manager built once from the context and reused for every row's car picture.
     */
    private RequestManager imageLoader;
    private LayoutInflater inflater;

    public OnlineOrderAdapter(Context context, List<OnlineOrderBean> orders) {
        this.context = context;
        this.orders = orders;
        imageLoader = Glide.with(context);
        inflater = LayoutInflater.from(context);
    }

    public int getCount() {
        return orders.size();
    }

    @Override
    public Object getItem(int position) {
        return getOrder(position);
    }

    /**
     * Typed accessor behind getItem. Both index straight into the backing list.
     */
    public OnlineOrderBean getOrder(int position) {
        return orders.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the item id, so ids shift once a cancelled order is removed.
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.car_easy_personal_travel_order_adapter, null);
            holder.labelView = (ImageView) convertView.findViewById(R.id.order_label);
            holder.mainLayout = (LinearLayout) convertView.findViewById(R.id.order_main_ll);
            holder.carImage = (ImageView) convertView.findViewById(R.id.iv_car_image);
            holder.orderTimeText = (TextView) convertView.findViewById(R.id.order_time_tv);
            holder.carInfoText = (TextView) convertView.findViewById(R.id.car_info_tv);
            holder.upAddressText = (TextView) convertView.findViewById(R.id.up_address_tv);
            holder.downAddressText = (TextView) convertView.findViewById(R.id.down_address_tv);
            holder.cancelButton = (TextView) convertView.findViewById(R.id.tv_cancel);
            holder.sureButton = (TextView) convertView.findViewById(R.id.tv_sure);
            holder.divider = convertView.findViewById(R.id.divide_view);
            // Keeping the holder as the tag lets a recycled row skip the findViewById calls.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        //状态:DISPACH已派车,NEWORDER新订单,RUNNING在跑,其他状态按新订单显示
        if (orders.get(position).getOrderBusinessDTO() != null) {
            // The status string is parked on the row layout's tag and read back below; when the
            // order has no business DTO the tag is cleared and the row is shown as a new order.
            holder.mainLayout.setTag(orders.get(position).getOrderBusinessDTO().getOrderStatus());
            // The constant is compared first, so a null status falls through to the final else and
            // is shown as a new order.
            if ("NEWORDER".equals(orders.get(position).getOrderBusinessDTO().getOrderStatus())) {
                bindNewOrder(holder, position);
            } else if ("DISPACH".equals(orders.get(position).getOrderBusinessDTO().getOrderStatus())) {
                bindDispatch(holder, position);
            } else if ("RUNNING".equals(orders.get(position).getOrderBusinessDTO().getOrderStatus())) {
                bindRunning(holder, position);
            } else {
                bindNewOrder(holder, position);
            }
        } else {
            holder.mainLayout.setTag(null);
            bindNewOrder(holder, position);
        }

        String status = (String) holder.mainLayout.getTag();
        holder.mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        return convertView;
    }

    /**
     * 新订单
     */

    private void bindNewOrder(ViewHolder holder, final int position) {
        // The label, cancel visibility and divider are all set here because the reused row may
        // last have been bound by bindDispatch or bindRunning, which hide them.
        holder.labelView.setImageResource(R.drawable.car_easy_label_receipt_nor);
        holder.cancelButton.setVisibility(View.VISIBLE);
        holder.divider.setVisibility(View.VISIBLE);
        holder.sureButton.setText(context.getString(R.string.contactcustom));
        OnlineApplyCarTypeBaseDTO carCarTypeBaseDTO = orders.get(position).getCarCarTypeBaseDTO();
        OnlineApplyCarTypeBaseDTO onlineApplyCarTypeBaseDTO = orders.get(position).getCarCarTypeBaseDTO();
        // For a new order the picture comes from the car type DTO. A null or empty URL sets the
        // default drawable directly and skips Glide.
        if (null != carCarTypeBaseDTO) {
            String carImg = carCarTypeBaseDTO.getImgUrl();
            if (!TextUtils.isEmpty(StringDefaults.orEmpty(carImg))) {
                // Glide shows the default drawable while loading and again if the load fails.
                imageLoader.load(carImg).placeholder(R.drawable.car_easy_driver_caricon_long).error(R.drawable.car_easy_driver_caricon_long).into(holder.carImage);
            } else {
                holder.carImage.setImageResource(R.drawable.car_easy_driver_caricon_long);
            }
            String typeName = onlineApplyCarTypeBaseDTO.getTypeName();
            // If JsonUtils.isEmpty reports the name as empty, the text is blanked. This way a
            // recycled row never shows another order's car type.
            if (JsonUtils.isEmpty(typeName)) {
                holder.carInfoText.setText("");
            } else {
                holder.carInfoText.setText(typeName);
            }
        } else {
            holder.carImage.setImageResource(R.drawable.car_easy_driver_caricon_long);
            holder.carInfoText.setText("");
        }
        List<OnlineApplyOrderAddressBean> addressList = orders.get(position).getOrderAddressList();
        if (null != addressList) {
            // Only "UP" and "DOWN" entries are shown; if either is missing from the list, that
            // text view shows the dash default.
            holder.upAddressText.setText(StringDefaults.orDash(""));
            holder.downAddressText.setText(StringDefaults.orDash(""));
            for (OnlineApplyOrderAddressBean address : addressList) {
                String type = address.getType();
                if ("UP".equals(type)) {
                    String lossAddress = StringDefaults.orDash(address.getAddress());
                    holder.upAddressText.setText(lossAddress);
                } else if ("DOWN".equals(type)) {
                    String backAddress = StringDefaults.orDash(address.getAddress());
                    holder.downAddressText.setText(backAddress);
                }
            }
        } else {
            // A null address list leaves both address views with the dash default.
            holder.upAddressText.setText(StringDefaults.orDash(""));
            holder.downAddressText.setText(StringDefaults.orDash(""));
        }
        // The raw start time is formatted only when it is non-empty. A null or empty value reaches
        // orDash unformatted, so the dash default is shown.
        String orderTime = orders.get(position).getStartTime();
        if (!TextUtils.isEmpty(StringDefaults.orEmpty(orderTime))) {
            orderTime = DateUtils2.formatDateTime(orderTime);
        }
        holder.orderTimeText.setText(StringDefaults.orDash(orderTime));
        //取消
        holder.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //提示取消的dialog,取消
                CancelOrderDialog mOrderCancel = new CancelOrderDialog(context, orders.get(position).getOrderId());
                mOrderCancel.open(new OrderCancelModel.OrderCancelCallback() {
                    @Override
                    public void onCancelSucceeded(String orderId) {
                        // position is the index captured when this row was bound, so the removal
                        // targets the row as it stood then. notifyDataSetChanged then rebinds
                        // every row with its new position.
                        orders.remove(position);
                        notifyDataSetChanged();
                    }

                    @Override
                    public void onCancelFailed(String orderId) {
                    }
                });
                mOrderCancel.show();
            }
        });
        holder.sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //联系客服
                String customerServicePhone = StringDefaults.orEmpty(orders.get(position).getCustomerServicePhone());
                CommonUtils.callPhone(customerServicePhone, (Activity) context);
            }
        });
    }

    /**
     * Binds a dispatched order. The action button calls the driver, and the picture comes from the
     * first dispatched car rather than from the car type DTO.
     */
    private void bindDispatch(ViewHolder holder, final int position) {
        holder.labelView.setImageResource(R.drawable.car_easy_label_set_out_nor);
        holder.cancelButton.setVisibility(View.VISIBLE);
        holder.divider.setVisibility(View.VISIBLE);
        holder.sureButton.setText(context.getString(R.string.person_travel_order_call_driver));
        OnlineApplyCarTypeBaseDTO carCarTypeBaseDTO = orders.get(position).getCarCarTypeBaseDTO();
        // A null or empty car list takes the else branch. It shows the default picture, keeps the
        // type name, and wires the button to dial an empty number.
        if (null != orders.get(position).getOrderCarList() && !orders.get(position).getOrderCarList().isEmpty()) {
            // Only the first dispatched car is shown.
            final OnlineSendCarBean car = orders.get(position).getOrderCarList().get(0);
            if (null != car) {
                String carImg = car.getCarImg();
                if (!TextUtils.isEmpty(StringDefaults.orEmpty(carImg))) {
                    imageLoader.load(carImg).placeholder(R.drawable.car_easy_driver_caricon_long).error(R.drawable.car_easy_driver_caricon_long).into(holder.carImage);
                } else {
                    holder.carImage.setImageResource(R.drawable.car_easy_driver_caricon_long);
                }
                // As in the new-order path, the car type DTO is null-checked before its name is read.
                holder.carInfoText.setText(null != carCarTypeBaseDTO ? StringDefaults.orEmpty(carCarTypeBaseDTO.getTypeName()) : "");
            } else {
                holder.carImage.setImageResource(R.drawable.car_easy_driver_caricon_long);
                holder.carInfoText.setText(null != carCarTypeBaseDTO ? StringDefaults.orEmpty(carCarTypeBaseDTO.getTypeName()) : "");
            }
            holder.sureButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //联系司机
                    if (null != car) {
                        // The driver phone goes through orEmpty, so a null number is dialed as an
                        // empty string.
                        CommonUtils.callPhone(StringDefaults.orEmpty(car.getDriverUserPhone()), (Activity) context);
                    } else {
                        CommonUtils.callPhone("", (Activity) context);
                    }
                }
            });
        } else {
            holder.carImage.setImageResource(R.drawable.car_easy_driver_caricon_long);
            holder.carInfoText.setText(null != carCarTypeBaseDTO ? StringDefaults.orEmpty(carCarTypeBaseDTO.getTypeName()) : "");
            holder.sureButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //联系司机
                    CommonUtils.callPhone("", (Activity) context);
                }
            });
        }
        List<OnlineApplyOrderAddressBean> addressList = orders.get(position).getOrderAddressList();
        if (null != addressList) {
            // Both address views are reset to the dash default before the loop, so a recycled row
            // never keeps another order's addresses. If several entries share a type, the last one
            // in the list wins.
            holder.upAddressText.setText(StringDefaults.orDash(""));
            holder.downAddressText.setText(StringDefaults.orDash(""));
            for (OnlineApplyOrderAddressBean address : addressList) {
                String type = address.getType();
                if ("UP".equals(type)) {
                    String lossAddress = StringDefaults.orDash(address.getAddress());
                    holder.upAddressText.setText(lossAddress);
                } else if ("DOWN".equals(type)) {
                    String backAddress = StringDefaults.orDash(address.getAddress());
                    holder.downAddressText.setText(backAddress);
                }
            }
        } else {
            holder.upAddressText.setText(StringDefaults.orDash(""));
            holder.downAddressText.setText(StringDefaults.orDash(""));
        }
        // The start time is handled as in bindNewOrder: formatted when present, otherwise shown as
        // the dash default.
        String orderTime = orders.get(position).getStartTime();
        if (!TextUtils.isEmpty(StringDefaults.orEmpty(orderTime))) {
            orderTime = DateUtils2.formatDateTime(orderTime);
        }
        holder.orderTimeText.setText(StringDefaults.orDash(orderTime));
        // These calls run after the visible settings at the top of the method, so a dispatched
        // order ends up with the cancel button and divider hidden.
        holder.cancelButton.setVisibility(View.GONE);
        holder.divider.setVisibility(View.GONE);

    }

    /**
     * Binds a running order in the same way as bindDispatch, with the trip label, and with the
     * cancel button and divider hidden from the start.
     */
    private void bindRunning(ViewHolder holder, final int position) {
        holder.labelView.setImageResource(R.drawable.car_easy_label_trip_nor);
        holder.cancelButton.setVisibility(View.GONE);
        holder.divider.setVisibility(View.GONE);
        holder.sureButton.setText(context.getString(R.string.person_travel_order_call_driver));
        // The default picture is set first and is replaced below when the first car has an image
        // URL.
        holder.carImage.setImageResource(R.drawable.car_easy_driver_caricon_long);
        OnlineApplyCarTypeBaseDTO carCarTypeBaseDTO = orders.get(position).getCarCarTypeBaseDTO();
        if (null != orders.get(position).getOrderCarList() && !orders.get(position).getOrderCarList().isEmpty()) {
            final OnlineSendCarBean car = orders.get(position).getOrderCarList().get(0);
            if (null != car) {
                String carImg = car.getCarImg();
                if (!TextUtils.isEmpty(StringDefaults.orEmpty(carImg))) {
                    imageLoader.load(carImg).placeholder(R.drawable.car_easy_driver_caricon_long).error(R.drawable.car_easy_driver_caricon_long).into(holder.carImage);
                } else {
                    holder.carImage.setImageResource(R.drawable.car_easy_driver_caricon_long);
                }
                holder.carInfoText.setText(null != carCarTypeBaseDTO ? StringDefaults.orEmpty(carCarTypeBaseDTO.getTypeName()) : "");
            } else {
                holder.carImage.setImageResource(R.drawable.car_easy_driver_caricon_long);
                holder.carInfoText.setText(null != carCarTypeBaseDTO ? StringDefaults.orEmpty(carCarTypeBaseDTO.getTypeName()) : "");
            }
            holder.sureButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //联系司机
                    if (null != car) {
                        // Here the driver phone is passed as it is, without the orEmpty fallback
                        // used in bindDispatch.
                        CommonUtils.callPhone(car.getDriverUserPhone(), (Activity) context);
                    } else {
                        CommonUtils.callPhone("", (Activity) context);
                    }
                }
            });

        } else {
            holder.carImage.setImageResource(R.drawable.car_easy_driver_caricon_long);
            holder.carInfoText.setText(null != carCarTypeBaseDTO ? StringDefaults.orEmpty(carCarTypeBaseDTO.getTypeName()) : "");
            holder.sureButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //联系司机
                    CommonUtils.callPhone("", (Activity) context);
                }
            });
        }
        List<OnlineApplyOrderAddressBean> addressList = orders.get(position).getOrderAddressList();
        if (null != addressList) {
            holder.upAddressText.setText(StringDefaults.orDash(""));
            holder.downAddressText.setText(StringDefaults.orDash(""));
            for (OnlineApplyOrderAddressBean address : addressList) {
                // The same dash-defaulted address goes to whichever of the two views matches the
                // entry's type.
                String lossAddress = StringDefaults.orDash(address.getAddress());
                String type = address.getType();

                if ("UP".equals(type)) {
                    holder.upAddressText.setText(lossAddress);
                } else if ("DOWN".equals(type)) {
                    holder.downAddressText.setText(lossAddress);
                }
            }
        } else {
            holder.upAddressText.setText(StringDefaults.orDash(""));
            holder.downAddressText.setText(StringDefaults.orDash(""));
        }
        String orderTime = orders.get(position).getStartTime();
        if (!TextUtils.isEmpty(StringDefaults.orEmpty(orderTime))) {
            orderTime = DateUtils2.formatDateTime(orderTime);
        }
        holder.orderTimeText.setText(StringDefaults.orDash(orderTime));
        holder.cancelButton.setVisibility(View.GONE);
        holder.divider.setVisibility(View.GONE);

    }

    /**
     * Holds the ten child views of one order row. They are found once when the row is inflated and
     * reused on every rebind.
     */
    private static final class ViewHolder {
        private ImageView labelView;
        private LinearLayout mainLayout;
        private ImageView carImage;
        private TextView orderTimeText;
        private TextView carInfoText;
        private TextView upAddressText;
        private TextView downAddressText;
        private TextView cancelButton;
        private TextView sureButton;
        /**
         * The divider is shown and hidden together with the cancel button in each bind method.
         */
        private View divider;
    }

}
