package com.elridex.carinsurance.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A coupon read from a JSON object of discount_list or my_discount. Each field is set only when its key is present and not null.
 */
public class MyDiscount {

	private String id;
	private String name;
	private String describe;
	private String begin_time;
	private String end_time;
	private String image;
	private String total;
	private String status;

	/**
	 * A JSONException stops parsing at the failing field, and later fields stay null.
	 */
	public MyDiscount(JSONObject obj){
		try {
			if(obj.has("id")&&!obj.isNull("id")){
				this.id = obj.getString("id");
			}
			if(obj.has("name")&&!obj.isNull("name")){
				this.name = obj.getString("name");
			}
			if(obj.has("describe")&&!obj.isNull("describe")){
				this.describe = obj.getString("describe");
			}
			if(obj.has("begin_time")&&!obj.isNull("begin_time")){
				this.begin_time = obj.getString("begin_time");
			}
			if(obj.has("end_time")&&!obj.isNull("end_time")){
				this.end_time = obj.getString("end_time");
			}
			if(obj.has("image")&&!obj.isNull("image")){
				this.image = obj.getString("image");
			}
			if(obj.has("total")&&!obj.isNull("total")){
				this.total = obj.getString("total");
			}
			if(obj.has("status")&&!obj.isNull("status")){
				this.status = obj.getString("status");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public String getId() {
		return id;
	}
	public String getName() {
		return name;
	}
	public String getDescribe() {
		return describe;
	}
	public String getBegin_time() {
		return begin_time;
	}
	public String getEnd_time() {
		return end_time;
	}
	public String getImage() {
		return image;
	}
	public String getTotal() {
		return total;
	}
	public String getStatus() {
		return status;
	}
}
