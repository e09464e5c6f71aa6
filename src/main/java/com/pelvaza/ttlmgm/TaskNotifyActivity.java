/*
 * Bare activity: onCreate only defers to Activity, and taskOver does nothing.
 */
package com.pelvaza.ttlmgm;

import android.app.Activity;
import android.os.Bundle;

public class TaskNotifyActivity extends Activity {
	
	public void taskOver(){
    }
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

}
