/*
 * Binds rental dispatch orders to the rows of a list and handles the actions each row offers.
 * getView inflates or reuses a row through ViewHolder and fills it from the RentPaicheListBean at
 * that position: labels, order number, start time, applicant and car users, approver, plates or
 * models, drivers, and pick-up and drop-off addresses. It also sets click handlers that open
 * RentStartDiaoduActivity, a details screen or the car-location screen. The cancel button opens
 * the dialog built by showWithdrawDialog, where the user picks cars and gives a reason; these go
 * to the cancel-dispatch endpoint, and refreshable.refresh() runs on success. The showActions
 * flag, set once in the constructor, decides whether the action areas appear, and the three
 * dispatch strings are passed on unchanged to the screens it launches.
 */
package com.obvoto.careasy.dispatchingmodule.rentplatform.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvoto.careasy.baselib.CarEasyApplication;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.diaodu.bean.order.OrderCarListBean;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.bean.DTO.OrderUserListBean;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.bean.PersonInfoBean;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.bean.RentPaicheListBean;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.label.CarStatusLabels;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.DensityUtils;
import com.obvoto.careasy.baselib.library.utils.ShapeUtils;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.baselib.library.utils.ToastHelper;
import com.obvoto.careasy.baselib.view.LabelViewGroup;
import com.obvoto.careasy.baselib.view.PersonInfoView;
import com.obvoto.careasy.dispatchingmodule.R;
import com.obvoto.careasy.dispatchingmodule.rentplatform.activity.NewRentDiaoduSendingDetailsActivity;
import com.obvoto.careasy.dispatchingmodule.rentplatform.activity.NewRentDiaoduSentDetailsActivity;
import com.obvoto.careasy.dispatchingmodule.rentplatform.activity.RentDiaoDuCarLocationActivity;
import com.obvoto.careasy.dispatchingmodule.rentplatform.activity.Refreshable;
import com.obvoto.careasy.dispatchingmodule.rentplatform.activity.RentStartDiaoduActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * Reads the caller's list directly. getCount and getItem accept a null list and return 0 and null,
 * so a null list simply shows no rows.
 */
public class RentDiaoduOrderAdapter extends BaseAdapter {

    /**
     * Used to inflate rows, read strings and colours, and start screens. showWithdrawDialog casts
     * it to Activity, so the cancel button needs an Activity context.
     */
    private Context context;
    private List<RentPaicheListBean> orders;
    /**
     * When false, rows hide the update, cancel, car-position and bottom areas. The same value is
     * passed on to NewRentDiaoduSentDetailsActivity.
     */
    private boolean showActions = true;
    private Refreshable refreshable;

    /**
     * Not read in this class; these three values are only forwarded to RentStartDiaoduActivity and
     * NewRentDiaoduSentDetailsActivity.
     */
    private String dispatchType;
    private String dispatchId;
    private String dispatchTitle;

    /**
     * The list is stored by reference, not copied, so getView and the click handlers see whatever
     * the caller's list holds at the time they run.
     */
    public RentDiaoduOrderAdapter(Context context, List<RentPaicheListBean> orders, Refreshable refreshable, String dispatchType, String dispatchID, String dispatchTitle, boolean showActions) {
        this.context = context;
        this.orders = orders;
        this.refreshable = refreshable;
        this.dispatchType = dispatchType;
        this.dispatchId = dispatchID;
        this.dispatchTitle = dispatchTitle;
        this.showActions = showActions;
    }

    @Override
    public int getCount() {

        return orders != null ? orders.size() : 0;
    }

    @Override
    public Object getItem(int i) {

        return orders != null ? orders.get(i) : null;
    }

    @Override
    public long getItemId(int i) {

        // The position is used as the id, so an order's id changes if items before it are added or
        // removed.
        return i;
    }

