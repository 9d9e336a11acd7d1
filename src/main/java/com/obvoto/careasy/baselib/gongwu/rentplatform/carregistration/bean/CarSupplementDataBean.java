/*
 * Keeps the inputs of a supplement form in one serializable object: text fields, two flags, and
 * lists of addresses, attachments, order cars and order users. Each field has a getter and setter
 * that store and return it unchanged. Display names and their raw values, such as fromOrganName
 * and fromOrganId, scopeName and scope, or typeName and type, are separate fields that nothing
 * here keeps in step.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.carregistration.bean;

import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.OwnAddressBean;
import java.io.Serializable;
import java.util.List;

/** Data of one screen, kept between its steps. */
public class CarSupplementDataBean implements Serializable {

    private String customFrom;
    private String fromOrganName;
    private String useCarPersonStr;
    /**
     * Text, not a number: "2" and "02" are both accepted and kept as typed, and null or empty
     * values are not rejected.
     */
    private String num;
    private String comeBack;
    private String typeName;
    private String scopeName;
    /**
     * Both flags start false; setting ensureScope to true does not set
     * applyServiceOrRentNeedEnsureScope, and neither flag depends on scope.
     */
    private boolean applyServiceOrRentNeedEnsureScope;
    private boolean ensureScope;
    private String reason;
    /**
     * The four lists are stored by reference and not copied: adding to a list after handing it to
     * a setter changes the bean, and a null list stays null.
     */
    private List<OwnAddressBean> addressListJson;
    private String note;
    private List<AttachmentBean> attachmentJson;
    /**
     * Each SupplementOrderCarBean keeps its own fee and time fields; this list does not add them
     * into any total.
     */
    private List<SupplementOrderCarBean> orderCarJson;
    /**
     * Raw id paired with fromOrganName; setting the id does not look up or change the name.
     */
    private String fromOrganId;
    /**
     * scope and scopeName are set on their own, and neither is derived from the other; type and
     * typeName behave the same way.
     */
    private String scope;
    private String type;
    private List<SupplementOrderUser> orderUserListJson;

    public String getCustomFrom() {
        return customFrom;
    }

    public void setCustomFrom(String customFrom) {
        this.customFrom = customFrom;
    }

    public String getFromOrganName() {
        return fromOrganName;
    }

    public void setFromOrganName(String fromOrganName) {
        this.fromOrganName = fromOrganName;
    }

    public String getUseCarPersonStr() {
        return useCarPersonStr;
    }

    public void setUseCarPersonStr(String useCarPersonStr) {
        this.useCarPersonStr = useCarPersonStr;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getComeBack() {
        return comeBack;
    }

    public void setComeBack(String comeBack) {
        this.comeBack = comeBack;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getScopeName() {
        return scopeName;
    }

    public void setScopeName(String scopeName) {
        this.scopeName = scopeName;
    }

    public boolean isApplyServiceOrRentNeedEnsureScope() {
        return applyServiceOrRentNeedEnsureScope;
    }

    public void setApplyServiceOrRentNeedEnsureScope(boolean applyServiceOrRentNeedEnsureScope) {
        this.applyServiceOrRentNeedEnsureScope = applyServiceOrRentNeedEnsureScope;
    }

    public boolean isEnsureScope() {
        return ensureScope;
    }

    public void setEnsureScope(boolean ensureScope) {
        this.ensureScope = ensureScope;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public List<OwnAddressBean> getAddressListJson() {
        return addressListJson;
    }

    public void setAddressListJson(List<OwnAddressBean> addressListJson) {
        this.addressListJson = addressListJson;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public List<AttachmentBean> getAttachmentJson() {
        return attachmentJson;
    }

    public void setAttachmentJson(List<AttachmentBean> attachmentJson) {
        this.attachmentJson = attachmentJson;
    }

    public List<SupplementOrderCarBean> getOrderCarJson() {
        return orderCarJson;
    }

    public void setOrderCarJson(List<SupplementOrderCarBean> orderCarJson) {
        this.orderCarJson = orderCarJson;
    }

    public String getFromOrganId() {
        return fromOrganId;
    }

    public void setFromOrganId(String fromOrganId) {
        this.fromOrganId = fromOrganId;
    }

    public String getScope() {
        return scope;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List<SupplementOrderUser> getOrderUserListJson() {
        return orderUserListJson;
    }

    public void setOrderUserListJson(List<SupplementOrderUser> orderUserListJson) {
        this.orderUserListJson = orderUserListJson;
    }
}
