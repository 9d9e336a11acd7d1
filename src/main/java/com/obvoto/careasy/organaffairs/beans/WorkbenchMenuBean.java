/*
 * Holds one menu entry as parsed from an answer, with a click listener that is set afterwards.
 * ResRouter is the shape of one item in the res list.
 */
package com.obvoto.careasy.organaffairs.beans;

import android.view.View;

/** One workbench menu: its name, icon-font code point and its routes (res: JSON list of ResRouter). */
public class WorkbenchMenuBean {
    private String id;
    private String name;
    /**
     * The code point arrives as text; turning it into a glyph is left to the code that shows the
     * menu.
     */
    private String unicode;
    /**
     * A JSON string, not a parsed list; callers must parse it into ResRouter items before use, and
     * it may be null.
     */
    private String res;
    /**
     * Being transient, this field is skipped by Java serialization and by Gson's default settings.
     * It is therefore null after parsing and must be set on each entry before a tap can do
     * anything.
     */
    private transient View.OnClickListener onClickListener;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUnicode() {
        return unicode;
    }

    public void setUnicode(String unicode) {
        this.unicode = unicode;
    }

    public String getRes() {
        return res;
    }

    public void setRes(String res) {
        this.res = res;
    }

    public View.OnClickListener getOnClickListener() {
        return onClickListener;
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    /**
     * One route of a menu, with its url and urlType both kept as the plain strings from the parsed
     * res text.
     */
    public static class ResRouter {
        private String url;
        private String urlType;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getUrlType() {
            return urlType;
        }

        public void setUrlType(String urlType) {
            this.urlType = urlType;
        }
    }
}
