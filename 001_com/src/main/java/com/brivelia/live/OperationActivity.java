/*
 * Shows the activity_operation layout and adds no behaviour beyond the FragmentActivity it
 * extends.
 */
package com.brivelia.live;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.xw.app.main.R;

public class OperationActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_operation);
	}
}
