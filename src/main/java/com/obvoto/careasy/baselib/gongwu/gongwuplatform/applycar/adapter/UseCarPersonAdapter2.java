/*
 * Backs a searchable list of people who use a car. Each row shows an avatar, name, phone, a
 * department or duty line, a selection mark and a delete button. A delete is confirmed in a dialog
 * and sends a request with the person's ownPeopleId. On a success reply it posts two events
 * through EventBus. As in the car list, the filter shows and rewrites the passed-in list in place.
 * allPersons holds the search source and is filled either by setSourceList or by the filter when
 * it is first built. Each finished search also posts ChooseUserFilterFinishEvent.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.adapter;

import com.bumptech.glide.Glide;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.ChooseUserFilterFinishEvent;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.DeleteUserEvent;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.UseCarPersonBean;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.view.CircleTransform;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * 用车人adapter
 * </p>
 */
public class UseCarPersonAdapter2 extends BaseAdapter {

    private Context context;
    /**
     * The list shown. It is kept by reference, and the filter empties and refills it.
     */
    private List<UseCarPersonBean> persons;
    /**
     * Search source. Whichever runs last, setSourceList or the first getFilter call, decides its
     * content.
     */
    private List<UseCarPersonBean> allPersons;
    private UseCarPersonFilter filter;

    public UseCarPersonAdapter2(Context c, List<UseCarPersonBean> persons) {
        this.context = c;
        this.persons = persons;
    }

    @Override
    public int getCount() {
        return persons.size();
    }

    @Override
    public Object getItem(int position) {
        return persons.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Binds one person row. It fills the position line, selection mark, avatar, name and phone,
     * and attaches a new delete listener for this position.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final UseCarPersonViewHolder holder;
        if (convertView == null) {
            holder = new UseCarPersonViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.car_easy_use_car_person_adapter, parent, false);
            holder.contentLayout = (LinearLayout) convertView.findViewById(R.id.all_info);
            holder.checkIcon = (ImageView) convertView.findViewById(R.id.iv_check);
            holder.headImage = (ImageView) convertView.findViewById(R.id.image_head);
            holder.headText = (TextView) convertView.findViewById(R.id.text_head);
            holder.nameText = (TextView) convertView.findViewById(R.id.name);
            holder.positionText = (TextView) convertView.findViewById(R.id.job_position);
            holder.phoneText = (TextView) convertView.findViewById(R.id.phone);
            holder.deleteIcon = (ImageView) convertView.findViewById(R.id.delete);
            holder.flagIcon = (ImageView) convertView.findViewById(R.id.iv_flag);
            convertView.setTag(holder);
        } else {
            holder = (UseCarPersonViewHolder) convertView.getTag();
        }
        // The position line depends on ownType. Exactly INSIDE hides the flag icon and shows the
        // department name. Any other value, including empty or null, shows the flag and the user
        // duty. Either text falls back to empty when it is missing or equal to "null".
        UseCarPersonBean bean = persons.get(position);
        String ownType = bean.getOwnType();
        String position1 = "";
        if (!TextUtils.isEmpty(ownType) && !TextUtils.equals("null", ownType) && TextUtils.equals("INSIDE", ownType)) {
            holder.flagIcon.setVisibility(View.GONE);
            String deptName = bean.getDeptName();
            position1 = TextUtils.isEmpty(deptName) || TextUtils.equals("null", deptName) ? "" : deptName;
        } else {
            holder.flagIcon.setVisibility(View.VISIBLE);
            String userDuty = bean.getUserDuty();
            position1 = TextUtils.isEmpty(userDuty) || TextUtils.equals("null", userDuty) ? "" : userDuty;
        }
        holder.positionText.setText(position1);
        // The check icon only reflects the bean's selected flag. Nothing in this adapter changes
        // that flag.
        if (bean.isSelected()) {
            holder.checkIcon.setImageResource(R.mipmap.choose_checkbox_selected);
        } else {
            holder.checkIcon.setImageResource(R.mipmap.car_easy_list_icon_radio_normal);
        }
        // With a usable image path, the avatar loads through Glide, cropped by CircleTransform,
        // and the letter view is hidden. Otherwise the letter view shows the first character of
        // the real name in its place. Example: a name starting with W shows W; an empty name shows
        // nothing.
        if (!TextUtils.isEmpty(bean.getImage()) && !"null".equals(bean.getImage())) {
            Glide.with(context)
                    .load(bean.getImage().replace("https", "http"))
                    .placeholder(R.mipmap.car_easy_accountname1)
                    .error(R.mipmap.car_easy_accountname1).crossFade()
                    .diskCacheStrategy(DiskCacheStrategy.RESULT).transform(new BitmapTransformation[]{new CircleTransform(context)})
                    .into(holder.headImage);
            holder.headText.setVisibility(View.GONE);
            holder.headImage.setVisibility(View.VISIBLE);
        } else {
            if (!TextUtils.isEmpty(bean.getUserRealName())) {
                holder.headText.setText(bean.getUserRealName().substring(0, 1));
            } else {
                holder.headText.setText("");
            }
            holder.headText.setVisibility(View.VISIBLE);
            holder.headImage.setVisibility(View.GONE);
        }
        holder.nameText.setText(bean.getUserRealName());
        holder.phoneText.setText(bean.getUserPhone());

