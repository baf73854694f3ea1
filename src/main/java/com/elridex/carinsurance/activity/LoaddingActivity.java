/*
 * Launch screen: it marks the app as having passed through it, turns on crash logging and requests
 * the discount description texts. After a 3000 ms delay it opens MainTabActivity and finishes. The
 * delay posts this Runnable, whose run() sends MSG_START to the handler, and the handler performs
 * the switch.
 */
package com.elridex.carinsurance.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.elridex.carinsurance.CarInsuranceApp;
import com.elridex.carinsurance.Preferences;
import com.elridex.carinsurance.R;
import com.elridex.carinsurance.network.ClientAdapter;
import com.elridex.carinsurance.network.RESTCallback;
import com.elridex.carinsurance.util.Utils;
import com.mobclick.android.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class LoaddingActivity extends Activity implements Runnable {

	private static final int MSG_START = 110;
	
	private Handler mhandler;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loadding);
		CarInsuranceApp.isReStartApp = true;// 已经过启动页
		MobclickAgent.onError(this); //捕获程序崩溃日志
		
		get_discount_desc();
		
		mhandler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case MSG_START:
						Intent mIntent = new Intent(getApplicationContext(),
								MainTabActivity.class);
						startActivity(mIntent);
						finish();
					}
				super.handleMessage(msg);
			};
		};
		
		// The switch happens 3000 ms from here, independent of whether the description request has
		// returned.
		mhandler.postDelayed(this, 3000);
	}
	
	@Override
	public void run() {
		mhandler.sendEmptyMessage(MSG_START);
	}

	@Override
	protected void onDestroy() {
		// Left before the delay is over (back pressed): the main tab screen is not opened.
		mhandler.removeCallbacks(this);
		mhandler.removeMessages(MSG_START);
		super.onDestroy();
	}
	
	/**
	 * 获取商户优惠描述文字
	 */
	private void get_discount_desc(){
		ClientAdapter.get_discount_desc(LoaddingActivity.this, new RESTCallback() {
			
			@Override
			public void onFinish(String result) {
				// Only a non-empty response whose status is true is used, and the five description
				// strings under data are saved to preferences together. If any key is missing,
				// getString throws JSONException before the save call, so none of them is stored.
				if(!Utils.isEmapty(result)){
					try {
						JSONObject obj = new JSONObject(result);
						if (obj.getBoolean("status")) {// 获取成功
							JSONObject desc = obj.getJSONObject("data");
							Preferences.saveDiscountTip(desc.getString("renbao_describe"), desc.getString("pingan_describe"),
									desc.getString("taipingyang_describe"), desc.getString("yangguang_describe"), desc.getString("tianping_describe"), CarInsuranceApp.aPrefs);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

}
