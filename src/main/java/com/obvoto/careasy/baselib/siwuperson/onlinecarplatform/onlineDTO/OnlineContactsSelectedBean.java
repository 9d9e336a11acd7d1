/*
 * Pairs a moduleRelation with a selection flag, so a list of relations can mark which ones are
 * chosen.
 */
package com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.onlineDTO;

import java.io.Serializable;

/**
 * A contact relation that can be chosen.
 */
public class OnlineContactsSelectedBean implements Serializable {

    private String moduleRelation;
    /**
     * Defaults to false, so a new bean starts unselected.
     */
    private boolean childSelected;

    public String getModuleRelation() {
        return moduleRelation;
    }

    public void setModuleRelation(String moduleRelation) {
        this.moduleRelation = moduleRelation;
    }

    public boolean isChildSelected() {
        return childSelected;
    }

    public void setChildSelected(boolean childSelected) {
        this.childSelected = childSelected;
    }
}
