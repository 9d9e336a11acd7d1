/*
 * Holds the display data for one work-platform menu entry: its position, label, icon resource
 * names, a count and two flags. Equality and hashing look only at the name, so two entries with
 * the same label count as the same menu in collections.
 */
package com.obvoto.careasy.personalcar.bean;

public class PersonalCarBaseMenu {

    private int mPosition;

    private String mName;

    private String mIconName;

    private String mSmallIconName;

    private int mNumber;

    /**
     * Starts false. It is only changed through its setter.
     */
    private boolean mHadAuth = false;

    /**
     * Starts true, so a newly built entry is shown unless a caller turns it off.
     */
    private boolean mShowStatus = true;

    private String mOtherName;

    public PersonalCarBaseMenu() {

    }

    public PersonalCarBaseMenu(int position, String name, String iconName) {
        this.mPosition = position;
        this.mName = name;
        this.mIconName = iconName;
        // The alternate name starts as a copy of the label reference, so both match until
        // setOtherName is called.
        this.mOtherName = name;
    }

    public int getPosition() {
        return mPosition;
    }

    public void setPosition(int position) {
        this.mPosition = position;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public String getIconName() {
        return mIconName;
    }

    public void setIconName(String iconName) {
        this.mIconName = iconName;
    }

    public String getSmallIconName() {
        return mSmallIconName;
    }

    public void setSmallIconName(String smallIconName) {
        this.mSmallIconName = smallIconName;
    }

    public int getNumber() {
        return mNumber;
    }

    public void setNumber(int number) {
        this.mNumber = number;
    }

    public boolean isHadAuth() {
        return mHadAuth;
    }

    public void setHadAuth(boolean hadAuth) {
        this.mHadAuth = hadAuth;
    }

    public boolean isShowStatus() {
        return mShowStatus;
    }

    public void setShowStatus(boolean mShowStatus) {
        this.mShowStatus = mShowStatus;
    }

    public String getOtherName() {
        return mOtherName;
    }

    public void setOtherName(String mOtherName) {
        this.mOtherName = mOtherName;
    }

    @Override
    public boolean equals(Object object) {
        // Only the name decides equality; position, icons, number and flags are ignored. Two
        // entries whose names are both null are also equal, so the null check picks which side to
        // compare.
        return this == object || object instanceof PersonalCarBaseMenu
                && (getName() != null ? getName().equals(((PersonalCarBaseMenu) object).getName())
                : ((PersonalCarBaseMenu) object).getName() == null);
    }

    @Override
    public int hashCode() {
        // Matches equals: the hash comes only from the name, and a null name hashes to 0. This
        // keeps equal entries in the same hash bucket.
        return getName() != null ? getName().hashCode() : 0;
    }
}
