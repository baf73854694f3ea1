/*
 * Lets the user pick a service category and, once the device location is known, requests matching
 * service points for that category and opens the map screen with them. A tap stores the type code
 * and calls get_data. If a location is available, get_data goes straight to get_services.
 * Otherwise it shows a progress dialog, arms a 30-second timeout and registers a receiver for the
 * location-update broadcast, which calls get_data again with the stored type. Results are written
 * into the shared CarInsuranceApp.companys list before the map screen is started.
 */
package com.elridex.carinsurance.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;

import com.elridex.carinsurance.CarConstant;
import com.elridex.carinsurance.CarInsuranceApp;
import com.elridex.carinsurance.R;
import com.elridex.carinsurance.location.CarLocation;
import com.elridex.carinsurance.model.ServiceInfo;
import com.elridex.carinsurance.network.ClientAdapter;
import com.elridex.carinsurance.network.RESTCallback;
import com.elridex.carinsurance.util.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OnlineSelectServiceActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Last chosen type code, kept so the location receiver can repeat the same request once a
	 * position arrives.
	 */
	private String mType;
	
	private ProgressDialog mDialog;
	private Handler mHandler;

	private ImageButton ibn_all;
	private ImageButton ibn_nianjian;
	private ImageButton ibn_baoyang;
	private ImageButton ibn_lipei;
	private ImageButton ibn_maiche;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Inflated with the parent activity as context because this screen runs embedded inside an
		// activity group.
		View viewToLoad = LayoutInflater.from(this.getParent()).inflate(
				R.layout.onlineselectservice1, null);
		this.setContentView(viewToLoad);
		init();
		
		// Its handleMessage adds nothing; the handler is only used to post the timeout runnable.
		mHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
			}
		};
		
		// Built on the parent activity, for the same reason as the layout.
		mDialog = new ProgressDialog(getParent());
		mDialog.setMessage("正在获取位置...");
	}
	private void init() {
		ibn_all = (ImageButton) findViewById(R.id.ibn_query1);
		ibn_all.setOnClickListener(this);
		ibn_nianjian = (ImageButton) findViewById(R.id.ibn_nianjian);
		ibn_nianjian.setOnClickListener(this);
		ibn_baoyang = (ImageButton) findViewById(R.id.ibn_weixiu);
		ibn_baoyang.setOnClickListener(this);
		ibn_lipei = (ImageButton) findViewById(R.id.ibn_lipei);
		ibn_lipei.setOnClickListener(this);
		ibn_maiche = (ImageButton) findViewById(R.id.ibn_maiche);
		ibn_maiche.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Empties the shared online screen list every time this screen is shown again.
		CarInsuranceApp.online_activitys.clear();
	}
	
	@Override
	public void onClick(View v) {
		
		// Each button maps to a fixed type code that is sent to the server; any other view id is
		// ignored.
		switch (v.getId()) {
		case R.id.ibn_query1:
			mType = "all";
			get_data(mType);
			break;
		case R.id.ibn_nianjian:
			mType = "xc";
			get_data(mType);
			break;
		case R.id.ibn_weixiu:
			mType = "by";
			get_data(mType);
			break;
		case R.id.ibn_lipei:
			mType = "lp";
			get_data(mType);
			break;
		case R.id.ibn_maiche:
			mType = "mc";
			get_data(mType);
			break;
		default:
			break;
		}
	}

	private void get_data(String type) {
		// If locationFlag is set but myLocation is still null, the tap does nothing and no dialog
		// appears.
		if (CarInsuranceApp.mCarApp.locationFlag) {
			if (CarInsuranceApp.mCarApp.myLocation != null) {
				// The stored fix is written through the Baidu-named setters and read back through
				// the Google-named getters before it is sent.
				CarLocation carLocation = new CarLocation();
				carLocation.setmBaiduLocationLat(CarInsuranceApp.mCarApp.myLocation.getLatitude());
				carLocation.setmBaiduLocationLng(CarInsuranceApp.mCarApp.myLocation.getLongitude());
				double lat = carLocation.getmGoogleLocationLat();
				double lon = carLocation.getmGoogleLocationLng();
				// Longitude is passed as x and latitude as y.
				get_services(type, String.valueOf(lon),
						String.valueOf(lat), getParent());
			}
		} else {
			// With no fix yet, the dialog stays up until a location broadcast arrives or the
			// 30-second runnable closes it.
			mDialog.show();
			mHandler.postDelayed(run, 30 * 1000);
			registerBroadcastReceiver();
		}
	}

	// /////////////////////////////////////////////////////////////////////////////////////////////
	// 注册广播，当位置更新后，重新返回请求数据
	// /////////////////////////////////////////////////////////////////////////////////////////////
	private CurrentLocationUpdateReceiver locationReceiver = null;

	private void registerBroadcastReceiver() {
		// Dropping any earlier receiver first keeps repeated taps from registering several
		// receivers at once.
		unRegisterBroadcastReceiver();
		locationReceiver = new CurrentLocationUpdateReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(CarConstant.CURRENT_LOCATION_UPDATE);
		registerReceiver(locationReceiver, filter);
	}

	private void unRegisterBroadcastReceiver() {
		if (locationReceiver != null) {
			unregisterReceiver(locationReceiver);
			locationReceiver = null;
		}
	}

	@Override
	protected void onDestroy() {
		// Unregistering here keeps the receiver from outliving the activity when no broadcast
		// arrived.
		unRegisterBroadcastReceiver();
		super.onDestroy();
	}
	/**
	 * 30s后，移除对话框
	 */
	private Runnable run = new Runnable() {
		
		@Override
		public void run() {
			// Closes the dialog only while location is still unavailable; if locationFlag became
			// true in the meantime, the dialog is left for the receiver to close.
			if((!CarInsuranceApp.mCarApp.locationFlag) && mDialog != null && mDialog.isShowing()){
				mDialog.dismiss();
			}
		}
	};
	/**
	 * One-shot listener for CarConstant.CURRENT_LOCATION_UPDATE.
	 */
	class CurrentLocationUpdateReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Unregistered before retrying, so that a retry that again finds no location can
			// register a fresh receiver.
			unRegisterBroadcastReceiver();
			if (CarInsuranceApp.mCarApp.myLocation != null) {
				// Retries with the stored type; the request is only sent if locationFlag has also
				// been set by now.
				get_data(mType);
			}
			if(mDialog != null && mDialog.isShowing()){
				mDialog.dismiss();
			}
		}

	}

	private void get_services(String type, String x, String y, Context context) {
		ClientAdapter.map(type, x, y, context, new RESTCallback() {

			@Override
			public void onFinish(String result) {
				// An empty response is ignored and no message is shown.
				if (!Utils.isEmapty(result)) {
					try {
						JSONObject json = new JSONObject(result);
						// A reply without a status key throws JSONException and shows the
						// parse-error toast.
						if (json.getBoolean("status")) {
							if (json.has("data") && !json.isNull("data")) {
								JSONArray array = json.getJSONArray("data");
								// The shared list is cleared only once a data array is present, so
								// a failed or data-less reply leaves the previous results in
								// place.
								CarInsuranceApp.companys.clear();
								for (int i = 0; i < array.length(); i++) {
									JSONObject object = array.optJSONObject(i);
									ServiceInfo service = new ServiceInfo(
											object);
									CarInsuranceApp.companys.add(service);
								}
								OnlineGroup.startNextActivity(
										OnlineSelectServiceActivity.this,
										OnlineMapActivity.class, 1);

							}

						} else { // 失败
							// Failure replies append the server's error value to the toast text.
							Utils.showToast(OnlineSelectServiceActivity.this,
									"网络请求失败" + json.get("error"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
						Utils.showToast(OnlineSelectServiceActivity.this, "数据解析异常！");
					}
				}
			}
		});
	}
}
