/*
 * Shows one refueling request and, when present, the order recorded against it, then offers the
 * action buttons its status allows. onCreate reads the launch extras and the saved user profile,
 * binds and hides every section, and posts one detail request. Its response fills the header, the
 * recorded-order card, the request card, the audit list and the confirmation card, and only then
 * are buttons chosen from the status. Buttons open dialogs or other screens; their success
 * callbacks and RESULT_OK results set needRefresh and call onBackPressed, which finishes with
 * RESULT_OK so the caller can reload. Three fold flags track the collapsible cards.
 */
package com.obvoto.careasy.refueling.gongwuplatform.main.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.Group;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.HttpRequestTask;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.statusbar.StatusBarUtils;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.baselib.view.AlwaysMarqueeTextView;
import com.obvoto.careasy.baselib.view.ContainsEmojiEditText;
import com.obvoto.careasy.baselib.view.NoScrollGridView;
import com.obvoto.careasy.refueling.R;
import com.obvoto.careasy.refueling.gongwuplatform.executetask.activity.RefuelingExecuteTaskActivity;
import com.obvoto.careasy.refueling.gongwuplatform.executetask.model.ExeTaskModel;
import com.obvoto.careasy.refueling.gongwuplatform.main.adapter.AuditLogAdapter;
import com.obvoto.careasy.refueling.gongwuplatform.main.adapter.grid.PicGridAdapter;
import com.obvoto.careasy.refueling.gongwuplatform.main.bean.ApplyBaseDTO;
import com.obvoto.careasy.refueling.gongwuplatform.main.bean.AuditLogBean;
import com.obvoto.careasy.refueling.gongwuplatform.main.bean.OrderBaseDTO;
import com.obvoto.careasy.refueling.gongwuplatform.main.bean.OrderDetailsModel;
import com.obvoto.careasy.refueling.gongwuplatform.main.bean.RefuelingCheckBean;
import com.obvoto.careasy.refueling.gongwuplatform.main.bean.RefuelingFile;
import com.obvoto.careasy.refueling.gongwuplatform.main.bean.RefuelingMyOrderBean;
import com.obvoto.careasy.refueling.gongwuplatform.main.dialog.RefuelingAgreeDialog;
import com.obvoto.careasy.refueling.gongwuplatform.main.dialog.RefuelingCancelDialog;
import com.obvoto.careasy.refueling.gongwuplatform.main.lookup.BackEnumHolder;
import com.obvoto.careasy.refueling.gongwuplatform.main.lookup.DescLookup;
import com.obvoto.careasy.refueling.gongwuplatform.main.lookup.OilTypeLookup;
import com.obvoto.careasy.refueling.gongwuplatform.main.lookup.RefuelingStatusLookup;
import com.obvoto.careasy.refueling.gongwuplatform.main.lookup.TradeTypeLookup;
import com.obvoto.careasy.refueling.oilapi.RefuelingUrls;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements OnClickListener only for the toolbar back button, the progress link and the three
 * fold headers; the two action buttons get fresh anonymous listeners each time a button set is
 * drawn.
 */
public class RefuelingOrderDetailsNewActivity extends BaseActivity implements View.OnClickListener {

