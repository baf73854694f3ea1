/*
 * Second step of the comparison flow, where the user ticks coverage types and picks amounts for
 * three of them. Next writes every choice into CarInsuranceApp.compare without validation and
 * moves on to ComparePriceListActivity through CompareGroup. Back returns to the last screen in
 * CarInsuranceApp.activitys.
 */
package com.elridex.carinsurance.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Spinner;

import com.elridex.carinsurance.CarInsuranceApp;
import com.elridex.carinsurance.R;

public class CompareInsuranceKindActivity extends BaseActivity implements 
															View.OnClickListener{
	private Button btn_back, btn_next;
	private CheckBox cb_chesun, cb_sanze, cb_daoqiang, cb_boli, cb_chezuo, cb_huahen, cb_ziran;
	private Spinner sp_sanze, sp_huahen, sp_boli;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Inflated with the parent's context because this screen is hosted in CompareGroup.
		View viewToLoad = LayoutInflater.from(this.getParent()).inflate(R.layout.compareinsurancekind, null);
		this.setContentView(viewToLoad);
		init();
    }
    
    private void init(){
    	btn_back = (Button)findViewById(R.id.btn_back);
    	btn_back.setOnClickListener(this);
    	btn_next = (Button)findViewById(R.id.btn_next);
    	btn_next.setOnClickListener(this);
    	
    	// init checkboxes
    	cb_chesun = (CheckBox)findViewById(R.id.cb_chesun);
    	cb_sanze = (CheckBox)findViewById(R.id.cb_sanze);
    	cb_daoqiang = (CheckBox)findViewById(R.id.cb_daoqiang);
    	cb_boli = (CheckBox)findViewById(R.id.cb_boli);
    	cb_chezuo = (CheckBox)findViewById(R.id.cb_zuowei);
    	cb_huahen = (CheckBox)findViewById(R.id.cb_huahen);
    	cb_ziran = (CheckBox)findViewById(R.id.cb_ziran);
    	    	
    	// init spinners
    	sp_sanze = (Spinner)findViewById(R.id.spinner_sanze);
    	sp_huahen = (Spinner)findViewById(R.id.spinner_huahen);
    	sp_boli = (Spinner)findViewById(R.id.spinner_boli);
    	
    	// init sanze info
    	ArrayAdapter<CharSequence> sz_adapter = 
    			ArrayAdapter.createFromResource(this, R.array.sanze, R.layout.spinner_textview1);
    	sz_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    	sp_sanze.setAdapter(sz_adapter); 
    	
    	// init huahen info
    	ArrayAdapter<CharSequence> hh_adapter = 
    			ArrayAdapter.createFromResource(this, R.array.huahen, R.layout.spinner_textview1);
    	hh_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    	sp_huahen.setAdapter(hh_adapter);
    	
    	// init boli info
    	ArrayAdapter<CharSequence> bl_adapter = 
    			ArrayAdapter.createFromResource(this, R.array.boli, R.layout.spinner_textview1);
    	bl_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    	sp_boli.setAdapter(bl_adapter);
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			// The Back target is the last screen pushed to the stack, which is
			// CompareCarInfoActivity when this screen was reached from it.
			CompareGroup.backActivity(this, CarInsuranceApp.activitys.get(CarInsuranceApp.activitys.size()-1));
			break;
		case R.id.btn_next:
			// No check gates navigation here; values are saved and the next screen starts.
			setValues();
			CompareGroup.startNextActivity(this, ComparePriceListActivity.class);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Each checkbox is stored as a 1/0 flag. For sanze and huahen the amount is saved only when
	 * the box is ticked, so an earlier amount stays in place otherwise, while unticked glass is
	 * set to "no".
	 */
	private void setValues(){
		// chesun
		if(cb_chesun.isChecked()){
			CarInsuranceApp.compare.setChesun(1);
		}else{
			CarInsuranceApp.compare.setChesun(0);
		}
		// daoqiang
		if(cb_daoqiang.isChecked()){
			CarInsuranceApp.compare.setDaoqiang(1);
		}else{
			CarInsuranceApp.compare.setDaoqiang(0);
		}
		// chezuo
		if(cb_chezuo.isChecked()){
			CarInsuranceApp.compare.setZuowei(1);
		}else{
			CarInsuranceApp.compare.setZuowei(0);
		}
		// ziran
		if(cb_ziran.isChecked()){
			CarInsuranceApp.compare.setZiran(1);
		}else{
			CarInsuranceApp.compare.setZiran(0);
		}
		// sanze
		if(cb_sanze.isChecked()){
			CarInsuranceApp.compare.setSanze(1);
			// The amount is the selected item's text parsed as an int, so every entry in the sanze
			// array must be a plain integer.
			CarInsuranceApp.compare.setSanze_jia(Integer.parseInt(sp_sanze.getSelectedItem().toString()));
		}else{
			CarInsuranceApp.compare.setSanze(0);
		}
		// boli
		if(cb_boli.isChecked()){
			CarInsuranceApp.compare.setBoli(1);
			// Glass position 0 saves "in", and any other position saves "out".
			if(sp_boli.getSelectedItemPosition()==0)
				CarInsuranceApp.compare.setBoli_jia("in");
			else
				CarInsuranceApp.compare.setBoli_jia("out");
		}else{
			CarInsuranceApp.compare.setBoli(0);
			// Unticked glass resets its choice to "no" rather than leaving an earlier value.
			CarInsuranceApp.compare.setBoli_jia("no");
		}
		// huahen
		if(cb_huahen.isChecked()){
			CarInsuranceApp.compare.setHuahen(1);
			// As with sanze, the huahen amount comes from parsing the spinner text, so the huahen
			// array entries must be integers.
			CarInsuranceApp.compare.setHuahen_jia(Integer.parseInt(sp_huahen.getSelectedItem().toString()));
		}else{
			CarInsuranceApp.compare.setHuahen(0);
		}
	}
}
