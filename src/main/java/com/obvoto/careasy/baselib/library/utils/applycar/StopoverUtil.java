/*
 * Builds and manages the editable stopover rows of a car application form, keeping each row's
 * inflated view in step with a caller-owned List<StopoverBean>. setup wires the add button for new
 * input, while loadStopovers and restoreStopovers rebuild rows for beans already in the list. Each
 * row gets a number from one shared counter and passes that number when it opens the location
 * search (request 102) or the common-address screen (request 101). The host must forward its
 * results to onActivityResult, which uses the returned number to find the row to update. The
 * address list, the picker index and the counter are shared by every row this instance creates.
 */
package com.obvoto.careasy.baselib.library.utils.applycar;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseFragment;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.activity.CommonAddressActivity;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.activity.NewSearchLocationActivity;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.OwnAddressBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.StopoverBean;
import com.obvoto.careasy.baselib.library.utils.ToastHelper;
import com.obvoto.careasy.baselib.view.StringSelectView;

import java.util.ArrayList;
import java.util.List;

public class StopoverUtil {
    /**
     * Addresses shown in the common-address picker. Every setup, loadStopovers and
     * restoreStopovers call replaces this list, and rows read it when tapped, so a later call
     * changes what rows built earlier will offer. When it is null, rows built by addStopoverRow
     * open the common-address screen instead of the picker.
     */
    private List<OwnAddressBean> ownAddresses;
    /**游标位置*/
    private int selectedAddressIndex = 0;

    @Deprecated
    public void reset(List<StopoverBean> stopoutList) {
    }

