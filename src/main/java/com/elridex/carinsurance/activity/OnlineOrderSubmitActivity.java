/*
 * Booking form for the outlet picked on the map: the outlet's id, type and name arrive in the
 * group bundle, and the user adds a phone number, licence plate, date and note. Confirming while
 * logged out opens the login screen. Otherwise the inputs are checked in a fixed order and sent
 * through ClientAdapter. A successful reply is parsed into the static mAppoi before
 * OnlineOrderInfoActivity is opened, which reads it. The date dialog accepts only today or a later
 * day.
 */
package com.elridex.carinsurance.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.elridex.carinsurance.CarInsuranceApp;
import com.elridex.carinsurance.Preferences;
import com.elridex.carinsurance.R;
import com.elridex.carinsurance.model.Appointment;
import com.elridex.carinsurance.network.ClientAdapter;
import com.elridex.carinsurance.network.RESTCallback;
import com.elridex.carinsurance.util.Utils;

import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class OnlineOrderSubmitActivity extends BaseActivity implements View.OnClickListener {

	private EditText et_time, et_phone, et_license, et_note;
	private TextView tv_type, tv_name;
	private Button btn_back, btn_sure;
	private int mYear;
	private int mMonth;
	private int mDay;
	/**
	 * Milliseconds in one day: 1000 * 60 * 60 * 24 = 86,400,000.
	 */
	private int mil = 1000 * 60 * 60 * 24;
	private StringBuilder mDate;
	private String mid, mtype, mname;
	/**
	 * Static handoff to OnlineOrderInfoActivity; each successful submission overwrites it.
	 */
	public static Appointment mAppoi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View viewToLoad = LayoutInflater.from(this.getParent()).inflate(R.layout.onlinesubmitorder, null);
		this.setContentView(viewToLoad);
		init();
	}

	private void init() {
		// Missing keys leave mid, mtype or mname null; only the four known type codes set a type
		// label, so other codes leave tv_type as the layout has it.
		Bundle bundle = getIntent().getBundleExtra(OnlineGroup.ONLINE_BUNDLE_NAME);
		if (null != bundle) {
			if (bundle.containsKey(OnlineMapActivity.COMPANY_ID)) {
				mid = bundle.getString(OnlineMapActivity.COMPANY_ID);
			}

			if (bundle.containsKey(OnlineMapActivity.COMPANY_TYPE)) {
				mtype = bundle.getString(OnlineMapActivity.COMPANY_TYPE);
			}

			if (bundle.containsKey(OnlineMapActivity.COMPANY_NAME)) {
				mname = bundle.getString(OnlineMapActivity.COMPANY_NAME);
			}
		}
		tv_type = (TextView) findViewById(R.id.tv_type);
		tv_name = (TextView) findViewById(R.id.tv_name);
		et_time = (EditText) findViewById(R.id.et_time);
		et_time.setOnClickListener(this);
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_license = (EditText) findViewById(R.id.et_licence);
		et_note = (EditText) findViewById(R.id.et_note);
		btn_back = (Button) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		btn_sure = (Button) findViewById(R.id.btn_ok);
		btn_sure.setOnClickListener(this);

		if (null != mtype) {
			if (mtype.equals("xc")) {
				tv_type.setText("年检");
			} else if (mtype.equals("lp")) {
				tv_type.setText("理赔");
			} else if (mtype.equals("by")) {
				tv_type.setText("维修保养");
			} else if (mtype.equals("mc")) {
				tv_type.setText("买车");
			}
		}

		if (null != mname) {
			tv_name.setText(mname);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			OnlineGroup.backActivity(OnlineOrderSubmitActivity.this, CarInsuranceApp.online_activitys.get(CarInsuranceApp.online_activitys.size() - 1));
			break;
		case R.id.et_time:
			DateDialog();
			break;
		case R.id.btn_ok:
			// While logged out, the login screen opens with this activity's name as an extra, and
			// the form keeps its input.
			if (!CarInsuranceApp.hasLogin) {
				Intent intent = new Intent(this, UserLoginActivity.class);
				intent.putExtra(UserLoginActivity.NEXTACTIVITY_CAN_BACK, "OnlineOrderSubmitActivity");
				startActivity(intent);
				Utils.showToast(getApplicationContext(), "请登录后继续...");
			} else {
				checkInputAndSubmit();
			}
			break;

		}

	}

	/**
	 * Checks run in order: phone present, phone format, licence present, licence format, time
	 * present. The first failure focuses its field and shows the error. It returns true only once
	 * the request is dispatched, not once the server accepts it.
	 */
	private boolean checkInputAndSubmit() {
		boolean sucess = false;
		String phone = et_phone.getText().toString().trim();
		String time = et_time.getText().toString().trim();
		String license = et_license.getText().toString().trim();
		String note = et_note.getText().toString().trim();
		// 先判断电话是否为空
		if (!Utils.isEmapty(phone)) {
			// 判断电话号码是否合法
			if (!Utils.checkPhone(phone)) {
				et_phone.requestFocus();
				et_phone.setError("电话号码格式不正确");
			} else {
				// 判断牌照
				if (!Utils.isEmapty(license)) {
					if (!Utils.checkLicense(license)) {
						et_license.requestFocus();
						et_license.setError("车牌号码输入不正确");
					} else {
						if (Utils.isEmapty(time)) {
							et_time.requestFocus();
							et_time.setError("请选择服务时间");
						} else {
							// The parent activity is passed as the request's context.
							submit_order(mid, license, phone, mtype, time, note, getParent());
							sucess = true;
						}
					}
				} else {
					et_license.requestFocus();
					et_license.setError("请输入车牌号码");
				}
			}
		} else {
			et_phone.requestFocus();
			et_phone.setError("请输入电话号码");
		}
		return sucess;
	}

	private void submit_order(String service_id, String license, String phone, String type, String time, String ps, Context c) {
		ClientAdapter.service_submit(Preferences.getUserid(CarInsuranceApp.aPrefs), service_id, license, phone, type, time, ps, c, new RESTCallback() {

			@Override
			public void onFinish(String result) {
				// An empty reply gives a network-failure toast, status false shows the server's
				// error text, and a JSONException is only printed, with nothing shown to the user.
				if (!Utils.isEmapty(result)) {
					try {
						JSONObject json = new JSONObject(result);
						if (json.getBoolean("status")) {
							mAppoi = new Appointment(json.getJSONObject("data"));
							OnlineGroup.startNextActivity(OnlineOrderSubmitActivity.this, OnlineOrderInfoActivity.class, 1);
						} else {
							Utils.showToast(getApplicationContext(), "预约失败:" + json.getString("error"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					Utils.showToast(getApplicationContext(), "网络请求失败");
				}

			}
		});

	}

	private void DateDialog() {
		// Each opening resets the picker to today, discarding any earlier choice.
		final Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);

		LayoutInflater inflater = getLayoutInflater();
		View layout = inflater.inflate(R.layout.reserve_time_dialog, (ViewGroup) findViewById(R.id.reserve_time_layout));
		final Dialog dialog = new Dialog(this.getParent(), R.style.CustomeDialog);
		dialog.setContentView(layout);
		dialog.show();

		DatePicker date = (DatePicker) layout.findViewById(R.id.select_date);

		date.init(mYear, mMonth, mDay, new DatePicker.OnDateChangedListener() {

			@Override
			public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				mYear = year;
				mMonth = monthOfYear;
				mDay = dayOfMonth;

			}

		});
		Button ok = (Button) layout.findViewById(R.id.select_ok);
		Button cancel = (Button) layout.findViewById(R.id.select_cancel);
		ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Both dates are midnights; the deprecated Date constructor takes the year minus
				// 1900 and a 0-based month.
				Date selectedDay = new Date(mYear - 1900, mMonth, mDay);
				Date now = new Date();
				Date today = new Date(now.getYear(), now.getMonth(), now.getDate());
				long difference = selectedDay.getTime() - today.getTime();

				// Whole-day difference: the same day gives 0 and is accepted, while yesterday
				// gives -86,400,000 / mil = -1 and shows an error, leaving the dialog open.
				if (difference / mil >= 0) {
					DisplayDate();
					dialog.dismiss();
				} else {
					Utils.showToast(getApplicationContext(), "时间设置不正确");
				}

			}
		});

		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

	}

	private void DisplayDate() {
		// Builds year-month-day with a two-digit month and day, e.g. mMonth 2 and mDay 5 give
		// "...-03-05".
		mDate = new StringBuilder()
				// Month is 0 based so add 1
				.append(mYear).append("-").append(format(mMonth + 1)).append("-").append(format(mDay));
		et_time.setText(mDate);

	}

	/**
	 * Pads a single digit with a leading zero, e.g. 7 becomes "07"; 10 and above are unchanged.
	 */
	private String format(int x) {
		String s = "" + x;
		if (s.length() == 1)
			s = "0" + s;
		return s;
	}
}