    private Button backBtn;
    private AlwaysMarqueeTextView titleText;
    private TextView rightTitleText;
    private RelativeLayout toolbar;
    // 申请，订单，核实
    private ImageView orderStatusImage;
    private TextView orderStatusTv;
    private TextView snNumTv;
    private TextView supplementTv;
    private ImageView carImage;
    private TextView carNoTv;
    private TextView personTv;
    private TextView externalTv;
    // 录单
    private TextView reallyTimeTv;
    private TextView reallyReasonTv;
    private TextView reallyCompanyTv;
    private TextView reallyAddressTv;
    private TextView reallyOilTypeTv;
    private TextView reallyOilNumTv;
    private TextView reallyLastMilesTv;
    private TextView reallyMilesTv;
    private TextView reallyOrigMoneyTv;
    private TextView reallyDiscountTv;
    private TextView reallyMoneyTv;
    private TextView reallyPayWayTv;
    private TextView reallyNoteTv;
    private NoScrollGridView reallyPicGridView;
    private Group reallyFoldGroup;
    private TextView reallyFoldTv;
    private ImageView reallyFoldImage;
    private ConstraintLayout reallyFoldLayout;
    private CardView reallyLayout;
    // 申请
    private TextView applyTimeTv;
    private TextView applyReasonTv;
    private TextView applyCompanyTv;
    private TextView applyCardTv;
    private TextView applyOilTypeTv;
    private TextView applyOilNumTv;
    private TextView applyLastMilesTv;
    private TextView applyMilesTv;
    private TextView applyMoneyTv;
    private TextView applyNoteTv;
    private NoScrollGridView applyPicGridView;
    private Group applyFoldGroup;
    private TextView applyFoldTv;
    private ImageView applyFoldImage;
    private ConstraintLayout applyFoldLayout;
    private CardView applyLayout;
    // 核实
    private RecyclerView checkInfoRecycler;
    private TextView checkFoldTv;
    private ImageView checkFoldImage;
    private ConstraintLayout checkFoldLayout;
    private CardView checkLayout;
    // 确认
    private TextView confirmTimeTv;
    private TextView confirmPersonTv;
    private TextView suggestionTv;
    private CardView confirmLayout;
    // 操作
    private Button negativeBtn;
    private Button positiveBtn;
    private ConstraintLayout optionLayout;
    /**
     * Fold flags start true and are flipped by onClick. Each toggle method keeps its flag, label,
     * arrow and content visibility in step, so change them only through those methods.
     */
    private boolean reallyFolded = true;
    private boolean applyFolded = true;
    private boolean checkFolded = true;
    // 公有
    private String organId;
    private String userId;
    private String applyUserRealName;
    private String applyUserPhone;
    private String areaId;
    private String belongSource;
    private String applyOrderId;
    private String taskId;
    /**
     * Set only when the response has an order part. Whether it is null decides if the header comes
     * from the order or the request, whether the request card starts folded, and which status
     * drives the buttons.
     */
    private OrderBaseDTO orderBase;
    /**
     * Set from the response's request part unless the order block marked the record as history;
     * showExecuteButtons and the pass button both read it.
     */
    private ApplyBaseDTO applyBase;
    /**
     * Previous order returned alongside the details; only its car's current mileage is used, as
     * the request card's last-mileage value. It must be assigned before showOrderDetail runs.
     */
    OrderBaseDTO lastOrderBase;
    private AuditLogAdapter auditLogAdapter;
    /**
     * Full log list from the response, serialized to JSON for the progress screen. It stays null
     * until a detail response arrives, which is why the progress link starts disabled.
     */
    private List<AuditLogBean> allLogList;
    /**
     * Formats amounts to two decimals, e.g. 7 becomes 7.00 and 12.5 becomes 12.50.
     */
    private DecimalFormat moneyFormat = new DecimalFormat("0.00");
    /**
     * Compared against the strings YES and NO in showExecuteButtons; it is only assigned in order
     * mode.
     */
    private String notExecute;
    private RefuelingMyOrderBean myOrderBean;
    /**
     * True when launched with a serialized order, which is also the default when the extra is
     * absent; false when launched with a bare request id. Chooses the action-button table and
     * whether a task must be requested first.
     */
    private boolean isFromOrder;
    /**
     * Set by showOrderInfo or showApplyInfo from the record's YES/NO history flag; when it is true
     * after the order block, the request card is skipped.
     */
    private boolean isHistory = false;
    /**
     * Once true, onBackPressed finishes with RESULT_OK instead of the default back behaviour.
     */
    private boolean needRefresh = false;
    /**
     * Read only in apply mode; when true, the statuses that would show check or confirm buttons
     * show a revoke button instead.
     */
    private boolean isDealOrder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The base-class field and the no-title feature are set before super.onCreate and
        // setContentView, since window features can't be requested once content is added. The
        // later order matters too: ids must be read before the request is built, and views must be
        // bound before the response can fill them.
        statusBarTinted = false;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.refueling_order_details_new);
        onSaved();
        initViews();
        loadOrderDetails();
    }

    /**
     * Reads the two launch modes. In order mode the refueling_order extra holds JSON of an order
     * bean and must be present, since its ids are read straight away. In apply mode the same key
     * carries the request id, and task_id may be absent, which later makes showStatusActions
     * request a task.
     */
    private void onSaved() {
        isFromOrder = getIntent().getBooleanExtra("is_from_order", true);
        if (isFromOrder) {
            String orderJson = getIntent().getStringExtra("refueling_order");
            myOrderBean = new Gson().fromJson(orderJson, RefuelingMyOrderBean.class);
            applyOrderId = myOrderBean.getApplyOrderId();
            taskId = myOrderBean.getTaskId();
            notExecute = getIntent().getStringExtra("not_execute");
        } else {
            // Here the extra is the id itself, not JSON; notExecute stays null and myOrderBean
            // stays unset in this mode.
            applyOrderId = getIntent().getStringExtra("refueling_order");
            taskId = getIntent().getStringExtra("task_id");
            isDealOrder = getIntent().getBooleanExtra("is_deal_order", false);
        }

        // Profile values saved under user_info_car; missing keys become empty strings, so userId
        // is never null for the equals check in showExecuteButtons.
        SharedPreferences preferences = CommonUtils.getSharedPreferences(this, "user_info_car");
        organId = preferences.getString("organid", "");
        userId = preferences.getString("userid", "");
        applyUserRealName = preferences.getString("applyUserRealName", "");
        applyUserPhone = preferences.getString("applyUserPhone", "");
        belongSource = preferences.getString("belongSource", "");
        areaId = preferences.getString("areaId", "");
    }

    private void initViews() {
        // Toolbar
        toolbar = findViewById(R.id.toolbar);
        // On KitKat and above the toolbar gets a top margin equal to the status bar height, so it
        // sits below the status bar instead of under it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            ConstraintLayout.LayoutParams toolbarLp = (ConstraintLayout.LayoutParams) toolbar.getLayoutParams();
            toolbarLp.setMargins(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
            toolbar.setLayoutParams(toolbarLp);
        }
        backBtn = findViewById(R.id.btn_title_back);
        titleText = findViewById(R.id.actionbar_title);
        titleText.setText(R.string.orderdetails);
        rightTitleText = findViewById(R.id.acitionbar_right_title);

        orderStatusImage = findViewById(R.id.order_status_image);
        orderStatusTv = findViewById(R.id.order_status_tv);
        snNumTv = findViewById(R.id.sn_num);
        supplementTv = findViewById(R.id.supplement_tv);
        carImage = findViewById(R.id.car_img);
        carNoTv = findViewById(R.id.car_no_tv);
        personTv = findViewById(R.id.person_tv);
        externalTv = findViewById(R.id.external_tv);
        reallyTimeTv = findViewById(R.id.really_time_tv);
        reallyReasonTv = findViewById(R.id.really_reaon_tv);
        reallyCompanyTv = findViewById(R.id.really_company_tv);
        reallyAddressTv = findViewById(R.id.really_address_tv);
        reallyOilTypeTv = findViewById(R.id.really_oil_type_tv);
        reallyOilNumTv = findViewById(R.id.really_oil_num_tv);
        reallyLastMilesTv = findViewById(R.id.really_last_miles_tv);
        reallyMilesTv = findViewById(R.id.really_miles_tv);
        reallyOrigMoneyTv = findViewById(R.id.really_orig_money_tv);
        reallyDiscountTv = findViewById(R.id.really_discount_tv);
        reallyMoneyTv = findViewById(R.id.really_money_tv);
        reallyPayWayTv = findViewById(R.id.really_pay_way_tv);
        reallyNoteTv = findViewById(R.id.really_note_tv);
        reallyPicGridView = findViewById(R.id.really_pic_grid_view);
        reallyFoldGroup = findViewById(R.id.really_fold_group);
        reallyFoldTv = findViewById(R.id.really_fold_tv);
        reallyFoldImage = findViewById(R.id.really_fold_image);
        reallyFoldLayout = findViewById(R.id.really_fold_layout);
        reallyLayout = findViewById(R.id.really_layout);

        applyTimeTv = findViewById(R.id.apply_time_tv);
        applyReasonTv = findViewById(R.id.apply_reson_tv);
        applyCompanyTv = findViewById(R.id.apply_company_tv);
        applyCardTv = findViewById(R.id.apply_card_tv);
        applyOilTypeTv = findViewById(R.id.apply_oil_type_tv);
        applyOilNumTv = findViewById(R.id.apply_oil_num_tv);
        applyLastMilesTv = findViewById(R.id.apply_last_miles_tv);
        applyMilesTv = findViewById(R.id.apply_miles_tv);
        applyMoneyTv = findViewById(R.id.apply_money_tv);
        applyNoteTv = findViewById(R.id.apply_note_tv);
        applyPicGridView = findViewById(R.id.pic_grid_view);
        applyFoldGroup = findViewById(R.id.apply_fold_group);
        applyFoldTv = findViewById(R.id.apply_fold_tv);
        applyFoldImage = findViewById(R.id.apply_fold_image);
        applyFoldLayout = findViewById(R.id.apply_fold_layout);
        applyLayout = findViewById(R.id.apply_layout);

        checkInfoRecycler = findViewById(R.id.check_info_recycler);
        checkFoldTv = findViewById(R.id.check_fold_tv);
        checkFoldImage = findViewById(R.id.check_fold_image);
        checkFoldLayout = findViewById(R.id.check_fold_layout);
        checkLayout = findViewById(R.id.check_layout);

        confirmTimeTv = findViewById(R.id.confirm_time_tv);
        confirmPersonTv = findViewById(R.id.confirm_person_tv);
        suggestionTv = findViewById(R.id.suggestion_tv);
        confirmLayout = findViewById(R.id.confirm_layout);

        negativeBtn = findViewById(R.id.negative_btn);
        positiveBtn = findViewById(R.id.positive_btn);
        optionLayout = findViewById(R.id.option_cl);

        // The right title acts as the link to the progress screen and is styled here as white 16sp
        // text.
        rightTitleText.setText(R.string.refueling_order_progress);
        rightTitleText.setTextColor(getResources().getColor(R.color.white));
        rightTitleText.setTextSize(16f);


        // Every card and the button bar start hidden; showOrderDetail reveals only those the
        // response fills. The progress link stays disabled until then, so it can't be clicked
        // before allLogList is set.
        applyLayout.setVisibility(View.GONE);
        reallyLayout.setVisibility(View.GONE);
        checkLayout.setVisibility(View.GONE);
        confirmLayout.setVisibility(View.GONE);
        optionLayout.setVisibility(View.GONE);
        rightTitleText.setEnabled(false);
        backBtn.setOnClickListener(this);
        rightTitleText.setOnClickListener(this);
        reallyFoldLayout.setOnClickListener(this);
        applyFoldLayout.setOnClickListener(this);
        checkFoldLayout.setOnClickListener(this);
        // Puts the labels and arrows in their folded form. For the audit card the adapter doesn't
        // exist yet, so only its label and arrow change.
        toggleReallyFold(true);
        toggleApplyFold(true);
        toggleCheckFold(true);
    }

    /**
     * Folding hides every view referenced by the Group at once; the flag set here is what onClick
     * flips next time.
     */
    private void toggleReallyFold(boolean fold) {
        if (fold) {
            reallyFolded = true;
            reallyFoldTv.setText(R.string.zhankai);
            reallyFoldImage.setImageResource(R.mipmap.car_easy_govern_apply_arrow_down_blue);
            reallyFoldGroup.setVisibility(View.GONE);
        } else {
            reallyFolded = false;
            reallyFoldTv.setText(R.string.shouqi);
            reallyFoldImage.setImageResource(R.mipmap.car_easy_govern_apply_arrow_up_blue);
            reallyFoldGroup.setVisibility(View.VISIBLE);
        }
    }

    private void toggleApplyFold(boolean fold) {
        if (fold) {
            applyFolded = true;
            applyFoldTv.setText(R.string.zhankai);
            applyFoldImage.setImageResource(R.mipmap.car_easy_govern_apply_arrow_down_blue);
            applyFoldGroup.setVisibility(View.GONE);
        } else {
            applyFolded = false;
            applyFoldTv.setText(R.string.shouqi);
            applyFoldImage.setImageResource(R.mipmap.car_easy_govern_apply_arrow_up_blue);
            applyFoldGroup.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Unlike the other two cards, the audit card has no Group; the adapter decides how many rows
     * show while collapsed. With no adapter yet, only the header changes.
     */
    private void toggleCheckFold(boolean fold) {
        if (fold) {
            checkFolded = true;
            checkFoldTv.setText(R.string.zhankai);
            checkFoldImage.setImageResource(R.mipmap.car_easy_govern_apply_arrow_down_blue);
            if (auditLogAdapter != null) {
                auditLogAdapter.setCollapsed(true);
            }
        } else {
            checkFolded = false;
            checkFoldTv.setText(R.string.shouqi);
            checkFoldImage.setImageResource(R.mipmap.car_easy_govern_apply_arrow_up_blue);
            if (auditLogAdapter != null) {
                auditLogAdapter.setCollapsed(false);
            }
        }
    }



    @Override
    public void onClick(View v) {
        // Dispatches by view id. The progress link passes the full log list as JSON to the
        // progress screen.
        if (v.getId() == R.id.btn_title_back) {
            onBackPressed();
        } else if (v.getId() == R.id.apply_fold_layout) {
            toggleApplyFold(!applyFolded);
        } else if (v.getId() == R.id.really_fold_layout) {
            toggleReallyFold(!reallyFolded);
        } else if (v.getId() == R.id.check_fold_layout) {
            toggleCheckFold(!checkFolded);
        } else if (v.getId() == R.id.acitionbar_right_title) {
            OrderProgressActivity.launch(this, new Gson().toJson(allLogList));
        }
    }

    /**
     * Sections are filled in a fixed order that later steps rely on. The order block runs first
     * because it sets the orderBase field and, through showOrderInfo, isHistory; both are read by
     * the request block. A null detail leaves everything hidden.
     */
    private void showOrderDetail(OrderDetailsModel.OrderDetailVO detailVO) {
        if (detailVO != null) {
            rightTitleText.setEnabled(true);

            if (detailVO.getOrderBaseDTO() != null) {
                // This local shadows the field only inside the block; the status choice further
                // down reads the field.
                OrderBaseDTO orderBase = detailVO.getOrderBaseDTO();
                this.orderBase = orderBase;
                reallyLayout.setVisibility(View.VISIBLE);
                showOrderInfo();
                toggleReallyFold(true);
                showOrderBaseInfo(orderBase);
            }

            // A request is shown unless the order block flagged history. With no order, the header
            // comes from the request and the card opens unfolded only for NEWAPPLY; with an order
            // the card always starts folded. In the no-order case isHistory is checked before
            // showApplyInfo sets it.
            if (!isHistory && detailVO.getApplyBaseDTO() != null) {
                ApplyBaseDTO applyBase = detailVO.getApplyBaseDTO();
                this.applyBase = applyBase;
                applyLayout.setVisibility(View.VISIBLE);
                if (this.orderBase == null) {
                    showApplyInfo(applyBase);
                    if ("NEWAPPLY".equals(applyBase.getStatus())) {
                        toggleApplyFold(false);
                    } else {
                        toggleApplyFold(true);
                    }
                } else {
                    toggleApplyFold(true);
                }
                showApplyDetails(applyBase);
            }

            if (detailVO.getAuditLogList() != null && !detailVO.getAuditLogList().isEmpty()) {
                checkLayout.setVisibility(View.VISIBLE);
                List<AuditLogBean> auditLogList = detailVO.getAuditLogList();
                // The fold link appears only for more than one entry; a single audit entry leaves
                // nothing to fold.
                if (auditLogList.size() > 1) {
                    checkFoldLayout.setVisibility(View.VISIBLE);
                } else {
                    checkFoldLayout.setVisibility(View.GONE);
                }
                // Called before showAuditLogs creates the adapter, so on the first load the new
                // adapter is not told to collapse and starts in its own default state.
                toggleCheckFold(true);
                showAuditLogs(auditLogList);
            }

            if (detailVO.getConfirmLogDTO() != null) {
                confirmLayout.setVisibility(View.VISIBLE);
                showConfirmLog(detailVO.getConfirmLogDTO());
            }

            allLogList = detailVO.getAllLogList();

            // Status comes from the order when there is one, else the request, else an empty
            // string. An empty status maps to CONFIRM and then to the default case of either
            // table, which hides the buttons.
            String status = orderBase != null ? orderBase.getStatus() :
                    detailVO.getApplyBaseDTO() != null ? detailVO.getApplyBaseDTO().getStatus() : "";
            showStatusActions(status);
        }
    }

    private void showStatusActions(final String status) {
        if (status != null) {
            final String type;
            // Maps status to a task type: NEWAPPLY or EXAMINING give AUDIT; ARRIVE, SETOUT or
            // EXAMINED give EXECUTE; anything else gives CONFIRM. A null status draws nothing,
            // leaving the bar hidden as initViews set it.
            if ("NEWAPPLY".equals(status) || "EXAMINING".equals(status)) {
                type = "AUDIT";
            } else if ("ARRIVE".equals(status) || "SETOUT".equals(status) || "EXAMINED".equals(status)) {
                type = "EXECUTE";
            } else {
                type = "CONFIRM";
            }

            // Only apply mode without a task id asks ExeTaskModel for a task first, and the
            // buttons are drawn in its callback whether it succeeds or fails. On failure taskId
            // stays null and is later sent as null by the send-back request and inside the pass
            // dialog's bean.
            if (taskId == null && !isFromOrder) {
                ExeTaskModel.getInstance().submitTask(RefuelingOrderDetailsNewActivity.this, applyOrderId,
                        type, new ExeTaskModel.ExeTaskCallback() {
                            @Override
                            public void onSuccess(String taskId) {
                                RefuelingOrderDetailsNewActivity.this.taskId = taskId;
                                if (!isFromOrder) {
                                    showActionsFromApply(status);
                                } else {
                                    showActionsFromOrder(status);
                                }
                            }

                            @Override
                            public void onFailure(String error) {
                                if (!isFromOrder) {
                                    showActionsFromApply(status);
                                } else {
                                    showActionsFromOrder(status);
                                }
                            }
                        });
            } else {
                // With a task id already known, or in order mode, buttons are drawn at once.
                if (!isFromOrder) {
                    showActionsFromApply(status);
                } else {
                    showActionsFromOrder(status);
                }
            }
        }
    }

    /**
     * 按订单状态显示执行、撤销、删除、修改按钮
     */
    private void showActionsFromOrder(String status) {
        // Order-mode table: NEWAPPLY gives delete and modify; EXAMINING and REJECT give revoke
        // only; SETOUT, EXAMINED and ARRIVE give execute and revoke; TOBECONFIRMED gives revoke
        // and modify; FINISHED, CANCEL and unknown statuses hide the bar. The switch needs a
        // non-null status, which showStatusActions ensures.
        switch (status) {
            case "NEWAPPLY":
                showDeleteAndModifyButtons(status);
                break;
            case "EXAMINING":
                showRevokeButton(status);
                break;
            case "SETOUT": // 订单的出发状态，可执行与撤销
            case "EXAMINED":
                showExecuteButtons(status);
                break;
            case "ARRIVE":
                showExecuteButtons(status);
                break;
            case "TOBECONFIRMED": // 票据未确认状态，撤销与修改
                showRevokeAndModifyButtons();
                break;
            case "FINISHED": // 已完成
                optionLayout.setVisibility(View.GONE);
                break;
            case "REJECT":  // 已拒绝
                showRevokeButton(status);
                break;
            case "CANCEL":
                optionLayout.setVisibility(View.GONE);
                // 已撤销
                break;
            default:
                optionLayout.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Revoke opens the cancel dialog for applyOrderId; its confirmation closes this screen with
     * RESULT_OK. Modify opens the unconfirmed-order editor with request code 100, and since
     * onActivityResult ignores the code, any RESULT_OK from that editor also closes this screen.
     */
    private void showRevokeAndModifyButtons() {
        optionLayout.setVisibility(View.VISIBLE);
        negativeBtn.setVisibility(View.VISIBLE);
        negativeBtn.setText(R.string.refueling_revoke);
        negativeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RefuelingCancelDialog dialog = new RefuelingCancelDialog(RefuelingOrderDetailsNewActivity.this, applyOrderId);
                dialog.setListener(new RefuelingCancelDialog.OnCancelListener() {
                    @Override
                    public void onConfirmed(String name) {
                        needRefresh = true;
                        onBackPressed();
                    }
                });
                dialog.show();
            }
        });
        positiveBtn.setVisibility(View.VISIBLE);
        positiveBtn.setText(R.string.refueling_modify);
        positiveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RefuelingOrderDetailsNewActivity.this, UnComfirmOrderModifyActivity.class);
                intent.putExtra("order", applyOrderId);
                startActivityForResult(intent, 100);
            }
        });
    }

    /**
     * Same button layout as showRevokeAndModifyButtons, but the negative button deletes after a
     * confirmation, and modify opens ModifyOrderActivity, again with request code 100.
     */
    private void showDeleteAndModifyButtons(String status) {
        optionLayout.setVisibility(View.VISIBLE);
        negativeBtn.setVisibility(View.VISIBLE);
        negativeBtn.setVisibility(View.VISIBLE);
        negativeBtn.setText(R.string.refueling_delete);
        negativeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDeleteOrder(applyOrderId);
            }
        });
        positiveBtn.setVisibility(View.VISIBLE);
        positiveBtn.setVisibility(View.VISIBLE);
        positiveBtn.setText(R.string.refueling_modify);
        positiveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RefuelingOrderDetailsNewActivity.this, ModifyOrderActivity.class);
                intent.putExtra("order", applyOrderId);
                startActivityForResult(intent, 100);
            }
        });
    }

    /**
     * Reuses the car_easy_logout dialog layout: its message is replaced with the delete prompt and
     * its second button becomes Cancel. Confirm starts the delete request and dismisses the dialog
     * straight away, so the outcome is reported only by the toast and by this screen closing.
     */
    private void confirmDeleteOrder(final String applyId) {
        final Dialog delDialog = CommonUtils.createDialog((Context) this, View.inflate(this, R.layout.car_easy_logout, null));
        TextView tvShow = (TextView) delDialog.findViewById(R.id.tv_show);
        Button btnConfirm = (Button) delDialog.findViewById(R.id.bt_confirm);
        Button btnCancel = (Button) delDialog.findViewById(R.id.bt_switch);
        btnCancel.setText(getString(R.string.cancel));
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delDialog.dismiss();
            }
        });
        tvShow.setText(getString(R.string.refueling_delete_order));
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteOrder(applyId);
                delDialog.dismiss();
            }
        });
    }

    /**
     * Reads user id and name from preferences again instead of using the fields. The reply must
     * carry result and message; if either is missing, toString throws, the catch swallows it and
     * no toast appears. Only a result of success closes the screen with RESULT_OK.
     */
    private void deleteOrder(String applyId) {
        SharedPreferences preferences = CommonUtils.getSharedPreferences(this, "user_info_car");
        String userId = preferences.getString("userid", "");
        String applyUserRealName = preferences.getString("applyUserRealName", "");
        Map<String, String> map = new HashMap<>();
        map.put("businessId", applyId);
        map.put("addUserId", userId);
        map.put("addRealName", applyUserRealName);
        map.put("isNeedInterceptUrl", "YES");
        HttpRequestTask task = new HttpRequestTask(this, null);
        task.setMode(0);
        task.setCallback(new HttpRequestTask.HttpCallback() {
            @Override
            public void onComplete(Map<String, Object> map) {
                try {
                    String result = map.get("result").toString();
                    String message = map.get("message").toString();
                    CommonUtils.showToast(RefuelingOrderDetailsNewActivity.this, message);
                    if ("success".equals(result)) {
                        needRefresh = true;
                        onBackPressed();
                    }
                } catch (Exception e) {
                    // nothing to do
                }
            }
        });
        task.execute(RefuelingUrls.oilOrderDeleteOrderUrl, map);
    }

    /**
     * Hides the positive button so that only revoke shows; the revoke confirmation closes the
     * screen with RESULT_OK.
     */
    private void showRevokeButton(String status) {
        optionLayout.setVisibility(View.VISIBLE);
        positiveBtn.setVisibility(View.GONE);
        negativeBtn.setVisibility(View.VISIBLE);
        negativeBtn.setText(R.string.refueling_revoke);
        negativeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RefuelingCancelDialog dialog = new RefuelingCancelDialog(RefuelingOrderDetailsNewActivity.this, applyOrderId);
                dialog.setListener(new RefuelingCancelDialog.OnCancelListener() {
                    @Override
                    public void onConfirmed(String name) {
                        needRefresh = true;
                        onBackPressed();
                    }
                });
                dialog.show();
            }
        });
    }

    /**
     * Reached only through the order-mode table, so myOrderBean is set. The execute button hides
     * when a request is loaded and its driver is someone other than the current user; with no
     * request loaded it stays visible.
     */
    private void showExecuteButtons(String status) {
        optionLayout.setVisibility(View.VISIBLE);
        if (applyBase != null && !userId.equals(applyBase.getDriverUserId())) {
            positiveBtn.setVisibility(View.GONE);
        } else {
            positiveBtn.setVisibility(View.VISIBLE);
        }
        // A notExecute of YES always gives the finish label. NO picks by status: EXAMINED gives
        // start-off, SETOUT arrive, ARRIVE finish, any other start-off. Any other value, null
        // included, leaves the button's text as it was.
        if ("YES".equals(notExecute)) {
            positiveBtn.setText(getString(R.string.exe_refueling_task_finish));
        } else if ("NO".equals(notExecute)) {
            switch (status) {
                case "EXAMINED":
                    positiveBtn.setText(getString(R.string.exe_refueling_task_start_off));
                    break;
                case "SETOUT":
                    positiveBtn.setText(getString(R.string.exe_refueling_task_arrive));
                    break;
                case "ARRIVE":
                    positiveBtn.setText(getString(R.string.exe_refueling_task_finish));
                    break;
                default:
                    positiveBtn.setText(getString(R.string.exe_refueling_task_start_off));
                    break;
            }
        }
        positiveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The execute screen reports back through the listener; any status change closes
                // this screen with RESULT_OK.
                RefuelingExecuteTaskActivity.start(RefuelingOrderDetailsNewActivity.this,
                        notExecute, myOrderBean, new RefuelingExecuteTaskActivity.StatusListener() {
                            @Override
                            public void onStatusChange(String status) {
                                needRefresh = true;
                                onBackPressed();
                            }
                        });
            }
        });
        negativeBtn.setVisibility(View.VISIBLE);
        negativeBtn.setText(R.string.refueling_revoke);
        negativeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RefuelingCancelDialog dialog = new RefuelingCancelDialog(RefuelingOrderDetailsNewActivity.this, applyOrderId);
                dialog.setListener(new RefuelingCancelDialog.OnCancelListener() {
                    @Override
                    public void onConfirmed(String name) {
                        needRefresh = true;
                        onBackPressed();
                    }
                });
                dialog.show();
            }
        });
    }

    /**
     * Request-mode table: NEWAPPLY and EXAMINING show check buttons, and TOBECONFIRMED shows
     * confirm buttons, unless isDealOrder, in which case each shows revoke only. SETOUT, EXAMINED,
     * ARRIVE and REJECT show revoke; FINISHED, CANCEL and unknown statuses hide the bar.
     */
    private void showActionsFromApply(String status) {
        switch (status) {
            case "NEWAPPLY":
                if (isDealOrder) {
                    showRevokeButton(status);
                } else {
                    showCheckButtons(status);
                }
                break;
            case "EXAMINING":
                if (isDealOrder) {
                    showRevokeButton(status);
                } else {
                    showCheckButtons(status);
                }
                break;
            case "SETOUT":
                showRevokeButton(status);
                break;
            case "EXAMINED":
                showRevokeButton(status);
                break;
            case "ARRIVE":
                showRevokeButton(status);
                break;
            case "TOBECONFIRMED": // 票据未确认状态，撤销与确认
                if (isDealOrder) {
                    showRevokeButton(status);
                } else {
                    showConfirmButtons(status);
                }
                break;
            case "FINISHED": // 已完成
                optionLayout.setVisibility(View.GONE);
                break;
            case "REJECT":  // 已拒绝
                showRevokeButton(status);
                break;
            case "CANCEL":
                optionLayout.setVisibility(View.GONE);
                // 已撤销
                break;
            default:
                optionLayout.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Positive opens the confirmation details screen for applyOrderId and taskId, with null as the
     * last argument. Negative revokes through the cancel dialog, whose confirmation closes this
     * screen with RESULT_OK.
     */
    private void showConfirmButtons(String status) {
        optionLayout.setVisibility(View.VISIBLE);
        positiveBtn.setVisibility(View.VISIBLE);
        positiveBtn.setText(R.string.dialogsubmit);
        positiveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RefuelingConfirmDetailsActivity.start(RefuelingOrderDetailsNewActivity.this,
                        applyOrderId, taskId, null);
            }
        });
        negativeBtn.setVisibility(View.VISIBLE);
        negativeBtn.setText(R.string.refueling_revoke);
        negativeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RefuelingCancelDialog dialog = new RefuelingCancelDialog(RefuelingOrderDetailsNewActivity.this, applyOrderId);
                dialog.setListener(new RefuelingCancelDialog.OnCancelListener() {
                    @Override
                    public void onConfirmed(String name) {
                        needRefresh = true;
                        onBackPressed();
                    }
                });
                dialog.show();
            }
        });
    }

    /**
     * Back opens the send-back dialog. Pass builds a check bean from the loaded request plus the
     * current taskId and opens the agree dialog; agreement closes the screen with RESULT_OK. If no
     * request was loaded, pass does nothing.
     */
    private void showCheckButtons(String status) {
        optionLayout.setVisibility(View.VISIBLE);
        negativeBtn.setVisibility(View.VISIBLE);
        negativeBtn.setText(R.string.backnow);
        negativeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSendBackDialog();
            }
        });
        positiveBtn.setVisibility(View.VISIBLE);
        positiveBtn.setText(R.string.refueling_oil_pass);
        positiveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (applyBase != null) {
                    RefuelingCheckBean refuelingCheckBean = new RefuelingCheckBean();
                    refuelingCheckBean.setPossessOrganId(applyBase.getPossessOrganId());
                    refuelingCheckBean.setPossessOrganName(applyBase.getPossessOrganName());
                    refuelingCheckBean.setApplyOrderId(applyBase.getApplyId());
                    refuelingCheckBean.setTaskId(taskId);
                    refuelingCheckBean.setOrderCarVO(applyBase.getApplyCarDTO());
                    refuelingCheckBean.setOilCardId(applyBase.getOilCardId());
                    refuelingCheckBean.setOilCardNo(applyBase.getOilCardNo());
                    refuelingCheckBean.setApplyTime(applyBase.getOilTime());
                    RefuelingAgreeDialog dialog = new RefuelingAgreeDialog(RefuelingOrderDetailsNewActivity.this,
                            refuelingCheckBean);
                    dialog.setListener(new RefuelingAgreeDialog.OnAgreeListener() {
                        @Override
                        public void onAgreed(String name) {
                            needRefresh = true;
                            onBackPressed();
                        }
                    });
                    dialog.show();
                }
            }
        });
    }

    /**
     * Collects a free-text reason and posts a REJECT check result for this request and task. The
     * reason is trimmed and sent even when empty. The dialog is dismissed right after the request
     * starts, before any reply; the reply is handled as in deleteOrder, closing the screen on
     * success.
     */
    private void showSendBackDialog() {
        View view = View.inflate(this, R.layout.refueling_uncheck_send_back_dialog, null);
        final Dialog dialog = CommonUtils.createSizedDialog((Context) this, view, 1.0f, 0.0f);
        TextView tvTitle = (TextView) view.findViewById(R.id.title);
        // Fake bold makes the paint draw the title bold without switching to a bold typeface.
        tvTitle.getPaint().setFakeBoldText(true);
        final ContainsEmojiEditText reasonInput = (ContainsEmojiEditText) view.findViewById(R.id.input_reason_et);
        TextView cancel = (TextView) view.findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        TextView confirm = (TextView) view.findViewById(R.id.ok);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences preferences = CommonUtils.getSharedPreferences(RefuelingOrderDetailsNewActivity.this, "user_info_car");
                String organId = preferences.getString("organid", "");
                String userId = preferences.getString("userid", "");
                String applyUserRealName = preferences.getString("applyUserRealName", "");
                String reason = reasonInput.getText().toString().trim();
                Map<String, String> map = new HashMap<>();
                map.put("organId", organId);
                map.put("addUserId", userId);
                map.put("addRealName", applyUserRealName);
                map.put("applyId", applyOrderId);
                map.put("taskId", taskId);
                map.put("resultType", "REJECT");
                map.put("note", reason);
                map.put("isNeedInterceptUrl", "YES");
                HttpRequestTask task = new HttpRequestTask(RefuelingOrderDetailsNewActivity.this,
                        null);
                task.setMode(0);
                task.setCallback(new HttpRequestTask.HttpCallback() {
                    @Override
                    public void onComplete(Map<String, Object> map) {
                        try {
                            String result = map.get("result").toString();
                            String message = map.get("message").toString();
                            CommonUtils.showToast(RefuelingOrderDetailsNewActivity.this, message);
                            if ("success".equals(result)) {
                                needRefresh = true;
                                onBackPressed();
                            }
                        } catch (Exception e) {
                            // nothing to do
                        }
                    }
                });
                task.execute(RefuelingUrls.checkDoCheckUrl, map);
                dialog.dismiss();
            }
        });
    }

    /**
     * Fills the confirmation card; an empty comment shows the empty-text placeholder instead.
     */
    private void showConfirmLog(AuditLogBean confirmLogDTO) {
        if (confirmLogDTO != null) {
            confirmTimeTv.setText(confirmLogDTO.getDateCreated());
            confirmPersonTv.setText(confirmLogDTO.getAddRealName());
            if (!JsonUtils.isEmpty(confirmLogDTO.getComment())) {
                suggestionTv.setText(confirmLogDTO.getComment());
            } else {
                suggestionTv.setText(R.string.refueling_text_empty);
            }
        }
    }

    /**
     * A new adapter replaces any earlier one; later toggleCheckFold calls drive its collapsed
     * state.
     */
    private void showAuditLogs(List<AuditLogBean> auditLogList) {
        if (auditLogList != null) {
            auditLogAdapter = new AuditLogAdapter(this, auditLogList);
            checkInfoRecycler.setAdapter(auditLogAdapter);
        }
    }

    /**
     * Fills the header from the order: status icon and text, number, history tag, driver and car.
     * It also sets isHistory, which showOrderDetail reads right after.
     */
    private void showOrderInfo() {
        if (orderBase != null) {
            orderStatusImage.setImageResource(RefuelingStatusLookup.getInstance().getStatusIcon(orderBase.getStatus()));
            orderStatusTv.setText(RefuelingStatusLookup.getInstance().getStatusText(this, orderBase.getStatus()));
            snNumTv.setText(getString(R.string.car_easy_refueling_order_sn, orderBase.getOrderSn()));
            if ("YES".equals(orderBase.getIsHistory())) {
                supplementTv.setVisibility(View.VISIBLE);
                isHistory = true;
            } else {
                supplementTv.setVisibility(View.GONE);
                isHistory = false;
            }
            // The name falls back through orDash; when a phone exists, the formatted
            // name-and-phone string replaces it.
            String driverName = StringDefaults.orDash(orderBase.getDriverRealName());
            if (!JsonUtils.isEmpty(orderBase.getDirverUserPhone())) {
                String phone = orderBase.getDirverUserPhone();
                driverName = getString(R.string.refueling_name_and_phone, driverName, phone);
            }
            personTv.setText(driverName);
            if ("YES".equals(orderBase.getIsExternalDriver())) {
                externalTv.setVisibility(View.VISIBLE);
            } else {
                externalTv.setVisibility(View.GONE);
            }

            if (orderBase.getOrderCarDTO() != null) {
                String imgUrl = orderBase.getOrderCarDTO() == null ? null : orderBase.getOrderCarDTO().getCarImg();
                if (!TextUtils.isEmpty(imgUrl) && !"null".equals(imgUrl)) {
                    Glide.with(this)
                            .load(imgUrl.replace("https", "http"))
                            .placeholder(R.mipmap.car_easy_driver_caricon)
                            .error(R.mipmap.car_easy_driver_caricon)
                            .into(carImage);
                } else {
                    carImage.setImageResource(R.mipmap.car_easy_driver_caricon);
                }
                carNoTv.setText(orderBase.getOrderCarDTO().getCarNo());
            } else {
                carImage.setImageResource(R.mipmap.car_easy_driver_caricon);
                carNoTv.setText(R.string.refueling_text_empty);
            }
        }
    }

    /**
     * Same header as showOrderInfo but built from the request, and called only when no order
     * exists; it uses the request number and the request's car.
     */
    private void showApplyInfo(ApplyBaseDTO applyBase) {
        if (applyBase != null) {
            orderStatusImage.setImageResource(RefuelingStatusLookup.getInstance().getStatusIcon(applyBase.getStatus()));
            orderStatusTv.setText(RefuelingStatusLookup.getInstance().getStatusText(this, applyBase.getStatus()));
            snNumTv.setText(getString(R.string.car_easy_refueling_order_sn, applyBase.getApplySn()));
            if ("YES".equals(applyBase.getIsHistory())) {
                supplementTv.setVisibility(View.VISIBLE);
                isHistory = true;
            } else {
                supplementTv.setVisibility(View.GONE);
                isHistory = false;
            }
            String driverName = StringDefaults.orDash(applyBase.getDriverRealName());
            if (!JsonUtils.isEmpty(applyBase.getDirverUserPhone())) {
                String phone = applyBase.getDirverUserPhone();
                driverName = getString(R.string.refueling_name_and_phone, driverName, phone);
            }
            personTv.setText(driverName);
            if ("YES".equals(applyBase.getIsExternalDriver())) {
                externalTv.setVisibility(View.VISIBLE);
            } else {
                externalTv.setVisibility(View.GONE);
            }

            if (applyBase.getApplyCarDTO() != null) {
                String imgUrl = applyBase.getApplyCarDTO() == null ? null : applyBase.getApplyCarDTO().getCarImg();
                if (!TextUtils.isEmpty(imgUrl) && !"null".equals(imgUrl)) {
                    Glide.with(this)
                            .load(imgUrl.replace("https", "http"))
                            .placeholder(R.mipmap.car_easy_driver_caricon)
                            .error(R.mipmap.car_easy_driver_caricon)
                            .into(carImage);
                } else {
                    carImage.setImageResource(R.mipmap.car_easy_driver_caricon);
                }
                carNoTv.setText(applyBase.getApplyCarDTO().getCarNo());
            } else {
                carImage.setImageResource(R.mipmap.car_easy_driver_caricon);
                carNoTv.setText(R.string.refueling_text_empty);
            }
        }
    }

    /**
     * Fills the recorded-order card. Company and station are joined with no separator; an empty
     * company becomes the placeholder text, while an empty station adds nothing.
     */
    private void showOrderBaseInfo(OrderBaseDTO orderBase) {
        if (orderBase != null) {
            reallyTimeTv.setText(orderBase.getOilTime());
            reallyReasonTv.setText(DescLookup.getInstance().getDesc(orderBase.getOilCause()));
            String companyName = orderBase.getCompanyName();
            companyName = JsonUtils.isEmpty(companyName) ? getString(R.string.refueling_text_empty) : companyName;
            String station = orderBase.getOilStationName();
            station = JsonUtils.isEmpty(station) ? "" : station;
            reallyCompanyTv.setText(companyName + station);
            reallyAddressTv.setText(StringDefaults.orDash(orderBase.getOilStationAddress()));
            reallyOilTypeTv.setText(OilTypeLookup.getInstance().getDesc(orderBase.getOilType()));
            if (!JsonUtils.isEmpty(orderBase.getOilVolume())) {
                reallyOilNumTv.setText(getString(R.string.oil_l_oils_show, orderBase.getOilVolume()));
            } else {
                reallyOilNumTv.setText(R.string.refueling_text_empty);
            }
            // Both mileages come from the order's car; with no car both show the placeholder.
            if (orderBase.getOrderCarDTO() != null) {
                if (!JsonUtils.isEmpty(orderBase.getOrderCarDTO().getLastMile())) {
                    reallyLastMilesTv.setText(getString(R.string.kilometer_show,
                            orderBase.getOrderCarDTO().getLastMile()));
                } else {
                    reallyLastMilesTv.setText(R.string.refueling_text_empty);
                }

                if (!JsonUtils.isEmpty(orderBase.getOrderCarDTO().getMile())) {
                    reallyMilesTv.setText(getString(R.string.kilometer_show,
                            orderBase.getOrderCarDTO().getMile()));
                } else {
                    reallyMilesTv.setText(R.string.refueling_text_empty);
                }
            } else {
                reallyLastMilesTv.setText(R.string.refueling_text_empty);
                reallyMilesTv.setText(R.string.refueling_text_empty);
            }
            // Every amount follows one rule: empty or the string null shows the placeholder, -1
            // shows the oil_money_full text, and anything else is parsed and formatted to two
            // decimals, e.g. 88 becomes 88.00. A value that can't be parsed is shown as received.
            if (TextUtils.isEmpty(orderBase.getAmountReceivable()) || "null".equals(orderBase.getAmountReceivable())) {
                reallyOrigMoneyTv.setText(R.string.refueling_text_empty);
            } else if ("-1".equals(orderBase.getAmountReceivable())) {
                reallyOrigMoneyTv.setText(getString(R.string.oil_money_full));
            } else {
                String money = orderBase.getAmountReceivable();
                try {
                    money = moneyFormat.format(Double.valueOf(money));
                } catch (Exception e) {
                    // do nothing
                }
                reallyOrigMoneyTv.setText(getString(R.string.car_easy_refueling_order_money, money));
            }
            if (TextUtils.isEmpty(orderBase.getOilAmount()) || "null".equals(orderBase.getOilAmount())) {
                reallyMoneyTv.setText(R.string.refueling_text_empty);
            } else if ("-1".equals(orderBase.getOilAmount())) {
                reallyMoneyTv.setText(getString(R.string.oil_money_full));
            } else {
                String money = orderBase.getOilAmount();
                try {
                    money = moneyFormat.format(Double.valueOf(money));
                } catch (Exception e) {
                    // do nothing
                }
                reallyMoneyTv.setText(getString(R.string.car_easy_refueling_order_money, money));
            }

            // The discount is shown as received with a percent sign, e.g. 95 becomes 95%.
            if (!JsonUtils.isEmpty(orderBase.getDiscountRate())) {
                reallyDiscountTv.setText(orderBase.getDiscountRate() + "%");
            } else {
                reallyDiscountTv.setText(R.string.refueling_text_empty);
            }

            // Pay way is the trade-type text, a space and the card number; with no card the text
            // ends in that space.
            String payType = TradeTypeLookup.getTradeTypeText(this, orderBase.getPayType());
            String cardNo = orderBase.getOilCardNo();
            cardNo = JsonUtils.isEmpty(cardNo) ? "" : cardNo;
            reallyPayWayTv.setText(payType + " " + cardNo);

            if (!JsonUtils.isEmpty(orderBase.getComment())) {
                reallyNoteTv.setText(orderBase.getComment());
            } else {
                reallyNoteTv.setText(R.string.refueling_text_empty);
            }

            // Only the file URLs go to the grid. An empty or null list sets no adapter, so the
            // grid stays empty.
            if (orderBase.getOilFileList() != null && !orderBase.getOilFileList().isEmpty()) {
                List<String> imgList = new ArrayList<>();
                for (RefuelingFile file : orderBase.getOilFileList()) {
                    imgList.add(file.getFileUrl());
                }
                PicGridAdapter adapter = new PicGridAdapter(this, imgList);
                reallyPicGridView.setAdapter(adapter);
            }
        }
    }

    /**
     * Fills the request card with the same rules as showOrderBaseInfo, adding the card number but
     * leaving out the original amount, discount and pay way.
     */
    private void showApplyDetails(ApplyBaseDTO applyBase) {
        if (applyBase != null) {
            applyTimeTv.setText(applyBase.getOilTime());
            applyReasonTv.setText(DescLookup.getInstance().getDesc(applyBase.getOilCause()));
            String companyName = applyBase.getCompanyName();
            companyName = JsonUtils.isEmpty(companyName) ? getString(R.string.refueling_text_empty) : companyName;
            String station = applyBase.getOilStationName();
            station = JsonUtils.isEmpty(station) ? "" : station;
            applyCompanyTv.setText(companyName + station);
            applyCardTv.setText(StringDefaults.orDash(applyBase.getOilCardNo()));
            applyOilTypeTv.setText(OilTypeLookup.getInstance().getDesc(applyBase.getOilType()));

            if (!JsonUtils.isEmpty(applyBase.getOilVolume())) {
                applyOilNumTv.setText(getString(R.string.oil_l_oils_show, applyBase.getOilVolume()));
            } else {
                applyOilNumTv.setText(R.string.refueling_text_empty);
            }

            // Last mileage here is the previous order's current mileage from lastOrderBase, not a
            // value from the request itself.
            if (lastOrderBase != null && lastOrderBase.getOrderCarDTO() != null) {
                if (!JsonUtils.isEmpty(lastOrderBase.getOrderCarDTO().getMile())) {
                    applyLastMilesTv.setText(getString(R.string.kilometer_show,
                            lastOrderBase.getOrderCarDTO().getMile()));
                } else {
                    applyLastMilesTv.setText(R.string.refueling_text_empty);
                }
            } else {
                applyLastMilesTv.setText(R.string.refueling_text_empty);
            }

            // Current mileage comes from the request's car; with no car it shows the placeholder.
            if (applyBase.getApplyCarDTO() != null) {
                if (!JsonUtils.isEmpty(applyBase.getApplyCarDTO().getMile())) {
                    applyMilesTv.setText(getString(R.string.kilometer_show,
                            applyBase.getApplyCarDTO().getMile()));
                } else {
                    applyMilesTv.setText(R.string.refueling_text_empty);
                }
            } else {
                applyMilesTv.setText(R.string.refueling_text_empty);
            }

            if (TextUtils.isEmpty(applyBase.getOilAmount()) || "null".equals(applyBase.getOilAmount())) {
                applyMoneyTv.setText(R.string.refueling_text_empty);
            } else if ("-1".equals(applyBase.getOilAmount())) {
                applyMoneyTv.setText(getString(R.string.oil_money_full));
            } else {
                String money = applyBase.getOilAmount();
                try {
                    money = moneyFormat.format(Double.valueOf(money));
                } catch (Exception e) {
                    // do nothing
                }
                applyMoneyTv.setText(getString(R.string.car_easy_refueling_order_money, money));
            }

            if (!JsonUtils.isEmpty(applyBase.getComment())) {
                applyNoteTv.setText(applyBase.getComment());
            } else {
                applyNoteTv.setText(R.string.refueling_text_empty);
            }

            if (applyBase.getOilFileList() != null && !applyBase.getOilFileList().isEmpty()) {
                List<String> imgList = new ArrayList<>();
                for (RefuelingFile file : applyBase.getOilFileList()) {
                    imgList.add(file.getFileUrl());
                }
                PicGridAdapter adapter = new PicGridAdapter(this, imgList);
                applyPicGridView.setAdapter(adapter);
            }
        }
    }

    private void loadOrderDetails() {
        Map<String, String> map = new HashMap<>();
        // Sends the request id under the key bussiessId as spelled, plus the source and area read
        // in onSaved.
        map.put("bussiessId", applyOrderId);
        map.put("belongSource", belongSource);
        map.put("areaId", areaId);
        map.put("isNeedInterceptUrl", "YES");
        HttpRequestTask task = new HttpRequestTask(this, null);
        task.setMode(0);
        task.setCallback(new HttpRequestTask.HttpCallback() {
            @Override
            public void onComplete(Map<String, Object> map) {
                // A non-success result toasts the server message. On success the model JSON is
                // parsed, lookup data is loaded, lastOrderBase is stored and only then is the
                // detail shown, because showApplyDetails reads lastOrderBase. A missing key or a
                // model that fails to parse ends in the data-exception toast.
                try {
                    String result = map.get("result").toString();
                    if (!"success".equals(result)) {
                        String message = map.get("message").toString();
                        CommonUtils.showToast(RefuelingOrderDetailsNewActivity.this, message);
                    } else {
                        String model = map.get("model").toString();
                        OrderDetailsModel detailsModel = JsonUtils.fromJson(model, OrderDetailsModel.class);
                        // Runs before the null check, so a null parsed model throws here and ends
                        // in the catch.
                        BackEnumHolder.getInstance().load(detailsModel.getBackEnum(), detailsModel.getOilCompanyList());
                        if (detailsModel != null && detailsModel.getOrderDetailVO() != null) {
                            lastOrderBase = detailsModel.getLastOrderBase();
                            showOrderDetail(detailsModel.getOrderDetailVO());
                        }
                    }
                } catch (Exception e) {
                    CommonUtils.showToastRes(RefuelingOrderDetailsNewActivity.this, R.string.data_exception);
                }
            }
        });
        task.execute(RefuelingUrls.oilOrderFindOrderInfoUrl, map);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every request code is handled the same way: a RESULT_OK from a child screen closes this
        // one with RESULT_OK too.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            needRefresh = true;
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        // Every path that sets needRefresh ends here. The result is set before finish so the
        // caller sees RESULT_OK; without needRefresh, back behaves as usual.
        if (needRefresh) {
            setResult(RESULT_OK);
            finish();
        } else {
            super.onBackPressed();
        }
    }
}
