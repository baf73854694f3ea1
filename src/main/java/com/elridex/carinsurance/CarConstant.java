package com.elridex.carinsurance;

public class CarConstant {
	//服务器接口地址
	public final static String SERVERURL = "http://www.insurer.example/api/";

	//当前位置更改广播
	public static String CURRENT_LOCATION_UPDATE="com.elridex.carinsurance.CURRENT_LOCATION_UPDATE";
}
