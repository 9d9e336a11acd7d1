/*
 * Builds and maintains the stop-over rows of a car application form inside a LinearLayout, keeping
 * a caller-owned list of StopoverBean in step with the row views. bindAddButton wires the add icon
 * so each tap advances a shared counter and inflates a new row, while restoreStopovers rebuilds
 * rows for beans already in the list; both give every row delete, location-search and
 * common-address actions. Location searches start with request code 102 and carry the row's
 * sequence number, and the host must pass results to onActivityResult, which finds the row by that
 * number and writes back coordinates and place text. Common-address picking loads saved addresses
 * and routes, fills the row directly for plain addresses, and posts a route-id event for routes.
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
import com.obvoto.careasy.baselib.base.address.activity.TGCommonUsedAddressActivity;
import com.obvoto.careasy.baselib.base.address.bean.CommonUsedAddressAndRouteBean;
import com.obvoto.careasy.baselib.base.address.bean.TGPostRouteIdEvent;
import com.obvoto.careasy.baselib.base.address.modle.CommonUsedAddressAndRouteModle;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.activity.NewSearchLocationActivity;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.OwnAddressBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.StopoverBean;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.utils.LogUtils;
import com.obvoto.careasy.baselib.view.ContainsEmojiEditText;
import com.obvoto.careasy.baselib.view.StringSelectView;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 经停点管理器 - 统一处理经停点的添加、删除、常用地址选择等功能
 */
public class StopoverManager {
    
    /**
     * Add icon and row container, cached only by the fragment branch of bindAddButton and by
     * restoreStopovers; the activity branch of bindAddButton keeps its own locals, so these stay
     * null after it and restoreStopovers then looks them up through the activity.
     */
    private ImageView addButton;
    private LinearLayout rootView;
    /**
     * Counter shared by every add and restore path; it is incremented before use, so the first row
     * gets 0. It is never reset or decremented, so numbers stay unique within this manager even
     * after deletes, e.g. two adds give 0 and 1, and deleting row 0 then adding again gives 2.
     */
    private int sequence = -1;
    private List<OwnAddressBean> ownAddresses;
    private int selectedIndex = 0;
    /**
     * When true, rows are built with the common-address button and its divider hidden; the
     * overloads that take a flag overwrite it, the others keep whatever was set last.
     */
    private boolean readOnly = false;
    /**
     * Picker labels and the route ids at the same positions; both are cleared and refilled on each
     * load so index i in either matches entry i of the loaded list.
     */
    private ArrayList<String> addressItems = new ArrayList<>();
    private int lastClickedIndex = 0;
    private ArrayList<String> routeIds = new ArrayList<>();
    
