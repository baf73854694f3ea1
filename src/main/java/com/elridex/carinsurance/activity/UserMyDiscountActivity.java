/*
 * Shows a logged-in user's service orders and coupons in two lists switched by a radio group,
 * loading each list from the server on demand. onCreate creates empty shared lists and adapters,
 * then requests services. Each fetch callback refills its list and calls display. display resets a
 * parallel list of placeholder drawables and starts image downloads, which replace entries by
 * position and refresh the adapter. Tapping a coupon opens a dialog whose button redeems it; a
 * successful redemption closes the dialog and reloads coupons. hasGetService and hasGetDiscount
 * let a tab switch reuse loaded data instead of fetching again.
 */
package com.elridex.carinsurance.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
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

import com.elridex.carinsurance.CarInsuranceApp;
import com.elridex.carinsurance.Preferences;
import com.elridex.carinsurance.R;
import com.elridex.carinsurance.model.MyDiscount;
import com.elridex.carinsurance.model.MyService;
import com.elridex.carinsurance.network.ClientAdapter;
import com.elridex.carinsurance.network.RESTCallback;
import com.elridex.carinsurance.network.download.ImageCallback;
import com.elridex.carinsurance.util.ImageUtil;
import com.elridex.carinsurance.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *@category 我的订单（服务，优惠券）
 */
public class UserMyDiscountActivity extends BaseActivity {

	private Button btn_back;
	private Button btn_refresh;
	private ListView lv_discount;
	private ListView lv_service;
	private RadioGroup radioGroup;
	
	private MyDiscountAdapter discountAdapter;
	private MyServiceAdapter serviceAdapter;
	/**
	 * Created once in onCreate and shared with the adapters. Fetch callbacks clear and refill
	 * these lists in place rather than replacing them, so the adapters always see the current
	 * items.
	 */
	private List<MyDiscount> discounts;
	private List<MyService> services;
	/**
	 * Parallel to services and discounts by index, and getView reads the drawable at the row's
	 * position. Each display call replaces the list with one placeholder per item, and downloads
	 * then overwrite entries.
	 */
	private List<Drawable> discount_drawables;
	private List<Drawable> service_drawables;
	
