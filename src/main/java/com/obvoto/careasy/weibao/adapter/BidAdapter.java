/*
 * Lists the quotes submitted for an order, one row per WeiBaoBidBean, reusing rows through a
 * holder stored in the view tag. Each row shows the repair organisation's name, contact, phone,
 * service count, score and quoted price, plus a radio icon that reflects whether the bid is
 * chosen. hideRadio removes that icon on every row. Tapping the detail area opens
 * WeiBaoBidDetailActivity for that bid, passing along hideRadio and the type string given at
 * construction.
 */
package com.obvoto.careasy.weibao.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.weibao.R2;
import com.obvoto.careasy.weibao.activity.WeiBaoBidDetailActivity;
import com.obvoto.careasy.weibao.bean.WeiBaoBidBean;

import java.util.List;

public class BidAdapter extends BaseAdapter {

    /**
     * Must be non-null, because getCount reads its size without a check.
     */
    private List<WeiBaoBidBean> bids;
    private LayoutInflater inflater;
    private Context context;
    /**
     * When true, the selection icon is hidden on every row; the flag is also forwarded to the
     * detail screen.
     */
    private boolean hideRadio;
    /**
     * Only passed through to the detail screen.
     */
    private String type;

    public BidAdapter(Context context, List<WeiBaoBidBean> bids, boolean hideRadio, String type) {
        super();
        this.inflater = LayoutInflater.from(context);
        this.bids = bids;
        this.context = context;
        this.hideRadio = hideRadio;
        this.type = type;
    }

    @Override
    public int getCount() {
        return bids.size();
    }

    @Override
    public Object getItem(int position) {
        return getBid(position);
    }

    /**
     * Typed accessor over bids; position must be in range.
     */
    public WeiBaoBidBean getBid(int position) {
        return bids.get(position);
    }

    @Override
    public long getItemId(int id) {
        // Every row reports id 0.
        return 0;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        BidViewHolder bidViewHolder = null;
        // New rows inflate the layout and cache their child views in the tag; recycled rows reuse
        // that holder.
        if (view == null) {
            bidViewHolder = new BidViewHolder();
            view = inflater.inflate(R2.layout.weibao_re_car_easy_weibao_bid_item, null);
            bidViewHolder.name = (TextView) view.findViewById(R2.id.tv_name);
            bidViewHolder.logo = (ImageView) view.findViewById(R2.id.iv_factory);
            bidViewHolder.contact = (TextView) view.findViewById(R2.id.tv_contact);
            bidViewHolder.phone = (TextView) view.findViewById(R2.id.tv_phone);
            bidViewHolder.serviceCount = (TextView) view.findViewById(R2.id.tv_service_count);
            bidViewHolder.fee = (TextView) view.findViewById(R2.id.tv_fee);
            bidViewHolder.score = (TextView) view.findViewById(R2.id.tv_score);
            bidViewHolder.detailLayout = (RelativeLayout) view.findViewById(R2.id.rl_detail);
            bidViewHolder.container = (LinearLayout) view.findViewById(R2.id.ll_all);
            view.setTag(bidViewHolder);
        } else {
            bidViewHolder = (BidViewHolder) view.getTag();
        }

        // Visibility is set on both branches because a recycled row keeps whatever state it had
        // last.
        if (hideRadio) {
            bidViewHolder.logo.setVisibility(View.GONE);
        } else {
            bidViewHolder.logo.setVisibility(View.VISIBLE);
        }

        final WeiBaoBidBean bid = bids.get(position);
        bidViewHolder.name.setText(StringDefaults.orEmpty(bid.getRepairOrganName()));
        // The selected or normal radio drawable follows the bean's chosen flag, and it is set even
        // when the icon is hidden.
        if (bid.isChoosed()) {
            bidViewHolder.logo.setImageResource(R2.drawable.car_easy_list_icon_radio_selected);
        } else {
            bidViewHolder.logo.setImageResource(R2.drawable.car_easy_list_icon_radio_normal);
        }


        String name = "";
        String phone = "";
        String service = "";

        // Contact name and phone stay empty unless both the organisation DTO and its nested user
        // DTO are present. The service count needs only the organisation.
        WeiBaoBidBean.OrganBaseDTOBean organBaseDTO = bid.getOrganBaseDTO();
        if (organBaseDTO != null) {
            service = organBaseDTO.getServiceCount();
            WeiBaoBidBean.OrganBaseDTOBean.UserBaseDTOBean userBaseDTO = organBaseDTO.getUserBaseDTO();
            if (userBaseDTO != null) {
                name = userBaseDTO.getRealName();
                phone = userBaseDTO.getPhone();
            }
        }
        bidViewHolder.contact.setText(StringDefaults.orEmpty(name));
        bidViewHolder.phone.setText(StringDefaults.orEmpty(phone));
        bidViewHolder.serviceCount.setText(StringDefaults.orEmpty(service));
        bidViewHolder.score.setText(StringDefaults.orEmpty(bid.getScore()));

        // An empty price shows 0 followed by the yuan string and hides the ll_all container. A
        // price such as "120" is shown as 120 followed by the yuan string, with the container
        // visible.
        if (JsonUtils.isEmpty(bid.getPrice())) {
            bidViewHolder.fee.setText("0" + context.getString(R2.string.yuan));
            bidViewHolder.container.setVisibility(View.GONE);
        } else {
            bidViewHolder.fee.setText(bid.getPrice() + context.getString(R2.string.yuan));
            bidViewHolder.container.setVisibility(View.VISIBLE);
        }

        // The bean is captured as final so the listener opens details for this row's applyOrderId
        // and applyId.
        bidViewHolder.detailLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WeiBaoBidDetailActivity.start(context, bid.getApplyOrderId(), hideRadio, type, bid.getApplyId());
            }
        });
        return view;
    }


    /**
     * Caches one row's child views.
     */
    private final class BidViewHolder {
        private TextView name;//名称
        private ImageView logo;//是否已经选中
        private TextView contact;//联系人
        private TextView phone;//联系方式
        private TextView serviceCount;//服务次数
        private TextView fee;//报价费用
        private TextView score;//信用分
        private RelativeLayout detailLayout;//详情
        private LinearLayout container;//所有
    }
}
