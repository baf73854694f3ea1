/*
 * Shows the premium breakdown for one insurer picked on the price list and starts an order from
 * it. The screen runs inside an ActivityGroup: views are inflated from the parent, and the next
 * screen is started through the group's LocalActivityManager into its containerBody. Incoming keys
 * and values are parallel lists, so the key at index i is priced by the value at index i. Each key
 * that matches a known coverage becomes a row, and its display name is saved into contents. The
 * order number, total, company key and contents are then handed to the submit screen once the user
 * is logged in.
 */
package com.elridex.carinsurance.activity;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elridex.carinsurance.CarInsuranceApp;
import com.elridex.carinsurance.R;
import com.elridex.carinsurance.util.Utils;

import java.util.ArrayList;

public class CompareOrderInfoActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Parallel to parent_names, so the same index gives a coverage key and its display name.
	 */
	private static String[] parent_keys = { "jiaoqiang", "chechuan", "chesun",
			"sanze", "boli", "daoqiang", "zuowei", "huahen", "ziran" };

	private static String[] parent_names = { "交强险", "车船税", "车辆损失险", "第三责任险",
			"玻璃单独破碎险", "机动车盗抢险", "座位险", "划痕险", "自燃险" };

	private TextView tv_all, tv_logo;
	private Button btn_back, btn_phone, btn_order;
	private ImageView iv_logo;
	private String all, ordernum, key;
	private ArrayList<String> keys;
	private ArrayList<String> values, contents;

	public static final String ORDERINFO_BUNDLE_KEY = "info_bundle_key";
	// 传给下单页面的数据键值
	public final static String BUNDLE_ORDER_ORDERNUM = "ordernum";
	public final static String BUNDLE_ORDER_ORDERALL = "orderall";
	public final static String BUNDLE_ORDER_TYPE = "type";
	public final static String BUNDLE_ORDER_CONTENTS = "contents";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Inflated from the hosting group's context, since this activity is a child of an
		// ActivityGroup.
		View viewToLoad = LayoutInflater.from(getParent()).inflate(
				R.layout.compareorderinfo, null);
		setContentView(viewToLoad);
		// init must run before display, because display reads key and the logo views that init
		// sets.
		init();
		display();

		LinearLayout parent = (LinearLayout) viewToLoad
				.findViewById(R.id.layout_parent);
		// Clears whatever the layout holds so that only the generated rows and the tip remain.
		parent.removeAllViews();

		contents = new ArrayList<String>();
		// Rows follow the order of keys, not parent_keys, and a key with no match adds nothing.
		// For example, keys [chesun, jiaoqiang] with values [1200, 950] give a 车辆损失险 ￥1200 row and
		// then a 交强险 ￥950 row, and contents becomes those two names.
		for (int i = 0; i < keys.size(); i++) {
			for (int j = 0; j < parent_keys.length; j++) {
				if (keys.get(i).equals(parent_keys[j])) {
					View view = LayoutInflater.from(this).inflate(
							R.layout.orderinfo_item, null);
					
					TextView tv_name = (TextView) view
							.findViewById(R.id.tv_name);
					TextView tv_values = (TextView) view
							.findViewById(R.id.tv_value);

					String name = parent_names[j];
					String value = "￥"+values.get(i);

					tv_name.setText(name);
					tv_values.setText(value);

					parent.addView(view);

					// 保存下单项目
					contents.add(name);
				}
			}
		}

		// 添加最后下单提示说明
		View view_tip = LayoutInflater.from(this).inflate(
				R.layout.orderinfo_tip, null);
		// The tip is added after the loop, so it always sits below the last coverage row.
		parent.addView(view_tip);
	}

	/**
	 * 初始化参数
	 */
	private void init() {
		keys = new ArrayList<String>();
		values = new ArrayList<String>();

		Bundle bundle = getIntent().getBundleExtra(ComparePriceListActivity.BUNDLE_KEY_BUNDLENAME);
		if (bundle != null) {
			key = bundle.getString(ComparePriceListActivity.BUNDLE_KEY_COMPANYNAME);
			all = bundle.getString(ComparePriceListActivity.BUNDLE_KEY_ALL);
			ordernum = bundle.getString(ComparePriceListActivity.BUNDLE_KEY_ORDERNUM);
			keys = bundle.getStringArrayList(ComparePriceListActivity.BUNDLE_KEY_INFOKEYS);
			values = bundle.getStringArrayList(ComparePriceListActivity.BUNDLE_KEY_INFOVALUES);
		}

		btn_back = (Button) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		btn_order = (Button) findViewById(R.id.btn_order);
		btn_order.setOnClickListener(this);
		btn_phone = (Button) findViewById(R.id.btn_phone);
		btn_phone.setOnClickListener(this);
		tv_logo = (TextView) findViewById(R.id.tv_logo);
		iv_logo = (ImageView) findViewById(R.id.iv_logo);
		tv_all = (TextView) findViewById(R.id.tv_num);
		tv_all.setText("￥"+all);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			// Returns to the newest entry in CarInsuranceApp.activitys, which startNextActivity
			// pushes.
			CompareGroup.backActivity(
					CompareOrderInfoActivity.this,
					CarInsuranceApp.activitys
							.get(CarInsuranceApp.activitys.size() - 1));
			break;

		case R.id.btn_order:
			if (CarInsuranceApp.hasLogin) {
				Bundle bundle = new Bundle();
				bundle.putString(BUNDLE_ORDER_ORDERNUM, ordernum);
				bundle.putString(BUNDLE_ORDER_ORDERALL, all);
				bundle.putString(BUNDLE_ORDER_TYPE, key);
				bundle.putStringArrayList(BUNDLE_ORDER_CONTENTS, contents);
				
				startNextActivity(
						CompareOrderInfoActivity.this,
						CompareOrderSubmitActivity.class, bundle);
				
			}else{
				Intent intent = new Intent(
						CompareOrderInfoActivity.this,
						UserLoginActivity.class);
				// Gives the login screen this activity's name, so it can come back here after the
				// user logs in.
				intent.putExtra(UserLoginActivity.NEXTACTIVITY_CAN_BACK, "CompareOrderInfoActivity");
				startActivity(intent);
				Utils.showToast(getApplicationContext(), "请登录后继续...");
			}
			break;

		case R.id.btn_phone:
			String inputStr = getResources().getString(R.string.phonenum);
			// ACTION_DIAL opens the dialer with the number filled in and does not place the call.
			Intent myIntentDial = new Intent("android.intent.action.DIAL",
					Uri.parse("tel:" + inputStr));
			startActivity(myIntentDial);
			break;
		default:
			break;
		}
	}

	/**
	 * 展示数据
	 */
	private void display() {
		if (key.equals("renbao")) {
			tv_logo.setText("中国人保");
			iv_logo.setBackgroundResource(R.drawable.logo_renbao);
		} else if (key.equals("pingan")) {
			tv_logo.setText("中国平安");
			iv_logo.setBackgroundResource(R.drawable.logo_pingan);
		} else if (key.equals("taipingyang")) {
			tv_logo.setText("太平洋保险");
			iv_logo.setBackgroundResource(R.drawable.logo_taipingyang);
		} else if (key.equals("yangguang")) {
			tv_logo.setText("阳光保险");
			iv_logo.setBackgroundResource(R.drawable.logo_yangguang);
		} else if (key.equals("tianping")) {
			tv_logo.setText("天平汽车保险");
			iv_logo.setBackgroundResource(R.drawable.logo_tianping);
		}
	}

	/**
	 * 跳转
	 * 
	 * @param target
	 * @param toClass
	 * @param bundle
	 */
	private void startNextActivity(Activity target, Class<?> toClass,
			Bundle bundle) {
		// Pushed before switching, so the next screen's back button can find this activity as the
		// last entry.
		CarInsuranceApp.activitys.add(target);
		LinearLayout layout = (LinearLayout) ((ActivityGroup) target.getParent())
				.getWindow().findViewById(R.id.containerBody);
		// The group shows one child at a time, so the current child's view is removed before the
		// new one is added.
		layout.removeAllViews();
		Intent intent = new Intent();
		intent.setClassName(target, toClass.getName());
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// The submit screen reads its data back from under ORDERINFO_BUNDLE_KEY.
		intent.putExtra(CompareOrderInfoActivity.ORDERINFO_BUNDLE_KEY, bundle);
		Window subActivity = ((ActivityGroup) target.getParent())
				.getLocalActivityManager()
				.startActivity(toClass.getSimpleName(), intent);
		View view = subActivity.getDecorView();
		layout.addView(view);
		// The cast holds because addView on a LinearLayout gives the view LinearLayout params, and
		// the params are set after addView so that they replace those defaults.
		LinearLayout.LayoutParams temp = (LinearLayout.LayoutParams) view.getLayoutParams();
		temp.width = android.view.ViewGroup.LayoutParams.MATCH_PARENT;
		temp.height = android.view.ViewGroup.LayoutParams.MATCH_PARENT;
		view.setLayoutParams(temp);
	}
}
