/*
 * Static entry points for the app's server calls. Each packs its arguments into a HashMap of
 * string parameters and creates a fresh RESTWebServiceClient bound to the given context and
 * callback. It then calls execute with a three-element array of request method, endpoint name and
 * that map. The callback's single method, onFinish, takes a response JSON string. No client or map
 * is reused between calls, and nothing here waits for a result. downloadImage follows the same
 * shape with an ImageDownloadAsyncTask and a single URL string.
 */
package com.elridex.carinsurance.network;

import android.content.Context;

import com.elridex.carinsurance.CarInsuranceApp;
import com.elridex.carinsurance.network.download.ImageCallback;
import com.elridex.carinsurance.network.download.ImageDownloadAsyncTask;
import com.elridex.carinsurance.util.Utils;

import java.util.HashMap;

/**
 * The adapter of client.Define the network operations here 
 * 
 */
public class ClientAdapter {

	/**
	 * Every int becomes decimal text through String.valueOf, so chezuo 5 is sent as "5". The
	 * String arguments go in unchanged, null included, since HashMap allows null values.
	 */
	public static void cal_insurance(int chejia, int chezuo, int nianxian, int pailiang, 
			int chesun, int sanze, int zuowei, int daoqiang, int boli, int huahen, int ziran,  
			int sanze_jia, String boli_jia,
			int huahen_jia,int renbao,int pingan,int tianping,int yangguang, int taipingyang,int yusuan,String chexing,String phone,
			String license,String fadongjihao,String chejiahao,String chexinghao,
			Context context, RESTCallback callback) {
		HashMap callParams = new HashMap();
		callParams.put("chejia", String.valueOf(chejia));
		callParams.put("chezuo", String.valueOf(chezuo));
		callParams.put("nianxian", String.valueOf(nianxian));
		callParams.put("pailiang", String.valueOf(pailiang));
		callParams.put("chesun", String.valueOf(chesun));
		callParams.put("sanze", String.valueOf(sanze));
		callParams.put("zuowei", String.valueOf(zuowei));
		callParams.put("daoqiang", String.valueOf(daoqiang));
		callParams.put("boli", String.valueOf(boli));
		callParams.put("huahen", String.valueOf(huahen));
		callParams.put("ziran", String.valueOf(ziran));
		
		callParams.put("sanze_jia", String.valueOf(sanze_jia));
		callParams.put("boli_jia", boli_jia);
		callParams.put("huahen_jia", String.valueOf(huahen_jia));
		
		callParams.put("renbao", String.valueOf(renbao));
		callParams.put("pingan", String.valueOf(pingan));
		callParams.put("tianping", String.valueOf(tianping));
		callParams.put("yangguang", String.valueOf(yangguang));
		callParams.put("taipingyang", String.valueOf(taipingyang));
		callParams.put("yusuan", String.valueOf(yusuan));
		
		// The keys here are chexin and chexinhao, not the parameter names chexing and chexinghao,
		// and the request carries exactly these spellings.
		callParams.put("chexin", chexing);
		callParams.put("phone", phone);
		callParams.put("license", license);
		callParams.put("fadongjihao", fadongjihao);
		callParams.put("chejiahao", chejiahao);
		callParams.put("chexinhao", chexinghao);
				
		RESTWebServiceClient client = new RESTWebServiceClient(context, callback);
		// Element order is fixed: request method first, endpoint name second, parameter map third.
		// Every REST call in this class uses the same layout.
		Object[] params = new Object[]{RequestMethod.GET, "cal_insurance", callParams};
		client.execute(params);
	}
	
	/**
	 * Sends all seven order fields by POST, under keys equal to the parameter names, with no check
	 * or conversion here.
	 */
	public static void submit_insurance(String user_id, String type, String sn, String address,
			String send_time,String pay_type,String gift,Context context, RESTCallback callback) {
		HashMap callParams = new HashMap();
		callParams.put("user_id", user_id);
		callParams.put("type", type);
		callParams.put("sn", sn);
		callParams.put("address", address);
		callParams.put("send_time", send_time);
		callParams.put("pay_type", pay_type);
		callParams.put("gift", gift);
		
		RESTWebServiceClient client = new RESTWebServiceClient(context, callback);
		Object[] params = new Object[]{RequestMethod.POST, "submit_insurance", callParams};
		client.execute(params);
	}
	
	/**
	 * register and login build the same two-key map of phone and password and differ only in
	 * endpoint name.
	 */
	public static void register(String phone, String password, Context context, RESTCallback callback) {
		HashMap callParams = new HashMap();
		callParams.put("phone", phone);
		callParams.put("password", password);
				
		RESTWebServiceClient client = new RESTWebServiceClient(context, callback);
		Object[] params = new Object[]{RequestMethod.POST, "register", callParams};
		client.execute(params);
	}
	
	public static void login(String phone, String password, Context context, RESTCallback callback) {
		HashMap callParams = new HashMap();
		callParams.put("phone", phone);
		callParams.put("password", password);
		
		RESTWebServiceClient client = new RESTWebServiceClient(context, callback);
		Object[] params = new Object[]{RequestMethod.POST, "login", callParams};
		client.execute(params);
	}
	
	public static void send_code(String phone, Context context, RESTCallback callback) {
		HashMap callParams = new HashMap();
		callParams.put("phone", phone);
		
		RESTWebServiceClient client = new RESTWebServiceClient(context, callback);
		Object[] params = new Object[]{RequestMethod.POST, "send_code", callParams};
		client.execute(params);
	}
	
