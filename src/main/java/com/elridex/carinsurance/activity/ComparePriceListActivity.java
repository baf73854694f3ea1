/*
 * Fetches insurance quotes for the comparison held in CarInsuranceApp.compare by sending all of
 * its fields to ClientAdapter.cal_insurance, then lists one row per insurer found in the reply.
 * The callback walks the reply's "data" object and, for each of five known insurer keys, adds an
 * OrderPrice to orderList and a flat map of that insurer's fields to orders at the same index, so
 * the two lists stay parallel. The adapter wraps orderList itself, so display() only has to notify
 * it and reveal the footer. Tapping a row records this activity in CarInsuranceApp.activitys and
 * loads CompareOrderInfoActivity into the parent ActivityGroup's containerBody with that insurer's
 * key, total, order number and non-"0" fields.
 */
package com.elridex.carinsurance.activity;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elridex.carinsurance.CarInsuranceApp;
import com.elridex.carinsurance.R;
import com.elridex.carinsurance.model.Compare;
import com.elridex.carinsurance.model.OrderPrice;
import com.elridex.carinsurance.network.ClientAdapter;
import com.elridex.carinsurance.network.RESTCallback;
import com.elridex.carinsurance.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ComparePriceListActivity extends BaseActivity implements View.OnClickListener{

	/**
	 * Bundle key for the order number handed to CompareOrderInfoActivity.
	 */
	protected static final String BUNDLE_KEY_ORDERNUM = "ordernum";
	private View tip;
	private Button btn_back;
	private ListView lv_price;
	private String ordernum;
	private List<OrderPrice> orderList;
	private OrderPriceAdapter adapter;
	private Compare compare;
	/**
	 * The whole bundle goes into the intent under this key; the keys below name the entries inside
	 * it.
	 */
	public static final String BUNDLE_KEY_BUNDLENAME = "order";
	public static final String BUNDLE_KEY_COMPANYNAME = "key";
	public static final String BUNDLE_KEY_INFOKEYS = "keys";
	public static final String BUNDLE_KEY_INFOVALUES = "values";
	public static final String BUNDLE_KEY_ALL = "all";
	/**
	 * getView picks logos by fixed index: 0 renbao, 1 pingan, 2 taipingyang, 3 yangguang, 4
	 * tianping, so this order must match those branches.
	 */
	public static final int[] ids = new int[] {
		R.drawable.logo_renbao,
		R.drawable.logo_pingan,
		R.drawable.logo_taipingyang,
		R.drawable.logo_yangguang,
		R.drawable.logo_tianping
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Inflated with the parent's context because this activity runs inside the parent
		// ActivityGroup, as startNextActivity's cast of getParent() also requires.
		View v = LayoutInflater.from(getParent()).inflate(R.layout.comparepricelist, null);
		setContentView(v);
		init();
		// The adapter keeps this same list reference, so the callback's clear and add calls change
		// what the list shows without making a new adapter.
		orderList = new ArrayList<OrderPrice>();
		adapter = new OrderPriceAdapter(ComparePriceListActivity.this,orderList);
		compare = CarInsuranceApp.compare;
		// The request returns later through the callback; until then orderList is empty and the
		// list shows no rows.
		compare(compare, getParent());
		lv_price.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				// position indexes both orderList and orders, which the callback fills in the same
				// order.
				OrderPrice op = orderList.get(position);
				
				//处理bundle
				HashMap<String, String> params = orders.get(position);
				ArrayList<String> keys = new ArrayList<String>();
				ArrayList<String> values = new ArrayList<String>();
				// Fields equal to "0" are dropped. For example {"chesun":"1200","boli":"0"} gives
				// keys ["chesun"] and values ["1200"]; HashMap order is not fixed, but each key
				// and value share one index.
				for(Map.Entry<String, String> param : params.entrySet()){
					if(!param.getValue().equals("0")){
						keys.add(param.getKey());
						values.add(param.getValue());
					}
				}
				
				Bundle bundle = new Bundle();
				bundle.putString(BUNDLE_KEY_COMPANYNAME, op.getKey());
				bundle.putString(BUNDLE_KEY_ALL, op.getAll());
				bundle.putString(BUNDLE_KEY_ORDERNUM, op.getOrdernum());
				bundle.putStringArrayList(BUNDLE_KEY_INFOKEYS, keys);
				bundle.putStringArrayList(BUNDLE_KEY_INFOVALUES, values);
				startNextActivity(ComparePriceListActivity.this, CompareOrderInfoActivity.class, bundle);
			}
		});
	}

	/**
	 * Entry i holds the raw field strings of the insurer whose OrderPrice is orderList entry i.
	 */
	private List<HashMap<String, String>> orders = new ArrayList<HashMap<String, String>>();
	private void init(){
		btn_back = (Button)findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		
		lv_price = (ListView)findViewById(R.id.listView1);
		// The footer starts hidden and display() shows it once quotes have arrived.
		tip = LayoutInflater.from(this).inflate(R.layout.orderprice_tip, null);
		// The footer gets its own click listener, so taps on it are handled there instead of
		// reaching the list's item handler, where the footer's position would be past the end of
		// orderList.
		tip.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		tip.setVisibility(View.GONE);
		lv_price.addFooterView(tip);
	}	
	
	@Override
	protected void onResume() {
		super.onResume();
		// The adapter is attached after init has added the footer, which older ListView versions
		// require before setAdapter.
		lv_price.setAdapter(adapter);
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_back:
			// Returns to the last entry of CarInsuranceApp.activitys, which must not be empty
			// here.
			CompareGroup.backActivity(this, CarInsuranceApp.activitys.get(CarInsuranceApp.activitys.size()-1));
			break;
		}
	}
	
	class OrderPriceAdapter extends BaseAdapter{

		private LayoutInflater mInflate;
		private List<OrderPrice> list;
		
		private OrderPriceAdapter(Context context,List<OrderPrice> list){
			mInflate = LayoutInflater.from(context);
			this.list = list;
		}
		
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled: a new row stores its three child views in a ViewHolder tag, and a
			// reused row reads them back.
			OrderPrice op = list.get(position);
			ViewHolder viewholder;
			if(convertView==null){
				viewholder = new ViewHolder();
				convertView = mInflate.inflate(R.layout.orderprice_item, null);
				viewholder.iv_logo = (ImageView)convertView.findViewById(R.id.iv_logo);
				viewholder.tv_name = (TextView)convertView.findViewById(R.id.tv_company_name);
				viewholder.tv_price = (TextView)convertView.findViewById(R.id.tv_price);
				convertView.setTag(viewholder);
			}
			else{
				viewholder = (ViewHolder)convertView.getTag();
			}
			
			// The callback only adds these five keys, so each row falls into one branch; every
			// branch shows the same total from getAll.
			if(op.getKey().equals("yangguang")){
				viewholder.iv_logo.setBackgroundResource(ids[3]);
				viewholder.tv_name.setText("阳光保险");
				viewholder.tv_price.setText("￥"+op.getAll());
			}
			else if(op.getKey().equals("renbao")){
				viewholder.iv_logo.setBackgroundResource(ids[0]);
				viewholder.tv_name.setText("中国人保");
				viewholder.tv_price.setText("￥"+op.getAll());
			}
			else if(op.getKey().equals("pingan")){
				viewholder.iv_logo.setBackgroundResource(ids[1]);
				viewholder.tv_name.setText("中国平安");
				viewholder.tv_price.setText("￥"+op.getAll());
			}
			else if(op.getKey().equals("taipingyang")){
				viewholder.iv_logo.setBackgroundResource(ids[2]);
				viewholder.tv_name.setText("太平洋保险");
				viewholder.tv_price.setText("￥"+op.getAll());
			}
			else if(op.getKey().equals("tianping")){
				viewholder.iv_logo.setBackgroundResource(ids[4]);
				viewholder.tv_name.setText("天平汽车保险");
				viewholder.tv_price.setText("￥"+op.getAll());
			}

			return convertView;
		}
		
	}
	private void display(){
        adapter.notifyDataSetChanged();
        tip.setVisibility(View.VISIBLE);
	}
	
    private void startNextActivity(Activity currentActivity, Class<?> nextClass,Bundle bundle){
    	
    	// Recording this activity lets the next screen's back button return here.
    	CarInsuranceApp.activitys.add(currentActivity);
		// The next screen is not launched normally: the parent's LocalActivityManager starts it
		// under its simple class name, and its window's decor view replaces whatever containerBody
		// held.
		LinearLayout autoBody = (LinearLayout) ((ActivityGroup) currentActivity.getParent()).getWindow().findViewById(R.id.containerBody);
		autoBody.removeAllViews();
		Intent in = new Intent();
		in.setClassName(currentActivity, nextClass.getName());
		in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		in.putExtra(BUNDLE_KEY_BUNDLENAME, bundle);
		Window w = ((ActivityGroup)currentActivity.getParent())
			            .getLocalActivityManager()
			            .startActivity(nextClass.getSimpleName(), in);
		View v = w.getDecorView();
		autoBody.addView(v);
		// The parameters exist only after addView, and they are LinearLayout ones because autoBody
		// is a LinearLayout; they are stretched to fill the container.
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) v.getLayoutParams();
		layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
		layoutParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
		v.setLayoutParams(layoutParams);
		
    }
    private void compare(Compare compare, final Context context){
	
    	ClientAdapter.cal_insurance(
    		compare.getChejia(),
    		compare.getChezuo(), 
    		compare.getNianxian(),
    		compare.getPailiang(), 
    		compare.getChesun(), 
    		compare.getSanze(),
    		compare.getZuowei(), 
    		compare.getDaoqiang(), 
    		compare.getBoli(), 
    		compare.getHuahen(),
    		compare.getZiran(),
    		compare.getSanze_jia(),
    		compare.getBoli_jia(), 
    		compare.getHuahen_jia(), 
    		compare.getRenbao(), 
    		compare.getPingan(),
    		compare.getTianping(), 
    		compare.getYangguang(), 
    		compare.getTaipingyang(),
    		compare.getYusuan(),
    		compare.getChexing(), 
    		compare.getPhone(), 
    		compare.getLicense(), 
    		compare.getFadongjihao(), 
    		compare.getChejiahao(), 
    		compare.getChexinghao(), context, 
    		new RESTCallback(){
				@Override
				public void onFinish(String result) {
	        		JSONObject jObj = null;
	        		// An empty reply is ignored, leaving the list as it was.
	        		if(!Utils.isEmapty(result)){
	        			try {
	        				jObj = new JSONObject(result);
	        				boolean status = jObj.getBoolean("status");
	        				if(status){
	        					if(jObj.has("data")){
	        						JSONObject dataObj = jObj.getJSONObject("data");
	        						// "sn" must be present: a missing one throws JSONException
	        						// before the lists are cleared, so the old rows remain.
	        						ordernum = dataObj.getString("sn");
	        						Iterator<?> it = dataObj.keys();
	        						// Both lists are cleared together so they stay parallel and a
	        						// repeated reply adds no duplicates.
	        						orderList.clear();
	        						orders.clear();
	        						while(it.hasNext()){
	        							String key = it.next().toString();
	        							// Only the five insurer objects become rows; "sn" and any
	        							// other entries are skipped.
	        							if(key.equals("renbao") || key.equals("pingan")||key.equals("taipingyang")
	        									||key.equals("yangguang")||key.equals("tianping")){
	        								
	    									JSONObject item = dataObj.getJSONObject(key);
	    									Iterator<?> it_item = item.keys();
	    									HashMap<String, String> params = new HashMap<String, String>();
	    						            while(it_item.hasNext()){
	    						            	String key_item = it_item.next().toString();
	    						            	// getString turns numbers into text, so a price 0
	    						            	// becomes "0", which the click handler filters out.
	    						            	String value = item.getString(key_item);
	    						            	params.put(key_item, value);
	    						            }
	    						            orders.add(params);
	    						            
	        								// The OrderPrice is built from the same insurer
	        								// object, together with its key and the shared order
	        								// number.
	        								OrderPrice order = new OrderPrice(dataObj.getJSONObject(key), key, ordernum);
	        								orderList.add(order);
	        								
	        							}
	        						}
	            					display();
	        					}
	        				}else{
	        					// When status is false, the server's "error" message is shown as a
	        					// toast and the list stays unchanged.
	        					Utils.showToast(getApplicationContext(), jObj.getString("error"));
	        				}
	        			} catch (JSONException e) {
	        				e.printStackTrace();
	        			}
	        			
	        		}
				}
        		
		});
    }
    /**
     * Holds a row's child views so getView looks them up only once, when the row is inflated.
     */
    private static class ViewHolder{
    	private TextView tv_name;
    	private TextView tv_price;
    	private ImageView iv_logo;
    }

}
