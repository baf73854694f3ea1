/*
 * Holds process-wide state in static fields: the comparison form data, a back stack of activities
 * for each of the four tabs, the service points found online, and a few UI flags. On creation it
 * publishes itself as mCarApp, opens the private "carinsurance" preferences and starts the
 * location service. The statics outlive every activity, so code that needs a fresh start must
 * reset them, as Device.launch does. getImagePath dereferences mCarApp and throws if called before
 * onCreate has run.
 */
package com.elridex.carinsurance;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;

import com.baidu.mapapi.BMapManager;
import com.elridex.carinsurance.location.BestLocationListener;
import com.elridex.carinsurance.model.Compare;
import com.elridex.carinsurance.model.ServiceInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 程序的Application：保存全局数据，启动定位服务
 */
public class CarInsuranceApp extends Application {

	public static CarInsuranceApp mCarApp;
	public static SharedPreferences aPrefs;

	// 比价各步骤填写的数据
	public static Compare compare = new Compare();

	// 各个tab页面的返回栈
	public static List<Activity> activitys = new ArrayList<Activity>();
	public static List<Activity> online_activitys = new ArrayList<Activity>();
	public static List<Activity> discount_activitys = new ArrayList<Activity>();
	public static List<Activity> user_activitys = new ArrayList<Activity>();

	// 在线服务查到的网点
	public static List<ServiceInfo> companys = new ArrayList<ServiceInfo>();

	public static boolean isReStartApp = false;// 是否经过启动页
	public static boolean hasLogin = false;
	public static boolean dialogContral = false;// true时下一个请求不显示加载框
	public static boolean dialogCancelable = false;

	// 地图key，本程序没有申请
	public static String mStrKey;
	public BMapManager mBMapMan = null;
	public boolean m_bKeyRight = true;

	// 当前位置
	public Location myLocation;
	public boolean locationFlag = false;

	@Override
	public void onCreate() {
		super.onCreate();
		// Set first so that static helpers such as getImagePath can reach a Context from anywhere.
		mCarApp = this;
		aPrefs = getSharedPreferences("carinsurance", Context.MODE_PRIVATE);
		// 启动定位服务
		startService(new Intent(this, BestLocationListener.class));
	}

	/**
	 * 图片缓存目录
	 */
	public static String getImagePath() {
		// The folder lives in the app cache, and mkdirs also creates any missing parent, so only
		// the first call creates anything.
		File dir = new File(mCarApp.getCacheDir(), "images");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir.getAbsolutePath();
	}
}
