/*
 * Shows a Baidu map centred on the user's stored location, with one marker for each business in
 * DiscountMainActiviy.mBusinesses. On each onResume, display() starts the shared BMapManager and
 * clears the previous overlays and views through initMapActivity. It then adds the location
 * overlay, the business overlay and a hidden bubble view, and onPause disables location updates
 * and stops the manager again. Tapping a marker fills and places the bubble and stores that
 * company's id in bundle. Tapping the bubble passes that bundle to DiscountCompanyInfoActivity.
 */
package com.elridex.carinsurance.activity;

import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.ItemizedOverlay;
import com.baidu.mapapi.MapActivity;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.MyLocationOverlay;
import com.baidu.mapapi.OverlayItem;
import com.elridex.carinsurance.CarInsuranceApp;
import com.elridex.carinsurance.R;
import com.elridex.carinsurance.location.MyGeneralListener;
import com.elridex.carinsurance.model.ServiceInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 商户优惠 地图 activity
 * 
 */
public class DiscountMapActivity extends MapActivity {

	/**
	 * Holds the company id of the most recent marker tap and is read by the bubble's click
	 * listener. It is null until the first tap, which is also what makes the bubble visible.
	 */
	private Bundle bundle;
	private View mPopView;
	private TextView mPopName, mPopAdd;
	private MapView mMapView;

	private MyLocationOverlay mLocationOverlay = null;