        // A tap on delete opens a confirmation dialog first. The context must be an Activity, or
        // the cast throws ClassCastException.
        holder.deleteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final View dialogContent = View.inflate(context, R.layout.car_easy_common_dialog, null);
                final Dialog dialog = CommonUtils.showCustomDialog((Activity)context, dialogContent, 1f, 0.5f);
                TextView answerView = (TextView) dialogContent.findViewById(R.id.tv_content);
                // The button with id bt_cancle only closes the dialog. The button with id bt_sure
                // closes it and sends the delete request.
                Button btnEnsure = (Button) dialogContent.findViewById(R.id.bt_cancle);
                Button btnQuit = (Button) dialogContent.findViewById(R.id.bt_sure);
                answerView.setText(R.string.deleteQuestion);
                btnEnsure.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                btnQuit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        Map<String, String> map = new HashMap<String, String>();
                        // Reads the person at the bound position from the list as it stands at the
                        // moment of the tap.
                        map.put("ownPeopleId", persons.get(position).getOwnPeopleId());
                        RequestTask task = new RequestTask(context, null);
                        task.setMode(0);
                        task.setCallback(new RequestTask.RequestCallback() {
                            @Override
                            public void onResult(Map<String, Object> result, Map<String, String> entityMap) {
                                // On a success result both events are posted. The server message
                                // is shown as a toast whatever the result. A missing result or
                                // message key makes toString throw inside the try, and the
                                // exception is only printed.
                                try {
                                    String httpResult = result.get("result").toString();
                                    String message = result.get("message").toString();
                                    if ("success".equals(httpResult)) {
                                        EventBus.getDefault().post(new ChooseUserFilterFinishEvent());
                                        EventBus.getDefault().post(new DeleteUserEvent());
                                    }
                                    CommonUtils.showToast(context, message);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        // CommonUtils.isNewVersion decides which of the two delete endpoints
                        // receives the same parameter map.
                        if(CommonUtils.isNewVersion()){
                            task.execute(CarEasyApiConstants.deleteOwnPeopleByIdUrl, map);
                        }else{
                            task.execute(CarEasyApiConstants.doDeleteOwnPeopleUrl, map);
                        }
                    }
                });
            }
        });
        return convertView;
    }

    /**
     * Replaces the search source with a copy of the given list. The shown list stays the same
     * until the next search is published.
     */
    public void setSourceList(List<UseCarPersonBean> list) {
        allPersons = new ArrayList<UseCarPersonBean>();
        allPersons.addAll(list);
    }

    /**
     * Built once. The first call copies the rows shown now into allPersons, replacing anything
     * setSourceList stored before.
     */
    public Filter getFilter() {
        if (filter == null) {
            filter = new UseCarPersonFilter(persons);
        }
        return filter;
    }

    private class UseCarPersonViewHolder {

        private LinearLayout contentLayout;
        private ImageView checkIcon;
        private ImageView headImage;
        private TextView headText;
        private TextView nameText;
        private TextView positionText;
        private TextView phoneText;
        private ImageView deleteIcon;
        private ImageView flagIcon;
    }

    /**
     * Searches allPersons and writes the matches into the shown list, then announces that the
     * search is done.
     */
    private class UseCarPersonFilter extends Filter {
        /**
         * Replaced with a fresh list at the start of each non-empty search.
         */
        ArrayList<UseCarPersonBean> filteredPersons = new ArrayList<UseCarPersonBean>();

        /**
         * Sets the outer adapter's allPersons, not a field of this filter, to a copy of the given
         * rows.
         */
        public UseCarPersonFilter(List<UseCarPersonBean> persons) {
            allPersons = new ArrayList<UseCarPersonBean>();
            allPersons.addAll(persons);
        }

        @Override
        protected FilterResults performFiltering(CharSequence prefix) {
            FilterResults results = new FilterResults();
            // A null or empty query returns the whole source, which restores the full list on
            // publish.
            if (prefix == null || prefix.length() == 0) {
                results.values = allPersons;
                results.count = allPersons.size();
            } else {
                // A person matches when the query occurs case-sensitively in the real name, phone
                // or user duty. Department name is not searched. Example: query 38 matches phone
                // 5138.
                String prefixString = prefix.toString();
                filteredPersons = new ArrayList<UseCarPersonBean>();
                for (int i = 0; i < allPersons.size(); i++) {
                    UseCarPersonBean person = allPersons.get(i);
                    String realName = person.getUserRealName();
                    String phone = person.getUserPhone();
                    String userDuty = person.getUserDuty();

                    boolean flag = false;
                    if (!TextUtils.isEmpty(realName) && realName.contains(prefixString)) {
                        flag = true;
                    }
                    if (!TextUtils.isEmpty(phone) && phone.contains(prefixString)) {
                        flag = true;
                    }
                    if (!TextUtils.isEmpty(userDuty) && userDuty.contains(prefixString)) {
                        flag = true;
                    }

                    if (flag) {
                        filteredPersons.add(person);
                    }
                }
                results.values = filteredPersons;
                results.count = filteredPersons.size();
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Runs on the UI thread. It clears the shown list and refills it from the result, so
            // the caller's list changes too.
            persons.clear();
            persons.addAll((List<UseCarPersonBean>) results.values);

            // A non-empty result invalidates the list; an empty result only reports a data change.
            if (results.count > 0) {
                notifyDataSetInvalidated();
            } else {
                notifyDataSetChanged();
            }
            // Posted after every search, including one that leaves the list unchanged.
            EventBus.getDefault().post(new ChooseUserFilterFinishEvent());
        }

    }

}
