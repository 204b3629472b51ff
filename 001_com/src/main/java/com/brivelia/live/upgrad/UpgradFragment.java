/*
 * A settings-style upgrade fragment with a three-row list, a highlight panel that slides to the
 * selected row, a group page inflated from a ViewStub with QR codes, and a scrollable disclaimer.
 * onAttach registers an UpgradeReceiver on the application context and starts BackupService.
 * onActivityCreated then finds the views, fills the list and wires the listeners. Version data
 * arriving through onDataReceived updates the version text and refreshes the adapter, and item
 * clicks pick a dialog, a toast, a service start or a page change from the adapter's state.
 * switchPage swaps visibility among the list, group and disclaimer pages, and onKey routes BACK
 * and DPAD keys between them.
 */
package com.brivelia.live.upgrad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.Toast;

import com.brivelia.autofitviews.Button;
import com.brivelia.autofitviews.TextView;
import com.brivelia.dev.common.bgtask.BackupService;
import com.brivelia.dev.common.pref.PrefUtil;
import com.brivelia.dev.common.update.UpgradeDialog;
import com.brivelia.dev.common.update.UpgradeListener;
import com.brivelia.dev.common.update.UpgradeReceiver;
import com.brivelia.dev.common.util.QrCodeUtil;
import com.brivelia.dev.common.util.ScaleUtil;
import com.brivelia.live.R;
import com.brivelia.live.base.BaseFrag;
import com.brivelia.live.util.VersionUtil;

import java.util.ArrayList;
import java.util.List;

public class UpgradFragment extends BaseFrag implements OnFocusChangeListener, OnKeyListener, UpgradeListener, ScrollViewListener {
	RelativeLayout movePanel;
	Context context;
	ListView listView;

	UpgradAdapter adapter;
	UpgradeDialog updateDialog;

	private UpgradeReceiver upgradeReceiver;

	/**
	 * Kept up to date by onScrollChanged; onKey reads it to handle DPAD_UP while the disclaimer is
	 * at its top.
	 */
	private boolean atScrollTop = true;

	private ViewStub groupStub;
	private TextView equipmentText;
	private LinearLayout groupHead;
	private TextView groupTitleText;
	private RelativeLayout homePanel;

	String currentVersionText;
	
	private final String keyEdition = "edition";
	private final String keyButton = "button";
	private final String keyJump = "jump";
	private boolean attached;

	/**
	 * Parallel to keys and indexed by the same row number in populateList, so each needs at least
	 * as many entries as the settings_about_title array.
	 */
	private Integer[] iconIds = {
			R.drawable.ic_set_update,
			R.drawable.ic_set_month,
			R.drawable.ic_set_aboutvst
			};
	private String[] keys = {
			keyEdition,
			keyButton,
			keyJump};

	private String serverVersion;

	private String localVersion;

	private View rootView;

	boolean hasBundle = false;
	
	int currentPage = 0;
	
	Bundle savedBundle = null;

	boolean showMonth = true;
	
	private TextViewScrollView disclaimerView;
	
	private boolean listShown;
	
