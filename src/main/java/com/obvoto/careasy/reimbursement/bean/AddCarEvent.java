/*
 * Serializable carrier of one AddCarBean together with a list position and an edit flag. Its
 * getters and setters do no checks, and until set the position is 0 and edit is false.
 */
package com.obvoto.careasy.reimbursement.bean;

import java.io.Serializable;

public class AddCarEvent implements Serializable {
    private AddCarBean bean;
    /**
     * Defaults to 0 when unset, which reads the same as the first position.
     */
    private int position;
    private boolean edit;

    public AddCarBean getBean() {
        return bean;
    }

    public void setBean(AddCarBean bean) {
        this.bean = bean;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public boolean isEdit() {
        return edit;
    }

    public void setEdit(boolean edit) {
        this.edit = edit;
    }

}
