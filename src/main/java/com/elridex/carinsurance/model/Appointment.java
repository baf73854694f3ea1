/*
 * Turns one JSON object into an appointment record and keeps each of seven string values twice: in
 * its own field and at a fixed index of values, which starts out filled with placeholder text. The
 * constructor is the only code that fills both copies. The setters change only the field, so
 * values keeps showing what was parsed.
 */
package com.elridex.carinsurance.model;

import org.json.JSONException;
import org.json.JSONObject;

public class Appointment {

	private String sn;
	private String type;
	private String time;
	private String address;
	private String service_man;
	private String service_price;
	private String ps;
	
	/**
	 * Index order is sn, type, time, address, service_man, service_price, ps. Index 0 has its own
	 * default and indexes 1 to 6 share another. The literal is evaluated per instance, so each
	 * Appointment gets its own array.
	 */
	private String[] values = { "无订单号","暂无详情","暂无详情","暂无详情","暂无详情","暂无详情","暂无详情"};
	
	public Appointment(JSONObject obj){
		try {
			// A key that is missing or JSON null leaves the field null and keeps its values slot
			// at the default. A JSONException is printed and ends parsing, so keys after the
			// failing one are skipped.
			if(obj.has("sn")&&!obj.isNull("sn")){
				this.sn = obj.getString("sn");
				values[0] = obj.getString("sn");
			}
			if(obj.has("type")&&!obj.isNull("type")){
				this.type = obj.getString("type");
				values[1] = obj.getString("type");
			}
			if(obj.has("time")&&!obj.isNull("time")){
				this.time = obj.getString("time");
				values[2] = obj.getString("time");
			}
			if(obj.has("address")&&!obj.isNull("address")){
				this.address = obj.getString("address");
				values[3] = obj.getString("address");
			}
			
			if(obj.has("service_man")&&!obj.isNull("service_man")){
				this.service_man = obj.getString("service_man");
				values[4] = obj.getString("service_man");
			}
			if(obj.has("service_price")&&!obj.isNull("service_price")){
				this.service_price = obj.getString("service_price");
				values[5] = obj.getString("service_price");
			}	
			if(obj.has("ps")&&!obj.isNull("ps")){
				this.ps = obj.getString("ps");
				values[6] = obj.getString("ps");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public String getSn() {
		return sn;
	}
	public void setSn(String sn) {
		this.sn = sn;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public String getService_man() {
		return service_man;
	}
	public void setService_man(String service_man) {
		this.service_man = service_man;
	}
	public String getService_price() {
		return service_price;
	}
	public void setService_price(String service_price) {
		this.service_price = service_price;
	}

	public String getPs() {
		return ps;
	}

	public void setPs(String ps) {
		this.ps = ps;
	}

	/**
	 * Returns the array itself, so a caller's changes to it show up in this object.
	 */
	public String[] getValues() {
		return values;
	}

	public void setValues(String[] values) {
		this.values = values;
	}

}
