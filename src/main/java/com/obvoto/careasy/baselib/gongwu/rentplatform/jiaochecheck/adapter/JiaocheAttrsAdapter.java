/*
 * Shows a list of fee attributes as rows and keeps each row's entered value in a map keyed by list
 * position, so values survive view recycling. getView binds a row from its bean and fills an empty
 * value from the bean's fee, or "0" when there is none. It then swaps in a fresh AttrsTextWatcher,
 * which writes each edit back into the bean and the map and passes every text event on to an
 * optional outer TextWatcher. Rows named SUBSTITUTE_FEE show read-only text and report taps by
 * position through the RentResultCallback. Rows whose isShow is not "YES" are collapsed.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.jiaochecheck.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.gongwu.rentplatform.callback.RentResultCallback;
import com.obvoto.careasy.baselib.gongwu.rentplatform.jiaochecheck.bean.JiaocheAttrsBean;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.utils.DecimalInputUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JiaocheAttrsAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Keyed by list position, and the values are the same bean objects held in attrsList.
     * getContentsMap and getItems both return this live map, so callers see every edit the
     * watchers record.
     */
    private HashMap<Integer, JiaocheAttrsBean> contentsMap = new HashMap<>();
    private List<JiaocheAttrsBean> attrsList;
    /**
     * Outer listener given to each row watcher when the row is bound. A row bound before this is
     * set keeps the old delegate until it is bound again.
     */
    private TextWatcher textWatcher;

    public JiaocheAttrsAdapter(List<JiaocheAttrsBean> list, Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.attrsList = list;
    }

    public void setTextWatcher(TextWatcher watcher) {
        this.textWatcher = watcher;
    }


    @Override
    public int getCount() {
        return attrsList != null ? attrsList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return attrsList != null ? attrsList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id points to a different item once the list order
        // changes.
        return position;
    }

    private RentResultCallback clickListener;

    public void setClickListener(RentResultCallback listener) {
        clickListener = listener;
    }

    /**
     * Same as setClickListener; only one listener is kept, and the last call wins.
     */
    public void setResultCallback(RentResultCallback listener) {
        setClickListener(listener);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        JiaocheAttrsViewHolder holder;
        if (convertView == null) {
            holder = new JiaocheAttrsViewHolder();
            convertView = inflater.inflate(R.layout.car_easy_rent_jiaocheattrs_items, null);
            holder.editText = (EditText) convertView.findViewById(R.id.mTextView_et);
            holder.descText = (TextView) convertView.findViewById(R.id.mTextView);
            holder.rootLayout = (LinearLayout) convertView.findViewById(R.id.item_root);
            holder.feeText = (TextView) convertView.findViewById(R.id.fee_tv);
            holder.arrowImage = (ImageView) convertView.findViewById(R.id.Imagesrcotherfee);
            convertView.setTag(holder);
        } else {
            holder = (JiaocheAttrsViewHolder) convertView.getTag();
        }

        // The row and fee views carry their position so the shared click listeners can read which
        // row was tapped, even after the views are recycled.
        holder.rootLayout.setTag(position);
        holder.feeText.setTag(position);

        final String isShow = attrsList.get(position).getIsShow();
        String fee = attrsList.get(position).getFee();
        // The previous watcher is kept in the EditText tag and removed before setText runs below.
        // Otherwise the new text would fire the old watcher and overwrite the bean at the position
        // the view showed before.
        AttrsTextWatcher tag = (AttrsTextWatcher) holder.editText.getTag();
        if (tag != null) {
            holder.editText.removeTextChangedListener(tag);
        }
        holder.descText.setText(attrsList.get(position).getDesc());
        final String name = attrsList.get(position).getName();
        final JiaocheAttrsBean jiaocheAttrsBean = attrsList.get(position);
        // The map entry is created only on the first bind of a position; later binds keep the bean
        // already stored there.
        if (contentsMap.get(position) == null) {
            contentsMap.put(position, jiaocheAttrsBean);
        }
        if ("YES".equals(isShow)) {
            holder.editText.setHint(context.getString(R.string.inputplease) + attrsList.get(position).getDesc());
            holder.rootLayout.setVisibility(View.VISIBLE);
            // ONE_SHIFT_FEE gets wider decimal filter limits (7, 2) than every other editable fee
            // (4, 2).
            if ("ONE_SHIFT_FEE".equals(name)) {
                holder.editText.setFilters(DecimalInputUtils.decimalInputFilters(holder.editText, 7, 2));
            } else {
                holder.editText.setFilters(DecimalInputUtils.decimalInputFilters(holder.editText, 4, 2));
            }
            String contents = contentsMap.get(position).getContents();
            // An empty value is seeded from fee, and an empty fee or the literal "null" becomes
            // "0". For example, fee "120.5" puts "120.5" in both the field and the bean. No
            // watcher is attached at this point, so seeding does not reach the delegate.
            if (JsonUtils.isEmpty(contents)) {
                if (TextUtils.isEmpty(fee) || "null".equals(fee)) {
                    holder.editText.setText("0");
                    jiaocheAttrsBean.setContents("0");
                    contents = "0";
                } else {
                    holder.editText.setText(fee);
                    jiaocheAttrsBean.setContents(fee);
                    contents = fee;
                }
            } else {
                holder.editText.setText(contents);
            }

            // For SUBSTITUTE_FEE the edit field is hidden and the value is shown in feeText. Taps
            // on either the label or the whole row send the row position to clickListener.
            if ("SUBSTITUTE_FEE".equals(jiaocheAttrsBean.getName())) {
                holder.editText.setVisibility(View.GONE);
                holder.arrowImage.setImageResource(R.mipmap.car_easy_govern_apply_arrow);
                holder.feeText.setVisibility(View.VISIBLE);
                holder.feeText.setText(contents);
                holder.feeText.setHint(String.format(context.getString(R.string.fee_input_hint),jiaocheAttrsBean.getDesc()));
                holder.feeText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int tag = (int) v.getTag();
                        if (clickListener != null) {
                            clickListener.onResult(tag);
                        }
                    }
                });

                holder.rootLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int tag = (int) v.getTag();
                        if (clickListener != null) {
                            clickListener.onResult(tag);
                        }
                    }
                });
            } else {
                // Clearing the row listener stops a recycled view that once held a SUBSTITUTE_FEE
                // row from still reporting taps.
                holder.rootLayout.setOnClickListener(null);
                holder.editText.setVisibility(View.VISIBLE);
                holder.arrowImage.setImageResource(R.mipmap.car_easy_jiaoche_edit_icon);
                holder.feeText.setVisibility(View.GONE);
            }
        } else {
            // Hidden rows collapse to nothing, but still get a watcher attached below.
            holder.rootLayout.setVisibility(View.GONE);
            holder.rootLayout.setOnClickListener(null);
        }
        // A new watcher is made on every bind and stored in the EditText tag, so the next bind of
        // this view can find and remove it.
        AttrsTextWatcher attrsTextWatcher = new AttrsTextWatcher(position, holder, attrsList, contentsMap);
        holder.editText.addTextChangedListener(attrsTextWatcher);
        attrsTextWatcher.setDelegate(textWatcher);
        holder.editText.setTag(attrsTextWatcher);
        return convertView;
    }

    public HashMap<Integer, JiaocheAttrsBean> getContentsMap() {
        return contentsMap;
    }

    public HashMap<Integer, JiaocheAttrsBean> getItems() {
        return contentsMap;
    }

    class JiaocheAttrsViewHolder {
        EditText editText;
        TextView descText;
        LinearLayout rootLayout;
        TextView feeText;
        ImageView arrowImage;
    }

    /**
     * Static, so it holds only what it is given: the position, the shared list and the shared map.
     */
    static class AttrsTextWatcher implements TextWatcher {

        private int position = -1;
        private JiaocheAttrsViewHolder holder;
        private Map<Integer, JiaocheAttrsBean> contentsMap;
        private List<JiaocheAttrsBean> attrsList;

        public void setDelegate(TextWatcher delegate) {
            this.delegate = delegate;
        }

        private TextWatcher delegate;

        public AttrsTextWatcher(int position, JiaocheAttrsViewHolder holder,
                                List<JiaocheAttrsBean> attrsList,
                                Map<Integer, JiaocheAttrsBean> contentsMap) {
            this.position = position;
            this.holder = holder;
            this.attrsList = attrsList;
            this.contentsMap = contentsMap;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            if (delegate != null) {
                delegate.beforeTextChanged(s, start, count, after);
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (delegate != null) {
                delegate.onTextChanged(s, start, before, count);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Only afterTextChanged records the text: it sets the bean's contents and puts the
            // bean back into the map at this position. The other two callbacks only forward to the
            // delegate.
            JiaocheAttrsBean jiaocheAttrsBean = attrsList.get(position);
            jiaocheAttrsBean.setContents(s.toString());
            contentsMap.put(position, jiaocheAttrsBean);

            if (delegate != null) {
                delegate.afterTextChanged(s);
            }
        }
    }
}