	private GeoPoint pt;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!CarInsuranceApp.isReStartApp) {// 未经启动页进入时回到主界面
			Intent intent = new Intent();
			intent.setClass(getApplicationContext(), MainTabActivity.class);
			startActivity(intent);
			finish();
		}
		setContentView(R.layout.onlinemap);
		init();
	}

	// 在这个里面先释放上次绘制的具体元素
	@Override
	public boolean initMapActivity(BMapManager mapManager) {
		// display() runs on every resume and adds the bubble view and both overlays again, so the
		// child views and overlays from the last pass are removed first.
		MapView view = (MapView) findViewById(R.id.bmapView);
		view.removeAllViews();
		view.getOverlays().clear();
		return super.initMapActivity(mapManager);
	}

	private void init() {

		((TextView) findViewById(R.id.mapTitle)).setText("商户优惠");// 设置title

		Button btn_back = (Button) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Requires at least one entry in CarInsuranceApp.discount_activitys, since the
				// last entry is the screen to return to. The list button below does exactly the
				// same.
				DiscountGroup.backActivity(
						DiscountMapActivity.this,
						CarInsuranceApp.discount_activitys
								.get(CarInsuranceApp.discount_activitys.size() - 1));
			}
		});

		Button btn_liebiao = (Button) findViewById(R.id.btn_liebiao);
		btn_liebiao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DiscountGroup.backActivity(
						DiscountMapActivity.this,
						CarInsuranceApp.discount_activitys
								.get(CarInsuranceApp.discount_activitys.size() - 1));
			}
		});
	}

	private void display() {
		// The map manager lives on the application object, so it is created and initialised with
		// the app key only once and reused by later resumes. onPause stops it and the start()
		// below runs it again.
		if (CarInsuranceApp.mCarApp.mBMapMan == null) {
			CarInsuranceApp.mCarApp.mBMapMan = new BMapManager(this);
			CarInsuranceApp.mCarApp.mBMapMan.init(CarInsuranceApp.mStrKey,
					new MyGeneralListener());
		}
		CarInsuranceApp.mCarApp.mBMapMan.start();
		initMapActivity(CarInsuranceApp.mCarApp.mBMapMan);

		mMapView = (MapView) findViewById(R.id.bmapView);
		mLocationOverlay = new MyLocationOverlay(this, mMapView);

		// 设置放大级别
		mMapView.getController().setZoom(15);
		mMapView.setBuiltInZoomControls(true);
		mMapView.setDrawOverlayWhenZooming(true);
		
		// 以当前位置作为地图中心
		pt = new GeoPoint(
				(int) (CarInsuranceApp.mCarApp.myLocation.getLatitude() * 1000000),
				(int) (CarInsuranceApp.mCarApp.myLocation.getLongitude() * 1000000));
		if (mLocationOverlay != null) {
			mLocationOverlay.enableMyLocation();
		}
		// GeoPoint takes integer microdegrees, so a latitude of 39.5 becomes 39500000 after the
		// multiply and cast above.
		mMapView.getController().animateTo(pt);

		mMapView.getOverlays().add(mLocationOverlay);
		mMapView.getOverlays().add(new OverItemT(null));// 设置地图覆盖物
		mPopView = LayoutInflater.from(getParent()).inflate(
				R.layout.map_pop_item, null);// 填充气泡布局
		mPopName = (TextView) mPopView.findViewById(R.id.tv_name);
		mPopAdd = (TextView) mPopView.findViewById(R.id.tv_address);
		// Added hidden at the top-left with no geo point; onTap later anchors it to the tapped
		// marker and makes it visible.
		mMapView.addView(mPopView, new MapView.LayoutParams(
				MapView.LayoutParams.WRAP_CONTENT, MapView.LayoutParams.WRAP_CONTENT, null,
				Gravity.TOP | Gravity.LEFT));
		mPopView.setVisibility(View.GONE);
		// Uses whatever bundle the latest tap stored, so after tapping several markers the bubble
		// opens the last tapped company.
		mPopView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 气泡点击事件
				DiscountGroup.startNextActivity(DiscountMapActivity.this,
						DiscountCompanyInfoActivity.class,
						bundle);
			}
		});// 设置气泡单击事件
	}

	@Override
	protected void onResume() {
		display();
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (CarInsuranceApp.mCarApp.mBMapMan != null) {
			if (mLocationOverlay != null) {
				mLocationOverlay.disableMyLocation();
			}
			CarInsuranceApp.mCarApp.mBMapMan.stop();
		}

	}

	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

	/**
	 * 
	 * 定义商户地图覆盖物
	 * 
	 */
	class OverItemT extends ItemizedOverlay<OverlayItem> {
		private List<OverlayItem> mGeoList = new ArrayList<OverlayItem>();
		/**
		 * 商户数据集合
		 */
		private List<ServiceInfo> services = DiscountMainActiviy.mBusinesses;

		public OverItemT(Drawable mark) {
			super(boundCenterBottom(mark));
			// Entries missing either coordinate are skipped. Y_b is the latitude and X_b the
			// longitude. A coordinate that fails to parse, or a null type, skips only that entry.
			if ((services != null) && (services.size() > 0)) {
				for (ServiceInfo service : services) {
					try {
						if ((!TextUtils.isEmpty(service.getY_b()))
								&& (!TextUtils.isEmpty(service.getX_b()))) {
							// Coordinates are parsed as decimal degrees and truncated to
							// microdegrees, so "31.25" becomes 31250000.
							GeoPoint geoPoint = new GeoPoint(
									(int) (Double.valueOf(service.getY_b()) * 1E6),
									(int) (Double.valueOf(service.getX_b()) * 1E6));
							// The business id is kept as the item's snippet so that onTap can find
							// the matching ServiceInfo again.
							OverlayItem item = new OverlayItem(geoPoint,
									service.getName(), service.getId());
							Drawable drawable;// 地图上显示的图标
							// Type codes xc, lp, mc and by each pick their own large icon, and any
							// other code falls back to the default map icon.
							if (service.getType().equals("xc")) {
								drawable = getResources().getDrawable(
										R.drawable.big_nianjian);
							} else if (service.getType().equals("lp")) {
								drawable = getResources().getDrawable(
										R.drawable.big_lipei);
							} else if (service.getType().equals("mc")) {
								drawable = getResources().getDrawable(
										R.drawable.big_maiche);
							} else if (service.getType().equals("by")) {
								drawable = getResources().getDrawable(
										R.drawable.big_weixiu);
							} else {
								drawable = getResources().getDrawable(
										R.drawable.map_nianjian);
							}
							item.setMarker(drawable);
							// Sets this icon's bounds so its bottom centre is anchored on the
							// item's point; the returned value is not needed because the same
							// drawable was already given to setMarker.
							boundCenterBottom(drawable);
							mGeoList.add(item);
						}
					} catch (Exception e) {

					}
				}
			}
			// Must come after the list is filled, because it builds the overlay from size() and
			// createItem(). A null or empty service list yields an overlay with no markers.
			populate();
		}

		@Override
		public void draw(Canvas canvas, MapView mapView,
				boolean shadow) {
			super.draw(canvas, mapView, shadow);
		}

		@Override
		protected OverlayItem createItem(int i) {
			return mGeoList.get(i);
		}

		@Override
		public int size() {
			return mGeoList.size();
		}

		@Override
		protected boolean onTap(int i) {
			// The business is looked up by the id held in the snippet, taking the first entry with
			// that id. If none matches, the bubble and bundle stay as they were.
			setFocus(mGeoList.get(i));
			String id = mGeoList.get(i).getSnippet();
			GeoPoint gpt = mGeoList.get(i).getPoint();
			ServiceInfo company = null;
			for (ServiceInfo service : services) {
				if (service.getId().equals(id)) {
					company = service;
					break;
				}
			}
			if (company != null) {
				mMapView.updateViewLayout(mPopView, new MapView.LayoutParams(
						MapView.LayoutParams.WRAP_CONTENT, MapView.LayoutParams.WRAP_CONTENT,
						gpt, -5, -45, Gravity.CENTER | Gravity.BOTTOM));
				mPopName.setText(company.getName());
				mPopAdd.setText(company.getAddress());
				mPopView.setVisibility(View.VISIBLE);
				bundle = new Bundle();
				bundle.putString(DiscountGroup.COMPANY_ID,company.getId());
			}
			return super.onTap(i);
		}
	}

}
