/*
 * Base for the comparison screens: unless CarInsuranceApp.isReStartApp is set, creating it sends
 * the user straight to MainTabActivity and finishes this one, and it leaves Back unhandled.
 */
package com.elridex.carinsurance.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.elridex.carinsurance.CarInsuranceApp;

public class BaseActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	/**
    	 * 只有重启程序时才会直接展现此页面或其菜单项，
    	 * 正常情况下都直接跳转到主页。
    	 */
        if(!CarInsuranceApp.isReStartApp){
        	Intent intent = new Intent();
			intent.setClass(getApplicationContext(), MainTabActivity.class);
			startActivity(intent);
			finish();
        }
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {   
    	// Back returns false without calling super, so the default finish-on-Back is skipped.
    	if (keyCode == KeyEvent.KEYCODE_BACK) {
		    return false;
		}
		return super.onKeyDown(keyCode, event);
	}

}
