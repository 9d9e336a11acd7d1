/*
 * Shows a no-network banner and offers a retry button. bind finds the views, sets the banner's
 * visibility at once, and wires the button. A click rechecks connectivity, then calls the optional
 * RetryListener set by setListener.
 */
package com.obvoto.careasy.baselib.library.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.obvoto.careasy.baselib.R;

public class NetworkErrorHelper {

    private RetryListener listener;
    private LinearLayout networkLayout;
    private Button retryButton;

    public void bind(final Activity activity) {
        networkLayout = (LinearLayout) activity.findViewById(R.id.ll_net);
        retryButton = (Button) activity.findViewById(R.id.bt_net);
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Rechecks first, so the banner hides as soon as the network is back, before the
                // listener reloads.
                updateVisibility(activity);
                if (listener != null) {
                    listener.onRetry();
                }
            }
        });
        updateVisibility(activity);
    }

    void updateVisibility(Activity activity) {
        // The cast selects the Context overload, which returns false for a null context.
        boolean isNetAvailable = NetworkUtil.isNetworkAvailable((Context) activity);
        if (isNetAvailable) {
            networkLayout.setVisibility(View.GONE);
        } else {
            networkLayout.setVisibility(View.VISIBLE);
        }
    }

    public void setListener(RetryListener listener) {
        this.listener = listener;
    }

    public interface RetryListener {
        void onRetry();
    }

}
