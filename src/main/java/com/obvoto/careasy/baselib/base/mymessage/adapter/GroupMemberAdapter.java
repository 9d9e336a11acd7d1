/*
 * Binds group members into a list whose trailing entries act as action cells instead of people.
 * getView shows each member's name and initial. It then uses deleteMode, invitable and adminMode
 * to decide whether the last or second-to-last row becomes the invite cell or the delete cell.
 * Taps on those cells open other activities, passing groupId and the list set through
 * setSelectedMembers. The three flags are fixed at construction, so a different layout needs a new
 * adapter.
 */
package com.obvoto.careasy.baselib.base.mymessage.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.mymessage.activity.MessageEstablishMainActivity;
import com.obvoto.careasy.baselib.base.mymessage.activity.MessageGroupManagerDetailActivity;
import com.obvoto.careasy.baselib.base.mymessage.activity.MessageGroupUserDetailActivity;
import com.obvoto.careasy.baselib.base.mymessage.activity.MessageSetUserToGroupManagerActivity;
import com.obvoto.careasy.baselib.base.mymessage.bean.MessageGroupContactsBean;

import java.util.List;

public class GroupMemberAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<MessageGroupContactsBean> members;
    /**
     * Handed to the launched activities at tap time; stays null until setSelectedMembers is
     * called.
     */
    private List<MessageGroupContactsBean> selectedMembers;
    /**
     * In admin mode the action cells lead to manager screens rather than to invitation and member
     * editing.
     */
    private boolean adminMode;
    private boolean deleteMode;
    private boolean invitable;

    private String groupId;

    /**
     * Keeps the caller's list reference, so changes to that list show after notifyDataSetChanged.
     */
    public GroupMemberAdapter(Context context, List<MessageGroupContactsBean> members, boolean adminMode, String groupId, boolean deleteMode, boolean invitable) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.members = members;
        this.adminMode = adminMode;
        this.deleteMode = deleteMode;
        this.groupId = groupId;
        this.invitable = invitable;
    }

    /**
     * Listeners read this field when tapped, so setting it after rows are bound still reaches the
     * next click.
     */
    public void setSelectedMembers(List<MessageGroupContactsBean> selectedMembers) {
        this.selectedMembers = selectedMembers;
    }

    @Override
    public int getCount() {
        return members.size();
    }

    @Override
    public Object getItem(int position) {
        return members != null ? members.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Rows are recycled through the holder tag, so everything below must reset every view it
        // touches.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.car_easy_message_group_member_item, parent, false);
            holder.nameView = convertView.findViewById(R.id.tv_name);
            holder.firstLetterView = convertView.findViewById(R.id.tv_name_first);
            holder.nameLayout = convertView.findViewById(R.id.ll_name);
            holder.deleteLayout = convertView.findViewById(R.id.ll_delete);
            holder.inviteLayout = convertView.findViewById(R.id.ll_invitation);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.nameView.setText(members.get(position).getRealName());
        // The initial is the first char of the real name; an empty name clears it so a recycled
        // row shows no stale letter.
        if (!TextUtils.isEmpty(members.get(position).getRealName())) {
            holder.firstLetterView.setText(members.get(position).getRealName().substring(0, 1));
        } else {
            holder.firstLetterView.setText("");
        }

        // Each branch sets all three layouts, because a recycled row keeps whatever visibility its
        // previous position had.
        if (deleteMode) {
            // The last entry is rendered as the invite cell in every branch below, whatever the
            // flags; its name data is not shown.
            if (position == members.size() - 1) {
                holder.nameLayout.setVisibility(View.GONE);
                holder.deleteLayout.setVisibility(View.GONE);
                holder.inviteLayout.setVisibility(View.VISIBLE);
            } else if (position == members.size() - 2) {
                holder.nameLayout.setVisibility(View.GONE);
                holder.inviteLayout.setVisibility(View.GONE);
                holder.deleteLayout.setVisibility(View.VISIBLE);
            } else {
                holder.nameLayout.setVisibility(View.VISIBLE);
                holder.inviteLayout.setVisibility(View.GONE);
                holder.deleteLayout.setVisibility(View.GONE);
            }
        } else {
            if (invitable) {
                // Admin mode with invitations on keeps only the invite cell; every other position
                // shows a name.
                if (adminMode) {
                    if (position == members.size() - 1) {
                        holder.nameLayout.setVisibility(View.GONE);
                        holder.deleteLayout.setVisibility(View.GONE);
                        holder.inviteLayout.setVisibility(View.VISIBLE);
                    } else {
                        holder.nameLayout.setVisibility(View.VISIBLE);
                        holder.deleteLayout.setVisibility(View.GONE);
                        holder.inviteLayout.setVisibility(View.GONE);
                    }
                } else {
                    // Outside admin mode the layout matches delete mode: invite cell last, delete
                    // cell second to last.
                    if (position == members.size() - 1) {
                        holder.nameLayout.setVisibility(View.GONE);
                        holder.deleteLayout.setVisibility(View.GONE);
                        holder.inviteLayout.setVisibility(View.VISIBLE);
                    } else if (position == members.size() - 2) {
                        holder.nameLayout.setVisibility(View.GONE);
                        holder.inviteLayout.setVisibility(View.GONE);
                        holder.deleteLayout.setVisibility(View.VISIBLE);
                    } else {
                        holder.nameLayout.setVisibility(View.VISIBLE);
                        holder.inviteLayout.setVisibility(View.GONE);
                        holder.deleteLayout.setVisibility(View.GONE);
                    }
                }
            } else {
                // Without invitations only the last entry is turned into an action cell.
                if (position == members.size() - 1) {
                    holder.nameLayout.setVisibility(View.GONE);
                    holder.deleteLayout.setVisibility(View.GONE);
                    holder.inviteLayout.setVisibility(View.VISIBLE);
                } else {
                    holder.nameLayout.setVisibility(View.VISIBLE);
                    holder.deleteLayout.setVisibility(View.GONE);
                    holder.inviteLayout.setVisibility(View.GONE);
                }
            }
        }

        // Listeners are attached on every bind, even to hidden layouts, so recycled rows always
        // carry the current flags and groupId.
        holder.inviteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adminMode) {
                    MessageSetUserToGroupManagerActivity.start(context, selectedMembers, groupId);//设置群管理员
                } else {
                    // The extras "invitation" = true and "groupId" carry this group's context into
                    // the opened screen.
                    Intent intent = new Intent(context, MessageEstablishMainActivity.class);
                    intent.putExtra("invitation", true);
                    intent.putExtra("groupId", groupId);
                    context.startActivity(intent);
                }
            }
        });

        holder.deleteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adminMode) {
                    MessageGroupManagerDetailActivity.start(context, selectedMembers, groupId, true); // 修改群
                } else {
                    // deleteMode is forwarded along with the fixed true flag, so the opened screen
                    // receives the mode this adapter runs in.
                    MessageGroupUserDetailActivity.launch(context, selectedMembers, groupId, true, deleteMode); //修改为删除群成员
                }
            }
        });

        return convertView;
    }

    /**
     * Caches the row's views; it is set once as the view tag when the row is first inflated.
     */
    private static final class ViewHolder {
        private TextView nameView;
        private TextView firstLetterView;
        private LinearLayout nameLayout;
        private LinearLayout inviteLayout;
        private LinearLayout deleteLayout;
    }
}
