package com.brivelia.live.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.xw.app.main.R;

/**
 * Asks whether the channels of a share code replace the custom channels already there (cover) or
 * are added to them.
 */
public class ChooseCustomDialog extends Dialog {
    private CallBack callBack;

    public interface CallBack {
        void onclick(boolean isCover);
    }

    public ChooseCustomDialog(Context context) {
        super(context);
    }

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_choose_custom);
        ((TextView) findViewById(R.id.txt_choose_msg)).setText(R.string.choose_custom_msg);
        Button cover = (Button) findViewById(R.id.btn_choose_cover);
        Button add = (Button) findViewById(R.id.btn_choose_add);
        cover.setOnClickListener(new ChooseClickListener(this, true));
        add.setOnClickListener(new ChooseClickListener(this, false));
        cover.requestFocus();
    }

    static final class ChooseClickListener implements View.OnClickListener {
        final ChooseCustomDialog dialog;
        final boolean isCover;

        ChooseClickListener(ChooseCustomDialog dialog, boolean isCover) {
            this.dialog = dialog;
            this.isCover = isCover;
        }

        @Override
        public void onClick(View v) {
            dialog.dismiss();
            if (dialog.callBack != null) {
                dialog.callBack.onclick(isCover);
            }
        }
    }
}
