package com.almefen.baidu;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivelia.common.R;

@SuppressLint("NewApi")
public final class VoiceDialog extends Dialog {
    private TextView stateTextView;
    private ImageView rotateImageView;
    private ImageView levelImageView;
    private Animation rotateAnimation;
    private String message;
    private int level;
    private VoiceDialog.DialogActionListener listener;

    public final void setMessage(String message) {
        this.message = message;
    }

    public final void updateMode(VoiceState mode) {
        Log.d("MicrophoneFloatView", "global record sound update view " + mode);
        switch (mode) {
            case MODE_RECORDING:
                Log.d("big", "recording");
                levelImageView.setVisibility(View.VISIBLE);
                stateTextView.setText(R.string.voice_release);
                break;
            case MODE_RECOGNISING:
                Log.d("big", "recognise");
                rotateImageView.setVisibility(View.VISIBLE);
                rotateImageView.clearAnimation();
                rotateImageView.startAnimation(rotateAnimation);
                levelImageView.setVisibility(View.GONE);
                break;
            case MODE_UNRECOGNISED:
                stateTextView.setTextColor(getContext().getResources().getColor(R.color.global_record));
                message = getContext().getResources().getString(R.string.voice_unrecognised);
                stateTextView.setText(message);
                break;
            case MODE_NO_VOICE:
                stateTextView.setTextColor(getContext().getResources().getColor(R.color.global_record));
                message = getContext().getResources().getString(R.string.voice_no);
                stateTextView.setText(message);
                break;
            case NETWORK_ERROR:
                stateTextView.setTextColor(getContext().getResources().getColor(R.color.global_record));
                message = getContext().getResources().getString(R.string.voice_no_network);
                stateTextView.setText(message);
                break;
            case MODE_RECORDINGINIT:
                rotateImageView.clearAnimation();
                rotateImageView.setVisibility(View.GONE);
                levelImageView.setVisibility(View.GONE);
                stateTextView.setText(R.string.voice_recording_init);
                stateTextView.setTextColor(getContext().getResources().getColor(R.color.global_record));
                break;
            case MODE_PROTOCAL:
                stateTextView.setTextColor(getContext().getResources().getColor(R.color.global_text));
                stateTextView.setText(this.message);
                break;
            case MODE_FINISHL:
                rotateImageView.clearAnimation();
                stateTextView.setTextColor(getContext().getResources().getColor(R.color.global_text));
                stateTextView.setText(this.message);
                break;
            default:
                break;
        }
    }

    public final void setVolumeLevel(int level) {
        this.level = level;
        if(this.level == 0) {
            animateScaleTo(levelImageView, 0.4F, 0);
        } else if(this.level < 10) {
            animateScale(levelImageView, 0.4F);
        } else if(this.level < 20) {
            animateScale(levelImageView, 0.6F);
        } else if(this.level < 30) {
            animateScale(levelImageView, 0.8F);
        } else if(this.level < 40) {
            animateScale(levelImageView, 1.0F);
        } else if(this.level < 50) {
            animateScale(levelImageView, 1.2F);
        } else if(this.level < 60) {
            animateScale(levelImageView, 1.4F);
        } else if(this.level < 70) {
            animateScale(levelImageView, 1.6F);
        } else if(this.level < 80) {
            animateScale(levelImageView, 1.8F);
        } else if(this.level < 90) {
            animateScale(levelImageView, 1.9F);
        } else {
            animateScale(levelImageView, 2.0F);
        }

    }

    private static void animateScaleTo(View view, float scale, int duration) {
        view.setPivotX(view.getWidth() / 2);
        view.setPivotY(view.getHeight() / 2);
        ObjectAnimator oaX = ObjectAnimator.ofFloat(view, "scaleX", view.getScaleX(), scale);
        ObjectAnimator oaY = ObjectAnimator.ofFloat(view, "scaleY", view.getScaleY(), scale);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(oaX).with(oaY);
        animatorSet.setDuration(duration);
        animatorSet.start();
    }

    private static void animateScale(View view, float scale) {
        animateScaleTo(view, scale, 150);
    }

    @Override
    public final void onBackPressed() {
        super.onBackPressed();
        if(listener != null) {
            listener.onCancel();
        }

    }

    @Override
    public final boolean dispatchKeyEvent(KeyEvent event) {
        if((event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER || event.getKeyCode() == KeyEvent.KEYCODE_ENTER) && event.getAction() == KeyEvent.ACTION_UP) {
            listener.onConfirm();
            return true;
        } else {
            return super.dispatchKeyEvent(event);
        }
    }

    public final void setListener(VoiceDialog.DialogActionListener listener) {
        this.listener = listener;
    }

    public VoiceDialog(Context context) {
        super(context, R.style.voice_dialog);
        setContentView(R.layout.voice_dialog);
        stateTextView = (TextView)findViewById(R.id.state_text);

        rotateImageView = (ImageView)findViewById(R.id.rotate_animation);
        rotateAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.rotate_sacnner);
        levelImageView = (ImageView)findViewById(R.id.voice_level);

    }

    interface DialogActionListener {
        void onConfirm();

        void onCancel();
    }
}