	/**
	 * Any exception while reading the bundle or refreshing the list is caught and printed. The
	 * bundle is kept in savedBundle so later clicks can pass it to the upgrade dialog.
	 */
	@Override
	public void onDataReceived(Bundle p) {
		try{
			if (p != null && !p.isEmpty()) {
				hasBundle = true;
				savedBundle = p;
				serverVersion = p.getString("vername");
				currentVersionText = String.format(getString(R.string.upgrad_current_version), localVersion, serverVersion);
				adapter.notifyDataSetChanged();
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}



	}

	/**
	 * Sizes text by spans on the raw string. For pos 1, "Update\nv2" has its newline at index 6,
	 * so characters 0 to 5 get the 26 size and index 6 to the end get 22, both scaled by
	 * ScaleUtil. For pos 3 the split points are the first ':' and the first newline. Other pos
	 * values return the text unstyled.
	 */
	private CharSequence styleText(String originTxt,int pos){
		Spannable stlTxt = null;
		stlTxt = new SpannableString(originTxt);
		if(pos==1){
			stlTxt.setSpan(new AbsoluteSizeSpan(ScaleUtil.scale(context, 26)), 0,originTxt.indexOf("\n"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			stlTxt.setSpan(new AbsoluteSizeSpan(ScaleUtil.scale(context, 22)), originTxt.indexOf("\n"), originTxt.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		
		if(pos==3){
			stlTxt.setSpan(new AbsoluteSizeSpan(ScaleUtil.scale(context, 18)), 0,originTxt.indexOf(":"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			stlTxt.setSpan(new AbsoluteSizeSpan(ScaleUtil.scale(context, 28)), originTxt.indexOf(":"), originTxt.indexOf("\n"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			stlTxt.setSpan(new AbsoluteSizeSpan(ScaleUtil.scale(context, 18)), originTxt.indexOf("\n"), originTxt.indexOf("\n")+8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			stlTxt.setSpan(new AbsoluteSizeSpan(ScaleUtil.scale(context, 28)), originTxt.indexOf("\n")+5, originTxt.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return stlTxt;
	}

	/**
	 * Must run after findViews, because it writes to equipmentText and adapter.
	 */
	private void populateList() {
		@SuppressWarnings("deprecation")
		Build build = new Build();
		equipmentText.setText(getResources().getString(
				R.string.upgrad_equipment_type)+build.MODEL);

		localVersion = VersionUtil.getVersionName(context);
		// show the server version once known, otherwise the installed one
		String shownVersion = serverVersion != null ? serverVersion : localVersion;

		currentVersionText = String.format(context
				.getString(R.string.upgrad_current_version), localVersion,
				shownVersion);
		
        Resources res = context.getResources();
        String[] strEditions = res.getStringArray(R.array.settings_about_title);
        if (strEditions != null) {
        	List<UpgradItem> list = new ArrayList<UpgradItem>();
        	// One row per title string, each paired with the icon and key at the same index.
        	for (int i = 0; i < strEditions.length; i++) {
				UpgradItem ie = new UpgradItem();
				ie.iconId = iconIds[i];
				ie.title = (strEditions[i]);
				ie.key = keys[i];
				list.add(ie);
			}
        	Log.i("UpgradActivity", "" + list);
        	adapter.clear();
        	adapter.addAll(list);
        	// movePending is set by setMoveLayout, so after a layout has been set the refill also
        	// returns to the list page.
        	if(movePending)
        		switchPage(1);
        }
	}

	/**
	 * Animates movePanel so that its first child, not the panel itself, ends at (toX, toY). With
	 * the child at y 20 inside the panel and toY 150, the panel moves to y 130.
	 */
	private void animateMove(final float toX, final float toY) {
		if (movePanel != null) {
			movePanel.setVisibility(View.VISIBLE);
			ViewPropertyAnimator vpa = movePanel.animate();
			vpa.setDuration(200);
			View child = movePanel.getChildAt(0);
			float nowX = child.getX();
			float nowY = child.getY();
			vpa.x(toX - nowX).y(toY - nowY).start();
		}
	}

	boolean movePending = false;

	/**
	 * Page 1 is the list, page 2 the group page and page 3 the disclaimer; any other value changes
	 * nothing. listShown is true only on page 1.
	 */
	private void switchPage(int page) {
		if(page==1){
			// The highlight panel shows only while the list holds focus, so it does not float over
			// an unfocused list.
			if(listView.hasFocus()){
				this.movePanel.setVisibility(View.VISIBLE);
			}else{
				this.movePanel.setVisibility(View.GONE);
			}
			this.disclaimerView.setVisibility(View.GONE);
			groupHead.setVisibility(View.GONE);
			groupStub.setVisibility(View.GONE);
			homePanel.setVisibility(View.VISIBLE);
			listShown = true;

		}
		else if(page==2){
			//页尾参与与意见反馈
			movePanel.setVisibility(View.GONE);
			homePanel.setVisibility(View.GONE);
			disclaimerView.setVisibility(View.GONE);
			
			groupHead.setVisibility(View.VISIBLE);
			groupStub.requestFocus();
			groupTitleText.setText(getResources().getString(R.string.upgrad_group));
			// Inflation happens here, on the first visit to page 2, not when the fragment starts.
			initGroupLayout();
			groupStub.setVisibility(View.VISIBLE);
			listShown = false;
		}else if(page==3){
			groupHead.setVisibility(View.GONE);
			homePanel.setVisibility(View.GONE);
			groupStub.setVisibility(View.GONE);
			movePanel.setVisibility(View.GONE);
			//页尾免责声明
			groupTitleText.setText(getResources().getString(R.string.upgrad_text_disclaimer));
			disclaimerView.setVisibility(View.VISIBLE);
			disclaimerView.requestFocus();
			listShown = false;
		}
	}

	/**
	 * Margins are the target position minus the child's offset inside the panel, so the child
	 * lands at (x, y) with the given size.
	 */
	final void setMoveLayout(int width, int height, float x, float y) {
		View child = movePanel.getChildAt(0);
		LayoutParams lp = (LayoutParams) movePanel.getLayoutParams();
		LayoutParams clp = (LayoutParams) child.getLayoutParams();
		clp.height = height;
		clp.width = width;
		child.setLayoutParams(clp);
		lp.leftMargin = (int) (x - child.getX());
		lp.topMargin = (int) (y - child.getY());
		movePanel.setLayoutParams(lp);
		movePanel.setVisibility(View.VISIBLE);
		movePending = true;
	}

	/**
	 * Passing 0 for both sizes means wrap content; otherwise both design sizes are scaled with
	 * ScaleUtil.
	 */
	final void setViewSize(View view, int psdW, int psdH) {
		LayoutParams lp = (LayoutParams) view.getLayoutParams();
		if (psdW == 0 && psdH == 0) {
			lp.width = LayoutParams.WRAP_CONTENT;
			lp.height = LayoutParams.WRAP_CONTENT;
		} else {
			lp.width = ScaleUtil.scale(context, psdW);
			lp.height = ScaleUtil.scale(context, psdH);
		}
		view.setLayoutParams(lp);
	}

	private void findViews() {
		equipmentText = (TextView) rootView.findViewById(R.id.upgrad_equipment);

		listView = (ListView) rootView.findViewById(R.id.upgrad_listview);
		adapter = new UpgradAdapter(this, context);
		listView.setAdapter(adapter);
		// A transparent selector stops the list drawing its own highlight; movePanel serves as the
		// visible highlight instead.
		listView.setSelector(new ColorDrawable(0));

		movePanel = (RelativeLayout) rootView.findViewById(R.id.upgrad_relative_move);

		homePanel = (RelativeLayout) rootView.findViewById(R.id.upgrad_home);
		
		groupStub = (ViewStub) rootView.findViewById(R.id.upgrad_vst_group_stub);
		disclaimerView = (TextViewScrollView)rootView.findViewById(R.id.upgrad_disclaimer_text);
		groupHead = (LinearLayout) rootView.findViewById(R.id.upgrad_group_head);
		groupTitleText = (TextView) rootView.findViewById(R.id.upgrad_group_title_what_text);
	}


	final void showUpgradDialog(Bundle p) {
		try {
			if (updateDialog == null) {
				updateDialog = new UpgradeDialog(getActivity());
			}
			updateDialog.setBundle(p);
			if (!updateDialog.isShowing()) {
				updateDialog.show();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A ViewStub can be inflated only once, so later visits look up the inflated layout by its own
	 * id.
	 */
	private boolean groupInflated = false;
	private void initGroupLayout() {
		RelativeLayout v = null;
		
		try{
			if(groupInflated){
				v = (RelativeLayout) rootView.findViewById(R.id.upgrad_vst_group_inflatedStart);
			}else{
				groupInflated = true;
				v = (RelativeLayout) groupStub.inflate();
			}
			
			ImageView microQrCode = (ImageView) v
					.findViewById(R.id.upgrad_group_qrcode_microblog);
			ImageView weChatQrCode = (ImageView) v
					.findViewById(R.id.upgrad_group_qrcode_wechat);

			Bitmap microBitmap = QrCodeUtil.getMicroblogQrCode(190, 190, context);

			Bitmap weChatBitmap = QrCodeUtil.getWechatQrCode((int)(105 * 2), (int)(105 * 2), context);

			// Both bitmaps are assigned when either exists, so a missing one leaves its ImageView
			// with a null bitmap.
			if (microBitmap != null || weChatBitmap != null) {
				microQrCode.setImageBitmap(microBitmap);
				weChatQrCode.setImageBitmap(weChatBitmap);
			}

			Button addGroup = (Button) v.findViewById(R.id.upgrad_group_button);
	        addGroup.requestFocus();
			addGroup.setOnKeyListener(new OnKeyListener() {
				
				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					// DPAD_UP on the group button sends focus back to the list.
					if (keyCode == KeyEvent.KEYCODE_DPAD_UP && event.getAction() == KeyEvent.ACTION_DOWN) {
						listView.requestFocus();
						return true;
					}
					return false;
				}
			});
			addGroup.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					switchPage(3);
				}
			});
		}catch(Exception e){
			groupStub.setVisibility(View.GONE);
		}
		
	}

	private void setListeners() {
		listView.setOnKeyListener(this);
		groupStub.setOnKeyListener(this);
		disclaimerView.setOnKeyListener(this);
		listView.setOnFocusChangeListener(this);

		disclaimerView.setScrollViewListener(this);
		
		// Rows are 75 units apart. With showMonth, position 2 moves the panel to y 150; without it
		// everything shifts up one row, so position 1 goes to y 0.
		listView.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				if (showMonth) {
					animateMove(0.0f, 75 * position);
				} else {
					animateMove(0, (position - 1) * 75);
				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				StringBuilder sb = new StringBuilder();
				switch (position) {
				case 0:
					// Row 0 acts on the adapter's upgrade state, and whether BackupService is
					// running decides between showing UpgradeDialog and starting a new check.
					switch (adapter.getState()) {
					case UpgradAdapter.STATE_FINISHED:
						if (BackupService.isRunning()) {
							showUpgradDialog(null);
						} else {
							switchPage(1);
							Toast.makeText(
									context,
									context.getString(R.string.upgrad_already_newest),
									Toast.LENGTH_SHORT).show();
						}
						break;
					case UpgradAdapter.STATE_CHECKING:
						if (BackupService.isRunning()) {
							Toast.makeText(
									context,
									context.getString(R.string.upgrad_service_running),
									Toast.LENGTH_SHORT).show();
						} else {
							startBackupService();
						}
						break;
					case UpgradAdapter.STATE_EXCEPTION:
						startBackupService();
						break;
					case UpgradAdapter.STATE_FORCE:
						// A forced upgrade always shows the dialog with the last bundle from
						// onDataReceived.
						showUpgradDialog(savedBundle);
						break;
					case UpgradAdapter.STATE_UPGRAD:
						if (BackupService.isRunning()) {
							showUpgradDialog(savedBundle);
						}else{
							startBackupService();
						}
						break;

					default:
						break;
					}
					break;
				case 1:
					if (showMonth) {
						sb.append(context
								.getString(R.string.upgrad_month_share))
								.append("\n");
					}
					Toast.makeText(context, sb.toString(), Toast.LENGTH_SHORT)
							.show();
					break;
				case 2:

					switchPage(2);
					break;
				default:
					break;
				}
			}
		});

	}


	/**
	 * Starts BackupService with task 3 and a bundle carrying isdev true and auto false; the same
	 * call is made from onAttach and from row 0 clicks.
	 */
	private void startBackupService() {
		Intent intent = new Intent(context, BackupService.class);
		intent.putExtra("task", 3);
		Bundle bundle= new Bundle();
		bundle.putBoolean("isdev", true);
		bundle.putBoolean("auto", false);
		intent.putExtras(bundle);
		context.startService(intent);
	}


	/**
	 * The order matters: views must be found before populateList and setListeners use them.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		showMonth = PrefUtil.getBoolean("month", false);
		findViews();
		populateList();

		setListeners();
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onAttach(Activity activity) {
		// The receiver is registered on the application context and is unregistered from that same
		// context in onDestroy.
		context = activity.getApplicationContext();

        try {
            listShown = true;
            attached = true;
            upgradeReceiver = new UpgradeReceiver(this);
            // From API 33 (TIRAMISU) the registration passes RECEIVER_NOT_EXPORTED, so only
            // broadcasts from this app reach the receiver; older versions use the two-argument
            // call.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context.registerReceiver(upgradeReceiver, new IntentFilter("elnerex.intent.action.Upgrade_Brocast"), Context.RECEIVER_NOT_EXPORTED);
            } else {
                context.registerReceiver(upgradeReceiver, new IntentFilter("elnerex.intent.action.Upgrade_Brocast"));
            }
            startBackupService();                
        } catch (Throwable e) {
        }

		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.ly_frg_upgrad, container, false);

		return rootView;
	}


	/**
	 * Keeps the selected position if it lies in [0, count), otherwise uses 0, then calls the
	 * selection listener directly so the highlight moves as soon as the list gains focus.
	 */
	private void selectCurrentItem() {
		int pos = listView.getSelectedItemPosition() < listView.getAdapter()
				.getCount()&&listView.getSelectedItemPosition()>=0 ? listView.getSelectedItemPosition() : 0;
		listView.getOnItemSelectedListener().onItemSelected(listView,
				listView.getSelectedView(), pos, 0);
	}

	private void clearSelection() {
		listView.getOnItemSelectedListener().onNothingSelected(listView);
	}

	@Override
	public void onDestroy() {
		try {
			// Throwable is caught so an unregister call that fails, for example when registration
			// failed in onAttach, does not stop onDestroy.
			context.unregisterReceiver(upgradeReceiver);
		} catch (Throwable e) {
		}
		super.onDestroy();
	}
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			selectCurrentItem();
		} else {
			clearSelection();
		}
	}
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {

		int id = v.getId();
		switch (id) {

		case R.id.upgrad_disclaimer_text:
			// BACK from the disclaimer returns to the group page rather than leaving the fragment.
			if (disclaimerView.getVisibility() == View.VISIBLE && event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction()==KeyEvent.ACTION_DOWN) {
				groupStub.requestFocus();
				switchPage(2);
				return true;
			}else if (atScrollTop && disclaimerView.getVisibility() == View.VISIBLE && event.getKeyCode()==KeyEvent.KEYCODE_DPAD_UP && event.getAction() == KeyEvent.ACTION_DOWN) {
				disclaimerView.requestFocus();
				return true;
			}
			break;

		case R.id.upgrad_listview:
			// DPAD_RIGHT on the list opens the group page only when currentPage equals 2.
			if (currentPage == 2 && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT && event.getAction() == KeyEvent.ACTION_DOWN) {
				groupStub.requestFocus();
				switchPage(2);
				return true;
			}
			break;

		default:
			break;
		}
		return false;
	}

	@Override
	public void onScrollChanged(TextViewScrollView p, int l, int t, int oldl,
			int oldt) {
		// Any vertical offset of 0 or less counts as the top.
		if (t <= 0) {
			atScrollTop = true;
		} else {
			atScrollTop = false;
		}
	}


}
