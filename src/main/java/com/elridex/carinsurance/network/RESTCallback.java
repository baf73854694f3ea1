package com.elridex.carinsurance.network;

/**
 * The call back interface of network operation
 * 
 */
public interface RESTCallback {

	/**
	 * Receives the response text as a JSON string when a request completes.
	 */
	public void onFinish(String responseJson);
}
