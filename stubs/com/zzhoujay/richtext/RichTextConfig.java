// Stand-in for RichText 3.0 (com.zzhoujay.richtext, not served): only the members the app calls.
package com.zzhoujay.richtext;

import android.widget.TextView;

public final class RichTextConfig {

    private RichTextConfig() {
    }

    public static final class RichTextConfigBuild {

        private final String source;

        RichTextConfigBuild(String source) {
            this.source = source;
        }

        public RichText into(TextView textView) {
            RichText richText = new RichText(source, textView);
            richText.generateAndSet();
            return richText;
        }
    }
}
