/*
 * Shows service outlets from the app-wide company list as markers on a Baidu map centred on the
 * app's stored location, and lets the user pick one to book. The map is rebuilt by display() on
 * every resume: it starts the shared BMapManager, calls initMapActivity to wipe old views and
 * overlays, then adds the location overlay, the outlet overlay and a hidden popup. Tapping a
 * marker fills and shows the popup and records the outlet in bundle; tapping the popup pushes
 * OnlineOrderSubmitActivity into the parent ActivityGroup's container with that bundle. onPause
 * disables location updates and stops the manager, pairing with the start in display().
 */
package com.elridex.carinsurance.activity;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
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
 * 在线服务地图模式显示页
 * 
 */
public class OnlineMapActivity extends MapActivity {

	/**
	 * The inner overlay reaches the map, popup and its text views from onTap.
	 */
	private MapView mMapView;
	/**
	 * Map centre in microdegrees, rebuilt from the stored location on each display().
	 */
	private GeoPoint pt;
	private TextView mPopName;
	private TextView mPopAdd;

	private MyLocationOverlay mLocationOverlay;

	private View mPopView;
	public static final String COMPANY_ID = "company_id";
	public static final String COMPANY_TYPE = "company_type";
	public static final String COMPANY_NAME = "company_name";
	/**
	 * Id, type and name of the last tapped outlet that matched the company list; null until then.
	 * The popup becomes visible only in the same branch that fills this, so a popup click always
	 * has a bundle to pass.
	 */
	private Bundle bundle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without the app-wide restart flag, control goes to MainTabActivity and this activity is
		// finished.
		if (!CarInsuranceApp.isReStartApp) {
			Intent intent = new Intent();
			intent.setClass(getApplicationContext(), MainTabActivity.class);
			startActivity(intent);
			finish();
		}

