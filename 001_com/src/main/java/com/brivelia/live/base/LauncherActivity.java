/*
 * Launch screen that shows a welcome banner using the launcher background image, then starts
 * loading settings with a callback that holds this activity.
 */
package com.brivelia.live.base;

import android.os.Bundle;
import android.os.Handler;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brivelia.live.R;
import com.brivelia.live.util.SettingsLoader;
import com.brivelia.live.widget.WelcomeBanner;

public class LauncherActivity extends BaseActivity {

	private WelcomeBanner welcomeBanner;
	
	Handler handler = new LauncherHandler(this);
	
	/**
	 * Must run after setContentView, or findViewById finds no launcher_bg view and returns null.
	 */
	private void initWelcomeBanner(ViewGroup parent){
		ImageView im = (ImageView) findViewById(R.id.launcher_bg);
		
		// setImage returns the banner, so the chained result is stored.
		welcomeBanner = new WelcomeBanner(parent, im).setImage("home_welcome.png");
		
		welcomeBanner.setListener(new WelcomeListener(this));
		welcomeBanner.show();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_launcher);
		// The decor view is the window's outermost view, so the banner's parent spans the whole
		// window rather than only the content layout.
		ViewGroup root = (ViewGroup) getWindow().getDecorView();
		initWelcomeBanner(root);
		SettingsLoader.load(false, getApplicationContext(), new StartupCallback(this));
	}
}
