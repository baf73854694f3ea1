package com.elridex.carinsurance.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A service point or merchant read from a JSON object of the map answer. Each field is set only when its key is present and not null.
 */
public class ServiceInfo {

	private String id;
	private String name;
	private String type;
	private String address;
	private String x_b;
	private String y_b;
	private String image;
	private String distance;
	private String discount;

	/**
	 * A JSONException stops parsing at the failing field, and later fields stay null.
	 */
	public ServiceInfo(JSONObject obj){
		try {
			if(obj.has("id")&&!obj.isNull("id")){
				this.id = obj.getString("id");
			}
			if(obj.has("name")&&!obj.isNull("name")){
				this.name = obj.getString("name");
			}
			if(obj.has("type")&&!obj.isNull("type")){
				this.type = obj.getString("type");
			}
			if(obj.has("address")&&!obj.isNull("address")){
				this.address = obj.getString("address");
			}
			if(obj.has("x_b")&&!obj.isNull("x_b")){
				this.x_b = obj.getString("x_b");
			}
			if(obj.has("y_b")&&!obj.isNull("y_b")){
				this.y_b = obj.getString("y_b");
			}
			if(obj.has("image")&&!obj.isNull("image")){
				this.image = obj.getString("image");
			}
			if(obj.has("distance")&&!obj.isNull("distance")){
				this.distance = obj.getString("distance");
			}
			if(obj.has("discount")&&!obj.isNull("discount")){
				this.discount = obj.getString("discount");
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
	public String getType() {
		return type;
	}
	public String getAddress() {
		return address;
	}
	public String getX_b() {
		return x_b;
	}
	public String getY_b() {
		return y_b;
	}
	public String getImage() {
		return image;
	}
	public String getDistance() {
		return distance;
	}
	public String getDiscount() {
		return discount;
	}
}