    /**
     * One list is shared by every row and refilled on each getView call. The clear at the start of
     * binding keeps labels from the row bound last from leaking into this one.
     */
    List<LabelViewGroup.LabelItem> labels = new ArrayList<>();

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        final ViewHolder holder;
        // A new row looks up its child views once and stores them in a ViewHolder. A reused row
        // gets them back from its tag without calling findViewById again.
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.dispatching_diaodu_car_complete_item, viewGroup, false);
            holder.toDetailLayout = (LinearLayout) view.findViewById(R.id.toDetail);
            holder.orderSnText = (TextView) view.findViewById(R.id.sno);
            holder.driverText = (TextView) view.findViewById(R.id.ispaidriver);
            holder.carTypeText = (TextView) view.findViewById(R.id.cartype);
            holder.startDateText = (TextView) view.findViewById(R.id.startDate);
            holder.updateButton = (Button) view.findViewById(R.id.update);
            holder.upLocationText = (TextView) view.findViewById(R.id.uplocation);
            holder.downLocationText = (TextView) view.findViewById(R.id.downlocation);
            holder.cancelButton = (Button) view.findViewById(R.id.chedan);
            holder.printOrderText = (TextView) view.findViewById(R.id.printOrder);
            holder.applyPersonView = (PersonInfoView) view.findViewById(R.id.applyPersonInfoView);
            holder.userPersonView = (PersonInfoView) view.findViewById(R.id.userPersonInfoView);
            holder.labelView = (LabelViewGroup) view.findViewById(R.id.labelView);
            holder.qianpiLayout = (RelativeLayout) view.findViewById(R.id.qianpi_ll);
            holder.qianpiPersonText = (TextView) view.findViewById(R.id.qianpiPerson);
            holder.bottomLayout = (LinearLayout) view.findViewById(R.id.ll_bottom);
            holder.divideBottom = view.findViewById(R.id.divide_bottom);
            holder.carPositionLayout = (LinearLayout) view.findViewById(R.id.ll_car_position);
            holder.showBtnLine = view.findViewById(R.id.showbtnline);
            holder.copyIcon = (ImageView) view.findViewById(R.id.iv_copy);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        labels.clear();
        // Up to three labels are added, in this order: usage type, order entry, and the repair
        // flag from the business DTO. A value for which usageLabel returns null adds nothing, so a
        // row can show zero to three labels.
        LabelViewGroup.LabelItem typeItem = CarStatusLabels.usageLabel(context, orders.get(position).getType());
        if (typeItem != null) {
            labels.add(typeItem);
        }
        LabelViewGroup.LabelItem orderTypeItem = CarStatusLabels.usageLabel(context, orders.get(position).getOrderEntry());
        if (orderTypeItem != null) {
            labels.add(orderTypeItem);
        }
        if (orders.get(position).getOrderBusinessDTO() != null) {
            LabelViewGroup.LabelItem weihuItem = CarStatusLabels.usageLabel(context, orders.get(position).getOrderBusinessDTO().getIsRepair());
            if (weihuItem != null) {
                labels.add(weihuItem);
            }
        }
        // With no labels the group is removed from the layout (GONE) rather than shown empty.
        if (labels.size() == 0) {
            holder.labelView.setVisibility(View.GONE);
        } else {
            holder.labelView.setVisibility(View.VISIBLE);
            holder.labelView.setData(labels);
        }

        // Normalises the entry so that an empty value or the literal text "null" both become "".
        // For example, getOrderEntry() returning "null" leaves orderEntry as "", which then
        // matches neither transfer case below.
        String orderEntry = "";
        if (!TextUtils.isEmpty(orders.get(position).getOrderEntry()) && !TextUtils.equals("null", orders.get(position).getOrderEntry())) {
            orderEntry = orders.get(position).getOrderEntry();
        }

        // INVISIBLE keeps the two buttons' space in the row, while the car-position, bottom and
        // divider views are removed with GONE.
        if (!showActions) {
            holder.updateButton.setVisibility(View.INVISIBLE);
            holder.cancelButton.setVisibility(View.INVISIBLE);
            holder.carPositionLayout.setVisibility(View.GONE);
            holder.bottomLayout.setVisibility(View.GONE);
            holder.divideBottom.setVisibility(View.GONE);
        } else {
            // Every visibility in this branch is set on each bind because rows are recycled.
            // Skipping one would leave the state from whichever order last used the view.
            holder.bottomLayout.setVisibility(View.VISIBLE);
            holder.divideBottom.setVisibility(View.GONE);
            holder.carPositionLayout.setVisibility(View.VISIBLE);

            if (!TextUtils.isEmpty(orderEntry) && !TextUtils.equals("null", orderEntry)) {
                if (TextUtils.equals(orderEntry, "TRANSFER_IN")) {
                    holder.cancelButton.setVisibility(View.GONE);
                    holder.updateButton.setVisibility(View.VISIBLE);
                    holder.showBtnLine.setVisibility(View.GONE);
                }
            }
            // A TRANSFER_OUT order keeps only the cancel button and hides the update button.
            if (!TextUtils.isEmpty(orderEntry) && !TextUtils.equals("null", orderEntry) && TextUtils.equals(orderEntry, "TRANSFER_OUT")) {
                holder.cancelButton.setVisibility(View.VISIBLE);
                holder.updateButton.setVisibility(View.GONE);
                holder.showBtnLine.setVisibility(View.GONE);
            } else {
                holder.cancelButton.setVisibility(View.VISIBLE);
                holder.updateButton.setVisibility(View.VISIBLE);
                holder.showBtnLine.setVisibility(View.GONE);
            }
        }


        holder.orderSnText.setText(orders.get(position).getOrderSn());

        holder.startDateText.setText(orders.get(position).getStartTime());

        boolean isOwnCompany = false;
        String orderType = orders.get(position).getOrderType();
        // Only the exact order type "OWNCOMPANYCAR" sets the flag. It is passed to both person
        // views below.
        if (!JsonUtils.isNullOrEmpty(orderType) && TextUtils.equals("OWNCOMPANYCAR", orderType)) {
            isOwnCompany = true;
        }

        List<PersonInfoBean> applyPeople = new ArrayList<>();

        // The applicant is always a single entry built from the order's apply-user fields,
        // whatever those fields contain.
        PersonInfoBean applyPerson = new PersonInfoBean();
        applyPerson.setName(orders.get(position).getApplyUserRealName());
        applyPerson.setPhone(orders.get(position).getApplyUserPhone());
        applyPerson.setPost(orders.get(position).getApplyUserDuty());
        applyPerson.setCompany(orders.get(position).getApplyOrganName());
        applyPeople.add(applyPerson);

        holder.applyPersonView.setPersonInfos(applyPeople,true,isOwnCompany);
        // Each entry of the order's user list becomes one PersonInfoBean in the same order. With
        // no list, null is passed so the view still gets reset for this row.
        if (orders.get(position).getOrderUserList() != null) {
            List<PersonInfoBean> useCars = new ArrayList<>();
            for (OrderUserListBean userListBean : orders.get(position).getOrderUserList()) {
                PersonInfoBean person = new PersonInfoBean();
                person.setName(userListBean.getUserRealName());
                person.setPhone(userListBean.getUserPhone());
                person.setPost(userListBean.getUserDuty());
                person.setCompany(userListBean.getUserOrganName());
                useCars.add(person);
            }
            holder.userPersonView.setPersonInfos(useCars,false,isOwnCompany);
        }else{
            holder.userPersonView.setPersonInfos(null,false,isOwnCompany);
        }

        // The approver row appears only when CarEasyApplication.mapReady is true and the checker
        // name is non-empty and not the text "null". In every other case it is removed.
        if (CarEasyApplication.mapReady) {
            if (!TextUtils.isEmpty(orders.get(position).getCheckUserRealName()) && !"null".equals(orders.get(position).getCheckUserRealName())) {
                holder.qianpiLayout.setVisibility(View.VISIBLE);
                holder.qianpiPersonText.setText(orders.get(position).getCheckUserRealName());
            } else {
                holder.qianpiLayout.setVisibility(View.GONE);
            }
        } else {
            holder.qianpiLayout.setVisibility(View.GONE);
        }

        // Builds three parallel comma-joined strings, one entry per car. For example, cars with
        // plates A1 and B2 and drivers Li and Wang give "A1,B2" and "Li,Wang".
        StringBuilder carTypeBuilder = new StringBuilder();
        StringBuilder driverNameBuilder = new StringBuilder();
        StringBuilder carModelBuilder = new StringBuilder();
        if (orders.get(position).getOrderCarList() != null) {
            for (int i = 0; i < orders.get(position).getOrderCarList().size(); i++) {
                carTypeBuilder.append(orders.get(position).getOrderCarList().get(i).getCarNo());
                driverNameBuilder.append(orders.get(position).getOrderCarList().get(i).getDriverUserRealName());
                carModelBuilder.append(orders.get(position).getOrderCarList().get(i).getCarTypeName());
                // Adds the separator after every car except the last, so no trailing comma
                // appears.
                if (i != orders.get(position).getOrderCarList().size() - 1) {
                    carTypeBuilder.append(",");
                    driverNameBuilder.append(",");
                    carModelBuilder.append(",");
                }
            }
        }

        String carType = carTypeBuilder.toString();
        String driverName = StringDefaults.orEmpty(driverNameBuilder.toString());
        String carModel = carModelBuilder.toString();
        holder.driverText.setText(driverName);
        // A single car with a null plate gives the string "null", because StringBuilder appends
        // null as that text. In that case, or when there are no cars (empty string), the model
        // names are shown instead of plates.
        if (TextUtils.isEmpty(carType) || "null".equals(carType)) {
            holder.carTypeText.setText(carModel);
        } else {
            holder.carTypeText.setText(carType);
        }

        // A missing address DTO, an empty address or the text "null" all show R.string.nullstr.
        // The drop-off address below follows the same rule.
        if (orders.get(position).getUpOrderAddressDTO() != null) {
            String upLocation = orders.get(position).getUpOrderAddressDTO().getAddress();
            if (TextUtils.isEmpty(upLocation) || "null".equals(upLocation)) {
                holder.upLocationText.setText(context.getString(R.string.nullstr));
            } else {
                holder.upLocationText.setText(upLocation);
            }
        } else {
            holder.upLocationText.setText(context.getString(R.string.nullstr));
        }

        if (orders.get(position).getDownOrderAddressDTO() != null) {
            String downLocation = orders.get(position).getDownOrderAddressDTO().getAddress();
            if (TextUtils.isEmpty(downLocation) || "null".equals(downLocation)) {
                holder.downLocationText.setText(context.getString(R.string.nullstr));
            } else {
                holder.downLocationText.setText(downLocation);
            }
        } else {
            holder.downLocationText.setText(context.getString(R.string.nullstr));
        }

        // Listeners are replaced on every bind so they capture this row's current position. Each
        // one reads orders.get(position) when it is clicked, not when it is bound.
        holder.updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the raw entry again rather than the normalised one. Orders from
                // PROFESSION_CAR cannot be modified and only show a toast.
                String orderEntry = orders.get(position).getOrderEntry();
                if ("PROFESSION_CAR".equals(orderEntry)) {
                    CommonUtils.showToast(context, R.string.PROFESSION_CAR_CAN_NOT_MODIFY);
                } else {
                    RentStartDiaoduActivity.start(context, orders.get(position), refreshable, true, dispatchType, dispatchId, dispatchTitle, false);
                }
            }
        });
        holder.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showWithdrawDialog(position);
            }
        });
        holder.printOrderText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        // orderEntry is reassigned above, so a final copy is needed for the anonymous listener to
        // capture it.
        final String finalOrderEntry = orderEntry;
        holder.toDetailLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!TextUtils.isEmpty(finalOrderEntry) && !TextUtils.equals("null",finalOrderEntry)) {//转出
                    // TRANSFER_OUT orders open the sending-details screen and return early.
                    // Everything else, including an empty entry, opens the sent-details screen
                    // with the dispatch values and refreshable.
                    if (TextUtils.equals(finalOrderEntry, "TRANSFER_OUT")) {
                        NewRentDiaoduSendingDetailsActivity.start(context, orders.get(position), false);
                        return;
                    }
                }
                NewRentDiaoduSentDetailsActivity.launch(context, orders.get(position), dispatchType, dispatchId, dispatchTitle, refreshable, showActions);

            }
        });

        holder.carPositionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The location screen gets the order id together with the order's full car list.
                RentDiaoDuCarLocationActivity.launch(context, orders.get(position).getOrderId(), orders.get(position).getOrderCarList());
            }
        });
        // Binds the copy icon to the order number. orEmpty is applied first so the copy helper is
        // given a value even when getOrderSn() is null.
        CommonUtils.copy(context, StringDefaults.orEmpty(orders.get(position).getOrderSn()), holder.copyIcon);
        return view;
    }

    /**
     * Builds the cancel dialog for one order. It lists the order's cars, sizes the list to fit the
     * window, and on submit sends the selected car ids with a reason to the cancel-dispatch
     * endpoint.
     */
    private void showWithdrawDialog(final int position) {
        final RentPaicheListBean rentListBean = orders.get(position);
        final List<OrderCarListBean> diaoduList = rentListBean.getOrderCarList();

        View v = View.inflate(context, R.layout.car_easy_cancel_diaodu_list_dialog_reconfiguration, null);
        // The cast to Activity throws if the adapter was built with a non-Activity context.
        final Dialog dialog = CommonUtils.createDialog((Activity) context, v, 1f, 0.5f);
        TextView title = (TextView) v.findViewById(R.id.title);
        LinearLayout topLayout = (LinearLayout) v.findViewById(R.id.top);
        LinearLayout bottomLayout = (LinearLayout) v.findViewById(R.id.bottom);
        LinearLayout middleLayout = (LinearLayout) v.findViewById(R.id.middle);
        final EditText etReason = (EditText) v.findViewById(R.id.et_reason);
        etReason.setBackgroundDrawable(ShapeUtils.createStrokedShape(
                0,
                context.getResources().getColor(R.color.bg),
                DensityUtils.dpToPx(context, 2f),
                DensityUtils.dpToPx(context, 1f),
                context.getResources().getColor(R.color.bg)));
        title.setText(context.getString(R.string.please_select_withdraw_order_info));
        ListView listView = (ListView) v.findViewById(R.id.list);
        // The list's adapter wraps the same bean objects that the submit handler later checks with
        // isSelected(), so selections are read straight from these beans.
        OrderCarListAdapter adapter = new OrderCarListAdapter(context, diaoduList);
        listView.setAdapter(adapter);
        RelativeLayout.LayoutParams listLp = (RelativeLayout.LayoutParams) listView.getLayoutParams();
        // A spec of 0 is MeasureSpec.UNSPECIFIED with size 0, so each section reports its natural
        // height. These heights are read back below through getMeasuredHeight.
        topLayout.measure(0, 0);
        bottomLayout.measure(0, 0);
        middleLayout.measure(0, 0);
        int totalHeight = CommonUtils.measureListHeight(listView);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        int windowHeight = lp.height;
        int topHeight = topLayout.getMeasuredHeight();
        int bottomHeight = bottomLayout.getMeasuredHeight();
        int middleHeight = middleLayout.getMeasuredHeight();

        // The list gets the smaller of its full height and the room left after the other sections.
        // For example, a window of 1000 px with top 100, bottom 120 and middle 180 leaves 600. A
        // 400 px list keeps 400 px, while a 900 px list is cut to 600 px and scrolls.
        int targetListHeight = totalHeight < windowHeight - topHeight - bottomHeight - middleHeight ? totalHeight : windowHeight - topHeight - bottomHeight - middleHeight;

        listLp.height = targetListHeight;
        // The dialog is resized to the sum of its parts. In the example above it shrinks to 800 px
        // for the short list and stays at 1000 px for the long one.
        lp.height = targetListHeight + bottomHeight + topHeight + middleHeight;
        listView.setLayoutParams(listLp);
        dialog.getWindow().setAttributes(lp);

        Button cancelButton = (Button) v.findViewById(R.id.dialogsubmit);
        Button disAgree = (Button) v.findViewById(R.id.dialogcancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                JSONArray orderCarIdJsonArray = new JSONArray();
                String orderCarIdJson = "";
                // This local shadows the method's position parameter. It is the next free index in
                // the JSON array, so selected ids are packed densely: picking cars 0 and 2 fills
                // indexes 0 and 1.
                int position = 0;
                boolean selectedFalg = false;
                try {
                    for (int i = 0; i < diaoduList.size(); i++) {
                        if (diaoduList.get(i).isSelected()) {
                            orderCarIdJsonArray.put(position, diaoduList.get(i).getOrderCarId());
                            position++;
                            selectedFalg = true;
                        }
                    }
                    orderCarIdJson = orderCarIdJsonArray.toString();
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastHelper.getInstance().show(context, context.getString(R.string.system_error));
                }
                // With nothing selected, a toast is shown and the dialog stays open. No request is
                // sent.
                if (!selectedFalg) {
                    CommonUtils.showToast(context, R.string.please_select_first);
                } else {
                    // The reason is trimmed and sent even if it is empty. The dialog is dismissed
                    // before the request starts, so results appear only as toasts.
                    String reason = etReason.getText().toString().trim();
                    dialog.dismiss();
                    Map<String, String> map = new HashMap<>();
                    map.put("orderId", rentListBean.getOrderId());
                    map.put("orderCarIdJson", orderCarIdJson);
                    map.put("reason", reason);
                    RequestTask requestTask = new RequestTask(context, null);
                    requestTask.setRequestMode(0);
                    requestTask.setCallback(new RequestTask.RequestCallback() {
                        @Override
                        public void onResult(Map<String, Object> result, Map<String, String> headers) {
                            try {
                                // A missing "result" or "message" key throws here and is caught
                                // below. In that case there is no refresh and a system error toast is shown.
                                String resultCode = result.get("result").toString();
                                String message = result.get("message").toString();
                                // Only a result of exactly "success" triggers the list refresh.
                                // The server's message is shown as a toast in both cases.
                                if ("success".equals(resultCode)) {
                                    refreshable.refresh();
                                }
                                CommonUtils.showToast(context, message);
                            } catch (Exception e) {
                                e.printStackTrace();
                                ToastHelper.getInstance().show(context, context.getString(R.string.system_error));
                            }
                        }
                    });
                    requestTask.execute(CarEasyApiConstants.cancelDispatchUrl, map);
                }
            }
        });
        // Closes the dialog without sending anything. Checkbox selections remain set on the shared
        // car beans.
        disAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Holds one row's child views so a recycled row can be rebound without new lookups. It is
     * created once per inflated row and stored as the row's tag.
     */
    private final class ViewHolder {
        private LinearLayout toDetailLayout;
        private TextView orderSnText;
        private TextView driverText;
        private TextView carTypeText;
        private TextView startDateText;
        private TextView upLocationText;
        private TextView downLocationText;

        private Button updateButton;
        private Button cancelButton;
        private View showBtnLine;

        private TextView printOrderText;
        private PersonInfoView applyPersonView;
        private PersonInfoView userPersonView;
        private LabelViewGroup labelView;

        private RelativeLayout qianpiLayout;
        private TextView qianpiPersonText;
        private LinearLayout bottomLayout;
        private View divideBottom;
        private LinearLayout carPositionLayout;
        private ImageView copyIcon;
    }
}
