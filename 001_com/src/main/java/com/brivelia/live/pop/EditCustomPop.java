/*
 * Full-screen popup for custom channels, switching between an add layout (keypad grid,
 * entered-number display, optional QR code) and a clear layout (count hint and clear button).
 * D-pad down on addView shows the clear layout and up on clearView returns to add. Each key or
 * touch restarts a 30-second timer whose message 1 is handled by AutoDismissHandler.
 * submitShareCode hands the typed number to UrlFetchTask in the background, and updateShareCode
 * stores the result through SoManagerInvoker and posts CustomChannelUpdatedTask to the UI thread.
 * Counting and clearing channels are delegated to a CustomCountListener supplied through
 * setListener.
 */
package com.brivelia.live.pop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.brivelia.autofitviews.Button;
import com.brivelia.autofitviews.TextView;
import com.brivelia.dev.common.http.MainThreadRunner;
import com.brivelia.dev.common.util.BackgroundExecutor;
import com.brivelia.dev.common.util.QrCodeGenerator;
import com.brivelia.live.LiveControllerManager;
import com.brivelia.live.share.CustomNumLayout;
import com.brivelia.live.view.ChooseCustomDialog;
import com.brivelia.live.view.MyGridLayout;
import com.brivelia.player.parse.SoManagerInvoker;
import com.xw.app.main.R;

public class EditCustomPop extends PopupWindow implements View.OnKeyListener, View.OnTouchListener {
    /**
     * Twelve keypad labels in row order: 1 to 9, a blank slot, 0, then the confirm label.
     */
    static final String[] keys = new String[]{"1", "2", "3", "4", "5", "6", "7", "8", "9", "", "0", "确定"};
    private View root;
    private ImageView backButton;
    private ImageView addIcon, clearIcon;
    private TextView addText, clearText;
    View addView, clearView;
    private View addLayout, clearLayout;
    /**
     * Stays null until the first showAddPanel, which looks up the grid and attaches the adapter
     * only once.
     */
    private MyGridLayout addGrid = null;
    /**
     * Assigned only inside showAddPanel's first-time block, so showAddPanel must have run before
     * submitShareCode or ChooseCustomCallback use it.
     */
    CustomNumLayout numLayout = null;
    private ImageView groupCodeImage = null;
    private TextView scanHint = null;
    private Button clearButton = null;
    private ImageView clearHintIcon = null;
    private TextView clearHintText1 = null;
    private TextView clearHintText2 = null;
    /**
     * Created by ShowChooseDialogTask on first need and reused afterwards.
     */
    ChooseCustomDialog chooseDialog = null;

    Context context;
    LiveControllerManager manager;
    int mode = 0;

    public EditCustomPop(Context pContext, LiveControllerManager pManager) {
        super();
        context = pContext;
        manager = pManager;
        root = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.ly_live_edit_custom_channel, null);

        backButton = (ImageView) root.findViewById(R.id.img_back);
        addView = root.findViewById(R.id.rlayout_add_view);
        clearView = root.findViewById(R.id.rlayout_clear_view);
        addIcon = (ImageView) root.findViewById(R.id.img_add_icon);
        clearIcon = (ImageView) root.findViewById(R.id.img_clear_icon);
        addText = (TextView) root.findViewById(R.id.tv_add_text);
        clearText = (TextView) root.findViewById(R.id.tv_clear_text);
        addLayout = root.findViewById(R.id.llayout_add);
        clearLayout = root.findViewById(R.id.llayout_clear);

        root.setOnKeyListener(this);
        addView.setOnKeyListener(this);
        clearView.setOnKeyListener(this);

        // Each listener receives this pop and works through its package-level fields and methods.
        backButton.setOnClickListener(new HandlerMessageClickListener(this));
        addView.setOnFocusChangeListener(new ButtonFocusListener(this));
        clearView.setOnFocusChangeListener(new SecondaryButtonFocusListener(this));
        addView.setOnClickListener(new ModeOneClickListener(this));
        clearView.setOnClickListener(new ModeZeroClickListener(this));
        setContentView(root);
        setWidth(LayoutParams.MATCH_PARENT);
        setHeight(LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setOutsideTouchable(true);
        root.setFocusable(true);
        root.setFocusableInTouchMode(true);
        update();
        // A view holds a single key listener, so this call replaces the earlier
        // setOnKeyListener(this) on root. Keys on root itself go to KeyLogListener, while addView
        // and clearView still use onKey.
        root.setOnKeyListener(new KeyLogListener(this));
    }

