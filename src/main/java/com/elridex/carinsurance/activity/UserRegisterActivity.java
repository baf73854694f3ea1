/*
 * Registers a new account from a phone number, password and SMS verification code. The send-code
 * button checks the phone, asks the server for a code and starts a 60-second countdown. The
 * timer's ticks go through mHandler to relabel the buttons, and a failed reply or the end of the
 * countdown resets them. The submit button checks every field, comparing the MD5 of the typed code
 * with the value stored from the send-code reply, then posts the registration. canBack, read from
 * the launching intent, decides whether the screen closes with finish() or is a child of a parent
 * activity that hands the back path to UserGroup.
 */
package com.elridex.carinsurance.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.elridex.carinsurance.CarInsuranceApp;
import com.elridex.carinsurance.R;
import com.elridex.carinsurance.network.ClientAdapter;
import com.elridex.carinsurance.network.RESTCallback;
import com.elridex.carinsurance.util.MD5Util;
import com.elridex.carinsurance.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class UserRegisterActivity extends BaseActivity implements  View.OnClickListener {

	private Button btn_back;
	/**
	 * True only when the launching intent carries UserLoginActivity.NEXTACTIVITY_CAN_BACK. When
	 * false, the screen is shown inside a parent activity, so network calls get the parent as
	 * context and going back is routed through UserGroup.
	 */
	private boolean canBack = false;
	
	private Button btn_send_code,btn_send_code_right,btn_complete;
	private EditText et_phone,et_password,et_pwdagain,et_code;

	/**
	 * phone and password are filled by checkInput and send_code. code holds the value from a
	 * successful send-code reply and stays null until then, so checkInput rejects any typed code
	 * before a reply has arrived.
	 */
	private String phone,password,code;
	
	private myCount mycount ;
	private View layout_code;
	/**
	 * False while the countdown runs; this blocks repeated send requests and lets tick messages
	 * update the seconds label.
	 */
	private boolean canClick = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 
			Bundle canback = getIntent().getExtras();
			if(canback != null){
				if(canback.containsKey(UserLoginActivity.NEXTACTIVITY_CAN_BACK)){
					canBack = true;
				}else{
					canBack = false;
				}
			}
			if(canBack){
				setContentView(R.layout.userregister);
				init();
			}else{
			
				// Without the back extra, the layout is inflated with the parent activity's
				// context because the screen lives inside that parent.
				View view = LayoutInflater.from(this.getParent()).inflate(
						R.layout.userregister, null);
				setContentView(view);
				
				
				init();
				
			}
		
		
		
	}
	
	private void init(){
		btn_back = (Button) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		btn_complete = (Button) findViewById(R.id.btn_register_sure);
		btn_complete.setOnClickListener(this);
		btn_send_code = (Button) findViewById(R.id.btn_send_code);
		btn_send_code.setOnClickListener(this);
		btn_send_code_right = (Button) findViewById(R.id.btn_send_code_right);
		et_phone  =(EditText) findViewById(R.id.et_phone); 
		et_password  =(EditText) findViewById(R.id.et_password); 
		et_pwdagain  =(EditText) findViewById(R.id.et_pwdagain); 
		et_code  =(EditText) findViewById(R.id.et_code);
		layout_code = findViewById(R.id.layout_code);
	}
	
	
	
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			
			if(canBack){
				finish();
			}else{
				// Returns to the last entry of CarInsuranceApp.user_activitys; that list must not
				// be empty here, or get(size-1) throws.
				UserGroup.backActivity(UserRegisterActivity.this, CarInsuranceApp.user_activitys.get(CarInsuranceApp.user_activitys.size()-1));
			}
			break;
		case R.id.btn_send_code:
			if(canClick){
				boolean checked;
				if(canBack){
					checked = 	send_code(this);
				}else{
					checked = 	send_code(getParent());
				}
				// send_code returns true once the request is issued, not when it succeeds, so the
				// countdown starts before the reply arrives. A failure reply later resets it
				// through cancelCountDown.
				if(checked){
					
					btn_send_code.setBackgroundResource(R.drawable.gray_left);
					btn_send_code.setText("正在发送验证码...");
					btn_send_code_right.setBackgroundResource(R.drawable.gray_right);
					btn_send_code_right.setText("60");
					// 60 s in total with a 1 s interval, matching the "60" label set just above.
					mycount  = new myCount(60*1000,1*1000);
					mycount.start();
					canClick = false;
				}
			}
			
			break;
			
		case R.id.btn_register_sure:
			boolean canSubmit = checkInput();
			if(canSubmit){
				if(canBack){
					register(phone, password, this);
				}else{
					register(phone, password, this.getParent());
				}
				
			}
			break;

		default:
			break;
		}

	}
	
	/**
	 * Stops the timer and restores the idle look of both buttons; needs mycount to have been
	 * created by a send click.
	 */
	private void cancelCountDown(){
		mycount.cancel();
		setBG();
	}
	
	private void setBG(){
		canClick = true;
		btn_send_code.setText("获取验证码");
		btn_send_code.setBackgroundResource(R.drawable.btn_blue_left_selector);
		btn_send_code_right.setBackgroundResource(R.drawable.btn_blue_right_selector);
		btn_send_code_right.setText("");
	}
	
	class myCount extends CountDownTimer{
		public myCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}
		@Override
		public void onTick(long millisUntilFinished) {
			// The cast applies to the millisecond value before the division, so 59000 ms gives
			// "59" and 58999 ms rounds down to "58".
			String count = String.valueOf((int)millisUntilFinished/1000);
			Message msg=mHandler.obtainMessage();		
			msg.what = COUNTDOWN_CHANGE;
			msg.obj = count;  
			mHandler.sendMessage(msg);
		}
		@Override
		public void onFinish() {
			Message msg=mHandler.obtainMessage();		
			msg.what = COUNTDOWN_FINISH;
			mHandler.sendMessage(msg);
		}
	}
	
	protected static final int COUNTDOWN_CHANGE = 110;
	public static final int COUNTDOWN_FINISH = 111;
	
	/**
	 * Created during field initialisation, so it runs on the thread that builds the activity.
	 * Timer callbacks post here to change the button views.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case COUNTDOWN_FINISH:
				setBG();
				break;
			case COUNTDOWN_CHANGE:
				// Ticks that arrive after the countdown was reset are ignored, so the restored
				// label is not overwritten by a number.
				if(!canClick){
					btn_send_code_right.setText((String)msg.obj);
				}
			default:
				break;
			}
		}
	};
	
	/**
	 * Checks the fields in a fixed order and stops at the first failure, focusing that field and
	 * setting its error. For example, after a valid phone, a 5-character password fails the 6-24
	 * length test. It also stores phone and password for register.
	 */
	private boolean checkInput(){
		boolean valid = false;
		phone = et_phone.getText().toString().trim();
		password = et_password.getText().toString().trim();
		String pwdAgain = et_pwdagain.getText().toString().trim();
		String authcode = et_code.getText().toString().trim();
		if(Utils.isEmapty(phone)){
			et_phone.requestFocus();
			et_phone.setError("请输入手机号码");
		}else if(!Utils.checkPhone(phone)){
			et_phone.requestFocus();
			et_phone.setError("手机号码格式不正确");
		}else if(password.length()<6 || password.length()>24){
			et_password.requestFocus();
			et_password.setError("密码长度必须为6-24位");
		}else if(!pwdAgain.equals(password)){
			et_pwdagain.requestFocus();
			et_pwdagain.setError("两次密码输入不一致");
		}else if(Utils.isEmapty(authcode)){
			et_code.requestFocus();
			et_code.setError("请输入验证码");
		}else{
			
			// The stored code is compared in MD5 form, so the typed code is hashed first.
			String mMD5code = MD5Util.MD5(authcode);
			if(!mMD5code.equals(code)){
				et_code.requestFocus();
				et_code.setError("验证码不正确!!!");
			}else{
				valid = true;
			}
		}
		return valid;
	}
	
	/**
	 * A blank reply is ignored. On status true the user is told, and the screen is left the same
	 * way as with the back button. Otherwise the server's error text, if any, is shown. Malformed
	 * JSON is only printed.
	 */
	private void register(String phone,String password,Context context){
		ClientAdapter.register(phone, password, context, new RESTCallback() {
			
			@Override
			public void onFinish(String result) {
				if(!Utils.isEmapty(result)){
					try {
						JSONObject json = new JSONObject(result);
						boolean status = json.getBoolean("status");
						if(status){
							Utils.showToast(UserRegisterActivity.this, "注册成功");
							if(canBack){
								finish();
							}else{
								UserGroup.backActivity(UserRegisterActivity.this, CarInsuranceApp.user_activitys.get(CarInsuranceApp.user_activitys.size()-1));
							}
						}else{
							if(json.has("error")){
								Utils.showToast(UserRegisterActivity.this, "注册失败："+json.getString("error"));
							}
						}
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
				}
			}
		});
	}
	
	/**
	 * Checks the phone the same way as checkInput before sending. On success the reply shows the
	 * code field and stores the returned code. On failure it hides the field, resets the countdown
	 * and reports the error, showing "phone exist" as an error on the phone field.
	 */
	private boolean send_code(final Context context){
		boolean sending = false;
		phone = et_phone.getText().toString().trim();
		if(Utils.isEmapty(phone)){
			et_phone.requestFocus();
			et_phone.setError("请输入手机号码");
		}else if(!Utils.checkPhone(phone)){
			et_phone.requestFocus();
			et_phone.setError("手机号码格式不正确");
		}else{
			ClientAdapter.send_code(phone, context ,new RESTCallback() {
				
				@Override
				public void onFinish(String result) {
					if(!Utils.isEmapty(result)){
						try {
							JSONObject json = new JSONObject(result);
							boolean status = json.getBoolean("status");
							if(status){
								layout_code.setVisibility(View.VISIBLE);
								JSONObject jData = json.getJSONObject("data");
								code = jData.getString("code");
							}else{
								layout_code.setVisibility(View.GONE);
								cancelCountDown();
								if(json.has("error")){
									String error = json.getString("error");
									if(error.equals("phone exist")){
										et_phone.requestFocus();
										et_phone.setError("此号码已注册");
									}else{
										Utils.showToast(UserRegisterActivity.this, "获取验证码失败："+error);
									}
									
								}
							}
							
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
					}
				}
			});
			sending = true;
		}
		return sending;
	} 
	
	@Override
	protected void onDestroy() {
		// Cancelling stops further tick and finish messages from being posted to the handler after
		// the activity is gone.
		if(mycount != null){
			mycount.cancel();
		}
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// In the hosted case the back key returns false, so this activity does not consume it.
		if (keyCode == KeyEvent.KEYCODE_BACK ) {
			if(canBack){
				return super.onKeyDown(keyCode, event);
			}else{
				return false;
			}
		}else {
			return super.onKeyDown(keyCode, event);
		}
		
	}
	
	
}
