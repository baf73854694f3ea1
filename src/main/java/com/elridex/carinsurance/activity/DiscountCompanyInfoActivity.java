/*
 * Shows one company's details and, on demand, its discount coupons, as a child screen inside
 * DiscountGroup. onCreate reads the company id from the intent bundle and requests the company
 * info; the reply fills the text fields, fetches the logo and sets mHadDiscount when the data
 * carries a non-null "discount" entry. Tapping the discounts header then shows the gallery and
 * requests the coupon list until one reply with data has arrived; that reply fills mDiscounts,
 * seeds mDrawables with placeholders and starts one image download per coupon. Tapping a gallery
 * item opens a detail dialog whose download button needs a logged-in user. downLoadImage sends
 * each image to its target by the position argument: Integer.MAX_VALUE for the logo,
 * Integer.MIN_VALUE for the dialog, any other value for a gallery index.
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
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.elridex.carinsurance.CarInsuranceApp;
import com.elridex.carinsurance.Preferences;
import com.elridex.carinsurance.R;
import com.elridex.carinsurance.model.MyDiscount;
import com.elridex.carinsurance.network.ClientAdapter;
import com.elridex.carinsurance.network.RESTCallback;
import com.elridex.carinsurance.network.download.ImageCallback;
import com.elridex.carinsurance.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DiscountCompanyInfoActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * The same list instance is handed to ImageAdapter, so clearing and refilling it in
	 * get_discount changes what the gallery counts and shows.
	 */
	private List<MyDiscount> mDiscounts;
	/**
	 * Parallel to mDiscounts by index: rebuilt with placeholders by addDefaultDrawable, then each
	 * entry is replaced as its download finishes, and getView reads it by position.
	 */
	private List<Drawable> mDrawables;// 用于优惠图片展示

	private boolean mHadDiscount = false;// 用于判断当前商家是否有优惠券，有则显示优惠列表，没有就提示没有;
	private boolean mHadOpend = false;// 用于控制列表的展开与关闭.
	private boolean mHadGetData = false;// 用于控制是否已经获取了优惠券列表，如果有，就不再次请求.
	/**
	 * Stays null when the bundle has no COMPANY_ID entry.
	 */
	private String mId;
	// ui
	private Gallery gallery; // -->展示所有优惠券图片gallery
	private Button btn_back;
	private View view_open;// 优惠列表 view
	private View view_gallery; // -->展示具体优惠券信息的view
	private TextView tv_name, tv_address, tv_phone, tv_website; // -->商家信息
	private ImageView iv_logo; // -->商家LOGO
	private ImageButton ibn_open;

	private Dialog infoDialog;// -->点击优惠列表弹出的具体优惠卷简介
	private ImageView iv_discount_image; // -->优惠券图片显示

	// data
	private ImageAdapter mDiscountAdapter; // -->图片适配器

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The parent activity is used as the context for inflating, the gallery adapter and the
		// network calls.
		LayoutInflater inflater = LayoutInflater.from(getParent());
		View viewToLoad = inflater.inflate(R.layout.discountcompanyinfo, null);
		this.setContentView(viewToLoad);

		// Must run before the adapter is set and before the id check, since it assigns gallery and
		// mId.
		init();

		mDiscounts = new ArrayList<MyDiscount>();
		mDiscountAdapter = new ImageAdapter(getParent(), mDiscounts);
		gallery.setAdapter(mDiscountAdapter);
		gallery.setSelection(1);

		// The company request is made only when init found an id.
		if (!Utils.isEmapty(mId)) {
			get_businessinfo(mId, getParent());
		}

	}

	private void init() {
		// The intent must carry the bundle under DiscountGroup.DISCOUNT_BUNDLE_NAME, as the Bundle
		// overload of DiscountGroup.startNextActivity puts it.
		Bundle bundle = getIntent().getBundleExtra(
				DiscountGroup.DISCOUNT_BUNDLE_NAME);
		if (bundle.containsKey(DiscountGroup.COMPANY_ID)) {
			mId = bundle.getString(DiscountGroup.COMPANY_ID);
		}

		gallery = (Gallery) findViewById(R.id.gallery);
		btn_back = (Button) findViewById(R.id.btn_back);

		view_open = findViewById(R.id.layout_discounts_top);
		view_open.setOnClickListener(this);

		view_gallery = findViewById(R.id.layout_gallery);

		tv_name = (TextView) findViewById(R.id.tv_company_name);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		tv_address = (TextView) findViewById(R.id.tv_address);
		tv_website = (TextView) findViewById(R.id.tv_website);
		iv_logo = (ImageView) findViewById(R.id.iv_logo);

		btn_back = (Button) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		ibn_open = (ImageButton) findViewById(R.id.ibn_open);
		// 每张优惠图片的点击事件
		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes mDiscounts directly, which lines up because the adapter's count
				// is that list's size.
				MyDiscount discount = mDiscounts.get(position);
				showInfoDialog(getParent(), discount);
			}

		});
	}

	/**
	 * 优惠卷具体显示发哪面，点ImageAdapter 每张优惠图片点击后弹出.
	 * 
	 * @param context
	 * @param discount
	 */
	private void showInfoDialog(Context context, final MyDiscount discount) {

		// One listener serves both dialog buttons and tells them apart by view id.
		View.OnClickListener listener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				// 下载优惠卷
				case R.id.btn_download:
					// When no user is logged in, the login screen is opened instead and nothing is
					// downloaded.
					if (CarInsuranceApp.hasLogin) {

						discount_download(discount.getId(),
								Preferences.getUserid(CarInsuranceApp.aPrefs),
								getParent());
					} else {
						Intent intent = new Intent(
								DiscountCompanyInfoActivity.this,
								UserLoginActivity.class);
						intent.putExtra(UserLoginActivity.NEXTACTIVITY_CAN_BACK, "OnlineOrderSubmitActivity");
						startActivity(intent);
						Utils.showToast(getApplicationContext(), "请登录后继续...");
					}
					break;
				// 关闭
				case R.id.ibn_close:
					if (infoDialog != null && infoDialog.isShowing()) {
						infoDialog.dismiss();
					}
					break;
				}

			}
		};

		// A new view and dialog are built on every tap, and infoDialog and iv_discount_image are
		// overwritten, so both always refer to the latest dialog.
		View view = LayoutInflater.from(context).inflate(
				R.layout.discount_info_dialog, null);
		ImageButton ibn_close = (ImageButton) view.findViewById(R.id.ibn_close);
		Button btn_download = (Button) view.findViewById(R.id.btn_download);
		btn_download.setOnClickListener(listener);
		TextView tv_describe = (TextView) view.findViewById(R.id.tv_describe);
		TextView tv_usefultime = (TextView) view
				.findViewById(R.id.tv_usefullife);
		iv_discount_image = (ImageView) view
				.findViewById(R.id.iv_discount_image);
		// 设置优惠卷描述
		if (!Utils.isEmapty(discount.getDescribe()))
			tv_describe.setText(discount.getDescribe());
		// 设置优惠券使用期限
		if (!Utils.isEmapty(discount.getBegin_time())
				&& !Utils.isEmapty(discount.getEnd_time()))
			tv_usefultime.setText("有效时间:" + discount.getBegin_time() + "-"
					+ discount.getEnd_time());
		// 设置优惠卷图片
		if (!Utils.isEmapty(discount.getImage()))
			downLoadImage(Integer.MIN_VALUE, discount.getImage());

		// 弹出对话框添加 点击事件
		ibn_close.setOnClickListener(listener);
		infoDialog = new Dialog(context, R.style.MyDialog);
		infoDialog.setContentView(view);
		// 获取屏幕的宽和高
		WindowManager wmanager = getWindowManager();
		Display display = wmanager.getDefaultDisplay();
		WindowManager.LayoutParams mParams = infoDialog.getWindow()
				.getAttributes();
		// The int cast truncates: a 720 px wide display gives 0.95 × 720 = 684 px; a 500 px one
		// gives 475 px.
		mParams.width = (int) (0.95 * display.getWidth());// 设置宽为屏幕的0.95
		infoDialog.getWindow().setAttributes(mParams);
		infoDialog.show();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			// Returns to the last entry of the shared back stack; backActivity also removes that
			// entry.
			DiscountGroup.backActivity(
					this,
					CarInsuranceApp.discount_activitys
							.get(CarInsuranceApp.discount_activitys.size() - 1));
			break;

		// 优惠卷展开的view
		case R.id.layout_discounts_top:
			// 列表未展开时
			if (!mHadOpend) {
				// 有优惠卷，则显示优惠卷列表
				if (mHadDiscount) {
					// mHadDiscount turns true only after the company info reply, so until then a
					// tap shows the no-coupons toast instead.
					mHadOpend = true;
					view_gallery.setVisibility(View.VISIBLE);
					ibn_open.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.btn_open));
					// mHadGetData is set only when a reply carries data, so after a failed or
					// empty reply the next opening asks again.
					if (!mHadGetData) {
						get_discount(mId, getParent());
					}
				} else {
					// 提示该商家没有 优惠卷
					Utils.showToast(getApplicationContext(), "该商家没有优惠券");
				}

			} else {
				// Closing only hides the gallery; the loaded coupons and images are kept for the
				// next opening.
				mHadOpend = false;
				view_gallery.setVisibility(View.GONE);
				ibn_open.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.btn_close));
			}
			break;

		}

	}

	private void display() {
		// getView reads mDrawables by position, so it must match the new list size;
		// addDefaultDrawable rebuilds it in this same call.
		mDiscountAdapter.notifyDataSetChanged();
		addDefaultDrawable();
		getDrawable();
	}

	/**
	 * One placeholder per coupon ensures every index exists before a finished download calls set
	 * on it.
	 */
	private void addDefaultDrawable() {
		mDrawables = new ArrayList<Drawable>();
		for (int i = 0; i < mDiscounts.size(); i++) {
			mDrawables.add(getResources().getDrawable(
					R.drawable.discount_image_small));
		}
	}

	/**
	 * 获取优惠图片
	 */
	private void getDrawable() {
		// Coupons without an image keep their placeholder; with three coupons where only the
		// second lacks one, downloads start for indexes 0 and 2.
		for (int i = 0; i < mDiscounts.size(); i++) {
			final MyDiscount discount = mDiscounts.get(i);
			if (!Utils.isEmapty(discount.getImage())) {
				downLoadImage(i, discount.getImage());
			}
		}
	}

	// 根据url下载图片，并显示在指定的位置
	private void downLoadImage(final int position, String url) {
		// Copied into a final local because the callback runs later and iv_discount_image is
		// reassigned by each new dialog.
		final ImageView dialogImage = iv_discount_image;
		ClientAdapter.downloadImage(url, this, new ImageCallback() {

			@Override
			public void onFinished(Bitmap result) {
				// A null bitmap leaves the current image or placeholder untouched.
				if (result != null) {
					BitmapDrawable drawable = new BitmapDrawable(result);
					// 设置logo图片
					if (position == Integer.MAX_VALUE) {

						iv_logo.setImageDrawable(drawable);
					}
					// 设置优惠卷图片
					else if (position == Integer.MIN_VALUE) {
						// The image can arrive after the dialog is closed; in that case it is
						// dropped, and it only ever goes to the dialog it was fetched for.
						if (infoDialog != null && infoDialog.isShowing()) {
							dialogImage.setBackgroundDrawable(drawable);
						}

					}
					// 设置gallery的图片
					else {
						// Here position is a gallery index, valid while mDrawables has been sized
						// for the current coupon list.
						mDrawables.set(position, drawable);
						mDiscountAdapter.notifyDataSetChanged();
					}
				}

			}
		});
	}

	/********************************************** 商家信息 **********************************************/

	/**
	 * 获取 商家信息 并设置UI
	 * 
	 * @param id
	 * @param context
	 */
	private void get_businessinfo(String id, Context context) {
		ClientAdapter.company_show(id, context, new RESTCallback() {

			@Override
			public void onFinish(String result) {
				if (!Utils.isEmapty(result)) {
					try {
						JSONObject json = new JSONObject(result);
						// A missing or non-boolean "status" throws JSONException, which is only
						// printed and leaves the screen unchanged.
						if (json.getBoolean("status")) {
							if (json.has("data") && !json.isNull("data")) {
								JSONObject data = json.getJSONObject("data");

								// Each field is set only when present and non-null; absent fields
								// keep the text from the layout.
								if (data.has("company_name")
										&& !data.isNull("company_name")) {
									tv_name.setText(data
											.getString("company_name"));
								}
								if (data.has("phone") && !data.isNull("phone")) {
									tv_phone.setText("联系电话："
											+ data.getString("phone"));
								}
								if (data.has("web") && !data.isNull("web")) {
									tv_website.setText("企业网站："
											+ data.getString("web"));
								}
								if (data.has("address")
										&& !data.isNull("address")) {
									tv_address.setText("店面地址："
											+ data.getString("address"));
								}
								// 如果有图片，则显示
								if (data.has("image") && !data.isNull("image")) {
									downLoadImage(Integer.MAX_VALUE,
											data.getString("image"));
								}
								// Only the presence of a non-null "discount" value matters; its
								// content is not read.
								if (data.has("discount")
										&& !data.isNull("discount")) {
									mHadDiscount = true;

								}

							}

						} else {
							// json.get throws when "error" is absent, and that exception is caught
							// and printed below.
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

	/********************************************** 优惠卷 **********************************************/

	/**
	 * 获取 商家优惠列表，并添加到Gallery
	 * 
	 * @param id
	 */
	private void get_discount(String id, Context context) {
		ClientAdapter.discount_list(id, context, new RESTCallback() {

			@Override
			public void onFinish(String result) {
				if (!Utils.isEmapty(result)) {
					try {
						JSONObject jall = new JSONObject(result);
						if (jall.getBoolean("status")) {
							if (jall.has("data") && !jall.isNull("data")) {
								// Set before the items are parsed, so later opening of the list
								// will not request again.
								mHadGetData = true;

								JSONArray data = jall.getJSONArray("data");
								// Cleared before refilling so a repeated reply replaces the
								// coupons instead of appending duplicates.
								mDiscounts.clear();

								for (int i = 0; i < data.length(); i++) {
									JSONObject object = data.optJSONObject(i);
									MyDiscount discount = new MyDiscount(
											object);
									mDiscounts.add(discount);
								}

								// Refreshes the gallery and starts the image downloads for the new
								// list.
								display();
							}

						} else {
							Utils.showToast(getApplicationContext(), "网络请求失败"
									+ jall.get("error"));

						}

					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			}
		});

	}

	private void discount_download(String id, String user_id, Context context) {
		// The reply only produces a success or failure toast; no local state changes.
		ClientAdapter.discount_download(id, user_id, context, new RESTCallback() {

			@Override
			public void onFinish(String result) {
				if (!Utils.isEmapty(result)) {
					try {
						JSONObject jall = new JSONObject(result);
						if (jall.getBoolean("status")) {
							Utils.showToast(getApplicationContext(), "下载成功");

						} else {
							Utils.showToast(getApplicationContext(), "下载失败");

						}

					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			}
		});
	}

	/**
	 * Holds the image view found once per inflated gallery row, stored as the row's tag so
	 * recycled rows skip findViewById.
	 */
	class ViewHolder {
		private ImageView iv_image;
	}

	/**
	 * 优惠卷列表 适配器
	 */
	class ImageAdapter extends BaseAdapter {
		private List<MyDiscount> list;
		private Context context;

		public ImageAdapter(Context context, List<MyDiscount> list) {
			this.context = context;
			this.list = list;
		}

		@Override
		public int getCount() {

			return list.size();
		}

		@Override
		public Object getItem(int position) {

			// Returns the position itself, not the coupon; callers use mDiscounts for the coupon.
			return position;
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.gallery_item, null);
				holder.iv_image = (ImageView) convertView
						.findViewById(R.id.iv_image);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();

			}
			// The row shows whatever mDrawables holds at that index: the placeholder until its
			// download finishes.
			holder.iv_image.setBackgroundDrawable(mDrawables.get(position));

			return convertView;
		}

	}
}
