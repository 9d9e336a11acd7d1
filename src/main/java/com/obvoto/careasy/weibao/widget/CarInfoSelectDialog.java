/*
 * Builds a plain item list from the car plates each time show() runs. On a tap, it writes the
 * chosen plate into the given text view, then passes the same car object to the listener if one is
 * set. The dialog maps a tapped row index straight back into the cars list it was given.
 */
package com.obvoto.careasy.weibao.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.obvoto.careasy.weibao.bean.WeiBaoCarInfoBean;

import java.util.List;

/**
 * Chooses one of the user's cars by plate in a list dialog (opened from the car row, the anchor); the
 * plate goes into the text view and the listener hears the car.
 */
public class CarInfoSelectDialog {
    private final Context context;
    private final TextView carNoView;
    private final List<WeiBaoCarInfoBean> cars;
    private CarInfoSelectListener listener;

    public CarInfoSelectDialog(Context context, View anchor, TextView carNoView, List<WeiBaoCarInfoBean> cars) {
        this.context = context;
        this.carNoView = carNoView;
        this.cars = cars;
    }

    public void setOnCarSelectedListener(CarInfoSelectListener listener) {
        this.listener = listener;
    }

    public void show() {
        // With no cars nothing is shown, so neither the text view nor the listener is touched.
        if (cars == null || cars.isEmpty()) {
            return;
        }
        // Row i shows the plate of cars.get(i), and onClick relies on this order to find the car,
        // e.g. tapping the third row (which = 2) picks cars.get(2).
        String[] plates = new String[cars.size()];
        for (int i = 0; i < cars.size(); i++) {
            plates[i] = cars.get(i).getCarNo();
        }
        new AlertDialog.Builder(context).setItems(plates, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                WeiBaoCarInfoBean car = cars.get(which);
                carNoView.setText(car.getCarNo());
                // The listener is optional; without it only the text view changes.
                if (listener != null) {
                    listener.onCarSelected(car);
                }
            }
        }).show();
    }

    public interface CarInfoSelectListener {
        void onCarSelected(WeiBaoCarInfoBean car);
    }
}
