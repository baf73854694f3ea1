/*
 * Shows two tabs, nearby merchants and mall coupons, each in its own ListView fed by a server
 * request. Merchant loading starts in onCreate through get_data, which needs a known location;
 * without one it shows a progress dialog, arms a 30 s timeout and waits for a location broadcast,
 * whose receiver calls get_data again. Each successful response refills the shared list, then
 * display() gives every row a placeholder drawable and starts one image download per row. The
 * adapters read a drawable list kept parallel to the data list, so both must stay the same length.
 * Tapping a coupon opens a detail dialog from which a logged-in user can claim it.
 */
package com.elridex.carinsurance.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.elridex.carinsurance.CarConstant;
import com.elridex.carinsurance.CarInsuranceApp;
import com.elridex.carinsurance.Preferences;
import com.elridex.carinsurance.R;
import com.elridex.carinsurance.location.CarLocation;
import com.elridex.carinsurance.model.MyDiscount;
import com.elridex.carinsurance.model.ServiceInfo;
import com.elridex.carinsurance.network.ClientAdapter;
import com.elridex.carinsurance.network.RESTCallback;
import com.elridex.carinsurance.network.download.ImageCallback;
import com.elridex.carinsurance.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DiscountMainActiviy extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Passed to display, addDefaultDrawable, downloadImages and downLoadImage to pick between the
	 * merchant and coupon lists; BUSINESS_FLAG also goes to DiscountMapActivity as the start
	 * argument.
	 */
	private static final int BUSINESS_FLAG = 1;
	private static final int DISCOUNT_FLAG = 2;

	private BusinessAdapter businessAdapter;
	private DiscountAdapter discountAdapter;

	private Button btn_refresh, btn_map;
	private ListView lv_discount, lv_service;
	private RadioGroup radioGroup;
	private ProgressDialog mDialog;
	private Handler mHandler;

	/**
	 * Set to true only when a merchant response carries a non-null data array; the map button and
	 * the tab switch read it to decide whether a new request is needed.
	 */
	private boolean hasGetService; // 地图商家有关
	private boolean hasGetDiscount; // 商城优惠券有关

	private List<Drawable> mDiscountDrawables;// 商城优惠券图片
	private List<MyDiscount> mDiscounts;// 商城优惠券

	/**
	 * Cleared and refilled in place on each merchant response rather than replaced, because
	 * businessAdapter keeps a reference to this same list.
	 */
	public static List<ServiceInfo> mBusinesses; // 地图商家信息
	private List<Drawable> mBusinessDrawables;// 商家图片

	private Dialog infoDialog;
	private ImageView iv_discount_image;

	/**
	 * Non-null only while a location broadcast is being awaited; unRegisterBroadcastReceiver uses
	 * it to avoid unregistering twice.
	 */
	private CurrentLocationUpdateReceiver locationReceiver = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Inflated with the parent activity as context; the dialogs and adapters below are also
		// built on getParent().
		View viewToLoad = LayoutInflater.from(this.getParent()).inflate(
				R.layout.discountmain, null);
		this.setContentView(viewToLoad);
		init();

		// 服务器地图商家信息
		hasGetService = false;
		hasGetDiscount = false;

		lv_service.setVisibility(View.VISIBLE);
		// Created before the adapter and get_data, since get_services clears and fills this same
		// list when its response arrives.
		mBusinesses = new ArrayList<ServiceInfo>();
		businessAdapter = new BusinessAdapter(this.getParent(), mBusinesses);
		lv_service.setAdapter(businessAdapter);
		get_data("all"); //先返回正规的商家信息

	}

	/**
	 * 初始化界面组件
	 */
	private void init() {
		// 优惠列表
		lv_discount = (ListView) findViewById(R.id.lv_discount);
		lv_discount.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Position maps straight into mDiscounts, which the coupon adapter also shows, so
				// the tapped row and the dialog's coupon match.
				MyDiscount discount = mDiscounts.get(position);
				showInfoDialog(DiscountMainActiviy.this.getParent(), discount);
			}
		});
		// 商家列表
		lv_service = (ListView) findViewById(R.id.lv_service);
		lv_service.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Only the merchant id goes on, under DiscountGroup.COMPANY_ID, to the company
				// detail screen.
				ServiceInfo service = mBusinesses.get(position);
				Bundle bundle = new Bundle();
				bundle.putString(DiscountGroup.COMPANY_ID, service.getId());
				DiscountGroup.startNextActivity(DiscountMainActiviy.this,
						DiscountCompanyInfoActivity.class, bundle);

			}
		});

		btn_refresh = (Button) findViewById(R.id.btn_refresh);
		btn_refresh.setOnClickListener(this);
		btn_map = (Button) findViewById(R.id.btn_map);
		btn_map.setOnClickListener(this);
		radioGroup = (RadioGroup) findViewById(R.id.main_radiogroup);
		// Toggled before the listener is attached, as onCreate loads the first tab itself once the
		// dialog below exists.
		((RadioButton) radioGroup.getChildAt(0)).toggle();
		// Switching tabs reattaches the cached adapter when data was loaded before, otherwise it
		// starts a request.
		radioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						switch (checkedId) {
						case R.id.rb_business:
							lv_discount.setVisibility(View.GONE);
							btn_map.setVisibility(View.VISIBLE);
							lv_service.setVisibility(View.VISIBLE);
							if (hasGetService) {
								lv_service.setAdapter(businessAdapter);
							} else {
								get_data("all");
							}
							break;
						case R.id.rb_discount:
							btn_map.setVisibility(View.GONE);
							lv_service.setVisibility(View.GONE);
							lv_discount.setVisibility(View.VISIBLE);
							if (hasGetDiscount) {
								lv_discount.setAdapter(discountAdapter);
							} else {
								// A new list and adapter are created so the ListView is bound
								// before get_discount refills mDiscounts in place; an empty
								// service id is sent to the server.
								mDiscounts = new ArrayList<MyDiscount>();
								discountAdapter = new DiscountAdapter(
										DiscountMainActiviy.this, mDiscounts);
								lv_discount.setAdapter(discountAdapter);
								get_discount("", getParent());
							}
							break;
						default:
							break;
						}
					}
				});

		// 刷新时的加载框
		mDialog = new ProgressDialog(this.getParent());
		// The same progress dialog is shown by get_data while it waits for a location and hidden
		// by the timeout runnable or by the location receiver.
		mDialog.setMessage("正在获取位置...");

		// 定时
		mHandler = new Handler() {
			// Only its postDelayed is used, to schedule the 30 s location timeout.
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
			}
		};
	}

	
	@Override
	protected void onResume() {
		super.onResume();
		// 清空优惠模块的Activity记录
		CarInsuranceApp.discount_activitys.clear();
		// Setting the adapter again makes the visible list rebuild its rows; coming back to the
		// discount tab is safe because checking it created discountAdapter.
		if(radioGroup.getCheckedRadioButtonId() ==R.id.rb_business ){
			lv_service.setAdapter(businessAdapter);
		}else if(radioGroup.getCheckedRadioButtonId() ==R.id.rb_discount ){
			lv_discount.setAdapter(discountAdapter);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Unregisters a pending location receiver before the activity goes away, so no broadcast
		// reaches it after destruction.
		unRegisterBroadcastReceiver();
		super.onDestroy();
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_refresh: // 刷新数据			
			// Refresh reloads whichever tab is checked; the merchant path goes through the
			// location check in get_data again.
			if (radioGroup.getCheckedRadioButtonId() == R.id.rb_business ){
				get_data("all");
			}else{
				get_discount("", getParent());
			}			
			break;
		case R.id.btn_map: // 查看地图
			// The map is offered only after a merchant list has loaded at least once; otherwise a
			// toast explains why it is blocked.
			if (hasGetService) {
				DiscountGroup.startNextActivity(this, DiscountMapActivity.class,
						BUSINESS_FLAG);
			} else {
				Utils.showToast(getApplicationContext(), "获取商家信息失败，暂不能查看地图");
			}

			break;

		default:
			break;
		}
	}

	
	/**
	 * 显示优惠券详情
	 */
	private void showInfoDialog(Context context, final MyDiscount discount) {
		View.OnClickListener listener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {			
				case R.id.ibn_close:
					// The close button may be tapped after the dialog has already gone, so it
					// checks before dismissing.
					if (infoDialog != null && infoDialog.isShowing()) {
						infoDialog.dismiss();
					}
					break;
				case R.id.btn_download:
					// Claiming needs a logged-in user id from the preferences; otherwise the login
					// screen opens with the NEXTACTIVITY_CAN_BACK extra set to
					// "OnlineOrderSubmitActivity".
					if(CarInsuranceApp.hasLogin){		
						discount_download(discount.getId(), Preferences.getUserid(CarInsuranceApp.aPrefs),getParent());
					}else{
						Intent intent = new Intent(DiscountMainActiviy.this, UserLoginActivity.class);
						intent.putExtra(UserLoginActivity.NEXTACTIVITY_CAN_BACK, "OnlineOrderSubmitActivity");
						startActivity(intent);
						Utils.showToast(getApplicationContext(), "请登录后继续...");
					}
					break;
				default:
					break;
				}

			}
		};

		View view = LayoutInflater.from(context).inflate(
				R.layout.discount_info_dialog, null);
		ImageButton ibn_close = (ImageButton) view
				.findViewById(R.id.ibn_close);
		Button btn_download = (Button) view
				.findViewById(R.id.btn_download);
		btn_download.setOnClickListener(listener);
		
		TextView tv_describe = (TextView) view.findViewById(R.id.tv_describe);
		TextView tv_usefultime = (TextView) view.findViewById(R.id.tv_usefullife);
		iv_discount_image = (ImageView) view.findViewById(R.id.iv_discount_image);
		// Fields that are empty leave the layout's default text in place instead of showing
		// blanks.
		if (!Utils.isEmapty(discount.getDescribe())) {
			tv_describe.setText(discount.getDescribe());
		}
		if (!Utils.isEmapty(discount.getBegin_time())&&!Utils.isEmapty(discount.getEnd_time())) {
			tv_usefultime.setText("有效时间:" + discount.getBegin_time() + "-"
					+ discount.getEnd_time());
		}
		if (!Utils.isEmapty(discount.getImage())) {
			// Integer.MIN_VALUE marks the detail image, so the callback draws into the dialog's
			// ImageView and not into a list row.
			downLoadImage(Integer.MIN_VALUE, discount.getImage(), DISCOUNT_FLAG);
		}
		
		ibn_close.setOnClickListener(listener);

		// infoDialog is replaced on each open; the close button and the claim callback dismiss
		// whatever dialog this field holds then.
		infoDialog = new Dialog(context, R.style.MyDialog);
		infoDialog.setContentView(view);
		// 设置布局大小
		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lp = infoDialog.getWindow().getAttributes();
		// The dialog takes 95% of the screen width, for example 1080 px × 0.95 = 1026 px, cast to
		// int.
		lp.width = (int) (display.getWidth() * 0.95); // 设置宽度
		infoDialog.getWindow().setAttributes(lp);
		infoDialog.show();
	}
	
	private void get_data(String type) {
		// With locationFlag set but myLocation still null, nothing is requested and no dialog or
		// toast appears.
		if (CarInsuranceApp.mCarApp.locationFlag) {
			if (CarInsuranceApp.mCarApp.myLocation != null) {
				CarLocation carLocation = new CarLocation();
				carLocation.setmBaiduLocationLat(CarInsuranceApp.mCarApp.myLocation
						.getLatitude());
				carLocation.setmBaiduLocationLng(CarInsuranceApp.mCarApp.myLocation
						.getLongitude());
				// The location is stored through the Baidu setters and read back through the
				// Google getters of CarLocation before it is sent.
				double lat = carLocation.getmGoogleLocationLat();
				double lon = carLocation.getmGoogleLocationLng();
				// Longitude is sent as x and latitude as y, matching the order get_services
				// expects.
				get_services(type, String.valueOf(lon), String.valueOf(lat),getParent());
				
			}
		} else {// 获取位置信息
			// The dialog, the 30 s timeout and the receiver are started together; whichever of the
			// timeout or the broadcast comes first closes the dialog.
			mDialog.show();
			mHandler.postDelayed(run, 30 * 1000);
			registerBroadcastReceiver();
		}
	}

	/**
	 * 超时30秒启动
	 */
	private Runnable run = new Runnable() { //用于超时地图定位
		@Override
		public void run() {
			// After 30 s this only acts if locationFlag is still false; it closes the dialog and
			// warns, but leaves the receiver registered.
			if (!CarInsuranceApp.mCarApp.locationFlag) {
				if (mDialog != null) {
					if (mDialog.isShowing()) {
						mDialog.dismiss();
					}
				}

				Utils.showToast(getApplicationContext(), "网络异常，获取位置信息失败");
			}

		}
	};

	/**
	 * 注册广播接收器
	 */
	private void registerBroadcastReceiver() {
		// Any earlier receiver is removed first, so repeated refreshes while waiting keep at most
		// one registered.
		unRegisterBroadcastReceiver();
		locationReceiver = new CurrentLocationUpdateReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(CarConstant.CURRENT_LOCATION_UPDATE);
		registerReceiver(locationReceiver, filter);
	}

	/**
	 * 取消注册广播接收器
	 */
	private void unRegisterBroadcastReceiver() {
		if (locationReceiver != null) {
			unregisterReceiver(locationReceiver);
			locationReceiver = null;
		}
	}

	/**
	 * 展示查找的服务列表
	 * @param flag 
	 * 			标识
	 */
	private void display(int flag) {
		// Both branches follow the same order: notify the adapter, rebuild the placeholder list to
		// the new size, then start downloads that fill it.
		if (flag == BUSINESS_FLAG) {
			businessAdapter.notifyDataSetChanged();
			addDefaultDrawable(flag);
			downloadImages(flag);

		} else if (flag == DISCOUNT_FLAG) {
			discountAdapter.notifyDataSetChanged();
			addDefaultDrawable(flag);
			downloadImages(flag);
			
		}

	}

	/**
	 * 为每个图片都初始化一张默认图片
	 * @param flag
	 * 			标识
	 */
	private void addDefaultDrawable(int flag) {
		if (flag == BUSINESS_FLAG) {
			// A fresh list is built each time, so its size always matches the current mBusinesses
			// and the positions used by downloadImages line up with it.
			mBusinessDrawables = new ArrayList<Drawable>();
			for (int i = 0; i < mBusinesses.size(); i++) {
				mBusinessDrawables.add(getResources().getDrawable(
						R.drawable.discount_image_small));
			}
			return;
		}
		if (flag == DISCOUNT_FLAG) {
			mDiscountDrawables = new ArrayList<Drawable>();
			for (int i = 0; i < mDiscounts.size(); i++) {
				mDiscountDrawables.add(getResources().getDrawable(
						R.drawable.discount_image_small));

			}
			return;
		}

	}

	/**
	 * 加载图片	
	 * @param flag
	 * 			标识
	 */
	private void downloadImages(int flag) {
		// Rows with an empty image URL start no download and keep the placeholder.
		if (flag == BUSINESS_FLAG) {
			for (int i = 0; i < mBusinesses.size(); i++) {
				ServiceInfo service = mBusinesses.get(i);
				if (!Utils.isEmapty(service.getImage())) {
					downLoadImage(i, service.getImage(), flag);
				}
			}
			return;
		}
		if (flag == DISCOUNT_FLAG) {
			for (int i = 0; i < mDiscounts.size(); i++) {
				MyDiscount discount = mDiscounts.get(i);
				if (!Utils.isEmapty(discount.getImage())) {
					downLoadImage(i, discount.getImage(), flag);
				}
			}
			return;
		}

	}

	
	/**
	 * 加载图片
	 * @param position 如果是列表图片，该值是列表中的位置,如果是下载详情顶部图片，则是 Integer.MIN_VALUE
	 * @param imageUrl 图片的URL
	 * @param flag 标识
	 * 
	 */
	private void downLoadImage(final int position, String imageUrl,
			final int flag) {
		// Each call starts its own download and gets its own callback; the position, flag, list and
		// dialog image it captures decide where the bitmap goes.
		final List<Drawable> drawables = flag == BUSINESS_FLAG ? mBusinessDrawables : mDiscountDrawables;
		// showInfoDialog reassigns iv_discount_image on each open, so taking it now keeps the
		// bitmap in the dialog that asked for it.
		final ImageView dialogImage = iv_discount_image;
		ClientAdapter.downloadImage(imageUrl, this, new ImageCallback() {

			@Override
			public void onFinished(Bitmap result) {
				if (result != null) {
					Drawable image_service = new BitmapDrawable(result);
					if (flag == BUSINESS_FLAG) {
						// The position indexes the list built by addDefaultDrawable for this load.
						// Each finished download replaces only its own placeholder, so callbacks may
						// complete in any order, and one from an earlier load leaves the rows alone.
						drawables.set(position, image_service);
						businessAdapter.notifyDataSetChanged();

					} else if (flag == DISCOUNT_FLAG) {
						// Only discount downloads can carry Integer.MIN_VALUE, from the detail
						// dialog; business positions are always real row indexes.
						if(position == Integer.MIN_VALUE){
							dialogImage.setBackgroundDrawable(image_service);
						}else{
							drawables.set(position, image_service);
							discountAdapter.notifyDataSetChanged();
						}						
					}
				}
			}
		});

	}


	
	/**
	 * 获取商家信息
	 * @param type
	 * 		取哪种商户的值
	 * @param x
	 * 		经度
	 * @param y
	 * 		纬度
	 * @param mContext
	 * 		上下文
	 */
	private void get_services(String type, String x, String y,
			final Context mContext) {
		ClientAdapter.map(type, x, y, mContext, new RESTCallback() {
			@Override
			public void onFinish(String result) {
				// An empty response is dropped with no message, and a parse failure is only
				// printed, so the list keeps its earlier contents.
				if (!Utils.isEmapty(result)) {
					JSONObject json;
					try {
						json = new JSONObject(result);
						// getBoolean throws JSONException when "status" is missing or not a
						// boolean, which ends up in the catch below.
						if (json.getBoolean("status")) {// 请求成功
							if (json.has("data") && (!json.isNull("data"))) {
								// The flag is set before parsing the array, so the map button
								// counts even an empty data array as a loaded list.
								hasGetService = true;
								JSONArray array = json.getJSONArray("data");
								// Items are appended to the cleared shared list; a null array
								// element still reaches the ServiceInfo constructor.
								mBusinesses.clear();
								for (int i = 0; i < array.length(); i++) {
									JSONObject object = array.optJSONObject(i);
									ServiceInfo service = new ServiceInfo(
											object);
									mBusinesses.add(service);
								}
								display(BUSINESS_FLAG);
							}
						} else {
							// On a false status the server's "error" value is appended to the
							// toast text.
							Utils.showToast(getApplicationContext(), "网络请求失败"
									+ json.get("error"));
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			}

		});
	}

	/**
	 * 获取商城优惠券信息列表
	 * @param service_id 商户id
	 * @param mContext 上下文
	 */
	private void get_discount(String service_id, final Context mContext) {
		ClientAdapter.discount_list(service_id, mContext, new RESTCallback() {
			@Override
			public void onFinish(String result) {
				if (!Utils.isEmapty(result)) {
					JSONObject json;
					try {
						json = new JSONObject(result);
						if (json.getBoolean("status")) {// 请求成功
							if (json.has("data") && (!json.isNull("data"))) {
								// Same rules as the merchant response: only a non-null data array
								// sets the flag and replaces the list.
								hasGetDiscount = true;
								JSONArray array = json.getJSONArray("data");
								// Clearing mDiscounts in place keeps it the same list
								// discountAdapter and the coupon click listener read.
								mDiscounts.clear();
								for (int i = 0; i < array.length(); i++) {
									JSONObject object = array.optJSONObject(i);

									MyDiscount discount = new MyDiscount(
											object);

									mDiscounts.add(discount);
								}

								display(DISCOUNT_FLAG);
							}
						} else {
							Utils.showToast(getApplicationContext(), "网络请求失败"
									+ json.get("error"));
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			}

		});
	}

	
	/**
	 * 领取商城优惠券
	 * @param id
	 * 		优惠券id
	 * @param user_id
	 * 		用户id
	 * @param mContext
	 * 		上下文
	 */
	private void discount_download(String id, String user_id,
			final Context mContext) {
		// The id comes from the coupon the dialog was opened for, and the user id from the stored
		// preferences.
		ClientAdapter.discount_download(id, user_id, mContext,
				new RESTCallback() {

					@Override
					public void onFinish(String result) {
						if (!Utils.isEmapty(result)) {
							JSONObject json;
							try {
								json = new JSONObject(result);
								// Only a true status closes the dialog; a false one shows a
								// failure toast and leaves it open for another try.
								if (json.getBoolean("status")) {// 请求成功
									Utils.showToast(getApplicationContext(),
											"下载成功");
									if (infoDialog != null) {
										if (infoDialog.isShowing()) {
											infoDialog.dismiss();
										}
									}
								} else {
									Utils.showToast(getApplicationContext(),
											"下载失败");
								}

							} catch (JSONException e) {
								e.printStackTrace();
							}

						}

					}

				});

	}

	
	
	/**
	 * 商家列表
	 * 
	 */
	class BusinessAdapter extends BaseAdapter {

		private LayoutInflater mInflate;
		private List<ServiceInfo> listService;

		public BusinessAdapter(Context context, List<ServiceInfo> list) {
			mInflate = LayoutInflater.from(context);
			listService = list;
		}

		@Override
		public int getCount() {
			// The count follows the shared list directly, so it changes as soon as get_services
			// clears or refills it.
			return listService.size();
		}

		@Override
		public Object getItem(int position) {
			return listService.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			// Rows are recycled through the ViewHolder stored in the view's tag, so findViewById
			// runs only when a row view is first inflated.
			ServiceInfo business = listService.get(position);
			if (convertView == null) {
				convertView = mInflate.inflate(R.layout.business_item, null);
				viewHolder = new ViewHolder();
				viewHolder.iv_logo = (ImageView) convertView
						.findViewById(R.id.iv_logo);
				viewHolder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name); // 名字
				viewHolder.tv_dis = (TextView) convertView
						.findViewById(R.id.tv_dis);// 距离
				viewHolder.hasDiscount = convertView
						.findViewById(R.id.layout_hasdiscount);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			// A recycled row whose new item has an empty name or distance keeps the text left from
			// the item it showed before.
			if (!Utils.isEmapty(business.getName())) {
				viewHolder.tv_name.setText(business.getName()); // 名字
			}

			if (!Utils.isEmapty(business.getDistance())) {
				viewHolder.tv_dis.setText(business.getDistance()); // 距离
			}
			// Only the exact server value "had" shows the discount badge; anything else, null
			// included, hides it.
			if ("had".equals(business.getDiscount())) {
				viewHolder.hasDiscount.setVisibility(View.VISIBLE);
			} else {
				viewHolder.hasDiscount.setVisibility(View.GONE);
			}
			// Reads the drawable list by the same position as the data list, so it must hold at
			// least as many entries as listService has.
			viewHolder.iv_logo.setBackgroundDrawable(mBusinessDrawables
					.get(position)); // 显示图片

			return convertView;

		}

		class ViewHolder {
			private ImageView iv_logo;
			private TextView tv_name, tv_dis;
			private View hasDiscount;
		}

	}

	
	/**
	 * 优惠券列表
	 */
	class DiscountAdapter extends BaseAdapter {

		private LayoutInflater mInflate;
		private List<MyDiscount> listDiscount;

		public DiscountAdapter(Context context, List<MyDiscount> list) {
			mInflate = LayoutInflater.from(context);
			listDiscount = list;
		}

		@Override
		public int getCount() {
			return listDiscount.size();
		}

		@Override
		public Object getItem(int position) {
			return listDiscount.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			// Coupon rows follow the same holder pattern as the merchant rows, with the same rule
			// that empty fields keep recycled text.
			MyDiscount discount = listDiscount.get(position);
			if (convertView == null) {
				convertView = mInflate.inflate(R.layout.discount_item, null);
				viewHolder = new ViewHolder();

				viewHolder.iv_image = (ImageView) convertView
						.findViewById(R.id.iv_discount);
				viewHolder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_discount_name); // 名字
				viewHolder.tv_address = (TextView) convertView
						.findViewById(R.id.tv_address);
				viewHolder.tv_total = (TextView) convertView
						.findViewById(R.id.tv_discount_total);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			if (!Utils.isEmapty(discount.getName())) {
				viewHolder.tv_name.setText(discount.getName()); // 名字
			}

			if (!Utils.isEmapty(discount.getDescribe())) {
				viewHolder.tv_address.setText(discount.getDescribe());
			}

			if (!Utils.isEmapty(discount.getTotal())) {
				viewHolder.tv_total.setText(discount.getTotal());
			}

			// Same parallel-list rule as the merchant adapter: mDiscountDrawables must cover every
			// position of listDiscount.
			viewHolder.iv_image.setBackgroundDrawable(mDiscountDrawables
					.get(position)); // 显示图片

			return convertView;

		}

		class ViewHolder {
			private ImageView iv_image;
			private TextView tv_name, tv_address, tv_total;
		}

	}

	/**
	 * 坐标监听
	 */
	class CurrentLocationUpdateReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The receiver removes itself on the first broadcast, so later location updates don't
			// trigger more requests.
			unRegisterBroadcastReceiver();
			// get_data is called again only when a location object exists; it then sends the
			// request if locationFlag is set by now.
			if (CarInsuranceApp.mCarApp.myLocation != null) {
				get_data("all");
			}
			// The progress dialog is closed even when no location was available, so the screen is
			// not left blocked.
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}

		}
	}

}
