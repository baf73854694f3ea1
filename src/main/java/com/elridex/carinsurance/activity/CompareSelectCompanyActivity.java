/*
 * Shows a budget field and five insurer checkboxes, labelling the insurers with discounts read
 * from Preferences when they have been saved. Next writes the budget and the selections into the
 * shared CarInsuranceApp.compare and then opens CompareSelectTypeActivity. Since onResume empties
 * CarInsuranceApp.activitys, this screen is where the back chain used by later steps starts.
 */
package com.elridex.carinsurance.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.elridex.carinsurance.CarInsuranceApp;
import com.elridex.carinsurance.Preferences;
import com.elridex.carinsurance.R;
import com.elridex.carinsurance.util.Utils;

/**
 * First step of the comparison. It checks that a budget was entered and records it with the chosen
 * insurers.
 */
public class CompareSelectCompanyActivity extends BaseActivity{
	/**
	 * Log tag for this activity.
	 */
	private static final String TAG = "COMPANY";
	private Button btn_next;
	private EditText et_yusuan;
	private CheckBox cb_renbao,cb_pingan,cb_taipingyang,cb_yangguang,cb_tianping;
	private TextView tv_renbao,tv_taipingyang,tv_pingan,tv_yangguang,tv_tianping;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = LayoutInflater.from(getParent()).inflate(R.layout.compareselectcompany, null);
		setContentView(view);
		init();
		// When no discounts have been saved, the labels keep their layout text.
		if(Preferences.getDiscountSaved(CarInsuranceApp.aPrefs)){
			tv_renbao.setText("("+Preferences.getRenbao(CarInsuranceApp.aPrefs)+")");
			tv_pingan.setText("("+Preferences.getPingan(CarInsuranceApp.aPrefs)+")");
			tv_taipingyang.setText("("+Preferences.getTaipingyang(CarInsuranceApp.aPrefs)+")");
			tv_yangguang.setText("("+Preferences.getYangguang(CarInsuranceApp.aPrefs)+")");
			tv_tianping.setText("("+Preferences.getTianping(CarInsuranceApp.aPrefs)+")");
		}
	}	
	
	@Override
	protected void onResume() {
		Log.i(TAG,"CompareSelectCompanyActivityONRESUME()");
		// Later screens add themselves to this list and their back buttons return to its last
		// entry, so clearing it here starts a fresh chain each time this screen comes back.
		CarInsuranceApp.activitys.clear();
		super.onResume();
	}

	private void init(){
		et_yusuan = (EditText)findViewById(R.id.et_yusuan);
		btn_next = (Button)findViewById(R.id.btn_next);
		cb_renbao = (CheckBox)findViewById(R.id.cb_renbao);
		cb_pingan = (CheckBox)findViewById(R.id.cb_pingan);
		cb_taipingyang = (CheckBox)findViewById(R.id.cb_taipingyang);
		cb_yangguang = (CheckBox)findViewById(R.id.cb_yangguang);
		cb_tianping= (CheckBox)findViewById(R.id.cb_tianping);
		
		tv_renbao = (TextView)findViewById(R.id.tv_renbao_youhui);
		tv_taipingyang = (TextView)findViewById(R.id.tv_taipingyang_youhui);
		tv_pingan = (TextView)findViewById(R.id.tv_pingan_youhui);
		tv_yangguang = (TextView)findViewById(R.id.tv_yangguang_youhui);
		tv_tianping = (TextView)findViewById(R.id.tv_tianping_youhui); 

		btn_next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A false result keeps the user here, with either the field error or the toast
				// already shown.
				if(setValues())
				CompareGroup.startNextActivity(CompareSelectCompanyActivity.this, CompareSelectTypeActivity.class);
			}
		});
	}

	/**
	 * Returns true only when the budget is non-empty and at least one insurer is checked. With a
	 * budget entered, it and all five flags are written, the flags as 1 or 0 even if none is checked.
	 */
	private boolean setValues(){
		boolean flag = false;
		String yusuan = et_yusuan.getText().toString().trim();
	
		if(Utils.isEmapty(yusuan)){
			et_yusuan.requestFocus();
			et_yusuan.setError("请填写预算");
		}else{
			// Integer.parseInt throws NumberFormatException for text that is not a whole number or
			// is outside the int range, and nothing here catches it.
			CarInsuranceApp.compare.setYusuan(Integer.parseInt(yusuan));
			if(cb_renbao.isChecked()) CarInsuranceApp.compare.setRenbao(1);
			else CarInsuranceApp.compare.setRenbao(0);
			if(cb_pingan.isChecked()) CarInsuranceApp.compare.setPingan(1);
			else CarInsuranceApp.compare.setPingan(0);
			if(cb_taipingyang.isChecked()) CarInsuranceApp.compare.setTaipingyang(1);
			else CarInsuranceApp.compare.setTaipingyang(0);
			if(cb_yangguang.isChecked()) CarInsuranceApp.compare.setYangguang(1);
			else CarInsuranceApp.compare.setYangguang(0);
			if(cb_tianping.isChecked()) CarInsuranceApp.compare.setTianping(1);
			else CarInsuranceApp.compare.setTianping(0);
			// For example, a budget of 3000 with only pingan checked stores renbao 0, pingan 1 and
			// the other three 0, and returns true.
			if(cb_renbao.isChecked()||cb_pingan.isChecked()||cb_taipingyang.isChecked()||cb_yangguang.isChecked()||cb_tianping.isChecked()){
				flag= true;
			}else{
				Utils.showToast(getApplicationContext(), "请至少选择一家保险公司");
			}
		}
		return flag;
	}

}
