/*
 * Holds one group's fields as strings with no checks. MyGroupAdapter shows and filters on
 * groupName and passes groupId with it when a row is tapped.
 */
package com.obvoto.careasy.baselib.base.mymessage.bean;

/**
 * One chat group of the user; groupType ORGAN is the organisation's group.
 */
public class MessageMyGroupBean {
    private String groupId;
    private String groupName;
    private String groupType;
    private String namePinYin;
    /**
     * A string, not a number, so a caller that needs a count must parse it and handle null or
     * non-numeric text.
     */
    private String memberCount;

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

    public String getGroupType() {
        return groupType;
    }

    public void setGroupType(String groupType) {
        this.groupType = groupType;
    }

    public String getNamePinYin() {
        return namePinYin;
    }

    public void setNamePinYin(String namePinYin) {
        this.namePinYin = namePinYin;
    }

    public String getMemberCount() {
        return memberCount;
    }

    public void setMemberCount(String memberCount) {
        this.memberCount = memberCount;
    }
}
