/*
 * Shows a list of fees as checkable rows in a RecyclerView and keeps the checked ones in a map
 * from fee name to the amount text shown. Binding fills each fee's display content, draws its
 * checkbox from the map, and sets a click handler. The handler toggles the map entry, redraws
 * every row and reports the change to an optional AdapterView-style listener. Callers read the
 * result back through getSelectedFees.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.carregistration.adapter;

import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.FeeBean;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FeeAdapter2 extends RecyclerView.Adapter {

    private  List<FeeBean> fees;
    /**
     * Selection is keyed by fee name, so two fees with the same name share one check state. The
     * value is the content string at the moment the fee was checked.
     */
    private Map<String,String> selectedFees = new HashMap<>();
    private AdapterView.OnItemClickListener itemClickListener;
    public void setOnItemClickListener(AdapterView.OnItemClickListener itemClickListener){
        this.itemClickListener = itemClickListener;
    }

    /**
     * Returns the live map, not a copy, so changes the caller makes also change which rows show as
     * checked on the next redraw.
     */
    public Map<String,String> getSelectedFees(){
        return selectedFees;
    }

    public FeeAdapter2(List<FeeBean>fees,Map<String,String>selectedFees){
        this.fees = fees;
        if(selectedFees != null){
            // Entries are copied into this adapter's own map, so later toggles do not write into
            // the map the caller passed in.
            this.selectedFees.putAll(selectedFees);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.car_easy_substitute_fee_list_item,parent,false);
        return new FeeViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        FeeViewHolder holder = (FeeViewHolder) viewHolder;
        FeeBean fee = fees.get(position);
        holder.feeName.setText(fee.getDesc());
        String contentStr = fee.getContent();
        // Writes the chosen text back into the bean. It keeps its own content if JsonUtils reports
        // it non-empty, else takes the fee field if that is not blank, else uses "0". The click
        // handler later stores this same content as the selected value.
        if (!JsonUtils.isEmpty(contentStr)){
            fee.setContent(contentStr);
        } else if (!JsonUtils.isBlank(fee.getFee())){
            fee.setContent(fee.getFee());
        } else {
            fee.setContent("0");
        }
        holder.feeValue.setText(fee.getContent());
        // The position is stored on the row view because the click listener below reads it from
        // there.
        holder.itemView.setTag(position);
        if(selectedFees.get(fee.getName()) != null)
            holder.checkImage.setImageResource(R.drawable.car_easy_checkbox_select);
        else
            holder.checkImage.setImageResource(R.drawable.car_easy_checkbox_nor);
        if ("SUBSTITUTE_FEE".equals(fee.getName())) { // 屏蔽可代驾费用加入
            holder.itemLayout.setVisibility(View.GONE);
        } else {
            holder.itemLayout.setVisibility(View.VISIBLE);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                // Reads the position from the tag set on the latest bind, so a recycled row
                // reports the fee it now shows.
                int position = (int) view.getTag();
                FeeBean fee = fees.get(position);
                // id tells the listener the result: 0 when the fee was just checked, -1 when it
                // was unchecked. The parent argument is always null.
                long id = 0;
                if(selectedFees.get(fee.getName()) == null){
                    selectedFees.put(fee.getName(),fee.getContent());
                    id = 0;
                }else{
                    selectedFees.remove(fee.getName());
                    id = -1;
                }
                // Redraws every row so the checkbox images follow the changed map.
                FeeAdapter2.this.notifyDataSetChanged();
                if (itemClickListener != null){
                    itemClickListener.onItemClick(null,view,position,id);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return fees != null ? fees.size() : 0;
    }

    public static class FeeViewHolder extends RecyclerView.ViewHolder{

        public View rootView;
        public ImageView checkImage;
        public TextView feeName;
        public TextView feeValue;
        public ConstraintLayout itemLayout;

        public FeeViewHolder(View itemView) {
            super(itemView);
            this.rootView = itemView;
            checkImage = (ImageView) itemView.findViewById(R.id.check_image);
            feeName = (TextView) itemView.findViewById(R.id.fee_name_tv);
            feeValue = (TextView) itemView.findViewById(R.id.fee_value_tv);
            itemLayout = (ConstraintLayout) itemView.findViewById(R.id.item_layout);
        }


    }

}