    /**
     * 绑定添加按钮和根布局
     */
    public void bindAddButton(final Activity activity, final BaseFragment fragment, View view, 
                             final List<StopoverBean> stopovers, List<OwnAddressBean> ownAddresses) {
        this.ownAddresses = ownAddresses;
        
        // Fragment hosts pass their inflated view, so the controls are found inside it and kept in
        // the fields; otherwise the activity layout is searched and the controls are held only by
        // the listener. If neither case applies, no listener is attached.
        if (fragment != null && view != null) {
            addButton = view.findViewById(R.id.addStopover);
            rootView = view.findViewById(R.id.stopoverRootView);
            
            // Each tap advances the shared counter and adds one empty row to both the container
            // and the caller's stopovers list, which this manager changes directly.
            addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sequence += 1;
                    addStopoverView(activity, fragment, rootView, sequence, stopovers);
                }
            });
        } else if (activity != null) {
            // The activity layout must contain both ids; findViewById returns null otherwise and
            // the listener call below fails.
            final ImageView btn = activity.findViewById(R.id.addStopover);
            final LinearLayout rootView = activity.findViewById(R.id.stopoverRootView);
            
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sequence += 1;
                    addStopoverView(activity, fragment, rootView, sequence, stopovers);
                }
            });
        }
    }
    
    /**
     * 绑定添加按钮和根布局（支持只读模式）
     */
    public void bindAddButton(final Activity activity, final BaseFragment fragment, View view, 
                             final List<StopoverBean> stopovers, List<OwnAddressBean> ownAddresses, 
                             boolean readOnly) {
        this.ownAddresses = ownAddresses;
        // Same wiring as the five-argument overload, but the read-only flag is stored first so
        // rows added by later taps honor it.
        this.readOnly = readOnly;
        
        if (fragment != null && view != null) {
            addButton = view.findViewById(R.id.addStopover);
            rootView = view.findViewById(R.id.stopoverRootView);
            
            addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sequence += 1;
                    addStopoverView(activity, fragment, rootView, sequence, stopovers);
                }
            });
        } else if (activity != null) {
            final ImageView btn = activity.findViewById(R.id.addStopover);
            final LinearLayout rootView = activity.findViewById(R.id.stopoverRootView);
            
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sequence += 1;
                    addStopoverView(activity, fragment, rootView, sequence, stopovers);
                }
            });
        }
    }
    
    /**
     * 添加一个经停点视图
     */
    private void addStopoverView(final Activity activity, final BaseFragment fragment, final LinearLayout rootView, 
                                final int sequence, final List<StopoverBean> stopovers) {
        // Without an activity, container or list nothing can be built or tracked, so the tap is
        // ignored; the sequence number was already consumed by the caller.
        if (activity == null || rootView == null || stopovers == null) {
            return;
        }
        
        final StopoverBean stopoverBean = new StopoverBean();
        // Inflated with no parent, so the layout's root layout attributes are dropped and addView
        // gives the row the LinearLayout's default parameters.
        View v = LayoutInflater.from(activity).inflate(R.layout.car_easy_apply_car_stopover, null);
        
        ImageView del = v.findViewById(R.id.image);
        ImageView dingWei = v.findViewById(R.id.down_location_dingwei);
        TextView commonAdd = v.findViewById(R.id.btn_common_down);
        View view = v.findViewById(R.id.divide_common);
        final ContainsEmojiEditText stopoverPlaceEditBtn = v.findViewById(R.id.stopover_place);
        
        // The bean keeps its row view, number and text field so onActivityResult can later find it
        // by number and write into that field.
        stopoverBean.setView(v);
        stopoverBean.setSequence(sequence);
        stopoverBean.setStopoverEditText(stopoverPlaceEditBtn);
        
        if (readOnly) {
            commonAdd.setVisibility(View.GONE);
            view.setVisibility(View.GONE);
        } else {
            commonAdd.setVisibility(View.VISIBLE);
            view.setVisibility(View.VISIBLE);
        }
        
        // Delete removes the row from the container and the bean from the list; its number is not
        // reused because the counter only grows.
        del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rootView.removeView(stopoverBean.getView());
                stopovers.remove(stopoverBean);
            }
        });
        
        // Starts the location search with request code 102 and this row's number; a fragment host
        // starts it through the fragment, so the result reaches the fragment's onActivityResult,
        // which must pass it on to this manager's onActivityResult.
        dingWei.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, NewSearchLocationActivity.class);
                intent.putExtra("upOrDown", "stopover");
                intent.putExtra("stopoverSequence", sequence);
                if (fragment == null) {
                    activity.startActivityForResult(intent, 102);
                } else {
                    fragment.startActivityForResult(intent, 102);
                }
            }
        });
        
        commonAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCommonAddressPicker(activity, stopoverPlaceEditBtn, stopoverBean);
            }
        });
        
        // The view goes on screen and the bean into the list together, keeping container children
        // and list entries in the same order.
        rootView.addView(stopoverBean.getView());
        stopovers.add(stopoverBean);
    }
    
    /**
     * 恢复保存的经停点视图
     */
    public void restoreStopovers(final Activity activity, final List<StopoverBean> stopovers, 
                                List<OwnAddressBean> ownAddresses) {
        // Stored before the null check, so the addresses are kept even when nothing is rebuilt.
        this.ownAddresses = ownAddresses;
        
        if (activity == null || stopovers == null) {
            return;
        }
        
        // Reuses controls cached by an earlier fragment bind; otherwise they are looked up in the
        // activity layout.
        if (addButton == null) {
            addButton = activity.findViewById(R.id.addStopover);
        }
        if (rootView == null) {
            rootView = activity.findViewById(R.id.stopoverRootView);
        }
        
        // Replaces any earlier add listener; rows added from here on start their search from the
        // activity, never a fragment.
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sequence += 1;
                addStopoverView(activity, null, rootView, sequence, stopovers);
            }
        });
        
        // All rows are dropped and rebuilt from the list, so each bean gets a fresh view, text
        // field and listeners.
        rootView.removeAllViews();
        
        for (final StopoverBean stopover : stopovers) {
            View v = LayoutInflater.from(activity).inflate(R.layout.car_easy_apply_car_stopover, null);
            
            ImageView del = v.findViewById(R.id.image);
            ImageView dingWei = v.findViewById(R.id.down_location_dingwei);
            TextView commonAdd = v.findViewById(R.id.btn_common_down);
            View view = v.findViewById(R.id.divide_common);
            final ContainsEmojiEditText stopoverPlaceEditBtn = v.findViewById(R.id.stopover_place);
            
            stopover.setView(v);
            // Existing beans are renumbered from the running counter instead of keeping their old
            // numbers, e.g. with the counter at 1 two beans become 2 and 3, and later adds
            // continue after them.
            sequence++;
            Log.i("StopoverUtil", "applyCarStopover stopoverSequence :" + sequence);
            stopover.setSequence(sequence);
            
            // The saved place text is put back into the new field; latitude and longitude in the
            // bean are left as they are.
            stopoverPlaceEditBtn.setText(stopover.getPlace());
            stopover.setStopoverEditText(stopoverPlaceEditBtn);
            
            if (readOnly) {
                commonAdd.setVisibility(View.GONE);
                view.setVisibility(View.GONE);
            } else {
                commonAdd.setVisibility(View.VISIBLE);
                view.setVisibility(View.VISIBLE);
            }
            
            // Removes the rebuilt view, which is the one now stored on the bean, and drops the
            // bean from the shared list.
            del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.i("StopoverUtil", "delete");
                    rootView.removeView(stopover.getView());
                    stopovers.remove(stopover);
                }
            });
            
            dingWei.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.i("StopoverUtil", "dingwei");
                    Intent intent = new Intent(activity, NewSearchLocationActivity.class);
                    intent.putExtra("upOrDown", "stopover");
                    // Reads the number from the bean at click time, so it matches whatever number
                    // the bean holds then.
                    intent.putExtra("stopoverSequence", stopover.getSequence());
                    // Always started from the activity, so the activity must forward request 102
                    // results to onActivityResult.
                    activity.startActivityForResult(intent, 102);
                }
            });
            
            commonAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showCommonAddressPicker(activity, stopoverPlaceEditBtn, stopover);
                }
            });
            
            // The bean is already in the list, so only its view is added.
            rootView.addView(stopover.getView());
        }
    }
    
    /**
     * 恢复保存的经停点视图（支持Fragment和只读模式）
     */
    public void restoreStopovers(final Activity activity, final BaseFragment fragment, 
                                final List<StopoverBean> stopovers, List<OwnAddressBean> ownAddresses, 
                                boolean readOnly) {
        this.ownAddresses = ownAddresses;
        // Same rebuild as the three-argument overload, but the read-only flag is applied and
        // location searches go through the fragment when one is given.
        this.readOnly = readOnly;
        
        if (activity == null || stopovers == null) {
            return;
        }
        
        if (addButton == null) {
            addButton = activity.findViewById(R.id.addStopover);
        }
        if (rootView == null) {
            rootView = activity.findViewById(R.id.stopoverRootView);
        }
        
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sequence += 1;
                addStopoverView(activity, fragment, rootView, sequence, stopovers);
            }
        });
        
        rootView.removeAllViews();
        
        for (final StopoverBean bean : stopovers) {
            View v = LayoutInflater.from(activity).inflate(R.layout.car_easy_apply_car_stopover, null);
            
            ImageView del = v.findViewById(R.id.image);
            ImageView dingWei = v.findViewById(R.id.down_location_dingwei);
            TextView commonAdd = v.findViewById(R.id.btn_common_down);
            View view = v.findViewById(R.id.divide_common);
            final ContainsEmojiEditText stopoverPlaceEditBtn = v.findViewById(R.id.stopover_place);
            
            bean.setView(v);
            sequence++;
            Log.i("StopoverUtil", "applyCarStopover stopoverSequence :" + sequence);
            bean.setSequence(sequence);
            
            stopoverPlaceEditBtn.setText(bean.getPlace());
            bean.setStopoverEditText(stopoverPlaceEditBtn);
            
            // Qualified because the parameter named readOnly shadows the field; after the
            // assignment above both hold the same value.
            if (StopoverManager.this.readOnly) {
                commonAdd.setVisibility(View.GONE);
                view.setVisibility(View.GONE);
            } else {
                commonAdd.setVisibility(View.VISIBLE);
                view.setVisibility(View.VISIBLE);
            }
            
            del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.i("StopoverUtil", "delete");
                    rootView.removeView(bean.getView());
                    stopovers.remove(bean);
                }
            });
            
            dingWei.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.i("StopoverUtil", "dingwei");
                    Intent intent = new Intent(activity, NewSearchLocationActivity.class);
                    intent.putExtra("upOrDown", "stopover");
                    intent.putExtra("stopoverSequence", bean.getSequence());
                    // A fragment host must launch the search itself so the result comes back to
                    // the fragment rather than the activity.
                    if (fragment != null) {
                        fragment.startActivityForResult(intent, 102);
                    } else {
                        activity.startActivityForResult(intent, 102);
                    }
                }
            });
            
            commonAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showCommonAddressPicker(activity, stopoverPlaceEditBtn, bean);
                }
            });
            
            // Only the view is added; the bean already sits in the list at the same position.
            rootView.addView(bean.getView());
        }
    }
    
    /**
     * 已废弃
     */
    @Deprecated
    public void clearStopovers(List<StopoverBean> stopovers) {
        // 不执行任何操作
    }
    
    /**
     * 处理Activity结果（更新经停点位置）
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data, List<StopoverBean> stopovers) {
        // Results are matched to rows by the stopoverSequence extra; the default of -1 means the
        // extra is absent and nothing changes.
        if (stopovers == null) {
            return;
        }
        
        // Request 101 carries the place text under commonaddress; 102, the code this manager's
        // location search uses, carries it under location. Both supply Lat and Lng strings.
        if (requestCode == 101) {
            if (data != null) {
                String cAddress = data.getStringExtra("commonaddress");
                int stopoverSequence = data.getIntExtra("stopoverSequence", -1);
                
                if (stopoverSequence != -1) {
                    // 取序号匹配的最后一个经停点
                    StopoverBean bean = null;
                    // The loop keeps the last match, which is the row added most recently with
                    // that number.
                    for (StopoverBean b : stopovers) {
                        if (b.getSequence() == stopoverSequence) {
                            bean = b;
                        }
                    }
                    if (bean != null) {
                        // Coordinates, field text and place are all updated so the screen and the
                        // bean's saved data agree.
                        bean.setLat(data.getStringExtra("Lat"));
                        bean.setLng(data.getStringExtra("Lng"));
                        bean.getStopoverEditText().setText(cAddress);
                        bean.setPlace(cAddress);
                    }
                }
            }
        } else if (requestCode == 102 && data != null) {
            String location = data.getStringExtra("location");
            int stopoverSequence = data.getIntExtra("stopoverSequence", -1);
            
            LogUtils.log("Test11111", "11111111" + location + "stopoverSequence" + stopoverSequence);
            
            if (stopoverSequence != -1) {
                StopoverBean bean = null;
                // Same last-match search as for request 101.
                for (StopoverBean b : stopovers) {
                    if (b.getSequence() == stopoverSequence) {
                        bean = b;
                    }
                }
                if (bean != null) {
                    bean.setLat(data.getStringExtra("Lat"));
                    bean.setLng(data.getStringExtra("Lng"));
                    bean.getStopoverEditText().setText(location);
                    bean.setPlace(location);
                }
            }
        }
    }
    
    /**
     * 显示常用地址选择器
     */
    private void showCommonAddressPicker(final Activity activity, final ContainsEmojiEditText editText, 
                                        final StopoverBean stopover) {
        // A new model is made for each tap; fetchAddressAndRoutes(0) asks for the data and the
        // callback set next handles the list it loads.
        CommonUsedAddressAndRouteModle commonAddressModle = new CommonUsedAddressAndRouteModle(activity);
        commonAddressModle.fetchAddressAndRoutes(0);
        commonAddressModle.setCallback(new CommonUsedAddressAndRouteModle.AddressAndRouteCallback() {
            @Override
            public void onAddressAndRouteLoaded(final List<CommonUsedAddressAndRouteBean> list) {
                // An empty list opens the common-address screen instead of an empty picker.
                if (list.size() == 0) {
                    Intent intenttg = new Intent(activity, TGCommonUsedAddressActivity.class);
                    activity.startActivity(intenttg);
                } else if (list != null && list.size() != 0) {
                    addressItems.clear();
                    routeIds.clear();
                    
                    for (int i = 0; i < list.size(); i++) {
                        // Entries of type NORMAL are shown by their address; any other type,
                        // including a null type, is shown as a route in the form up——down.
                        if (list.get(i).getType() != null && list.get(i).getType().equals("NORMAL")) {
                            addressItems.add(list.get(i).getAddress());
                        } else {
                            StringBuffer sb = new StringBuffer();
                            sb.append(list.get(i).getUpAddress()).append("——").append(list.get(i).getDownAddress());
                            addressItems.add(sb.toString());
                        }
                        // A route id is added for every entry, plain addresses too, so routeIds
                        // stays index-aligned with addressItems and the list.
                        routeIds.add(list.get(i).getRouteId());
                    }
                    
                    final StringSelectView view = StringSelectView.create(activity, true);
                    view.setSelectedIndex(0)
                        .setTitle(activity.getString(R.string.common_stop_address))
                        .addItems(addressItems)
                        .setOnSelectListener(new StringSelectView.OnSelectListener() {
                            @Override
                            public void onClick(int position, String item) {
                                // A label equal to the entry's address marks a plain address,
                                // which fills the field and the bean's place but sets no
                                // coordinates. Otherwise a non-empty route id is posted on the
                                // default EventBus as TGPostRouteIdEvent. Example: entries [NORMAL
                                // A, route B to C with id r1] give labels [A, B——C]; picking 1
                                // compares B——C with that entry's address and, when they differ,
                                // posts r1.
                                if (item.equals(list.get(position).getAddress())) {
                                    editText.setText(item);
                                    stopover.setPlace(item);
                                    selectedIndex = position;
                                } else if (!JsonUtils.isEmpty(routeIds.get(position))) {
                                    String routeId = routeIds.get(position);
                                    TGPostRouteIdEvent event = new TGPostRouteIdEvent();
                                    event.setRouteId(routeId);
                                    EventBus.getDefault().post(event);
                                }
                                lastClickedIndex = position;
                            }
                        })
                        .setStyle(1)
                        .show();
                    
                    // The picker's icon closes the picker and opens the same common-address screen
                    // used for an empty list.
                    view.getReasonIcon().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view1) {
                            view.dismiss();
                            Intent intent = new Intent(activity, TGCommonUsedAddressActivity.class);
                            activity.startActivity(intent);
                        }
                    });
                }
            }
        });
    }
}
