/*
 * Holds the server base address, overridable by a system property, and the location-update
 * broadcast action name.
 */
package com.elridex.carinsurance;

public class CarConstant {
	//服务器接口地址，可用系统属性 carinsurance.server 指向其他服务器
	public final static String SERVERURL = System.getProperty("carinsurance.server", "http://www.insurer.example/api/");

	//当前位置更改广播
	public static String CURRENT_LOCATION_UPDATE="com.elridex.carinsurance.CURRENT_LOCATION_UPDATE";
}
