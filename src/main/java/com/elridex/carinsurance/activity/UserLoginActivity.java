/*
 * Login screen that works in two modes: started on its own with a "back" extra, or embedded as the
 * first child of UserGroup. The mode decides the layout context, whether the back button shows,
 * how registration opens, which context the login request gets and what happens after success. It
 * fills in saved credentials and validates the phone and password locally before calling
 * ClientAdapter.login. A successful reply stores the user through Preferences and then either
 * closes the screen or moves on inside the group.
 */
package com.elridex.carinsurance.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.elridex.carinsurance.CarInsuranceApp;
import com.elridex.carinsurance.Preferences;
import com.elridex.carinsurance.R;
import com.elridex.carinsurance.network.ClientAdapter;
import com.elridex.carinsurance.network.RESTCallback;
import com.elridex.carinsurance.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class UserLoginActivity extends BaseActivity implements View.OnClickListener{
	
	/**
	 * Only the presence of this extra key matters; its value is never read.
	 */
	public static final String NEXTACTIVITY_CAN_BACK = "back";
	
	private Button btn_back;
	private Button btn_register;
	private Button btn_login;
	private EditText et_phone;
	private EditText et_password;
	
	private boolean canBack=false;  //表示是否可以返回
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
		Bundle bundle = this.getIntent().getExtras();
		if(bundle!=null){
			// For example, extras that hold only other keys still give embedded mode.
			if(bundle.containsKey(NEXTACTIVITY_CAN_BACK)){
				canBack = true;
			}else{
				canBack = false;
			}
		}else{
			canBack = false;
		}
		
	    if (canBack) {
	        setContentView(R.layout.userlogin);
	        init();
	        btn_back.setVisibility(View.VISIBLE);
		} else {
			 // Embedded mode inflates with the parent's context, because the screen lives inside
			 // the group's window.
			 View viewToLoad = LayoutInflater.from(this.getParent()).inflate(R.layout.userlogin, null);
			 this.setContentView(viewToLoad);
			 init();
			 btn_back.setVisibility(View.GONE);
		}
	    
	    // The fields are filled only when the saved-credentials flag is set.
	    if (Preferences.getUserInfoSaved(CarInsuranceApp.aPrefs)) {
	    	et_phone.setText(Preferences.getUsername(CarInsuranceApp.aPrefs));
		    et_password.setText(Preferences.getPassword(CarInsuranceApp.aPrefs));
		}
	    
	}
	
	/**
	 * 初始化
	 */
	private void init() {
		btn_back = (Button) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		btn_register = (Button) findViewById(R.id.btn_register);
		btn_register.setOnClickListener(this);
		btn_login = (Button) findViewById(R.id.btn_login);
		btn_login.setOnClickListener(this);
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_password = (EditText) findViewById(R.id.et_password);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_register:
			if(canBack){
				Intent intent = new Intent(this, UserRegisterActivity.class);
				// Standalone mode opens registration as a normal activity and passes the same
				// extra on.
				intent.putExtra(NEXTACTIVITY_CAN_BACK, true);
				this.startActivity(intent);
			}else{
				// Embedded mode pushes this screen onto the group's back stack before showing
				// registration.
				UserGroup.startNextActivity(this, UserRegisterActivity.class, 1);
			}
			break;
		case R.id.btn_login:
			if(canBack){
				login(this);
			}else{
				// When embedded, the request gets the parent activity as its context.
				login(getParent());
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onResume() {
		if(!canBack){
			// Clearing the stack on each resume keeps the login screen as the group's root, so a
			// back press here goes to the exit warning.
			CarInsuranceApp.user_activitys.clear();
		}
		super.onResume();
	}
	
	private void login(final Context context){
		// Both values are trimmed before they are checked and saved.
		final String phone = et_phone.getText().toString().trim();
		final String password = et_password.getText().toString().trim();
		// Checks run in order and stop at the first failure, which gets focus and an error
		// message.
		if (Utils.isEmapty(phone)) {
			et_phone.requestFocus();
			et_phone.setError("请输入用户名");
		} else if (!Utils.checkPhone(phone)) {
			et_phone.requestFocus();
			et_phone.setError("请输入正确格式的手机号码");
		} else if (Utils.isEmapty(password)) {
			et_password.requestFocus();
			et_password.setError("请输入密码");
		} else if( password.length()<6 || password.length()>24){
			et_password.requestFocus();
			et_password.setError("密码输入不正确");
		}else{
			ClientAdapter.login(phone, password, context, new RESTCallback() {
				
				@Override
				public void onFinish(String result) {
					if(!Utils.isEmapty(result)){
						try {
							JSONObject json = new JSONObject(result);
							if(json.getBoolean("status")){
								// A success reply without data.user_id throws JSONException and
								// ends in the parse-error toast, and nothing is saved.
								String user_id = json.getJSONObject("data").getString("user_id");
								// The trimmed password is the value that gets stored.
								Preferences.saveUserinfo(phone, password, user_id, CarInsuranceApp.aPrefs);
								CarInsuranceApp.hasLogin = true;
								if(canBack){
									UserLoginActivity.this.finish();
								}else{
									// Passing 1 pushes the login screen, so going back from the
									// discount screen returns here.
									UserGroup.startNextActivity(UserLoginActivity.this, UserMyDiscountActivity.class, 1);
								}
								
								
							}else if(json.has("error")){
								Utils.showToast(UserLoginActivity.this, json.getString("error"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Utils.showToast(UserLoginActivity.this, "数据解析异常！");
						}
					}
					
				}
			});
		}
		
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			// In embedded mode the back key is reported as unhandled here.
			return canBack?super.onKeyDown(keyCode, event):false;
		}else{
			return super.onKeyDown(keyCode, event);
		}
	}
}