		setContentView(R.layout.onlinemap);
		init();

	}

	/**
	 * 清空地图上的子视图后初始化地图
	 */
	@Override
	public boolean initMapActivity(BMapManager mapManager) {
		MapView mapView = (MapView) findViewById(R.id.bmapView);
		// Removing all children and overlays drops the popup and overlays added by an earlier
		// display(), so each resume leaves one popup and one of each overlay on the map.
		mapView.removeAllViews();
		mapView.getOverlays().clear();
		return super.initMapActivity(mapManager);
	}

	private void init() {
		// 顶部文字栏
		TextView topName = (TextView) findViewById(R.id.mapTitle);
		topName.setText("在线服务");
		// 返回按钮
		Button btn_back = (Button) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Returns to the last activity pushed onto online_activitys; the list must not be
				// empty, or get(size() - 1) throws IndexOutOfBoundsException.
				OnlineGroup.backActivity(OnlineMapActivity.this, CarInsuranceApp.online_activitys.get(CarInsuranceApp.online_activitys.size() - 1));
			}
		});
		// 列表模式按钮
		Button btn_liebiao = (Button) findViewById(R.id.btn_liebiao);
		btn_liebiao.setVisibility(View.GONE);
	}

	private void display() {
		// The manager is created and initialised with the app key only once; later resumes reuse
		// the same instance.
		if (CarInsuranceApp.mCarApp.mBMapMan == null) {
			CarInsuranceApp.mCarApp.mBMapMan = new BMapManager(this);
			CarInsuranceApp.mCarApp.mBMapMan.init(CarInsuranceApp.mStrKey, new MyGeneralListener());
		}

		CarInsuranceApp.mCarApp.mBMapMan.start();
		// Clears the map first, so the overlays and popup added below do not pile up across
		// resumes.
		initMapActivity(CarInsuranceApp.mCarApp.mBMapMan);

		mMapView = (MapView) findViewById(R.id.bmapView);
		mLocationOverlay = new MyLocationOverlay(this, mMapView);// 定位图层初始化

		mMapView.getController().setZoom(15);
		mMapView.setBuiltInZoomControls(true);// 设置放大缩小按钮
		mMapView.setDrawOverlayWhenZooming(true);

		// 设置中心点
		pt = new GeoPoint((int) (CarInsuranceApp.mCarApp.myLocation.getLatitude() * 1e6), (int) (CarInsuranceApp.mCarApp.myLocation.getLongitude() * 1e6));
		if (mLocationOverlay != null) {
			mLocationOverlay.enableMyLocation();
		}
		// Coordinates are degrees scaled by 1e6 and truncated to int, e.g. a latitude of 31.2304
		// becomes 31230400.
		mMapView.getController().animateTo(pt);
		// 添加定位
		mMapView.getOverlays().add(mLocationOverlay);
		mMapView.getOverlays().add(new OverItemT(null));
		// Inflated with the parent activity's inflater and added with no geo point; it stays
		// hidden until onTap anchors it to a marker.
		mPopView = LayoutInflater.from(getParent()).inflate(R.layout.map_pop_item, null);
		mPopName = (TextView) mPopView.findViewById(R.id.tv_name);
		mPopAdd = (TextView) mPopView.findViewById(R.id.tv_address);
		mMapView.addView(mPopView, new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT, MapView.LayoutParams.WRAP_CONTENT, null, MapView.LayoutParams.TOP_LEFT));
		mPopView.setVisibility(View.GONE);
		mPopView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startNextActivity(OnlineMapActivity.this, OnlineOrderSubmitActivity.class, bundle);

			}
		});

	}

	@Override
	protected void onResume() {
		// The map is built before super.onResume(), so the manager is already started when the map
		// view resumes.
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
	 * Pushes the current activity onto online_activitys (which the back buttons pop), empties the
	 * parent group's containerBody, starts the next activity inside the group with the bundle
	 * attached, and puts its decor view in the container. The parent must be an ActivityGroup, or
	 * the casts throw ClassCastException.
	 */
	private void startNextActivity(Activity activity, Class next, Bundle bundle) {
		// 把当前的Acitivity添加到ArrayList中
		CarInsuranceApp.online_activitys.add(activity);
		// 将它的LinearLayout清空,
		LinearLayout linearLayout = (LinearLayout) ((ActivityGroup) activity.getParent()).getWindow().findViewById(R.id.containerBody);
		linearLayout.removeAllViews();

		// 启动下一个Activity
		Intent intent = new Intent();
		intent.setClassName(activity, next.getName());
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra(OnlineGroup.ONLINE_BUNDLE_NAME, bundle);
		// The next class's simple name serves as the embedded activity's id in the group's
		// LocalActivityManager.
		Window w = ((ActivityGroup) activity.getParent()).getLocalActivityManager().startActivity(next.getSimpleName(), intent);
		// 得到下一个
		View view = w.getDecorView();

		linearLayout.addView(view);
		// The layout params are read after addView, which gives the view LinearLayout params; they
		// are then widened to fill the container.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
		params.width = LinearLayout.LayoutParams.FILL_PARENT;
		params.height = LinearLayout.LayoutParams.FILL_PARENT;
		view.setLayoutParams(params);
	}

	/**
	 * 服务网点覆盖物
	 * 
	 */
	class OverItemT extends ItemizedOverlay<OverlayItem> {
		/**
		 * Item order here is the index order used by createItem, size and onTap.
		 */
		private List<OverlayItem> mGeoList = new ArrayList<OverlayItem>();
		private List<ServiceInfo> services = CarInsuranceApp.companys;

		/**
		 * Builds one item per outlet that has both coordinates and calls populate() only after the
		 * list is complete, so the overlay reads a finished list through size() and createItem().
		 */
		public OverItemT(Drawable mark) {
			super(boundCenterBottom(mark));
			if (null != services && services.size() > 0) {
				for (ServiceInfo service : services) {
					// Outlets without both coordinates are skipped; Y_b is used as latitude and
					// X_b as longitude, and a non-numeric value makes Double.valueOf throw
					// NumberFormatException.
					if (!TextUtils.isEmpty(service.getY_b()) && !TextUtils.isEmpty(service.getX_b())) {
						GeoPoint point = new GeoPoint((int) (Double.valueOf(service.getY_b()) * 1E6), (int) (Double.valueOf(service.getX_b()) * 1E6));
						// The snippet carries the outlet id, which onTap uses to find the full
						// ServiceInfo again.
						OverlayItem items = new OverlayItem(point, service.getName(), service.getId());
						Drawable marker = null;
						// The type codes xc, lp, mc and by each get their own marker; any other
						// code gets the map_nianjian marker.
						if (service.getType().equals("xc")) {
							marker = getResources().getDrawable(R.drawable.big_nianjian);// 年检
						} else if (service.getType().equals("lp")) {
							marker = getResources().getDrawable(R.drawable.big_lipei);// 理赔
						} else if (service.getType().equals("mc")) {
							marker = getResources().getDrawable(R.drawable.big_maiche);// 买车
						} else if (service.getType().equals("by")) {
							marker = getResources().getDrawable(R.drawable.big_weixiu);// 保养
						} else {
							marker = getResources().getDrawable(R.drawable.map_nianjian);// 年检
						}
						items.setMarker(marker);
						boundCenterBottom(marker);
						mGeoList.add(items);
					}
				}
			}
			populate();
		}

		@Override
		public void draw(Canvas canvas, MapView mapView, boolean shadow) {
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
			// Finds the first outlet whose id equals the item's snippet. On a match, the popup is
			// anchored bottom-centre at the item's point, offset by -5 and -45 pixels, and filled
			// in, and bundle is replaced. With no match, the popup and bundle keep their previous
			// state.
			setFocus(mGeoList.get(i));
			String id = mGeoList.get(i).getSnippet(); // 备注中存放网点id
			String name = mGeoList.get(i).getTitle();
			GeoPoint pt = mGeoList.get(i).getPoint();
			ServiceInfo company = null;
			// Items exist only when services was non-empty at construction, so this loop runs only
			// on a non-null list.
			for (ServiceInfo service : services) {
				if (service.getId().equals(id)) {
					company = service;
					break;
				}
			}
			if (company != null) {
				mMapView.updateViewLayout(mPopView, new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT, MapView.LayoutParams.WRAP_CONTENT, pt, -5, -45, MapView.LayoutParams.BOTTOM_CENTER));
				// 显示所点中的目标内容
				mPopName.setText(name);
				mPopAdd.setText(company.getAddress());
				mPopView.setVisibility(View.VISIBLE);

				bundle = new Bundle();
				bundle.putString(COMPANY_ID, company.getId());
				bundle.putString(COMPANY_TYPE, company.getType());
				bundle.putString(COMPANY_NAME, company.getName());
			}
			return super.onTap(i);
		}

		/**
		 * 点击地图事件处理
		 */
		@Override
		public boolean onTap(GeoPoint point, MapView mapView) {
			return super.onTap(point, mapView);
		}
	}

}
