package com.obvoto.careasy.baselib.base.baseadapter.bean;

/**
 * One menu of the travel or workbench menu grid: its position, name, icon names (normal and
 * small), the name it is shown under, and whether it is shown; two menus of one name are equal.
 */
public class BaseMenu {
    private int position;
    private String name;
    private String iconName;
    private String smallIconName;
    private String otherName;
    private boolean showStatus = true;

    public BaseMenu(int position, String name, String iconName, String smallIconName) {
        this.position = position;
        this.name = name;
        this.iconName = iconName;
        this.smallIconName = smallIconName;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getName() {
        return name;
    }

    public String getIconName() {
        return iconName;
    }

    public String getSmallIconName() {
        return smallIconName;
    }

    public String getOtherName() {
        // the shown name: the menu's own name unless one is configured (the training module's)
        return otherName != null ? otherName : name;
    }

    public void setOtherName(String otherName) {
        this.otherName = otherName;
    }

    public boolean isShowStatus() {
        return showStatus;
    }

    public void setShowStatus(boolean showStatus) {
        this.showStatus = showStatus;
    }

    /** A menu is known by its name: the managers match the saved menus to the ones built anew by it. */
    @Override
    public boolean equals(Object object) {
        return this == object || object instanceof BaseMenu
                && (name != null ? name.equals(((BaseMenu) object).name) : ((BaseMenu) object).name == null);
    }

    @Override
    public int hashCode() {
        return name != null ? name.hashCode() : 0;
    }
}
