/*
 * Final order form: it shows the order number, the total and the coverage names passed in from the
 * order info screen, and collects an address, a date, a gift and a payment method. onCreate builds
 * the form with a placeholder gift, then asks the server for gifts and swaps in the real list when
 * it arrives. Confirming checks the address and then the date, and sends the order through
 * ClientAdapter.submit_insurance. On success, the hosting group's body is replaced with the
 * company selection screen. The date comes from a dialog that refuses days before today and writes
 * the result as year-MM-dd.
 */
package com.elridex.carinsurance.activity;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.elridex.carinsurance.CarInsuranceApp;
import com.elridex.carinsurance.Preferences;
import com.elridex.carinsurance.R;
import com.elridex.carinsurance.network.ClientAdapter;
import com.elridex.carinsurance.network.RESTCallback;
import com.elridex.carinsurance.util.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CompareOrderSubmitActivity extends BaseActivity implements
		View.OnClickListener {
	private Button btn_back, btn_sure;
	private EditText et_address, et_time;
	private Spinner sp_gift, sp_method;
	private TextView tv_ordernum, tv_jine, tv_ordercontent;
	private StringBuilder mDate;
	/**
	 * Placeholder shown until gift() loads a real list.
	 */
	private String[] gifts = { "请选择礼物" };
	private ArrayAdapter<CharSequence> adapter;
	/**
	 * One day in milliseconds (86,400,000), used to turn a date difference into whole days.
	 */
	private int mil = 24 * 60 * 60 * 1000;
	private String ordernum, all, type;
	private ArrayList<String> contents;
	private int mYear;
	private int mMonth;
	private int mDay;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View viewToLoad = LayoutInflater.from(getParent()).inflate(
				R.layout.comparesubmitorder, null);
		setContentView(viewToLoad);
		
		init();
		display();
		// gift() is asynchronous, so the spinner keeps the placeholder until its callback replaces
		// the adapter.
		gift();
	}

	/**
	 * 初始化数据
	 */
	private void init() {
		Bundle bundle = getIntent().getBundleExtra(
				CompareOrderInfoActivity.ORDERINFO_BUNDLE_KEY);
		if (bundle != null) {
			ordernum = bundle
					.getString(CompareOrderInfoActivity.BUNDLE_ORDER_ORDERNUM);
			all = bundle.getString(CompareOrderInfoActivity.BUNDLE_ORDER_ORDERALL);
			type = bundle.getString(CompareOrderInfoActivity.BUNDLE_ORDER_TYPE);
			contents = bundle
					.getStringArrayList(CompareOrderInfoActivity.BUNDLE_ORDER_CONTENTS);
		}

		btn_back = (Button) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		btn_sure = (Button) findViewById(R.id.btn_order_sure);
		btn_sure.setOnClickListener(this);

		tv_ordernum = (TextView) findViewById(R.id.tv_ordernum);
		tv_ordercontent = (TextView) findViewById(R.id.tv_ordercontent);
		tv_jine = (TextView) findViewById(R.id.tv_order_total);

		et_address = (EditText) findViewById(R.id.et_address);
		et_time = (EditText) findViewById(R.id.et_time);
		et_time.setOnClickListener(this);

		sp_gift = (Spinner) findViewById(R.id.spinner_gift);
		// Passing the array to the adapter means a reply can't simply edit it in place; gift()
		// builds a new adapter instead.
		adapter = new ArrayAdapter(this, R.layout.spinner_textview1, gifts);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp_gift.setAdapter(adapter);

		sp_method = (Spinner) findViewById(R.id.spinner_method);
		ArrayAdapter<CharSequence> payAdapter = ArrayAdapter
				.createFromResource(this, R.array.pay_type,
						R.layout.spinner_textview1);
		payAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp_method.setAdapter(payAdapter);
	}

	/**
	 * 展示数据
	 */
	private void display() {
		tv_ordernum.setText(ordernum);
		tv_jine.setText("￥"+all);

		StringBuffer content = new StringBuffer();
		// Every name is followed by four spaces, including the last one. For example, [交强险, 车船税]
		// shows "交强险    车船税    ".
		for (int i = 0; i < contents.size(); i++)
			content.append(contents.get(i)).append("    ");
		tv_ordercontent.setText(content.toString());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.btn_back:
			CompareGroup.backActivity(
					CompareOrderSubmitActivity.this,
					CarInsuranceApp.activitys
							.get(CarInsuranceApp.activitys.size() - 1));
			break;

		case R.id.et_time:
			// The time field opens a picker on click instead of being typed into.
			DateDialog();
			break;
			
		case R.id.btn_order_sure:
			// The group's context is passed because this activity is a child of an ActivityGroup.
			submitOrder(getParent());
			
			break;

		default:
			break;
		}

	}

	/**
	 * 下单提交事件
	 */
	private void submitOrder(Context context) {
		String addr = et_address.getText().toString().trim();
		String time = et_time.getText().toString().trim();
		// If the gift list never loads or is empty, the placeholder text is what is sent as the gift.
		String gift = sp_gift.getSelectedItem().toString();
		String hand;
		// For an ArrayAdapter, the item id is the position, so only the first pay_type entry sends
		// "cash" and every other entry sends "card".
		if (sp_method.getSelectedItemId() == 0) {
			hand = "cash";
		} else {
			hand = "card";
		}

		// Fields are checked in order and only the first empty one gets an error; the request is
		// sent only when both are filled.
		if (Utils.isEmapty(addr)) {
			et_address.requestFocus();
			et_address.setError("请输入地址.");
		} else if (Utils.isEmapty(time)) {
			et_time.requestFocus();
			et_time.setError("请填写时间");
		} else {
			ClientAdapter.submit_insurance(
					Preferences.getUserid(CarInsuranceApp.aPrefs), type,
					ordernum, addr, time, hand, gift, context,
					new RESTCallback() {
						@Override
						public void onFinish(String result) {
							// An empty result is treated as a network failure. A reply that fails
							// to parse as JSON is only logged, so the user sees no message.
							if (!Utils.isEmapty(result)) {
								JSONObject json;
								try {
									json = new JSONObject(result);
									boolean status = json.getBoolean("status");
									if (status) {
										Utils.showToast(
												getApplicationContext(), "下单成功");
										// On success the form is replaced by the company selection
										// screen, with no entry added to the back list.
										startNextActivity(
												CompareOrderSubmitActivity.this,
												CompareSelectCompanyActivity.class);
									} else {
										Utils.showToast(
												getApplicationContext(), "下单失败:"
														+ json.getString("error"));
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
	}

	/**
	 * 获取礼物接口
	 */
	private void gift() {
		ClientAdapter.gift(getParent(), new RESTCallback() {
			@Override
			public void onFinish(String result) {
				if (!Utils.isEmapty(result)) {
					try {
						JSONObject json = new JSONObject(result);
						boolean status = json.getBoolean("status");
						if (status) {
							if (!json.isNull("data") && json.getJSONArray("data").length() > 0) {
								JSONArray arr = json.getJSONArray("data");

								// The array is replaced rather than edited, so a new adapter is
								// set. This happens only when status is true and data is a
								// non-empty array; otherwise the placeholder stays.
								gifts = new String[arr.length()];
								for (int i = 0; i < arr.length(); i++) {
									JSONObject obj = arr.optJSONObject(i);
									String name = obj.getString("name");
									gifts[i] = name;
								}

								adapter = new ArrayAdapter(
										CompareOrderSubmitActivity.this,
										R.layout.spinner_textview1, gifts);
								adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
								sp_gift.setAdapter(adapter);
							}
						} else {
							// A false status shows the server's error text as it is.
							Utils.showToast(CompareOrderSubmitActivity.this,
									json.getString("error"));
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					Utils.showToast(CompareOrderSubmitActivity.this,
							"网络请求失败，请检查网络");
				}
			}
		});
	}

	/**
	 * 跳转页面的封装
	 * 
	 * @param target
	 * @param toClass
	 */

	private static void startNextActivity(Activity target, Class<?> toClass) {
		// Unlike CompareOrderInfoActivity's version, this one does not add target to
		// CarInsuranceApp.activitys. The screen it opens therefore has this form as no back
		// target.
		LinearLayout layout = (LinearLayout) ((ActivityGroup) target.getParent())
				.getWindow().findViewById(R.id.containerBody);
		layout.removeAllViews();
		Intent intent = new Intent();
		intent.setClassName(target, toClass.getName());
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		Window subActivity = ((ActivityGroup) target.getParent())
				.getLocalActivityManager()
				.startActivity(toClass.getSimpleName(), intent);
		View view = subActivity.getDecorView();
		layout.addView(view);
		LinearLayout.LayoutParams temp = (LinearLayout.LayoutParams) view.getLayoutParams();
		temp.width = android.view.ViewGroup.LayoutParams.MATCH_PARENT;
		temp.height = android.view.ViewGroup.LayoutParams.MATCH_PARENT;
		view.setLayoutParams(temp);
	}
	
	
	private void DateDialog() {
		// The picker starts on today, and mYear, mMonth and mDay hold its current choice until OK
		// is pressed.
		final Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);
		View dialogView;
		Button ok, cancel;
		DatePicker date;
		dialogView = getLayoutInflater().inflate(R.layout.reserve_time_dialog,
				(ViewGroup) findViewById(R.id.reserve_time_layout));
		// Built on the hosting group's context, since this activity's own window belongs to an
		// ActivityGroup child.
		final Dialog dialog = new Dialog(getParent(), R.style.CustomeDialog);
		dialog.setContentView(dialogView);
		dialog.show();
		date = (DatePicker) dialogView.findViewById(R.id.select_date);
		date.init(mYear, mMonth, mDay, new DatePicker.OnDateChangedListener() {

			public void onDateChanged(DatePicker view, int year,
					int monthOfYear, int dayOfMonth) {
				mYear = year;
				mMonth = monthOfYear;
				mDay = dayOfMonth;
			}
		});
		ok = (Button) dialogView.findViewById(R.id.select_ok);
		cancel = (Button) dialogView.findViewById(R.id.select_cancel);
		ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Both dates are built at local midnight, so their difference is whole days. Today
				// gives 0 and is accepted, tomorrow gives 86,400,000 / mil = 1 and is accepted,
				// and yesterday gives -1 and is rejected.
				Date selectedDay = new Date(mYear - 1900, mMonth, mDay);
				Date now = new Date();
				Date today = new Date(now.getYear(), now.getMonth(), now.getDate());

				long difference = selectedDay.getTime() - today.getTime();
				if (difference / mil >= 0) {
					DisplayDate();
					dialog.dismiss();
				} else {
					Utils.showToast(getApplicationContext(), "时间设置不正确");
				}
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Cancel leaves the field as it was; the changed fields are reset the next time
				// the dialog opens.
				dialog.dismiss();
			}
		});
	}

	
	private void DisplayDate() {
		// Calendar months start at 0, hence the +1. For example, mMonth 0 and mDay 5 become
		// "-01-05" after the year.
		mDate = new StringBuilder().append(mYear).append("-")
				.append(format(mMonth + 1)).append("-").append(format(mDay));
		et_time.setText(mDate);
	}

	// 小于10时，数字9处理成09
	private String format(int x) {
		String s = "" + x;
		if (s.length() == 1)
			s = "0" + s;
		return s;
	}
}
