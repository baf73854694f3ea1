/*
 * Holds one priced order: nine component prices and two totals read as strings from a JSON object,
 * plus a key and an order number passed in by the caller. The constructor copies each present,
 * non-null JSON value into its field, and everything else is plain getters and setters. Nothing
 * does arithmetic, so the totals are whatever the JSON carried, not sums of the parts.
 */
package com.elridex.carinsurance.model;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderPrice {

	private String chesun;
	private String sanze;
	private String zuowei;
	private String daoqiang;
	private String boli;
	private String huahen;
	private String ziran;
	private String chechuan;
	private String jiaoqiang;
	private String businessAll;
	private String all;
	
	/**
	 * Set only from constructor arguments or the setters, never from obj.
	 */
	private String key;
	private String ordernum;
	
	/**
	 * key and ordernum are stored before parsing, so they are kept even if a JSON read fails.
	 * Unlike Appointment there are no default strings, so every absent or null price stays null.
	 */
	public OrderPrice(JSONObject obj,String key,String ordernum){
		this.key = key;
		this.ordernum = ordernum;

		try {
			if(obj.has("chesun")&&!obj.isNull("chesun")){
				this.chesun = obj.getString("chesun");
			}
			if(obj.has("sanze")&&!obj.isNull("sanze")){
				this.sanze = obj.getString("sanze");
			}
			if(obj.has("zuowei")&&!obj.isNull("zuowei")){
				this.zuowei = obj.getString("zuowei");
			}
			if(obj.has("daoqiang")&&!obj.isNull("daoqiang")){
				this.daoqiang = obj.getString("daoqiang");
			}
			if(obj.has("boli")&&!obj.isNull("boli")){
				this.boli = obj.getString("boli");
			}
			if(obj.has("huahen")&&!obj.isNull("huahen")){
				this.huahen = obj.getString("huahen");
			}
			if(obj.has("ziran")&&!obj.isNull("ziran")){
				this.ziran = obj.getString("ziran");
			}
			if(obj.has("chechuan")&&!obj.isNull("chechuan")){
				this.chechuan = obj.getString("chechuan");
			}
			if(obj.has("jiaoqiang")&&!obj.isNull("jiaoqiang")){
				this.jiaoqiang = obj.getString("jiaoqiang");
			}
			// The JSON key all_no_chechuan fills businessAll, so the JSON must use that key and
			// not the field name.
			if(obj.has("all_no_chechuan")&&!obj.isNull("all_no_chechuan")){
				this.businessAll = obj.getString("all_no_chechuan");
			}
			if(obj.has("all")&&!obj.isNull("all")){
				this.all = obj.getString("all");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public String getChesun() {
		return chesun;
	}
	public void setChesun(String chesun) {
		this.chesun = chesun;
	}
	public String getSanze() {
		return sanze;
	}
	public void setSanze(String sanze) {
		this.sanze = sanze;
	}
	public String getZuowei() {
		return zuowei;
	}
	public void setZuowei(String zuowei) {
		this.zuowei = zuowei;
	}
	public String getDaoqiang() {
		return daoqiang;
	}
	public void setDaoqiang(String daoqiang) {
		this.daoqiang = daoqiang;
	}
	public String getBoli() {
		return boli;
	}
	public void setBoli(String boli) {
		this.boli = boli;
	}
	public String getHuahen() {
		return huahen;
	}
	public void setHuahen(String huahen) {
		this.huahen = huahen;
	}
	public String getZiran() {
		return ziran;
	}
	public void setZiran(String ziran) {
		this.ziran = ziran;
	}
	public String getChechuan() {
		return chechuan;
	}
	public void setChechuan(String chechuan) {
		this.chechuan = chechuan;
	}
	public String getJiaoqiang() {
		return jiaoqiang;
	}
	public void setJiaoqiang(String jiaoqiang) {
		this.jiaoqiang = jiaoqiang;
	}
	public String getBusinessAll() {
		return businessAll;
	}
	public void setBusinessAll(String businessAll) {
		this.businessAll = businessAll;
	}
	public String getAll() {
		return all;
	}
	public void setAll(String all) {
		this.all = all;
	}
	public String getKey() {
		return key;
	}
	public void setKey(String key) {
		this.key = key;
	}
	public String getOrdernum() {
		return ordernum;
	}
	public void setOrdernum(String ordernum) {
		this.ordernum = ordernum;
	}
	
	
}
