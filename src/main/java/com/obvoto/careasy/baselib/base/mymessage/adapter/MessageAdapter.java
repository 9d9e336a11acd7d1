/*
 * Lists message categories, with each row showing an icon, a title, the latest message and a
 * relative time from TimeShowUtil. A tap routes by the row's category string to a review,
 * announcement, chat, version-help or generic message screen. Before an announcement or generic
 * screen opens, the row index is stored. The MessageCallback handed to that screen removes that
 * row again through onRemove. The adapter holds the caller's list and mutates it in that callback.
 */
package com.obvoto.careasy.baselib.base.mymessage.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.addcompany.AddToCompanyCheckActivity;
import com.obvoto.careasy.baselib.base.chatui.ChatManager;
import com.obvoto.careasy.baselib.base.chatui.activity.ConversationListActivity;
import com.obvoto.careasy.baselib.base.mymessage.MessageCallback;
import com.obvoto.careasy.baselib.base.mymessage.TimeShowUtil;
import com.obvoto.careasy.baselib.base.mymessage.activity.SecondaryMessageActivity;
import com.obvoto.careasy.baselib.base.mymessage.bean.MainMyMessageBean;
import com.obvoto.careasy.baselib.base.mysetting.activity.VersionUpdateListActivity;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.hyphenate.easeui.utils.EaseSmileUtils;

import java.util.List;

public class MessageAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<MainMyMessageBean> list;
    /**
     * Glide request manager bound to the adapter's context, used for every category icon.
     */
    private com.bumptech.glide.RequestManager imageManager;
    /**
     * Index of the last row whose tap recorded a position; -1 until then. onRemove deletes this
     * index.
     */
    private int selectedPosition = -1;

    public MessageAdapter(Context context, List<MainMyMessageBean> list) {
        this.context = context;
        this.list = list;
        this.inflater = LayoutInflater.from(context);
        imageManager = com.bumptech.glide.Glide.with(context);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder;
        if (convertView == null) {
            mViewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.car_easy_main_message_adapter, parent, false);
            mViewHolder.contentLayout = (LinearLayout) convertView.findViewById(R.id.content_ll);
            mViewHolder.typeIcon = (ImageView) convertView.findViewById(R.id.type_iv);
            mViewHolder.timeView = (TextView) convertView.findViewById(R.id.time_tv);
            mViewHolder.titleView = (TextView) convertView.findViewById(R.id.title_tv);
            mViewHolder.descriptionView = (TextView) convertView.findViewById(R.id.description_tv);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        // Final so the click listener created below reads this row's bean, not one from a later
        // bind of the same view.
        final MainMyMessageBean bean = list.get(position);
        mViewHolder.contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("MainMyMessageAdapter", "onClick mainMyMessageBean.getCategory(): " + bean.getCategory());
                // An empty or missing category makes the tap do nothing.
                if (!TextUtils.isEmpty(StringDefaults.orEmpty(bean.getCategory()))) {
                    if ("NEWTEAMAPPLICANT".equals(bean.getCategory())) {
                        //团队审核
                        if (!TextUtils.isEmpty(StringDefaults.orEmpty(bean.getDeploySign()))) {
                            // GOV or COMPANY is tested before RENT, so a sign containing both
                            // opens the "GOV" review; a sign with none of them opens nothing.
                            if (bean.getDeploySign().contains("GOV") || bean.getDeploySign().contains("COMPANY")) {
                                selectedPosition = position;
                                AddToCompanyCheckActivity.start(context, "GOV");
                            } else if (bean.getDeploySign().contains("RENT")) {
                                selectedPosition = position;
                                // "RENT_TOB" contains "RENT", so the narrower check has to sit
                                // inside the RENT branch.
                                if (bean.getDeploySign().contains("RENT_TOB")) {
                                    AddToCompanyCheckActivity.start(context, "RENT_TOB");
                                } else {
                                    AddToCompanyCheckActivity.start(context, "RENT");
                                }
                            }
                        }
                    } else if ("SYSTEMNOTICE".equals(bean.getCategory()) || "NOTICEBULLETIN".equals(bean.getCategory())) {
                        //系统公告
                        selectedPosition = position;
                        // Only this call and the generic one below pass callback, so only these
                        // screens can trigger onRemove.
                        SecondaryMessageActivity.start(context, "ANNOUNCEMENT", bean.getCategory(), bean.getDeploySign(), callback, bean.getParentId());
                    } else if ("CHAT".equals(bean.getCategory())) {
                        //聊天
                        if (ChatManager.getInstance().isChatAvailable()) {
                            // Chat and version-help taps leave selectedPosition unchanged, and
                            // nothing is opened when chat is unavailable.
                            context.startActivity(new Intent(context, ConversationListActivity.class));
                        }
                    } else if ("APP_VERSION_HELP".equals(bean.getCategory())) {
                        //版本及帮助
                        VersionUpdateListActivity.launch(context, bean.getAppVersionHelpBaseId(), bean.getCategoryTitle());
                    } else {
                        //常规消息
                        selectedPosition = position;
                        // Any category not matched above opens the "ORDER" list with the same
                        // callback.
                        SecondaryMessageActivity.start(context, "ORDER", bean.getCategory(), bean.getDeploySign(), callback, bean.getParentId());
                    }
                }
            }
        });

        // A non-empty URL goes through Glide; otherwise the default drawable is set directly so a
        // recycled row drops its old icon.
        String iconUrl = StringDefaults.orEmpty(bean.getCategoryIcon());
        if (!TextUtils.isEmpty(iconUrl)) {
            // Every "https" in the URL is replaced with "http" before loading.
            imageManager.load(iconUrl.replace("https", "http"))
                .placeholder(R.drawable.car_easy_news_icon_default_normal)
                .error(R.drawable.car_easy_news_icon_default_normal)
                .into(mViewHolder.typeIcon);
        } else {
            mViewHolder.typeIcon.setImageResource(R.drawable.car_easy_news_icon_default_normal);
        }

        mViewHolder.titleView.setText(StringDefaults.orDash(bean.getCategoryTitle()));
        // Only CHAT previews pass through EaseSmileUtils, which builds spannable text, hence
        // BufferType.SPANNABLE.
        if (!JsonUtils.isEmpty(bean.getCategory()) && TextUtils.equals(bean.getCategory(), "CHAT")) {
            mViewHolder.descriptionView.setText(EaseSmileUtils.getSmiledText(context, StringDefaults.orDash(bean.getLatestMsg())), TextView.BufferType.SPANNABLE);
        } else {
            mViewHolder.descriptionView.setText(StringDefaults.orDash(bean.getLatestMsg()));
        }
        // Example: a latest date on the current day shows only "HH:mm"; one from the previous day
        // in the same month shows 昨天.
        mViewHolder.timeView.setText(TimeShowUtil.timeShow(bean.getLatestDateCreated()));
        return convertView;
    }

    private static final class ViewHolder {
        LinearLayout contentLayout;
        ImageView typeIcon;
        TextView timeView;
        TextView titleView;
        TextView descriptionView;
    }

    /**
     * Runs when a launched screen reports removal; it relies on selectedPosition still pointing at
     * the tapped row.
     */
    private MessageCallback callback = new MessageCallback() {
        @Override
        public void onRemove() {
            Log.i("MainMyMessageAdapter", "removeSingle : " + selectedPosition);
            // Removes by index from the caller's list, then refreshes so the row disappears.
            list.remove(selectedPosition);
            notifyDataSetChanged();
        }
    };
}
