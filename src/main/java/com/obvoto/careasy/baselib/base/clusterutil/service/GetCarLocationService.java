/*
 * Polls a server for the positions and status of many cars every 8 seconds once a client has bound
 * and called LocationBinder.startTracking. Polling runs on its own thread while running is true,
 * which is set in onCreate and cleared in onDestroy, and only sends requests once setListener has
 * given it a callback. Each reply arrives in onResult, which adds the reported counts to running
 * totals, replaces both lists, notifies the listener and may move offset forward. The polling
 * thread reads offset, running and listener, and the callback writes or relies on them.
 */
package com.obvoto.careasy.baselib.base.clusterutil.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.base.clusterutil.bean.CarLocationBean;
import com.obvoto.careasy.baselib.base.clusterutil.bean.CarStatusListBean;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 描述：获取车辆坐标
 */
public class GetCarLocationService extends Service implements RequestTask.RequestCallback {
	/**
	 * Holds only the most recent request, so onDestroy can cancel no earlier one.
	 */
	private RequestTask requestTask;
	private String userId;// 用户id
	private String type;
	private String areaId;
	private String carSign;
	/**
	 * Sent as the "max" parameter on every poll.
	 */
	private String maxCount = "1000";// 请求车辆的最大数量
	private volatile boolean running = false;
	private List<CarLocationBean> carLocationList = new ArrayList<>();
	private volatile LocationCallback listener = null;
	/**
	 * Starts from the value passed to startTracking and is later advanced by onResult.
	 */
	private int offset;
	/**
	 * Sum of noRunCarSize and runCarSize, which both grow with every successful reply.
	 */
	private int locationSize = 0;
	private int noRunCarSize = 0;
	private int runCarSize = 0;
	private List<CarStatusListBean> carStatusList = new ArrayList<>();

	public class LocationBinder extends Binder {

		// 每8秒轮询一次所有车辆位置，直到服务销毁
		public void startTracking(String userId, String type, String areaId, String carSign, int offset, String vehicleSn) {
			GetCarLocationService.this.userId = userId;
			GetCarLocationService.this.type = type;
			GetCarLocationService.this.areaId = areaId;
			GetCarLocationService.this.carSign = carSign;
			GetCarLocationService.this.offset = offset;
			new Thread() {
				@Override
				public void run() {
					try {
						// The loop checks running once per pass, and the 8 second pause follows
						// each request that is sent.
						while (running) {
							if (listener != null) {//已设置回调时才请求
								requestTask = new RequestTask(GetCarLocationService.this, null);
								Map<String, String> map = new HashMap<>();
								map.put("userId", userId);
								map.put("type", areaId);
								map.put("areaId", carSign);
								// This reads the field rather than the captured parameter, so an
								// offset advanced by onResult is used on the next poll.
								map.put("offset", GetCarLocationService.this.offset + "");
								map.put("max", maxCount);
								map.put("carSign", vehicleSn);
								requestTask.setCallback(GetCarLocationService.this);
								requestTask.setRequestType(2);
								requestTask.setAsync(true);
								// The reply is delivered to onResult because this service was set
								// as the callback.
								requestTask.execute(CarEasyApiConstants.superviseAllCarPositionUrl, map);
								sleep(8 * 1000);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			}.start();
		}

		public GetCarLocationService getService() {
			return GetCarLocationService.this;
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		running = true;

	}

	@Override
	public IBinder onBind(Intent intent) {
		return new LocationBinder();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		running = false;
		if (requestTask != null) {
			requestTask.cancel(true);
		}
	}

	@Override
	public void onResult(Map<String, Object> response, Map<String, String> headers) {
		if (response != null) {
			try {
				// The list is emptied before parsing, so a failed or position-less reply leaves it
				// empty.
				carLocationList.clear();//先清空
				String result = (String) response.get("result");
				String message = (String) response.get("message");
				String model = (String) response.get("model");
				if (!JsonUtils.isEmpty(result)) {
					if ("success".equals(result)) {
						Map<String, Object> modelMap = JsonUtils.parseMap(model);
						String noTaskCarSize = (String) modelMap.get("noTaskCarSize");
						String taskCarSize = (String) modelMap.get("taskCarSize");
						String position = (String) modelMap.get("position");
						String total = (String) modelMap.get("total");
						String carList = (String) modelMap.get("carList");

						// Integer.valueOf throws on a missing or non-numeric count, and the catch
						// below then skips the callback.
						noRunCarSize += Integer.valueOf(noTaskCarSize);
						runCarSize += Integer.valueOf(taskCarSize);
						locationSize = noRunCarSize + runCarSize;
						if (!JsonUtils.isEmpty(position)) {
							carLocationList = JsonUtils.fromJson(position, new TypeToken<List<CarLocationBean>>() {
							});
						}
						if (!JsonUtils.isEmpty(carList)) {
							carStatusList = JsonUtils.fromJson(carList, new TypeToken<List<CarStatusListBean>>() {
							});
						}
						listener.onLocationsUpdated(carLocationList, locationSize + "", noRunCarSize + "", runCarSize + "", total + "", carStatusList);
						// Example: a reply with 300 idle cars, 200 busy cars and a total of 1200
						// gives locationSize 500, which is less than 1200, so offset becomes 500.
						if (locationSize < Integer.valueOf(total)) {
							offset = locationSize;
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Until this is called, the polling thread sends no requests.
	 */
	public void setListener(LocationCallback listener) {
		this.listener = listener;
	}


	public interface LocationCallback {
		/**
		 * 车辆位置数据更新
		 *
		 * @param carLocationBeanList 车辆位置列表
		 * @param total               当前车辆数量
		 * @param noTakeCar           当前不出车车辆数量
		 * @param takeCar             当前出车车辆数量
		 * @param availableCarCount   车辆总数
		 */
		void onLocationsUpdated(List<CarLocationBean> carLocationBeanList, String total, String noTakeCar, String takeCar, String availableCarCount, List<CarStatusListBean> carStatusListBeanList);

	}

}
