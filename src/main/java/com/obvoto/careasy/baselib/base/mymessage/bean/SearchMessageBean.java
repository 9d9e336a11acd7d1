/*
 * Holds one search hit as eighteen plain strings, each null until its setter runs, with no checks,
 * defaults or conversions. SecondaryMessageBean repeats the same eighteen fields in the same order
 * and adds read and checked state. The two share no base type, so a field added to one is not in
 * the other.
 */
package com.obvoto.careasy.baselib.base.mymessage.bean;

/**
 * One message found by the message search.
 */
public class SearchMessageBean {
    /**
     * This id is the message's own field; none of the other id fields is derived from it or from
     * each other here.
     */
    private String id;
    private String category;
    private String categoryTitle;
    private String title;
    private String content;
    /**
     * Held as text and not parsed here, so comparing two values is a string comparison unless a
     * reader parses them.
     */
    private String dateCreated;
    private String deploySign;
    /**
     * pushtype, userRole and repairMsgType are free strings: no enum or check limits their values,
     * so matching them is left to the screens that read them.
     */
    private String pushtype;
    /**
     * The order fields (sn, orderId, orderCarId) and the apply fields (applyId, applySn) are set
     * one by one; setting one does not fill another.
     */
    private String sn;
    private String orderId;
    private String orderCarId;
    private String applyId;
    private String applySn;
    private String userRole;
    private String repairMsgType;
    /**
     * toUserId, fromOrganId and fromOrganName are stored apart, so setting an id does not fill the
     * matching name.
     */
    private String toUserId;
    private String fromOrganId;
    private String fromOrganName;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getCategoryTitle() {
        return categoryTitle;
    }

    public void setCategoryTitle(String categoryTitle) {
        this.categoryTitle = categoryTitle;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDateCreated() {
        return dateCreated;
    }

    public void setDateCreated(String dateCreated) {
        this.dateCreated = dateCreated;
    }

    public String getDeploySign() {
        return deploySign;
    }

    public void setDeploySign(String deploySign) {
        this.deploySign = deploySign;
    }

    public String getPushtype() {
        return pushtype;
    }

    public void setPushtype(String pushtype) {
        this.pushtype = pushtype;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderCarId() {
        return orderCarId;
    }

    public void setOrderCarId(String orderCarId) {
        this.orderCarId = orderCarId;
    }

    public String getApplyId() {
        return applyId;
    }

    public void setApplyId(String applyId) {
        this.applyId = applyId;
    }

    public String getApplySn() {
        return applySn;
    }

    public void setApplySn(String applySn) {
        this.applySn = applySn;
    }

    public String getUserRole() {
        return userRole;
    }

    public void setUserRole(String userRole) {
        this.userRole = userRole;
    }

    public String getRepairMsgType() {
        return repairMsgType;
    }

    public void setRepairMsgType(String repairMsgType) {
        this.repairMsgType = repairMsgType;
    }

    public String getToUserId() {
        return toUserId;
    }

    public void setToUserId(String toUserId) {
        this.toUserId = toUserId;
    }

    public String getFromOrganId() {
        return fromOrganId;
    }

    public void setFromOrganId(String fromOrganId) {
        this.fromOrganId = fromOrganId;
    }

    public String getFromOrganName() {
        return fromOrganName;
    }

    public void setFromOrganName(String fromOrganName) {
        this.fromOrganName = fromOrganName;
    }
}
