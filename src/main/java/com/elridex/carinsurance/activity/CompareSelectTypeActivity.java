/*
 * Reads the car-type radio choice into CarInsuranceApp.compare as "self" or "company" and then
 * moves on to CompareCarInfoActivity.
 */
package com.elridex.carinsurance.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.elridex.carinsurance.CarInsuranceApp;
import com.elridex.carinsurance.R;

/**Lets the user select the car type for the comparison*/
public class CompareSelectTypeActivity extends BaseActivity implements View.OnClickListener{
	private Button btn_back,btn_next;
	private RadioGroup radioGroup;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View v = LayoutInflater.from(getParent()).inflate(R.layout.compareselecttype, null);
		setContentView(v);
		init();
	}
	private void init(){
		btn_back = (Button)findViewById(R.id.btn_back);
		btn_next = (Button)findViewById(R.id.btn_next);
		btn_back.setOnClickListener(this);
		btn_next.setOnClickListener(this);
		
		radioGroup = (RadioGroup)findViewById(R.id.rg_cartype);
		((RadioButton)radioGroup.getChildAt(0)).toggle();
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_back:
			// Goes back to the last activity recorded in CarInsuranceApp.activitys.
			CompareGroup.backActivity(this, CarInsuranceApp.activitys.get(CarInsuranceApp.activitys.size()-1));
			break;
		case R.id.btn_next:
			// Values are stored before leaving so the later steps read the chosen type from the
			// shared compare object.
			setValues();
			CompareGroup.startNextActivity(CompareSelectTypeActivity.this, CompareCarInfoActivity.class);
			break;
		}
	}

	private void setValues(){
		// If the checked button is neither of these ids, chexing keeps its previous value; init
		// checks the first radio button so that some choice is selected.
		switch(radioGroup.getCheckedRadioButtonId()){
		case R.id.rb_family:
			CarInsuranceApp.compare.setChexing("self");
			break;
		case R.id.rb_company:
			CarInsuranceApp.compare.setChexing("company");
			break;
		}
	}
}
