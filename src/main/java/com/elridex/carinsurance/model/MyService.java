package com.elridex.carinsurance.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A booked service read from a JSON object of my_service. Each field is set only when its key is present and not null.
 */
public class MyService {

	private String type;
	private String sn;
	private String time;
	private String address;
	private String phone;
	private String image;

	/**
	 * A JSONException stops parsing at the failing field, and later fields stay null.
	 */
	public MyService(JSONObject obj){
		try {
			if(obj.has("type")&&!obj.isNull("type")){
				this.type = obj.getString("type");
			}
			if(obj.has("sn")&&!obj.isNull("sn")){
				this.sn = obj.getString("sn");
			}
			if(obj.has("time")&&!obj.isNull("time")){
				this.time = obj.getString("time");
			}
			if(obj.has("address")&&!obj.isNull("address")){
				this.address = obj.getString("address");
			}
			if(obj.has("phone")&&!obj.isNull("phone")){
				this.phone = obj.getString("phone");
			}
			if(obj.has("image")&&!obj.isNull("image")){
				this.image = obj.getString("image");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public String getType() {
		return type;
	}
	public String getSn() {
		return sn;
	}
	public String getTime() {
		return time;
	}
	public String getAddress() {
		return address;
	}
	public String getPhone() {
		return phone;
	}
	public String getImage() {
		return image;
	}
}
