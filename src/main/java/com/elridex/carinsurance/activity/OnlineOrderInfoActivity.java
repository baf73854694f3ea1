/*
 * Shows the appointment returned by the last successful submission as label and value rows,
 * reading it from OnlineOrderSubmitActivity's static mAppoi, which is set just before this screen
 * is opened. Back pops the last stacked activity; home opens OnlineSelectServiceActivity inside
 * the group.
 */
package com.elridex.carinsurance.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elridex.carinsurance.CarInsuranceApp;
import com.elridex.carinsurance.R;
import com.elridex.carinsurance.model.Appointment;

public class OnlineOrderInfoActivity extends BaseActivity {
	/**
	 * Labels pair by index with mAppoi.getValues(), so that array needs at least these seven
	 * entries in the same order.
	 */
	private static String[] names = { "订单号", "服务内容", "服务时间", "服务地点", "服务专员", "服务费用", "备注" };
	private Button btn_back, btn_home;
	private Appointment mAppoi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mAppoi = OnlineOrderSubmitActivity.mAppoi;
		View viewToLoad = LayoutInflater.from(this.getParent()).inflate(R.layout.onlineorderinfo, null);
		this.setContentView(viewToLoad);
		init();

		LinearLayout parent = (LinearLayout) viewToLoad.findViewById(R.id.layout_parent);
		// With no appointment, only the header and buttons are shown and no rows are built.
		if (null != mAppoi) {
			for (int i = 0; i < names.length; i++) {
				View view = LayoutInflater.from(this).inflate(R.layout.onlineorderinfo_item, null);
				TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
				TextView tv_values = (TextView) view.findViewById(R.id.tv_value);
				tv_name.setText(names[i]);
				tv_values.setText(mAppoi.getValues()[i]);
				parent.addView(view);
			}

		}
	}

	private void init() {
		btn_back = (Button) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				OnlineGroup.backActivity(OnlineOrderInfoActivity.this, CarInsuranceApp.online_activitys.get(CarInsuranceApp.online_activitys.size() - 1));
			}
		});

		btn_home = (Button) findViewById(R.id.btn_home);
		btn_home.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				OnlineGroup.startNextActivity(OnlineOrderInfoActivity.this, OnlineSelectServiceActivity.class, 0);
			}
		});
	}

}
