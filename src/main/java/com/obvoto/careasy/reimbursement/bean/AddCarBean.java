/*
 * Carries one car's part of a reimbursement application: the car's identity, the owning
 * application, timestamps, a total fee and the list of fee items charged to that car. The outer
 * class holds its items as AddProjectBean objects, while the nested DriverItemFeeAndDiyListBean
 * describes a similar item with looser types (Object and int fields), and no shown field of the
 * outer class refers to the nested type. Both classes are plain Serializable beans with no logic,
 * so totals and checks are computed by their callers.
 */
package com.obvoto.careasy.reimbursement.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 添加报销的carBean
 */

public class AddCarBean implements Serializable {

  /**
   * Plate and frame numbers are both kept as free text; nothing here checks their format.
   */
  private String carNo;
  private String carframeNo;
  private String applyId;
  private String dateCreated;
  private String lastUpdated;
  /**
   * Typed as Object, so whatever value is set is stored as is; Java serialization of this bean
   * throws NotSerializableException if the value held here is not itself Serializable.
   */
  private Object driverItemFeeList;
  /**
   * Stored as a String and not derived from driverItemFeeAndDiyList, so a caller that edits the
   * item list must recompute and set this total itself.
   */
  private String carTotalFee;
  private String carId;
  /**
   * Kept alongside carId as a separate identifier; the two are set independently and neither is
   * derived from the other.
   */
  private String reimbursementCarId;
  /**
   * Elements are AddProjectBean rather than the nested DriverItemFeeAndDiyListBean. Serializing
   * the car also serializes each element, which works because AddProjectBean is Serializable,
   * provided the List implementation is too (ArrayList is).
   */
  private List<AddProjectBean> driverItemFeeAndDiyList;

  public String getReimbursementCarId() {
    return reimbursementCarId;
  }

  public void setReimbursementCarId(String reimbursementCarId) {
    this.reimbursementCarId = reimbursementCarId;
  }

  public String getCarNo() {
    return carNo;
  }

  public void setCarNo(String carNo) {
    this.carNo = carNo;
  }

  public String getCarframeNo() {
    return carframeNo;
  }

  public void setCarframeNo(String carframeNo) {
    this.carframeNo = carframeNo;
  }

  public String getApplyId() {
    return applyId;
  }

  public void setApplyId(String applyId) {
    this.applyId = applyId;
  }

  public String getDateCreated() {
    return dateCreated;
  }

  public void setDateCreated(String dateCreated) {
    this.dateCreated = dateCreated;
  }

  public String getLastUpdated() {
    return lastUpdated;
  }

  public void setLastUpdated(String lastUpdated) {
    this.lastUpdated = lastUpdated;
  }

  public Object getDriverItemFeeList() {
    return driverItemFeeList;
  }

  public void setDriverItemFeeList(Object driverItemFeeList) {
    this.driverItemFeeList = driverItemFeeList;
  }

  public String getCarTotalFee() {
    return carTotalFee;
  }

  public void setCarTotalFee(String carTotalFee) {
    this.carTotalFee = carTotalFee;
  }

  public String getCarId() {
    return carId;
  }

  public void setCarId(String carId) {
    this.carId = carId;
  }

  public List<AddProjectBean> getDriverItemFeeAndDiyList() {
    return driverItemFeeAndDiyList;
  }

  public void setDriverItemFeeAndDiyList(List<AddProjectBean> driverItemFeeAndDiyList) {
    this.driverItemFeeAndDiyList = driverItemFeeAndDiyList;
  }

  /**
   * Fee item shape whose fee is an int and whose ids and values are Object, so it cannot hold
   * fractional amounts the way the String fee in AddProjectBean can.
   */
  public static class DriverItemFeeAndDiyListBean implements Serializable {


    private String itemFeeDiyId;
    private String feeItemName;
    private Object feeItem;
    private String dateCreated;
    private String lastUpdated;
    /**
     * Defaults to 0 when never set, so an item without an explicit order ties with one given order
     * 0.
     */
    private int sortNo;
    private String requiredStatus;
    private String organId;
    private String feeType;
    private Object feeItemValue;
    private Object driverItemFeeId;
    private Object applyId;
    private Object reimbursementCarId;
    /**
     * Primitive int, so an absent fee reads as 0 rather than null; callers cannot tell a fee that
     * was never entered from a zero fee.
     */
    private int fee;
    private Object note;
    /**
     * num, invoiceNum and note are Object, so callers must cast or convert them before doing
     * arithmetic, and serialization needs the stored values to be Serializable.
     */
    private Object num;
    private Object invoiceNum;

    public String getItemFeeDiyId() {
      return itemFeeDiyId;
    }

    public void setItemFeeDiyId(String itemFeeDiyId) {
      this.itemFeeDiyId = itemFeeDiyId;
    }

    public String getFeeItemName() {
      return feeItemName;
    }

    public void setFeeItemName(String feeItemName) {
      this.feeItemName = feeItemName;
    }

    public Object getFeeItem() {
      return feeItem;
    }

    public void setFeeItem(Object feeItem) {
      this.feeItem = feeItem;
    }

    public String getDateCreated() {
      return dateCreated;
    }

    public void setDateCreated(String dateCreated) {
      this.dateCreated = dateCreated;
    }

    public String getLastUpdated() {
      return lastUpdated;
    }

    public void setLastUpdated(String lastUpdated) {
      this.lastUpdated = lastUpdated;
    }

    public int getSortNo() {
      return sortNo;
    }

    public void setSortNo(int sortNo) {
      this.sortNo = sortNo;
    }

    public String getRequiredStatus() {
      return requiredStatus;
    }

    public void setRequiredStatus(String requiredStatus) {
      this.requiredStatus = requiredStatus;
    }

    public String getOrganId() {
      return organId;
    }

    public void setOrganId(String organId) {
      this.organId = organId;
    }

    public String getFeeType() {
      return feeType;
    }

    public void setFeeType(String feeType) {
      this.feeType = feeType;
    }

    public Object getFeeItemValue() {
      return feeItemValue;
    }

    public void setFeeItemValue(Object feeItemValue) {
      this.feeItemValue = feeItemValue;
    }

    public Object getDriverItemFeeId() {
      return driverItemFeeId;
    }

    public void setDriverItemFeeId(Object driverItemFeeId) {
      this.driverItemFeeId = driverItemFeeId;
    }

    public Object getApplyId() {
      return applyId;
    }

    public void setApplyId(Object applyId) {
      this.applyId = applyId;
    }

    public Object getReimbursementCarId() {
      return reimbursementCarId;
    }

    public void setReimbursementCarId(Object reimbursementCarId) {
      this.reimbursementCarId = reimbursementCarId;
    }

    public int getFee() {
      return fee;
    }

    public void setFee(int fee) {
      this.fee = fee;
    }

    public Object getNote() {
      return note;
    }

    public void setNote(Object note) {
      this.note = note;
    }

    public Object getNum() {
      return num;
    }

    public void setNum(Object num) {
      this.num = num;
    }

    public Object getInvoiceNum() {
      return invoiceNum;
    }

    public void setInvoiceNum(Object invoiceNum) {
      this.invoiceNum = invoiceNum;
    }
  }
}