    /**
     * Cancels any pending timeout and schedules message 1 for 30 seconds from now.
     */
    final void postDismissDelay() {
        handler.removeMessages(1);
        handler.sendEmptyMessageDelayed(1, 30000);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        postDismissDelay();
        return false;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        handler.removeMessages(1);
        // Back, on either key-down or key-up, asks for immediate dismissal and consumes the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handler.sendEmptyMessage(1);
            return true;
        }
        // The switch fires only on key-down, so the key-up does not repeat it. Returning false
        // below lets focus still move.
        if (addView.equals(v) && keyCode == KeyEvent.KEYCODE_DPAD_DOWN && event.getAction() == KeyEvent.ACTION_DOWN) {
            showClearPanel();
        }
        if (clearView.equals(v) && keyCode == KeyEvent.KEYCODE_DPAD_UP && event.getAction() == KeyEvent.ACTION_DOWN) {
            showAddPanel();
        }
        handler.sendEmptyMessageDelayed(1, 30000);
        return false;
    }

    /**
     * Every showing opens on the add layout, which also empties the number pad.
     */
    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        handler.removeMessages(1);
        handler.sendEmptyMessageDelayed(1, 30000);
        super.showAtLocation(parent, gravity, x, y);
        showAddPanel();
    }

    /**
     * Sets mode 1 and shows the clear layout. The clear views are looked up on each call, and
     * refreshClearHint relies on them, so it must not run before the first showClearPanel.
     */
    final void showClearPanel() {
        mode = 1;
        addLayout.setVisibility(View.GONE);
        clearLayout.setVisibility(View.VISIBLE);
        clearIcon.setImageResource(R.drawable.ic_zjpd_qc_sel);
        clearText.setTextColor(Color.WHITE);

        addIcon.setImageResource(R.drawable.ic_zjpd_tj_nor);
        addText.setTextColor(0xff636363);
        // A fresh click listener replaces the previous one each time the layout is shown.
        clearButton = (Button) clearLayout.findViewById(R.id.btn_clear);
        clearButton.setOnClickListener(new ClearCustomChannelsClickListener(this));
        clearHintIcon = (ImageView) clearLayout.findViewById(R.id.img_clear_hint);
        clearHintText1 = (TextView) clearLayout.findViewById(R.id.txt_clear_hint1);
        clearHintText2 = (TextView) clearLayout.findViewById(R.id.txt_clear_hint2);
        refreshClearHint();
    }

    /**
     * With no listener the count is 0, so the empty-state hint is shown.
     */
    final void refreshClearHint() {
        int count = getCustomCount();
        if (getCustomCount() == 0) {
            setClearHint(true, count);
        } else {
            setClearHint(false, count);
        }
    }

    /**
     * The empty state hides the first hint line and the clear button and shows the add prompt. The
     * other state shows both and states the count.
     */
    private void setClearHint(boolean isEmpty, int count) {
        if (isEmpty) {
            clearHintIcon.setBackgroundResource(R.drawable.ic_xwzb_zjpd);
            clearHintText1.setVisibility(View.GONE);
            clearButton.setVisibility(View.GONE);
            clearHintText2.setText("您还没有添加自建频道，点击“添加自建频道”\n添加自己想看的频道哦！");
        } else {
            clearHintIcon.setBackgroundResource(R.drawable.ic_xwzb_wxts);
            clearHintText1.setVisibility(View.VISIBLE);
            clearButton.setVisibility(View.VISIBLE);
            // For example, a count of 3 renders the sentence with the 3 coloured #00ffd8 through
            // Html.fromHtml.
            clearHintText2.setText(Html.fromHtml("将清空自建频道<font color= '#00ffd8'>"
                + count + "</font>个，是否删除？"));
        }
    }

    /**
     * Sets mode 0, shows the add layout and gives clearView the selected background.
     */
    final void showAddPanel() {
        mode = 0;
        clearLayout.setVisibility(View.GONE);
        addLayout.setVisibility(View.VISIBLE);
        addIcon.setImageResource(R.drawable.ic_zjpd_tj_sel);
        addText.setTextColor(Color.WHITE);

        clearIcon.setImageResource(R.drawable.ic_zjpd_qc_nor);
        clearText.setTextColor(0xff636363);
        clearView.setBackgroundResource(R.drawable.bg_live_epg_selected);
        // First-time setup only: grid adapter, optional QR code and number layout lookup, plus the
        // keypad click handler.
        if (addGrid == null) {
            addGrid = (MyGridLayout) addLayout.findViewById(R.id.add_grid_layout);
            addGrid.setAdapter(gridAdapter);
            Bundle bundle = SoManagerInvoker.getQqGroupBundle();
            if(bundle != null) {
                String picUrl = bundle.getString("url");
                String hint = bundle.getString("hint");
                // The QR image and scan hint are filled only when both url and hint are non-empty;
                // otherwise they keep whatever the layout defines.
                if (!TextUtils.isEmpty(picUrl) && !TextUtils.isEmpty(hint)) {
                    groupCodeImage = (ImageView) addLayout.findViewById(R.id.img_group_code);
                    scanHint = (TextView) addLayout.findViewById(R.id.txt_scan_hint);
                    scanHint.setText(hint);
                    Bitmap bitmap = QrCodeGenerator.encodeQrCode(picUrl, context);
                    groupCodeImage.setImageBitmap(bitmap);
                }
            }

            numLayout = (CustomNumLayout) addLayout.findViewById(R.id.customNumLayout);
            addGrid.setOnItemClickListener(new KeyboardItemClickListener(this));
        }
        // Runs on every call, so returning to the add layout always starts from an empty number.
        numLayout.clearAll();
    }

    /**
     * Returns 0 when no listener is set. The count drives both the clear hint and
     * ShowChooseDialogTask's cover decision.
     */
    private int getCustomCount() {
        if (listener != null) {
            return listener.getCount();
        }
        return 0;
    }

    /**
     * 数字键盘的适配器
     */
    private MyGridLayout.GridAdatper gridAdapter = new KeyboardAdapter(this);

    public final void setListener(CustomCountListener listener) {
        this.listener = listener;
    }

    /**
     * Does nothing without a listener, and the boolean from onClear is not used.
     */
    void clearCustomChannels() {
        if (listener != null) {
            listener.onClear();
        }
    }

    /**
     * The number is read on the calling thread, and the fetch runs on the background executor.
     * This needs numLayout, so showAddPanel must have run first.
     */
    void submitShareCode() {
        String number = numLayout.getNumber();
        BackgroundExecutor.execute2(new UrlFetchTask(this, number));
    }

    /**
     * Called from the background (SaveChannelsTask) or from the UI thread (ShowChooseDialogTask).
     * The share data is written on the caller's thread, while the UI refresh is always posted to
     * the main thread.
     */
    void updateShareCode(String shareCode, boolean isCover) {
        SoManagerInvoker.updateShareJson(shareCode, isCover);
        MainThreadRunner.runOnUiThread(new CustomChannelUpdatedTask(this));
    }

    // 生成一个在父布局中居中的 32x22 图标
    View createArrowView() {
        int iconRes = R.drawable.ic_zjpd_sj_nor;
        ImageView view = new ImageView(context);
        view.setImageResource(iconRes);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(32, 22);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        view.setLayoutParams(params);
        return view;
    }

    /**
     * Null until setListener is called; getCustomCount, clearCustomChannels and
     * ShowChooseDialogTask read it.
     */
    CustomCountListener listener = null;

    /**
     * Outside hook for the custom channel list. getCount supplies the number shown in the clear
     * hint and used to choose cover or merge, and onClear empties the list.
     */
    public interface CustomCountListener {
        int getCount();

        boolean onClear();
    }

    /**
     * Set before the constructor body runs, so postDismissDelay and onKey can use it from the
     * first event.
     */
    Handler handler = new AutoDismissHandler(this);
    /**
     * Share code that ShowChooseDialogTask and SaveChannelsTask pass to updateShareCode.
     */
    String code = null;
}
