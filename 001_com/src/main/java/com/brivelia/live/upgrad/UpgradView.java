/*
 * Builds the upgrade/about screen: it inflates a layout with a device label and a list whose rows
 * pair each title with the icon and key at the same index, and each row is drawn according to its
 * key. Attaching registers an UpgradeReceiverBiz on the application context, with this view as its
 * callback, and starts BackupService with task 3. onUpgradeAvailable stores the returned Bundle
 * and remote version and redraws the list. Detaching unregisters the receiver. ItemClickListener
 * and ItemSelectedListener work through the package-private fields selectedIndex, aboutBundle,
 * updateDialog, monthEnabled and moveLayout.
 */
package com.brivelia.live.upgrad;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.brivelia.common.module.NullSafeArrayAdapter;
import com.brivelia.autofitviews.TextView;
import com.brivelia.dev.common.base.ComponentContext;
import com.brivelia.dev.common.bgtask.BackupService;
import com.brivelia.dev.common.prefs.SettingPrefs;
import com.brivelia.dev.common.update.UpgradeDialog;
import com.brivelia.dev.common.update.UpgradeReceiverBiz;
import com.brivelia.dev.common.util.LogUtil;
import com.brivelia.dev.common.util.ScreenParameter;
import com.brivelia.dev.common.util.Utils;
import com.brivelia.live.diagnostics.AppUtils;
import com.xw.app.main.R;

import java.util.ArrayList;

