/*
 * Test launcher screen. Each of the seven buttons uses this activity's onClick, which compares the
 * clicked view by identity and starts the matching activity. The user button maps to no activity,
 * so clicking it does nothing. On destroy the activity stops BackupService and ignores any
 * exception before finishing its teardown.
 */
package com.brivelia.live;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.brivelia.dev.common.bgtask.BackupService;
import com.brivelia.live.upgrad.UpgradActivity;
import com.xw.app.main.R;

public class MainTestActivity extends Activity implements View.OnClickListener {
	
	private Button  liveButton,settingButton,bootPageButton,operationButton,userButton,updateButton,appsButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_maintest);
		liveButton = (Button ) this.findViewById(R.id.live);
		settingButton = (Button) this.findViewById(R.id.setting);
		bootPageButton = (Button) this.findViewById(R.id.bootpage);
		operationButton = (Button) this.findViewById(R.id.zhiyin);
		userButton = (Button) this.findViewById(R.id.user);
		updateButton= (Button) this.findViewById(R.id.update);
		appsButton= (Button) this.findViewById(R.id.apps);
		
		liveButton.setOnClickListener(this);
		settingButton.setOnClickListener(this);
		bootPageButton.setOnClickListener(this);
		operationButton.setOnClickListener(this);
		userButton.setOnClickListener(this);
		updateButton.setOnClickListener(this);
		appsButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// intent stays null for a view that matches no branch, so nothing is started.
		Intent intent = null;
		if( liveButton == v ){
			intent = new Intent(this,VstLiveActivity.class);
		}else if( settingButton == v ){
			intent = new Intent(this,SettingActivity.class);
		}else if( bootPageButton == v ){
			intent = new Intent(this,GuidePageActivity.class);
		}else if( operationButton == v ){
			intent = new Intent(this,OperationActivity.class);
		} else if (userButton == v) {
			 intent = null;
		}else if( updateButton == v ){
			intent = new Intent(this, UpgradActivity.class);
		}else if ( appsButton == v ){
			intent = new Intent(this,MainActivity.class);
		}
		if( intent != null ){
			startActivity(intent);
		}
	}
	
	
	@Override
	protected void onDestroy() {
		try
		{
			// Any exception from stopService is swallowed so super.onDestroy still runs.
			this.stopService(new Intent(this, BackupService.class));
		}
		catch (Exception e)
		{
		}
		super.onDestroy();
	}
 
	
	
	

}
