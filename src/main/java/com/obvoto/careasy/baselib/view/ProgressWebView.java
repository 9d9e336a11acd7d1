/*
 * Adds a 3dp horizontal ProgressBar as a child of the web view and keeps a WebChromeClient
 * installed that drives it from page progress. A client set from outside is wrapped rather than
 * installed directly. The bar keeps working, and the outside client still gets progress and title
 * callbacks.
 */
package com.obvoto.careasy.baselib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

/**
 * A web view with a thin progress bar along its top edge while a page loads.
 */
public class ProgressWebView extends WebView {

    private final ProgressBar progressBar;

    public ProgressWebView(Context context) {
        this(context, null);
    }

    public ProgressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3,
                getResources().getDisplayMetrics());
        // These are absolute-position parameters: full width, 3dp high, placed at x 0 and y 0.
        progressBar.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height, 0, 0));
        addView(progressBar);
        setWebChromeClient(new ProgressChromeClient());
    }

    @Override
    public void setWebChromeClient(WebChromeClient client) {
        // A client already of this type is used as is, which the constructor relies on. Any other
        // client, null included, is wrapped as the delegate.
        super.setWebChromeClient(client instanceof ProgressChromeClient ? client : new ProgressChromeClient(client));
    }

    private class ProgressChromeClient extends WebChromeClient {
        private final WebChromeClient delegate;

        ProgressChromeClient() {
            this(null);
        }

        ProgressChromeClient(WebChromeClient delegate) {
            this.delegate = delegate;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // At 100 the bar hides. Any lower value shows it again and sets its level, so each new
            // page load brings the bar back.
            if (newProgress == 100) {
                progressBar.setVisibility(GONE);
            } else {
                if (progressBar.getVisibility() == GONE) {
                    progressBar.setVisibility(VISIBLE);
                }
                progressBar.setProgress(newProgress);
            }
            // The outside client sees the same progress after the bar is updated.
            if (delegate != null) {
                delegate.onProgressChanged(view, newProgress);
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            if (delegate != null) {
                delegate.onReceivedTitle(view, title);
            }
        }
    }
}