public class UpgradView extends RelativeLayout implements View.OnFocusChangeListener, View.OnKeyListener,
		UpgradeReceiverBiz.UpgradeCallback {

	/**
	 * Used for inflation, strings, receiver registration and, through ItemClickListener, for
	 * building the upgrade dialog.
	 */
	Context context;
	static final String TAG = "UpgradView";

	private ListView listView;
	RelativeLayout moveLayout;
	private RelativeLayout homeLayout;
	private TextView equipmentView;

	private View contentView;

	private UpgradeReceiverBiz upgradeReceiver;
	/**
	 * Created and reused by ItemClickListener; it stays null until the first edition click that
	 * has upgrade info.
	 */
	UpgradeDialog updateDialog;

	UpgradAdapter adapter;
	/**
	 * These literals must match the ones ItemClickListener compares against, or clicks on those
	 * rows do nothing.
	 */
	private final String editionKey = "edition";
	private final String buttonKey = "button";
	private final String jumpKey = "jump";
	/**
	 * getView splits this text at its first ':' and its first newline, so the
	 * upgrad_current_version format must contain both, and at least 7 characters must follow the
	 * newline, or setSpan gets an index out of range.
	 */
	private String currentVersionText;
	private String localVersion;
	private String remoteVersion;

	/**
	 * Set true by onUpgradeAvailable and not reset in this class; it controls the new-version
	 * badge on the edition row.
	 */
	private boolean hasNewVersion = false;

	/**
	 * The initial true is replaced on every attach by the saved "month" preference, which defaults
	 * to false.
	 */
	boolean monthEnabled = true;

	private boolean pendingUpdate = false;

	/**
	 * Set on attach, so onVisibilityChanged rebuilds rows only after the view has been attached
	 * once.
	 */
	private boolean receiverRegistered = false;
	private boolean visible = true;

	int selectedIndex = 0;

	/**
	 * Stays null until onUpgradeAvailable receives a non-empty bundle; ItemClickListener shows the
	 * dialog only when it is non-null.
	 */
	Bundle aboutBundle = null;

	public UpgradView(Context context) {
		super(context);
		initView(context);
	}

	public UpgradView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public UpgradView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	/**
	 * Every constructor calls this. Inflating with this as root attaches the layout to the view
	 * itself, so contentView is this view.
	 */
	private void initView(Context context) {
		this.context = context;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.contentView = inflater.inflate(R.layout.ly_frg_upgrad,
				this);
		equipmentView = (TextView) this.contentView
				.findViewById(R.id.upgrad_equipment);
		listView = (ListView) this.contentView
				.findViewById(R.id.upgrad_listview);
		adapter = new UpgradAdapter(this.context);
		listView.setAdapter(adapter);
		// A transparent selector removes the list's default highlight drawable.
		listView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		moveLayout = (RelativeLayout) this.contentView
				.findViewById(R.id.upgrad_relative_move);
		homeLayout = (RelativeLayout) this.contentView
				.findViewById(R.id.upgrad_home);
		// onFocusChange passes focus changes to the item-selected listener, so focus and selection
		// stay in step.
		listView.setOnKeyListener(this);
		listView.setOnFocusChangeListener(this);
		listView.setOnItemSelectedListener(new ItemSelectedListener(this));
		listView.setOnItemClickListener(new ItemClickListener(this));
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		refreshItems();
		// Read after refreshItems, but the rows are only drawn later by the adapter, so they still
		// show the loaded value.
		monthEnabled = SettingPrefs.getBoolean("month", false);

		try {
			this.visible = true;// 显示
			this.receiverRegistered = true;
			this.upgradeReceiver = new UpgradeReceiverBiz(this);
			// RECEIVER_NOT_EXPORTED, a flag available from API 33, limits delivery to broadcasts
			// from this app; older versions register without flags.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				context.getApplicationContext().registerReceiver(
						this.upgradeReceiver,
						new IntentFilter("elnerex.intent.action.Upgrade_Brocast"), Context.RECEIVER_NOT_EXPORTED);
			} else {
				context.getApplicationContext().registerReceiver(
						this.upgradeReceiver,
						new IntentFilter("elnerex.intent.action.Upgrade_Brocast"));
			}
			LogUtil.i(TAG, "reqestUpgradInfo-->");
			// Task 3 with isdev true and auto false asks BackupService for upgrade info, which is
			// expected back through the receiver registered above.
			Intent intent = new Intent(context, BackupService.class);
			intent.putExtra("task", 3);
			Bundle extras = new Bundle();
			extras.putBoolean("isdev", true);
			extras.putBoolean("auto", false);
			intent.putExtras(extras);
			context.startService(intent);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * Rebuilds the device label, the version text and all rows. With local version "1.2" and no
	 * remote version yet, the format gets ("1.2", "1.2"); after an update reports "1.3", it gets
	 * ("1.2", "1.3").
	 */
	private void refreshItems() {
		Build rBuild = new Build();
		this.equipmentView.setText(this.getResources().getString(
				R.string.upgrad_equipment_type)
				+ rBuild.MODEL
				+ "\n渠道号:"
				+ Utils.getUmengChannel(ComponentContext.getContext()));
		this.localVersion = AppUtils.getVersionName(this.context);

		String versionName = this.localVersion;

		if (this.remoteVersion != null) {
			versionName = remoteVersion;
		}
		this.currentVersionText = String.format(
				this.context.getString(R.string.upgrad_current_version),
				this.localVersion, versionName);

		String[] titles = this.context.getResources().getStringArray(
				R.array.settings_about_title);
		if (titles == null) {
			return;
		}
		ArrayList<UpgradItem> items = new ArrayList<UpgradItem>();
		UpgradItem editionItem = null;
		LogUtil.i(TAG, "uBean = " + editionItem);
		// The icon and key come from fixed three-entry arrays at the same index, so the
		// settings_about_title array may hold at most three titles.
		for (int i = 0; i < titles.length; i++) {
			UpgradItem utItem = new UpgradItem();
			utItem.iconRes = iconIds[i];
			utItem.title = titles[i];
			utItem.key = keys[i];
			items.add(utItem);
		}
		Log.i("UpgradActivity",String.valueOf(items));
		// Clearing before addAll keeps repeated refreshes from duplicating rows.
		this.adapter.clear();
		this.adapter.addAll(items);
		if (this.pendingUpdate) {
			this.updateButtons(1);
		}
	}

	/**
	 * changedView may be this view or an ancestor, so hiding a parent also triggers a rebuild, but
	 * only after the first attach.
	 */
	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		if ((visibility == View.GONE) && (this.receiverRegistered)) {
			refreshItems();
			this.visible = true;
		}
	}

	/**
	 * Acts only when type is 1: it shows moveLayout while the list has focus and hides it
	 * otherwise, then shows homeLayout. Other values leave the layouts as they are.
	 */
	void updateButtons(int type) {
		if (type == 1) {
			if (this.listView.hasFocus()) {
				this.moveLayout.setVisibility(View.VISIBLE);
			} else {
				this.moveLayout.setVisibility(View.GONE);
			}

			this.homeLayout.setVisibility(View.VISIBLE);
			this.visible = true;
		}
	}

	@Override
	public final void onUpgradeAvailable(Bundle bundle) {
		try {
			// A null or empty bundle is ignored, which keeps aboutBundle null so a click on
			// edition still shows the no-new-version toast.
			if ((bundle == null) || (bundle.isEmpty())) {
				return;
			}
			hasNewVersion = true;
			LogUtil.i(TAG, "aboutBundle = " + aboutBundle);
			this.aboutBundle = bundle;
			this.remoteVersion = bundle.getString("vername");
			// The version text is rebuilt only for a non-empty "vername"; otherwise the earlier
			// text stays, even though remoteVersion has been overwritten.
			if (this.remoteVersion != null
					&& !TextUtils.isEmpty(this.remoteVersion)) {
				this.currentVersionText = String.format(
						this.context
								.getString(R.string.upgrad_current_version),
						this.localVersion, this.remoteVersion);
			}
			// The redraw lets the edition row pick up the new text and the badge.
			adapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		try {
			// The receiver was registered on the application context, so it is unregistered there.
			// A failure, such as a receiver that never got registered because attach threw, is
			// ignored.
			context.getApplicationContext().unregisterReceiver(this.upgradeReceiver);
		} catch (Throwable e) {
		}
		super.onDetachedFromWindow();
	}

	/******************************* Adapter *******************************/
	final class UpgradAdapter extends NullSafeArrayAdapter<UpgradItem> {
		private LayoutInflater inflater;

		public UpgradAdapter(Context context) {
			super(context);
			this.inflater = LayoutInflater.from(context);
		}

		/**
		 * Reuses rows through ViewHolder. A title containing a newline is sized in two parts: for
		 * "Update\nCheck", characters 0 to 6 get fit size 26 and characters 6 to 12 get fit size
		 * 22.
		 */
		@Override
		public final View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_upgrad, parent,
						false);
				holder = new ViewHolder();
				holder.leftIcon = (ImageView) convertView
						.findViewById(R.id.upgrad_item_imgleft);
				holder.titleView = (TextView) convertView
						.findViewById(R.id.upgrad_item_title);
				holder.badgeView = (TextView) convertView
						.findViewById(R.id.upgrad_item_img);
				holder.rightView = (TextView) convertView
						.findViewById(R.id.upgrad_item_right);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			final UpgradItem upgradBean = getItem(position);
			LogUtil.i(TAG, "upgradBean = " + upgradBean);

			if (upgradBean.title.contains("\n")) {
				Spannable span = new SpannableString(upgradBean.title);
				span.setSpan(
						new AbsoluteSizeSpan(ScreenParameter.getFitSize(context, 26)),
						0, upgradBean.title.indexOf("\n"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				span.setSpan(
						new AbsoluteSizeSpan(ScreenParameter.getFitSize(context, 22)),
						upgradBean.title.indexOf("\n"),
						upgradBean.title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				holder.titleView.setText(span);
			} else {
				holder.titleView.setText(upgradBean.title);
			}

			if (upgradBean.iconRes > 0) {
				holder.leftIcon.setBackgroundResource(upgradBean.iconRes);
			} else {
				holder.leftIcon.setVisibility(View.GONE);
			}

			if (upgradBean.key == null) {
				holder.rightView.setVisibility(View.GONE);
			} else {
				LogUtil.i(TAG, "upgradBean.key = " + upgradBean.key);
				if (editionKey.equals(upgradBean.key)) {
					// Four size spans cover the version text. For "Current:1.2\nLatest:1.3", ':'
					// is at 7 and the newline at 11, so [0,7) gets 20, [7,11) gets 24, [11,19)
					// gets 20 and [16,22) gets 24; the last two spans overlap on three characters.
					final String currentVersion = currentVersionText;
					Spannable span = new SpannableString(currentVersion);
					span.setSpan(
							new AbsoluteSizeSpan(ScreenParameter.getFitSize(
									context, 20)),
							0,
							currentVersion.indexOf(":"),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					span.setSpan(
							new AbsoluteSizeSpan(ScreenParameter.getFitSize(
									context, 24)),
							currentVersion.indexOf(":"),
							currentVersion.indexOf("\n"),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					span.setSpan(
							new AbsoluteSizeSpan(ScreenParameter.getFitSize(
									context, 20)), currentVersion
									.indexOf("\n"), currentVersion
									.indexOf("\n") + 8,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					span.setSpan(
							new AbsoluteSizeSpan(ScreenParameter.getFitSize(
									context, 24)),
							currentVersion.indexOf("\n") + 5,
							currentVersion.length(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					holder.rightView.setText(span);
					holder.rightView.setBackgroundColor(Color.TRANSPARENT);

					// The cast requires rightView's parent in item_upgrad to be a RelativeLayout.
					RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.rightView
							.getLayoutParams();
					lp.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
					lp.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
					holder.rightView.setLayoutParams(lp);

					if (hasNewVersion) {
						holder.badgeView.setVisibility(View.VISIBLE);
						holder.badgeView
								.setBackgroundResource(R.drawable.ic_set_new);
					} else {
						holder.badgeView.setVisibility(View.GONE);
					}
				} else if (buttonKey.equals(upgradBean.key)) {
					// Both states use a 34x34 fit-size box and differ only in the checked or
					// unchecked drawable.
					if (monthEnabled) {
						Drawable drawable = UpgradView.this
								.getResources()
								.getDrawable(R.drawable.ic_set_xuan);
						holder.rightView.setBackgroundDrawable(drawable);

						RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.rightView
								.getLayoutParams();
						lp.width = ScreenParameter.getFitSize(
								context, 34);
						lp.height = ScreenParameter.getFitSize(
								context, 34);
						holder.rightView.setLayoutParams(lp);
					} else {
						Drawable drawable = UpgradView.this
								.getResources()
								.getDrawable(R.drawable.ic_set_xuan_nor);
						holder.rightView.setBackgroundDrawable(drawable);
						RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.rightView
								.getLayoutParams();
						lp.width = ScreenParameter.getFitSize(
								context, 34);
						lp.height = ScreenParameter.getFitSize(
								context, 34);
						holder.rightView.setLayoutParams(lp);
					}
				} else if (jumpKey.equals(upgradBean.key)) {
					// The arrow row clears any text left over from a recycled row and uses a 17x31
					// fit-size box.
					holder.rightView.setVisibility(View.VISIBLE);
					holder.rightView
							.setBackgroundResource(R.drawable.bg_right_selector);
					holder.rightView.setText("");
					RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.rightView
							.getLayoutParams();
					lp.width = ScreenParameter.getFitSize(context,
							17);
					lp.height = ScreenParameter.getFitSize(context,
							31);
					holder.rightView.setLayoutParams(lp);
				}
			}

			return convertView;
		}

		/**
		 * Holds the four row views, looked up once when a row is inflated.
		 */
		private final class ViewHolder {
			private ImageView leftIcon;
			private TextView badgeView;
			private TextView titleView;
			private TextView rightView;
		}
	}
	/**
	 * Index-aligned with keys and with the settings_about_title array: row i gets iconIds[i] and
	 * keys[i].
	 */
	private Integer[] iconIds = { R.drawable.ic_set_update,
			R.drawable.ic_set_month, R.drawable.ic_set_aboutvst };
	/** 选项 **/
	private String[] keys = { editionKey, buttonKey, jumpKey };

	/**
	 * On gaining focus, the current selection is passed to the item-selected listener, with
	 * positions outside the adapter's range, such as -1 when nothing is selected, replaced by 0.
	 * On losing focus, onNothingSelected hides moveLayout.
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			int selectedPosition = 0;
			if ((listView.getSelectedItemPosition() < listView.getAdapter()
					.getCount())
					&& (listView.getSelectedItemPosition() >= 0)) {
				selectedPosition = listView.getSelectedItemPosition();
			}
			listView.getOnItemSelectedListener().onItemSelected(listView,
					listView.getSelectedView(), selectedPosition, 0);
		} else {
			listView.getOnItemSelectedListener().onNothingSelected(listView);
		}
	}

	/**
	 * Returning false leaves every key to the list's own handling, such as moving between rows and
	 * clicking.
	 */
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		return false;
	}
}