    /**
     * Wires the add button so each tap takes the next sequence number and appends an empty row.
     * Without both a fragment and its root view, the button and container are found in the
     * activity and kept as locals, so the addButton and rootView fields stay unset. Otherwise they
     * come from the fragment root and are stored in the fields, where loadStopovers and
     * restoreStopovers reuse them. Beans already in stopoutList get no rows here.
     */
    public void setup(final Activity activity, final com.obvoto.careasy.baselib.base.BaseFragment fragment, View fragmentRootView, final List<StopoverBean> stopoutList, List<OwnAddressBean> addressBeans) {
        this.ownAddresses = addressBeans;
        if (fragment == null || fragmentRootView == null) {
            // With neither fragment views nor an activity, no listener is set at all.
            if (activity != null) {
                final ImageView addButton = (ImageView) activity.findViewById(R.id.addStopover);

                final LinearLayout rootView = (LinearLayout) activity.findViewById(R.id.stopoverRootView);

                addButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Incremented before use, so from the initial -1 the first row gets 0 and
                        // the next gets 1. Numbers are never handed out again after a delete.
                        sequence++;
                        addStopoverRow(activity, fragment, rootView, sequence, stopoutList);
                    }
                });

            }
        } else {
             // Assigned to the fields, not to locals, and the listener below reads the rootView
             // field at tap time.
             addButton = (ImageView) fragmentRootView.findViewById(R.id.addStopover);

             rootView = (LinearLayout) fragmentRootView.findViewById(R.id.stopoverRootView);

            addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    sequence++;
                    // addStopoverRow returns at once when activity is null, so on this path a null
                    // activity still advances the counter but adds no row.
                    addStopoverRow(activity, fragment, rootView, sequence, stopoutList);
                }
            });

        }
    }

    /**
     * Last sequence number handed out. It starts at -1 and only grows, across setup, loadStopovers
     * and restoreStopovers alike, so numbers stay unique within one instance. onActivityResult
     * depends on that to pick the right row.
     */
    private int sequence = -1;

    /**
     * Cached by the fragment branch of setup or by loadStopovers and restoreStopovers. Once set,
     * these views are not looked up again.
     */
    private ImageView addButton;
    private LinearLayout rootView;

    /**
     * Creates one empty stopover row. It inflates the row layout, records the view, number and
     * place label in a new bean, wires the row's four controls, then appends the view to rootView
     * and the bean to list. It does nothing if activity, rootView or list is null.
     */
    private void addStopoverRow(final Activity activity, final com.obvoto.careasy.baselib.base.BaseFragment fragment, final LinearLayout rootView, final int stopoverSequence, final List<StopoverBean> list) {
        if (activity == null || rootView == null || list == null) {
            return;
        }

        final StopoverBean stopoverBean = new StopoverBean();
        View contentView = LayoutInflater.from(activity).inflate(R.layout.car_easy_apply_car_stopover_select, null);
        ImageView delImageView = (ImageView) contentView.findViewById(R.id.image);
        ImageView locationImageView = (ImageView) contentView.findViewById(R.id.down_location_dingwei);
        TextView commonTextView = (TextView) contentView.findViewById(R.id.btn_common_down);
        final TextView stopoverTextView = (TextView) contentView.findViewById(R.id.stopover_place);

        // The bean keeps its own view and label, so deletion and onActivityResult can reach the
        // row through the bean alone.
        stopoverBean.setView(contentView);
        stopoverBean.setSequence(stopoverSequence);
        stopoverBean.setStopoverTextView(stopoverTextView);

        // Tapping the place label or the location icon opens the location search under request
        // 102, sending the row number so the result can be matched back. When a fragment is given,
        // the launch goes through it, so the result arrives at the fragment rather than the
        // activity.
        stopoverTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, NewSearchLocationActivity.class);
                intent.putExtra("upOrDown", "stopover");
                intent.putExtra("stopoverSequence", stopoverSequence);
                if (fragment == null) {
                    activity.startActivityForResult(intent, 102);
                } else {
                    fragment.startActivityForResult(intent, 102);
                }
            }
        });

        delImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes this bean by reference, so other rows keep their numbers; the counter is
                // not decremented.
                rootView.removeView(stopoverBean.getView());
                list.remove(stopoverBean);
            }
        });

        locationImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, NewSearchLocationActivity.class);
                intent.putExtra("upOrDown", "stopover");
                intent.putExtra("stopoverSequence", stopoverSequence);
                if (fragment == null) {
                    activity.startActivityForResult(intent, 102);
                } else {
                    fragment.startActivityForResult(intent, 102);
                }
            }
        });

        commonTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // There are three cases. A null address list opens the common-address screen under
                // request 101. A non-empty list shows a picker in place. An empty list only shows
                // a no-data toast.
                if (ownAddresses == null) {
                    Intent intent = new Intent(activity, CommonAddressActivity.class);
                    intent.putExtra("stopoverSequence", stopoverSequence);
                    intent.putExtra("common", "common");
                    if (fragment == null) {
                        activity.startActivityForResult(intent, 101);
                    } else {
                        fragment.startActivityForResult(intent, 101);
                    }
                } else if (ownAddresses.size() != 0) {
                    // Picker labels are the address strings in list order, so a picker position is
                    // also an index into ownAddresses.
                    final ArrayList<String> addressNames = new ArrayList<>();
                    if (ownAddresses != null && ownAddresses.size() != 0) {
                        for (int i = 0; i < ownAddresses.size(); i++) {
                            addressNames.add(ownAddresses.get(i).getAddress());
                        }
                    }

                    // The picker opens at the index last chosen in any row, because
                    // selectedAddressIndex is shared. A choice sets only the label and place; the
                    // bean's Lat and Lng keep their earlier values.
                    StringSelectView.create(activity)
                            .setSelectedIndex(selectedAddressIndex)
                            .setTitle(activity.getString(R.string.common_stop_address))
                            .addItems(addressNames)
                            .setOnSelectListener(new StringSelectView.OnSelectListener() {
                                @Override
                                public void onClick(int position, String value) {
                                    stopoverTextView.setText(value);
                                    stopoverBean.setPlace(value);
                                    selectedAddressIndex = position;
                                }
                            }).setStyle(1)
                            .show();
                } else {
                    ToastHelper.getInstance().showToast(activity, activity.getString(R.string.no_data));
                }
            }
        });

        // The bean joins the caller's list only after its view is fully wired. onActivityResult
        // later searches that list by sequence.
        rootView.addView(stopoverBean.getView());
        list.add(stopoverBean);
    }

    /**
     * Routes results from the screens the rows launch. Request 101 carries the place under
     * commonaddress and request 102 under location; both also carry Lat, Lng and the row number as
     * stopoverSequence. A null list, a null intent, another request code or a missing row number
     * (read as -1) leaves every row unchanged.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data, List<StopoverBean> stopoutList) {
        if (stopoutList == null) {
            return;
        }
        if (requestCode == 101) {
            if (data == null) {
                return;
            }
            String commonPlace = data.getStringExtra("commonaddress");
            int stopoverSequence = data.getIntExtra("stopoverSequence", -1);
            StopoverBean stopoverBean = null;
            if (stopoverSequence != -1) {
                // The loop does not stop at the first match, so if two beans share a number the
                // last one wins. A number with no bean, such as a row deleted while the search
                // screen was open, is ignored.
                for (StopoverBean stopover : stopoutList) {
                    if (stopover.getSequence() == stopoverSequence) {
                        stopoverBean = stopover;
                    }
                }
                if (stopoverBean != null) {
                    stopoverBean.setLat(data.getStringExtra("Lat"));
                    stopoverBean.setLng(data.getStringExtra("Lng"));
                    // Updates both the visible label and the bean, so the form and the list agree.
                    stopoverBean.getStopoverTextView().setText(commonPlace);
                    stopoverBean.setPlace(commonPlace);
                }
            }
        } else if (requestCode == 102) {
            if (data == null) {
                return;
            }
            // Same steps as for request 101, except that the place comes from the location extra.
            String location = data.getStringExtra("location");
            int stopoverSequence = data.getIntExtra("stopoverSequence", -1);
            StopoverBean stopoverBean = null;
            if (stopoverSequence != -1) {
                for (StopoverBean stopover : stopoutList) {
                    if (stopover.getSequence() == stopoverSequence) {
                        stopoverBean = stopover;
                    }
                }

                if (stopoverBean != null) {
                    stopoverBean.setLat(data.getStringExtra("Lat"));
                    stopoverBean.setLng(data.getStringExtra("Lng"));
                    stopoverBean.getStopoverTextView().setText(location);
                    stopoverBean.setPlace(location);
                }
            }
        }
    }

    /**
     * Draws rows for beans already in stopoutList on an activity-only screen and wires the add
     * button for more. Each bean is renumbered from the shared counter: three beans on a fresh
     * instance get 0, 1 and 2, and the next added row gets 3. Beans are not added to the list
     * again; only their views go into the container.
     */
    public void loadStopovers(Activity activity, List<StopoverBean> stopoutList, List<OwnAddressBean> addressBeans) {
        // Stored before the null check, so the picker list is refreshed even when nothing else is
        // done.
        ownAddresses = addressBeans;
        if (activity == null || stopoutList == null) {
            return;
        }
        // Looked up only when not cached yet, so views cached by an earlier setup or
        // restoreStopovers call take priority over the activity's own lookup.
        if (this.addButton == null) {
            this.addButton = (ImageView) activity.findViewById(R.id.addStopover);
        }

        if (this.rootView == null) {
            this.rootView = (LinearLayout) activity.findViewById(R.id.stopoverRootView);
        }

        // Rows added from this button always launch through the activity, because the fragment
        // passed is null.
        this.addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sequence++;
                addStopoverRow(activity, null, rootView, sequence, stopoutList);
            }
        });

        for (final StopoverBean stopover : stopoutList) {
            View contentView = LayoutInflater.from(activity).inflate(R.layout.car_easy_apply_car_stopover_select, null);
            ImageView delImageView = (ImageView) contentView.findViewById(R.id.image);
            ImageView locationImageView = (ImageView) contentView.findViewById(R.id.down_location_dingwei);
            TextView commonTextView = (TextView) contentView.findViewById(R.id.btn_common_down);
            final TextView stopoverTextView = (TextView) contentView.findViewById(R.id.stopover_place);

            // Replaces any view the bean held before and gives it a new number, so numbers from an
            // earlier build no longer match this bean.
            stopover.setView(contentView);
            sequence++;
            Log.i("StopoverUtil", "applyCarStopover stopoverSequence :" + sequence);
            stopover.setSequence(sequence);
            // The label shows the place already stored in the bean.
            stopoverTextView.setText(stopover.getPlace());
            stopover.setStopoverTextView(stopoverTextView);

            stopoverTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.i("StopoverUtil", "dingwei");
                    Intent intent = new Intent(activity, NewSearchLocationActivity.class);
                    intent.putExtra("upOrDown", "stopover");
                    // The number is read from the bean at tap time, so it follows any later
                    // renumbering of this bean.
                    intent.putExtra("stopoverSequence", stopover.getSequence());
                    // Always launched from the activity, so the activity must forward request 102
                    // to onActivityResult.
                    activity.startActivityForResult(intent, 102);
                }
            });

            delImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.i("StopoverUtil", "delete");
                    rootView.removeView(stopover.getView());
                    stopoutList.remove(stopover);
                }
            });

            locationImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.i("StopoverUtil", "dingwei");
                    Intent intent = new Intent(activity, NewSearchLocationActivity.class);
                    intent.putExtra("upOrDown", "stopover");
                    intent.putExtra("stopoverSequence", stopover.getSequence());
                    activity.startActivityForResult(intent, 102);
                }
            });

            commonTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Unlike rows from addStopoverRow, a null address list here shows the no-data
                    // toast instead of opening the common-address screen.
                    if (ownAddresses != null && ownAddresses.size() != 0) {
                        final ArrayList<String> addressNames = new ArrayList<>();
                        if (ownAddresses != null && ownAddresses.size() != 0) {
                            for (int i = 0; i < ownAddresses.size(); i++) {
                                addressNames.add(ownAddresses.get(i).getAddress());
                            }
                        }

                        StringSelectView.create(activity)
                                .setSelectedIndex(selectedAddressIndex)
                                .setTitle(activity.getString(R.string.common_stop_address))
                                .addItems(addressNames)
                                .setOnSelectListener(new StringSelectView.OnSelectListener() {
                                    @Override
                                    public void onClick(int position, String value) {
                                        stopoverTextView.setText(value);
                                        stopover.setPlace(value);
                                        selectedAddressIndex = position;
                                    }
                                }).setStyle(1)
                                .show();
                    } else {
                        ToastHelper.getInstance().showToast(activity, activity.getString(R.string.no_data));
                    }
                }
            });

            // Only the view is appended, because the bean is already in stopoutList.
            rootView.addView(stopover.getView());

        }
    }

    /**
     * Same as loadStopovers, but when both fragment and fragmentRootView are given, the views come
     * from the fragment root and launches go through the fragment. Otherwise it uses the rootView
     * set by an earlier call, or looks it up in the activity.
     */
    public void restoreStopovers(Activity activity, BaseFragment fragment, View fragmentRootView, List<StopoverBean> stopoutList, List<OwnAddressBean> addressBeans) {
        // Stored before the null check, as in loadStopovers.
        ownAddresses = addressBeans;
        if (activity == null || stopoutList == null) {
            return;
        }

        // The add button is wired only on this fragment path. With an activity alone, it keeps
        // whatever listener an earlier call set.
        if (fragment != null && fragmentRootView != null) {
            if (this.addButton == null) {
                this.addButton = (ImageView) fragmentRootView.findViewById(R.id.addStopover);
            }

            if (this.rootView == null) {
                this.rootView = (LinearLayout) fragmentRootView.findViewById(R.id.stopoverRootView);
            }

            this.addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    sequence++;
                    addStopoverRow(activity, fragment, rootView, sequence, stopoutList);
                }
            });
        }

        // When no fragment views were given and no earlier call set rootView, it is looked up in
        // the activity, so the delete and add operations have a container to work on.
        if (this.rootView == null) {
            this.rootView = (LinearLayout) activity.findViewById(R.id.stopoverRootView);
        }
        // Rows are rebuilt as in loadStopovers and renumbered from the shared counter.
        for (final StopoverBean stopover : stopoutList) {
            View contentView = LayoutInflater.from(activity).inflate(R.layout.car_easy_apply_car_stopover_select, null);
            ImageView delImageView = (ImageView) contentView.findViewById(R.id.image);
            ImageView locationImageView = (ImageView) contentView.findViewById(R.id.down_location_dingwei);
            TextView commonTextView = (TextView) contentView.findViewById(R.id.btn_common_down);
            final TextView stopoverTextView = (TextView) contentView.findViewById(R.id.stopover_place);

            stopover.setView(contentView);
            sequence++;
            Log.i("StopoverUtil", "applyCarStopover stopoverSequence :" + sequence);
            stopover.setSequence(sequence);
            stopoverTextView.setText(stopover.getPlace());
            stopover.setStopoverTextView(stopoverTextView);

            stopoverTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.i("StopoverUtil", "dingwei");
                    Intent intent = new Intent(activity, NewSearchLocationActivity.class);
                    intent.putExtra("upOrDown", "stopover");
                    intent.putExtra("stopoverSequence", stopover.getSequence());
                    // Only fragment is checked here, so a non-null fragment routes the launch
                    // through itself even when fragmentRootView was null.
                    if (fragment == null) {
                        activity.startActivityForResult(intent, 102);
                    } else {
                        fragment.startActivityForResult(intent, 102);
                    }
                }
            });

            delImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.i("StopoverUtil", "delete");
                    // Reads the rootView field at tap time, whichever container was cached.
                    rootView.removeView(stopover.getView());
                    stopoutList.remove(stopover);
                }
            });

            locationImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.i("StopoverUtil", "dingwei");
                    Intent intent = new Intent(activity, NewSearchLocationActivity.class);
                    intent.putExtra("upOrDown", "stopover");
                    intent.putExtra("stopoverSequence", stopover.getSequence());
                    if (fragment == null) {
                        activity.startActivityForResult(intent, 102);
                    } else {
                        fragment.startActivityForResult(intent, 102);
                    }
                }
            });

            commonTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A null or empty address list shows the no-data toast; this path never opens
                    // the common-address screen.
                    if (ownAddresses != null && ownAddresses.size() != 0) {
                        final ArrayList<String> addressNames = new ArrayList<>();
                        if (ownAddresses != null && ownAddresses.size() != 0) {
                            for (int i = 0; i < ownAddresses.size(); i++) {
                                addressNames.add(ownAddresses.get(i).getAddress());
                            }
                        }

                        StringSelectView.create(activity)
                                .setSelectedIndex(selectedAddressIndex)
                                .setTitle(activity.getString(R.string.common_stop_address))
                                .addItems(addressNames)
                                .setOnSelectListener(new StringSelectView.OnSelectListener() {
                                    @Override
                                    public void onClick(int position, String value) {
                                        stopoverTextView.setText(value);
                                        stopover.setPlace(value);
                                        selectedAddressIndex = position;
                                    }
                                }).setStyle(1)
                                .show();
                    } else {
                        ToastHelper.getInstance().showToast(activity, activity.getString(R.string.no_data));
                    }
                }
            });

            rootView.addView(stopover.getView());

        }
    }
}
