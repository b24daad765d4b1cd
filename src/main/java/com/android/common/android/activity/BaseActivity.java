/*
 * Base activity that ties config to the lifecycle. Subclasses load their config right after
 * creation and save it before destruction finishes.
 */
package com.android.common.android.activity;

import android.app.Activity;
import android.os.Bundle;

public abstract class BaseActivity extends Activity {
	
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadConfig();
	}
	
	protected void onDestroy() {
		saveConfig();
		super.onDestroy();
	}
	
	protected abstract Activity getSelf();
	
	protected abstract void loadConfig();
	
	protected abstract void saveConfig();
	
}
