/*
 * Carries the id of the renamed group and its new name. Both stay null until their setters run.
 */
package com.obvoto.careasy.baselib.base.mymessage.bean;

/**
 * Posted when a group was renamed.
 */
public class GroupNameChangeEvent {
    private String groupId;
    private String groupName;

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }
}
