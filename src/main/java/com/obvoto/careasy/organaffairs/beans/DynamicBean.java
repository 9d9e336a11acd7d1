/*
 * Maps the answer that lists the news columns. A success text, a msg text and a list of id/title
 * entries each carry a selected flag alongside the parsed data.
 */
package com.obvoto.careasy.organaffairs.beans;

import java.util.List;

/** The columns (tabs) of the news tab: data [{id, title}]. */
public class DynamicBean {
    /**
     * Kept as a string, not a boolean, so callers must compare its text to judge success.
     */
    private String success;
    private String msg;
    /**
     * Null when the answer has no data key.
     */
    private List<DataBean> data;

    public String getSuccess() {
        return success;
    }

    public void setSuccess(String success) {
        this.success = success;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        private String id;
        private String title;
        /**
         * Not filled from id or title; it defaults to false after parsing unless the answer itself
         * carries a selected key.
         */
        private boolean selected;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }
}