	/**
	 * Sends an empty parameter map, so the request carries only the method and the endpoint name.
	 */
	public static void gift(Context context, RESTCallback callback) {
		HashMap callParams = new HashMap();
		
		RESTWebServiceClient client = new RESTWebServiceClient(context, callback);
		Object[] params = new Object[]{RequestMethod.GET, "gift", callParams};
		client.execute(params);
	}
	
	/**
	 * my_discount and my_service each send a single user_id parameter by GET, to different
	 * endpoints.
	 */
	public static void my_discount(String user_id, Context context, RESTCallback callback) {
		HashMap callParams = new HashMap();
		callParams.put("user_id", user_id);
		
		RESTWebServiceClient client = new RESTWebServiceClient(context, callback);
		Object[] params = new Object[]{RequestMethod.GET, "my_discount", callParams};
		client.execute(params);
	}
	
	public static void my_service(String user_id, Context context, RESTCallback callback) {
		HashMap callParams = new HashMap();
		callParams.put("user_id", user_id);
		
		RESTWebServiceClient client = new RESTWebServiceClient(context, callback);
		Object[] params = new Object[]{RequestMethod.GET, "my_service", callParams};
		client.execute(params);
	}
	
	/**
	 * x and y are passed as strings exactly as given, with no parsing or range check here.
	 */
	public static void map(String type, String x,String y, Context context, RESTCallback callback) {
		HashMap callParams = new HashMap();
		callParams.put("type", type);
		callParams.put("x", x);
		callParams.put("y", y);
		
		RESTWebServiceClient client = new RESTWebServiceClient(context, callback);
		Object[] params = new Object[]{RequestMethod.GET, "map", callParams};
		client.execute(params);
	}
	
	public static void discount_list(String id, Context context, RESTCallback callback) {
		HashMap callParams = new HashMap();
		// id is added only when Utils.isEmapty reports it non-empty. Otherwise the request goes
		// out with an empty map.
		if(!Utils.isEmapty(id)){
			callParams.put("id", id);
		}
		
		RESTWebServiceClient client = new RESTWebServiceClient(context, callback);
		Object[] params = new Object[]{RequestMethod.GET, "discount_list", callParams};
		client.execute(params);
	}
	
	public static void company_show(String id, Context context, RESTCallback callback) {
		HashMap callParams = new HashMap();
		// Same rule as discount_list: unless id is non-empty, no id key is sent.
		if(!Utils.isEmapty(id)){
			callParams.put("id", id);
		}
		
		RESTWebServiceClient client = new RESTWebServiceClient(context, callback);
		Object[] params = new Object[]{RequestMethod.GET, "company_show", callParams};
		client.execute(params);
	}
	
	/**
	 * Unlike discount_list, every value here goes into the map as given, empty or null included.
	 */
	public static void service_submit(String user_id, String service_id, String license, String phone,
			String type, String time, String ps, Context context, RESTCallback callback) {
		HashMap callParams = new HashMap();
		callParams.put("user_id", user_id);
		callParams.put("service_id", service_id);
		callParams.put("license", license);
		callParams.put("phone", phone);
		callParams.put("type", type);
		callParams.put("time", time);
		callParams.put("ps", ps);
		
		RESTWebServiceClient client = new RESTWebServiceClient(context, callback);
		Object[] params = new Object[]{RequestMethod.POST, "service_submit", callParams};
		client.execute(params);
	}
	
	/**
	 * The task is returned after execute so the caller keeps a reference to the started download.
	 * Unlike the REST calls, its only parameter is the URL string.
	 */
	public static ImageDownloadAsyncTask downloadImage(String imageUrl, Context context, ImageCallback callback){
		ImageDownloadAsyncTask imageTask = new ImageDownloadAsyncTask(context, callback);
		String[] params = new String[]{imageUrl};
		imageTask.execute(params);
		
		return imageTask;
	}
	
	/**
	 * discount_download and use_discount both POST a user_id together with one discount
	 * identifier, sent under id and user_discount_id respectively.
	 */
	public static void discount_download(String id, String user_id, Context context, RESTCallback callback) {
		HashMap callParams = new HashMap();
		callParams.put("id", id);
		callParams.put("user_id", user_id);
				
		RESTWebServiceClient client = new RESTWebServiceClient(context, callback);
		Object[] params = new Object[]{RequestMethod.POST, "discount_download", callParams};
		client.execute(params);
	}
	
	public static void use_discount(String user_discount_id, String user_id, Context context, RESTCallback callback) {
		HashMap callParams = new HashMap();
		callParams.put("user_discount_id", user_discount_id);
		callParams.put("user_id", user_id);
				
		RESTWebServiceClient client = new RESTWebServiceClient(context, callback);
		Object[] params = new Object[]{RequestMethod.POST, "use_discount", callParams};
		client.execute(params);
	}
	
	public static void get_discount_desc(Context context, RESTCallback callBack) {
		// Of the methods here, only this one sets the shared static flag
		// CarInsuranceApp.dialogContral. It sets it to true before the client is created, and
		// nothing here resets it.
		CarInsuranceApp.dialogContral = true;
		HashMap callParams = new HashMap();	
		
		RESTWebServiceClient client = new RESTWebServiceClient(context, callBack);
		// The endpoint name is insurance_describe, not the method's own name.
		Object[] params = new Object[]{RequestMethod.GET, "insurance_describe", callParams};
		client.execute(params);
	}
	
}
