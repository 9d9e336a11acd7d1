/*
 * Polls a server every 5 seconds for the position of one car, chosen by the area, source, sign and
 * plate passed to LocalBinder.startTracking. Polling runs while running is true and a listener is
 * set. In onResult, the first entry of the returned position list is copied into the member fields
 * only if it has a car number. A new PointBean is then built from those fields and handed to the
 * listener, so a reply without a usable first entry repeats the last accepted values, or nulls
 * before any was accepted.
 */
package com.obvoto.careasy.baselib.base.clusterutil.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.baseadapter.bean.PointBean;
import com.obvoto.careasy.baselib.base.clusterutil.bean.CarPositionBean;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 描述：获取单辆车辆的详细信息
 */
public class GetSingleCarMessageService extends Service implements RequestTask.RequestCallback {
	private volatile boolean running = false;
	/**
	 * These fields keep the last accepted position and carry it over across replies.
	 */
	private String time;// 时间
	private String longitude;    // 经度
	private String latitude;// 纬度
	private String direction;// 方向
	private String carNo;// 车牌号
	private String status;// 状态
	private String speed;//速度
	private String location;// 地址
	private String carSign;// 车辆标识
	private String gpsList;// gps列表
	/**
	 * Replaced on every poll with the newest request.
	 */
	private RequestTask currentTask;
	private PointBean point = null;

	public void setListener(PointListener listener) {
		this.listener = listener;
	}

	private volatile PointListener listener = null;

	@Override
	public void onCreate() {
		super.onCreate();
		running = true;

	}

	@Override
	public IBinder onBind(Intent intent) {
		return new LocalBinder();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The polling thread sees this only when it next checks the loop condition.
		running = false;
	}

	@Override
	public void onResult(Map<String, Object> jsonMap, Map<String, String> stringStringMap) {
		try {
			if (jsonMap != null) {
				// A reply with no "result" entry throws here, and the catch below then shows the
				// error toast.
				if (jsonMap.get("result").equals("success")) {
					String model = (String) jsonMap.get("model");
					if (!TextUtils.isEmpty(model)) {
						Map<String, Object> modelMap = JsonUtils.parseMap(model);
						String positionStr = (String) modelMap.get("position");
						List<CarPositionBean> position = JsonUtils.fromJson(positionStr, new TypeToken<List<CarPositionBean>>() {
						});

						// Example: a list whose first entry has an empty car number leaves every
						// field unchanged, but a point is still sent.
						if (position != null && !position.isEmpty()) {
							if (!JsonUtils.isEmpty(position.get(0).getCarno())) {
								CarPositionBean positionBean = position.get(0);
								time = positionBean.getTime();
								longitude = positionBean.getLongitude();
								latitude = positionBean.getLatitude();
								direction = positionBean.getDirection();
								carNo = positionBean.getCarno();
								status = positionBean.getStatus();
								speed = positionBean.getSpeed();
								location = positionBean.getLocation();
								carSign = positionBean.getCarsign();
								// A null gps list is kept as null; the rest of the position is still used.
								gpsList = positionBean.getGpslist() == null ? null : positionBean.getGpslist().toString();
							}
						}
						// Built from the fields rather than from positionBean, so that rejected
						// replies still resend the last accepted values.
						point = new PointBean();
						point.setTime(time);
						point.setLongitude(longitude);
						point.setLatitude(latitude);
						point.setDirection(direction);
						point.setCarno(carNo);
						point.setStatus(status);
						point.setSpeed(speed);
						point.setLocation(location);
						point.setCarsign(carSign);
						point.setGpslist(gpsList);
						listener.onPointReceived(point);
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			// The toast uses the service as its context and the system_error string resource.
			CommonUtils.showToast(this, getString(R.string.system_error));
		}
	}

	public class LocalBinder extends Binder {
		// 每5秒轮询一次单车位置，直到服务销毁
		public void startTracking(String org, String carType, String carsign, String carNo) {
			new Thread() {
				@Override
				public void run() {
					try {
						// Requests and the 5 second pause happen only while a listener is set.
						while (running) {
							if (listener != null) {//已设置回调时才请求
								currentTask = new RequestTask(GetSingleCarMessageService.this, null);
								Map<String, String> map = new HashMap<>();
								map.put("areaId", org);
								map.put("belongSource ", carType);
								map.put("sign", carsign);
								map.put("carNo", carNo);
								currentTask.setCallback(GetSingleCarMessageService.this);
								currentTask.setRequestType(2);
								currentTask.setAsync(true);
								currentTask.execute(CarEasyApiConstants.superviseSingleCarPositionUrl, map);
								sleep(5 * 1000);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			}.start();
		}

		/**
		 * Lets a bound client reach the service, for example to call setListener.
		 */
		public GetSingleCarMessageService getService() {
			return GetSingleCarMessageService.this;
		}

	}

	public interface PointListener {
		void onPointReceived(PointBean point);
	}
}
