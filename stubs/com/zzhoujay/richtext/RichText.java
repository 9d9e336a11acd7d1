// Stand-in for RichText 3.0 (com.zzhoujay.richtext, not served): only the members the app calls.
package com.zzhoujay.richtext;

import android.os.Build;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

/** Shows HTML in a TextView through android.text.Html (images are not loaded). */
public class RichText {

    private final String source;
    private final TextView textView;

    RichText(String source, TextView textView) {
        this.source = source;
        this.textView = textView;
    }

    /** Releases the rich texts bound to the tag; this stand-in binds none and loads no images. */
    public static void clear(Object tag) {
    }

    public static RichTextConfig.RichTextConfigBuild from(String source) {
        return fromHtml(source);
    }

    public static RichTextConfig.RichTextConfigBuild fromHtml(String source) {
        return new RichTextConfig.RichTextConfigBuild(source);
    }

    void generateAndSet() {
        String html = source == null ? "" : source;
        textView.setText(Build.VERSION.SDK_INT >= 24 ? Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY) : Html.fromHtml(html));
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
