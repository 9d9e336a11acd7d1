/*
 * Walks the update XML with a pull parser and copies the text of the version, versionName, url,
 * updatelog and force elements into one UpdataInfo, as strings. Other elements are passed over.
 * Parse and I/O errors are thrown to the caller.
 */
package com.obvoto.careasy.baselib.library.utils;

import android.util.Xml;

import com.obvoto.careasy.baselib.base.baseadapter.bean.UpdataInfo;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;

/**
 * Reads the version XML of the update server:
 * {@code <info><version>12</version><versionName>2.1</versionName><url>..</url><updatelog>..</updatelog><force>false</force></info>}.
 */
public class UpdateInfoParser {

    public static UpdataInfo parse(InputStream in) throws Exception {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(in, "utf-8");
        UpdataInfo info = new UpdataInfo();
        int type = parser.getEventType();
        while (type != XmlPullParser.END_DOCUMENT) {
            if (type == XmlPullParser.START_TAG) {
                String name = parser.getName();
                if ("version".equals(name)) {
                    // nextText reads the element's text and leaves the parser on its end tag, so
                    // the next() below moves past it.
                    info.setVersion(parser.nextText());
                } else if ("versionName".equals(name)) {
                    info.setVersionName(parser.nextText());
                } else if ("url".equals(name)) {
                    info.setUrl(parser.nextText());
                } else if ("updatelog".equals(name)) {
                    info.setUpdatelog(parser.nextText());
                } else if ("force".equals(name)) {
                    info.setForce(parser.nextText());
                }
            }
            type = parser.next();
        }
        // Elements absent from the XML leave their setters uncalled, so those fields keep whatever
        // UpdataInfo starts with.
        return info;
    }
}
