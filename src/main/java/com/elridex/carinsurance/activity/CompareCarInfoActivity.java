/*
 * First step of the comparison flow, which collects plate, frame, engine and model numbers, price,
 * phone and three spinner choices and writes them into the shared CarInsuranceApp.compare object.
 * Next runs setValues, which validates in a fixed order, and moves on to
 * CompareInsuranceKindActivity through CompareGroup only when every check passes. Back goes
 * through CompareGroup to the last activity in CarInsuranceApp.activitys.
 */
package com.elridex.carinsurance.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.elridex.carinsurance.CarInsuranceApp;
import com.elridex.carinsurance.Preferences;
import com.elridex.carinsurance.R;
import com.elridex.carinsurance.util.Utils;

public class CompareCarInfoActivity extends BaseActivity implements View.OnClickListener{
	private Button btn_back, btn_next;
	private EditText et_chepaihao, et_chejiahao, et_fadongjihao, et_chexinghao, et_price, et_phone;
	private Spinner sp_pailiang, sp_zuowei, sp_nianxian;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is inflated with the parent's context because this screen runs inside
		// CompareGroup, which is that parent.
		View viewToLoad = LayoutInflater.from(this.getParent()).inflate(R.layout.comparecarinfo, null);
		this.setContentView(viewToLoad);
		init();
		// When user info has been saved, the stored username is prefilled as the phone number.
		if(Preferences.getUserInfoSaved(CarInsuranceApp.aPrefs)){
			et_phone.setText(Preferences.getUsername(CarInsuranceApp.aPrefs));
		}
    }
    
    private void init(){
    	btn_back = (Button)findViewById(R.id.btn_back);
    	btn_next = (Button)findViewById(R.id.btn_next);
    	btn_back.setOnClickListener(this);
    	btn_next.setOnClickListener(this);
    	
    	// init views
    	et_chepaihao = (EditText)findViewById(R.id.et_chepai);
    	et_chejiahao = (EditText)findViewById(R.id.et_chejia);
    	et_fadongjihao = (EditText)findViewById(R.id.et_fadongjihao);
    	et_chexinghao = (EditText)findViewById(R.id.et_chexing);
    	et_price = (EditText)findViewById(R.id.et_price);
    	et_phone = (EditText)findViewById(R.id.et_phone);
    	
    	// init spinners
    	sp_pailiang = (Spinner)findViewById(R.id.spinner_pailiang);
    	sp_zuowei = (Spinner)findViewById(R.id.spinner_seatnum);
    	sp_nianxian = (Spinner)findViewById(R.id.spinner_nianxian);
    	
    	// set pailiang info
    	ArrayAdapter<CharSequence> pl_adapter = 
    			ArrayAdapter.createFromResource(this, R.array.pailiang, R.layout.spinner_textview1);
    	pl_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    	sp_pailiang.setAdapter(pl_adapter); 
    	
    	// set car seats info
    	ArrayAdapter<CharSequence> zw_adapter = 
    			ArrayAdapter.createFromResource(this, R.array.zuowei, R.layout.spinner_textview1);
    	zw_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    	sp_zuowei.setAdapter(zw_adapter);
    	
    	// set car nianxian info
    	ArrayAdapter<CharSequence> nx_adapter = 
    			ArrayAdapter.createFromResource(this, R.array.nianxian, R.layout.spinner_textview1);
    	nx_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    	sp_nianxian.setAdapter(nx_adapter);
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			// The last entry in CarInsuranceApp.activitys is the screen that started this one, so
			// it is the Back target.
			CompareGroup.backActivity(this, CarInsuranceApp.activitys.get(CarInsuranceApp.activitys.size()-1));
			break;
		case R.id.btn_next:
			if(setValues()){
				CompareGroup.startNextActivity(this, CompareInsuranceKindActivity.class);
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Spinner values are written to compare before any text check, and each text field is saved as
	 * soon as it passes, so a failed check leaves earlier fields already stored. The first failing
	 * field gets focus and an error, and false is returned.
	 */
	private boolean setValues(){
		boolean ret = true;
		// get input values
		String chepai = et_chepaihao.getText().toString().trim();
		String chejiahao = et_chejiahao.getText().toString().trim();
		String fadongjihao = et_fadongjihao.getText().toString().trim();
		String chexinghao = et_chexinghao.getText().toString().trim();
		String chejia = et_price.getText().toString().trim();
		String phone = et_phone.getText().toString().trim();
		int nianxian = sp_nianxian.getSelectedItemPosition();
		// The year-range position is stored as it is, but the displacement position is shifted by
		// one, so the first displacement item is saved as 1.
		int pailiang = sp_pailiang.getSelectedItemPosition()+1;
		// Seat position 0 saves 4 seats and position 1 saves 7; any other position leaves the
		// previous seat count unchanged.
		if(sp_zuowei.getSelectedItemPosition()==0)
			CarInsuranceApp.compare.setChezuo(4);
		else if(sp_zuowei.getSelectedItemPosition()==1)
			CarInsuranceApp.compare.setChezuo(7);
		
		// save values
		CarInsuranceApp.compare.setNianxian(nianxian);
		CarInsuranceApp.compare.setPailiang(pailiang);
		
		if(!Utils.isEmapty(chepai)){
			if(Utils.checkLicenseLastFive(chepai)){
				// The field holds only the part after the fixed "苏A" prefix, which is prepended
				// before saving.
				CarInsuranceApp.compare.setLicense("苏A"+chepai);
				
				if(!Utils.isEmapty(chejiahao)){
					CarInsuranceApp.compare.setChejiahao(chejiahao);
					if(!Utils.isEmapty(fadongjihao)){
						CarInsuranceApp.compare.setFadongjihao(fadongjihao);
						if(!Utils.isEmapty(chexinghao)){
							CarInsuranceApp.compare.setChexinghao(chexinghao);
							// An empty price also fails this match, and the error text then asks
							// for a price instead of calling it invalid.
							if(chejia.matches("\\d{1,9}")){
								// Only a plain decimal integer of up to nine digits is taken, e.g.
								// "150000" becomes 150000, so parseInt stays within int range.
								CarInsuranceApp.compare.setChejia(Integer.parseInt(chejia));
								if(Utils.checkPhone(phone)){
									CarInsuranceApp.compare.setPhone(phone);
								}else{
									et_phone.requestFocus();
									et_phone.setError("电话号码输入不正确");
									ret = false;
								}
							}else{
								et_price.requestFocus();
								et_price.setError(Utils.isEmapty(chejia) ? "请填写车辆价格" : "车辆价格不正确");
								ret = false;
							}
						}else{
							et_chexinghao.requestFocus();
							et_chexinghao.setError("请填写车型号");
							ret = false;
						}
					}else{
						et_fadongjihao.requestFocus();
						et_fadongjihao.setError("请填写发动机号");
						ret = false;
					}
				}else{
					et_chejiahao.requestFocus();
					et_chejiahao.setError("请填写车架号");
					ret = false;
				}
			}else{
				et_chepaihao.requestFocus();
				et_chepaihao.setError("车牌输入不正确");
				ret = false;
			}
			
		}else{
			et_chepaihao.requestFocus();
			et_chepaihao.setError("请填写车牌号");
			ret = false;
		}
		return ret;
	}
}