	/**
	 * Set only when a fetch reply has status true. After that, switching to the tab reattaches the
	 * adapter instead of fetching again; the refresh button fetches regardless.
	 */
	private boolean hasGetService = false;
	private boolean hasGetDiscount = false;
	private Dialog infoDialog;
	/**
	 * Select which list and adapter an image download updates. DIALOG_FLAG sends the image to the
	 * coupon dialog instead.
	 */
	private final static int SERVICE_FLAG = 1;
	private final static int DISCOUNT_FLAG = 2;
	private final static int DIALOG_FLAG = 3;
	/**
	 * Image view of the most recently built coupon dialog, captured by downLoadImage when the
	 * dialog's image request starts.
	 */
	private ImageView iv_discount_image;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	// Inflates with the parent activity as context, and later requests pass getParent() too,
    	// so this activity runs hosted inside a parent activity.
    	LayoutInflater layoutinflate = LayoutInflater.from(this.getParent());
    	View viewToLoad = layoutinflate.inflate(R.layout.usermydiscount, null);
    	this.setContentView(viewToLoad);
    	// init must run before the list setup below, since it is what looks up lv_service and
    	// lv_discount.
    	init();
    	hasGetService = false;
    	hasGetDiscount = false;
    	//we default the service visibale
    	lv_service.setVisibility(View.VISIBLE);
    	services = new ArrayList<MyService>();
    	serviceAdapter = new MyServiceAdapter(this, services);
    	lv_service.setAdapter(serviceAdapter);
    	discounts = new ArrayList<MyDiscount>();
    	discountAdapter = new MyDiscountAdapter(this, discounts);
    	lv_discount.setAdapter(discountAdapter);
    	// Only services are requested at start, matching the first radio button checked in init.
    	// Coupons load on the first switch to their tab.
    	get_myservice(Preferences.getUserid(CarInsuranceApp.aPrefs),getParent());
    }
    
    private void init(){
    	btn_back =(Button) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// Returns to the activity at the end of CarInsuranceApp.user_activitys. That list
				// must hold at least one entry, since the index used is size()-1.
				UserGroup.backActivity(UserMyDiscountActivity.this, CarInsuranceApp.user_activitys.get(CarInsuranceApp.user_activitys.size()-1));
			}
		});
		
		btn_refresh =(Button) findViewById(R.id.btn_refresh);
		btn_refresh.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				
					// Refetches whichever tab is checked, ignoring the loaded flags. Any checked
					// id other than the first button counts as the coupon tab.
					if(radioGroup.getCheckedRadioButtonId()==R.id.RadioButton0){
						get_myservice(Preferences.getUserid(CarInsuranceApp.aPrefs),getParent());
					}else{
						get_mydiscount(Preferences.getUserid(CarInsuranceApp.aPrefs),getParent());
					}
				
			}
		});
		radioGroup = (RadioGroup) findViewById(R.id.main_radiogroup);
		/** 默认选中第一个单选按钮  **/  
		((RadioButton) radioGroup.getChildAt(0)).toggle();   
		
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.RadioButton0:
					lv_discount.setVisibility(View.GONE);
					lv_service.setVisibility(View.VISIBLE);
					// If data is already loaded, the adapter is reattached; otherwise a fetch runs
					// and its callback fills the list.
					if (hasGetService) { 					
						lv_service.setAdapter(serviceAdapter);
					 } else {						
						 get_myservice(Preferences.getUserid(CarInsuranceApp.aPrefs),getParent());
					 }
					break;
				
				case R.id.RadioButton1:
					lv_discount.setVisibility(View.VISIBLE);
					lv_service.setVisibility(View.GONE);
					if (hasGetDiscount) { 					
						lv_discount.setAdapter(discountAdapter);
					 } else {						
						 get_mydiscount(Preferences.getUserid(CarInsuranceApp.aPrefs),getParent());
					 }
					break;
					
				default:
					break;
				}
			}
		});
		// Looked up after the radio listener is set. The listener runs only on a later tap, by
		// which time both lists are assigned.
		lv_discount = (ListView) findViewById(R.id.lv_discount);
		lv_discount.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes discounts directly, the same list the adapter shows.
				final MyDiscount discount = discounts.get(position);
				showInfoDialog(getParent(),discount);
			}
		});
		lv_service = (ListView) findViewById(R.id.lv_service);
		
    }
    
    /**
     * Builds and shows a coupon detail dialog 95% of the screen width wide, so a 1080 px display
     * gives 1026. Its button redeems the coupon when the status is "new".
     */
    private void showInfoDialog(Context context,final MyDiscount discount) {
		
		View.OnClickListener onClickListener = new View.OnClickListener() {

			public void onClick(View v) {
				switch (v.getId()) {

				case R.id.btn_download:
					// When not logged in, this opens the login screen with a return-target extra
					// and shows a prompt toast instead of redeeming.
					if(CarInsuranceApp.hasLogin){
						//使用优惠券
						use_discount(discount.getId(),Preferences.getUserid(CarInsuranceApp.aPrefs),getParent());
					}else{
						Intent userloginIntent = new Intent(UserMyDiscountActivity.this, UserLoginActivity.class);
				    	userloginIntent.putExtra(UserLoginActivity.NEXTACTIVITY_CAN_BACK,"OnlineOrderSubmitActivity");
				    	startActivity(userloginIntent);
						Utils.showToast(getApplicationContext(), "请登录后继续...");
					}
					break;

				case R.id.ibn_close:
					if (infoDialog!=null && infoDialog.isShowing()) {
						infoDialog.dismiss();
					}
					break;

				default:
					break;
				}
			}
		};
		
		View view = LayoutInflater.from(context).inflate(R.layout.discount_info_dialog, null);
		ImageButton ibn_close = (ImageButton) view.findViewById(R.id.ibn_close);
		Button btn_download = (Button) view.findViewById(R.id.btn_download);
		btn_download.setOnClickListener(onClickListener);
		Button btn_right = (Button) view.findViewById(R.id.btn_right);
		TextView tv_describe = (TextView) view.findViewById(R.id.tv_describe);
		TextView tv_usefultime = (TextView) view.findViewById(R.id.tv_usefullife);
		// Stored in the field before the download starts, because downLoadImage captures this
		// field for the DIALOG_FLAG result.
		iv_discount_image = (ImageView) view.findViewById(R.id.iv_discount_image);
		if(!Utils.isEmapty(discount.getDescribe())){
			tv_describe.setText(discount.getDescribe());
		}
		if(!Utils.isEmapty(discount.getBegin_time()) && !Utils.isEmapty(discount.getEnd_time())){
			tv_usefultime.setText("有效时间:"+discount.getBegin_time()+"-"+discount.getEnd_time());
		}
		
		if (!Utils.isEmapty(discount.getImage())) {
			downLoadImage(null, discount.getImage(),DIALOG_FLAG);
		}
		// Only "new" leaves the button clickable with blue backgrounds. "old" and "used" get their
		// own labels, and any other status keeps the layout's text. Every status other than "new"
		// makes the button unclickable with gray backgrounds.
		if(discount.getStatus().equals("new")){
			btn_download.setText("使用优惠券");
			btn_download.setClickable(true);
			btn_download.setBackgroundResource(R.drawable.btn_blue_left_selector);
			btn_right.setBackgroundResource(R.drawable.btn_blue_right_selector);
		}else{
			if(discount.getStatus().equals("old")){
				btn_download.setText("优惠券已过期");
			}else if(discount.getStatus().equals("used")){
				btn_download.setText("优惠券已使用");
			}
			
			btn_download.setClickable(false);
			btn_download.setBackgroundResource(R.drawable.gray_left);
			btn_right.setBackgroundResource(R.drawable.gray_right);
		}
		
		
		ibn_close.setOnClickListener(onClickListener);

		// Each call builds a new Dialog and overwrites infoDialog. That field is the one the close
		// button and a successful redemption dismiss.
		infoDialog = new Dialog(context, R.style.MyDialog);
		infoDialog.setContentView(view);

		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lp = infoDialog.getWindow().getAttributes();
		lp.width = (int) (display.getWidth() * 0.95);
		infoDialog.getWindow().setAttributes(lp);

		infoDialog.show();
	}
    
    /**
     * Called after a fetch refills a list: it refreshes that list's adapter, resets its
     * placeholder drawables and starts its image downloads. Any other flag value does nothing.
     */
    private void display(int flag) {
		if (flag == SERVICE_FLAG) {
			serviceAdapter.notifyDataSetChanged();
			addDefaultDrawable(flag);
			downloadImages(flag);
		} else if (flag == DISCOUNT_FLAG) {
			discountAdapter.notifyDataSetChanged();
			addDefaultDrawable(flag);
			downloadImages(flag);
		}
	}
	
	/**
	 * Replaces the drawable list with a new one holding one placeholder per current item, so the
	 * two sizes match; for example, 3 services give placeholders at indexes 0 to 2.
	 */
	private void addDefaultDrawable(int flag) {
		if (flag == SERVICE_FLAG) {
			service_drawables = new ArrayList<Drawable>();
			for (int i = 0; i < services.size(); i++) {
				service_drawables.add(getResources().getDrawable(R.drawable.discount_image_small));
			}
			
		} else if (flag == DISCOUNT_FLAG) {
			discount_drawables = new ArrayList<Drawable>();
			for (int i = 0; i < discounts.size(); i++) {
				discount_drawables.add(getResources().getDrawable(R.drawable.discount_image_small));
			}
		}

	}
	
	/**
	 * Builds an array of image URLs indexed like the item list, using "" where an item has no
	 * image. It then issues one download for each entry returned by ImageUtil.getList, passing
	 * that entry's row positions.
	 */
	private void downloadImages(int flag) {
		
		List<ImageUtil.ImageUrl> list_urls;

		if (flag == SERVICE_FLAG) {
			String[] image_urls = new String[services.size()];
			for (int i = 0; i < services.size(); i++) {
				MyService service = services.get(i);
				if (!Utils.isEmapty(service.getImage())) {
					image_urls[i] = service.getImage();
				} else {
					image_urls[i] = "";
				}
			}
			list_urls = ImageUtil.getList(image_urls);
			for (ImageUtil.ImageUrl r : list_urls) {
				downLoadImage(r.getPositions(), r.getImageUrl(),flag);
			}
		} else if (flag == DISCOUNT_FLAG) {
			String[] image_urls = new String[discounts.size()];
			for (int i = 0; i < discounts.size(); i++) {
				MyDiscount discount = discounts.get(i);
				if (!Utils.isEmapty(discount.getImage())) {
					image_urls[i] = discount.getImage();
				} else {
					image_urls[i] = "";
				}
			}
			list_urls = ImageUtil.getList(image_urls);
			for (ImageUtil.ImageUrl r : list_urls) {
				downLoadImage(r.getPositions(), r.getImageUrl(),flag);
			}
		}

	}
	
	/**
	 * positions is only read for SERVICE_FLAG and DISCOUNT_FLAG. The dialog call passes null. A
	 * null bitmap is ignored and the row keeps its placeholder. The drawables list and dialog image
	 * are the ones of this load, so a late image from an earlier load reaches no row or dialog.
	 */
	private void downLoadImage(final List<Integer> positions,
			String imageUrl,final int flag) {
		final List<Drawable> drawables = flag == SERVICE_FLAG ? service_drawables : discount_drawables;
		final ImageView dialogImage = iv_discount_image;
		ClientAdapter.downloadImage(imageUrl, this, new ImageCallback() {

			@Override
			public void onFinished(Bitmap result) {
				if(result != null){
					BitmapDrawable drawable = new BitmapDrawable(result);
					if (flag == SERVICE_FLAG) {
						// Every listed position receives the same drawable object, then the
						// adapter is refreshed so visible rows redraw.
						for (int i : positions) {
							drawables.set(i, drawable);
						}
						serviceAdapter.notifyDataSetChanged();
					}else if (flag == DISCOUNT_FLAG) {
						for (int i : positions) {
							drawables.set(i, drawable);
						}
						discountAdapter.notifyDataSetChanged();
					}else if (flag == DIALOG_FLAG) {
						dialogImage.setBackgroundDrawable(drawable);
					}
				}
			}
		});
	}
	
	/**
	 * Requests the user's services, and an empty reply is ignored. On status true the loaded flag
	 * is set even when data is absent or null; in that case the list keeps its old rows and
	 * display is not called. On status false the server's error field is shown.
	 */
	private void get_myservice(String user_id,Context context) {
		ClientAdapter.my_service(user_id, context, new RESTCallback() {

			@Override
			public void onFinish(String result) {
				if (!Utils.isEmapty(result)) {
					
					try {
						JSONObject json = new JSONObject(result);
						if(json.getBoolean("status")){
							hasGetService = true;
							if(json.has("data")&& !json.isNull("data")){
								// Cleared only once data is present, so a reply without data
								// leaves the current rows in place.
								services.clear();
								JSONArray array = json.getJSONArray("data");
								MyService service;
								for(int i = 0;i<array.length();i++){
									service = new MyService(array.getJSONObject(i));
									services.add(service);
								}
								// display runs after the list is refilled, so the placeholder list
								// and URL array are sized to the new items.
								display(SERVICE_FLAG);
							}
						}else{
							Utils.showToast(getApplicationContext(), "请求失败"+ json.getString("error"));
						}
					} catch (JSONException e) {
						// Also reached when the reply lacks status or error, because getBoolean
						// and getString throw JSONException for a missing key.
						Utils.showToast(getApplicationContext(), "网络异常，请稍后再试！");
						e.printStackTrace();
					}
				}
			}
		});

	}
	
	/**
	 * Same flow as get_myservice, but for coupons: it fills discounts and calls display with
	 * DISCOUNT_FLAG.
	 */
	private void get_mydiscount(String user_id,Context context) {
		ClientAdapter.my_discount(user_id, context, new RESTCallback() {

			@Override
			public void onFinish(String result) {
				if (!Utils.isEmapty(result)) {
					
					try {
						JSONObject json = new JSONObject(result);
						if(json.getBoolean("status")){
							hasGetDiscount = true;
							if(json.has("data")&& !json.isNull("data")){
								discounts.clear();
								JSONArray array = json.getJSONArray("data");
								MyDiscount discount;
								for(int i = 0;i<array.length();i++){
									discount = new MyDiscount(array.getJSONObject(i));
									discounts.add(discount);
								}
								display(DISCOUNT_FLAG);
							}
						}else{
							Utils.showToast(getApplicationContext(), "请求失败"+ json.getString("error"));
						}
					} catch (JSONException e) {
						Utils.showToast(getApplicationContext(), "网络连接异常!!");
						e.printStackTrace();
					}
				}
			}
		});

	}
	
	/**
	 * On success the open dialog is closed and discounts are reloaded, so the item's new status
	 * shows in the list. A reply that cannot be parsed shows the failure toast.
	 */
	private void use_discount(String id,String user_id,Context context) {
		// Sends the coupon id and the user id. An empty reply shows nothing.
		ClientAdapter.use_discount(id, user_id, context, new RESTCallback() {

			@Override
			public void onFinish(String result) {
				if (!Utils.isEmapty(result)) {
					
					try {
						JSONObject json = new JSONObject(result);
						if(json.getBoolean("status")){
							Utils.showToast(getApplicationContext(), "使用优惠券成功");
							if (infoDialog!=null && infoDialog.isShowing()) {
								infoDialog.dismiss();
							}
							get_mydiscount(Preferences.getUserid(CarInsuranceApp.aPrefs),getParent());
						}else{
							Utils.showToast(getApplicationContext(), "使用优惠券失败");
						}
					} catch (JSONException e) {
						e.printStackTrace();
						Utils.showToast(getApplicationContext(), "使用优惠券失败");
					}
				}
			}
		});

	}

	/**
	 * Renders each coupon row from the shared discounts list, reusing recycled views through a
	 * tag-held ViewHolder. The row image comes from discount_drawables at the same position, so
	 * that list must be at least as long as the coupon list whenever a row is drawn.
	 */
	class MyDiscountAdapter extends BaseAdapter {
		private List<MyDiscount> listDiscount;
		private LayoutInflater mInflate;

		public MyDiscountAdapter(Context context, List<MyDiscount> list) {
			mInflate = LayoutInflater.from(context);
			this.listDiscount = list;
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
			// Ids are list positions, not coupon ids.
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final MyDiscount discount = listDiscount.get(position);

			ViewHolder holder = null;
			if (convertView == null) {
				convertView = mInflate.inflate(R.layout.mydiscount_item, null);
				holder = new ViewHolder();
				holder.iv_image = (ImageView) convertView
						.findViewById(R.id.iv_logo);
				holder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_discount_name);
				holder.tv_describe = (TextView) convertView
						.findViewById(R.id.tv_describe);
				holder.tv_status = (TextView) convertView
						.findViewById(R.id.tv_status);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Name and description are written on every call, with "" for empty values, so a
			// recycled row does not keep the previous coupon's text.
			if (!Utils.isEmapty(discount.getName())) {	
				holder.tv_name.setText(discount.getName());
			}else{
				holder.tv_name.setText("");
			}
			// A recycled row shows no status unless this coupon has a known one.
			holder.tv_status.setText("");
			if (!Utils.isEmapty(discount.getStatus())) {
				String discount_status = discount.getStatus();
				// Maps the status to a label and color: "new" shows 有效 in R.color.chengse, while
				// "old" and "used" show gray labels.
				if(discount_status.equals("new")){
					holder.tv_status.setText("有效");
					holder.tv_status.setTextColor(getResources().getColor(R.color.chengse));
				}else if(discount_status.equals("old")){
					holder.tv_status.setText("过期");
					holder.tv_status.setTextColor(getResources().getColor(R.color.gray));
				}else if(discount_status.equals("used")){
					holder.tv_status.setText("已使用");
					holder.tv_status.setTextColor(getResources().getColor(R.color.gray));
				}
			}
			if (!Utils.isEmapty(discount.getDescribe())) {
				holder.tv_describe.setText(discount.getDescribe());
			}else{
				holder.tv_describe.setText("");
			}
			holder.iv_image.setBackgroundDrawable(discount_drawables.get(position));
			
			return convertView;
		}
		private class ViewHolder {
			private TextView tv_name;
			private TextView tv_status;
			private TextView tv_describe;
			private ImageView iv_image;
		}
	}
	
	/**
	 * Renders service rows the same way as MyDiscountAdapter, taking icons from service_drawables
	 * by position.
	 */
	private class MyServiceAdapter extends BaseAdapter{

		private LayoutInflater mInflate;
		private List<MyService> listService;
		

		public MyServiceAdapter(Context context, List<MyService> list) {
			mInflate = LayoutInflater.from(context);
			this.listService = list;
		}
		@Override
		public int getCount() {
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
			final MyService service = listService.get(position);

			ViewHolder holder = null;
			if (convertView == null) {
				convertView = mInflate.inflate(R.layout.myservice_item, null);
				holder = new ViewHolder();
				holder.iv_logo = (ImageView) convertView
						.findViewById(R.id.iv_logo);
				holder.tv_type = (TextView) convertView
						.findViewById(R.id.tv_type);
				holder.tv_time_address = (TextView) convertView
						.findViewById(R.id.tv_address);
				holder.tv_phone = (TextView) convertView
						.findViewById(R.id.tv_phone);
				holder.tv_ordernum = (TextView) convertView
						.findViewById(R.id.tv_order_num);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Maps the type code to a label: lp, xc, mc and by each have one, and an unknown
			// non-empty code sets empty text.
			if (!Utils.isEmapty(service.getType())) {
				String type = "";
				if("lp".equals(service.getType())){
					type = "理赔服务";
				}else if("xc".equals(service.getType())){
					type = "年检";
				}else if("mc".equals(service.getType())){
					type = "买车";
				}else if("by".equals(service.getType())){
					type = "保养";
				}
				holder.tv_type.setText(type);
			}
			if (!Utils.isEmapty(service.getSn())) {
				holder.tv_ordernum.setText(service.getSn());
			}else{
				holder.tv_ordernum.setText("");
			}
			// Time and address appear together, separated by two spaces, only when both are
			// non-empty; otherwise the field is cleared.
			if (!Utils.isEmapty(service.getTime()) && !Utils.isEmapty(service.getAddress())) {
				holder.tv_time_address.setText(new StringBuilder().append(service.getTime()).append("  ").append(service.getAddress()).toString());
			}else{
				holder.tv_time_address.setText("");
			}
			if (!Utils.isEmapty(service.getPhone())) {
				holder.tv_phone.setText(service.getPhone());
			}else{
				holder.tv_phone.setText("");
			}
			holder.iv_logo.setBackgroundDrawable(service_drawables.get(position));
			
			return convertView;
		}
		
		/**
		 * Holds the row's child views so a recycled row skips findViewById.
		 */
		class ViewHolder {
			private TextView tv_type;
			private TextView tv_time_address;
			private TextView tv_phone;
			private TextView tv_ordernum;
			private ImageView iv_logo;
		}
		
	}
}
