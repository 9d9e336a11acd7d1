/*
 * Maps the banner answer: success and msg strings, plus a data object holding the list of picture
 * news items. Each item has an id, a title, an image URL, a banner title and a creation time, all
 * stored as strings without logic.
 */
package com.obvoto.careasy.organaffairs.beans;

import java.util.List;

/** The picture news of the workbench banner: the gateway answer success/msg/data {list}. */
public class NewsBannerBean {
    /**
     * Success arrives as text, so callers compare strings to decide whether the answer succeeded.
     */
    private String success;
    private String msg;
    /**
     * Null when the answer carries no data object; callers must guard before reading the list.
     */
    private DataBean data;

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

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * Null when data lacks a list key; an empty list means the banner has no items.
         */
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        public static class ListBean {
            private String id;
            private String title;
            /**
             * Kept as received; nothing here validates or resolves it.
             */
            private String imageUrl;
            private String bannerTitle;
            /**
             * The raw time text from the answer; no parsing happens here.
             */
            private String createdAt;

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

            public String getImageUrl() {
                return imageUrl;
            }

            public void setImageUrl(String imageUrl) {
                this.imageUrl = imageUrl;
            }

            public String getBannerTitle() {
                return bannerTitle;
            }

            public void setBannerTitle(String bannerTitle) {
                this.bannerTitle = bannerTitle;
            }

            public String getCreatedAt() {
                return createdAt;
            }

            public void setCreatedAt(String createdAt) {
                this.createdAt = createdAt;
            }
        }
    }
}
