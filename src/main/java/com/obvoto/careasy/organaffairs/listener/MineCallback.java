package com.obvoto.careasy.organaffairs.listener;

import android.view.View;

/** The mine page: a setting row's tap goes to it. */
public interface MineCallback extends View.OnClickListener {
}
