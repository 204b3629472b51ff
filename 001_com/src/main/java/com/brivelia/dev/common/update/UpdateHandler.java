package com.brivelia.dev.common.update;

import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.widget.Toast;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.brivelia.dev.common.blur.Blur;
import com.brivelia.dev.common.util.LogUtil;
import com.brivelia.dev.common.util.Md5Helper;
import com.brivelia.dev.common.util.ScreenParameter;
import com.brivelia.dev.common.util.Utils;
import com.brivelia.dev.common.widget.NoticePop;

import java.io.File;

final class UpdateHandler extends Handler {
    final UpgradeDialog dialog;

    UpdateHandler(UpgradeDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);

        switch (msg.what) {
            case -1: {
                // Download failed: try the next url, if any
                if (this.dialog.urls != null && this.dialog.urls.length > this.dialog.urlPosition) {
                    this.dialog.downloadApk(this.dialog.urls[this.dialog.urlPosition], true);
                    break;
                }

                try {
                    if (this.dialog.noticePop != null && this.dialog.noticePop.isShowing()) {
                        this.dialog.noticePop.dismissPop();
                    }
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                }

                Toast.makeText(this.dialog.getContext(), "下载失败", Toast.LENGTH_LONG).show();

                break;
            }
            case 1: {
                dialog.handler.removeCallbacks(dialog.dismissRunnable);

                long download = 0;
                long total = 0;

                if (download > 0 && total > 0) {
                    String progress = (int) (download * 100 / total) + "%";

                    try {
                        if (Blur.sCurrentActivity == null)
                            return;

                        if (dialog.noticePop == null) {
                            dialog.noticePop = new NoticePop(Blur.sCurrentActivity.get());
                            dialog.noticePop.setNoticeFlag(4);
                            dialog.noticePop.setDismissAnimation(false);
                        }

                        dialog.noticePop.setNoticeMessage(progress);

                        String showing = " notice is show  =====  " + dialog.noticePop.isShowing();
                        LogUtil.i(showing);

                        if (!dialog.noticePop.isShowing()) {
                            dialog.noticePop.showAtLocation(Blur.sCurrentActivity.get().getWindow().getDecorView(), Gravity.LEFT
                                    | Gravity.BOTTOM, ScreenParameter.getFitSize(dialog.getContext(), 30), ScreenParameter.getFitSize(dialog.getContext(), 30));
                        }
                    } catch (Throwable e) {
                        ThrowableExtension.printStackTrace(e);
                    }
                }

                break;
            }
            case 2: {
                long download = msg.arg1;
                long total = msg.arg2;
                if (download > 0 && total > 0) {
                    String progress = (int) (download * 100 / total) + "%";

                    try {
                        if (Blur.sCurrentActivity == null)
                            return;

                        if (dialog.noticePop == null) {
                            dialog.noticePop = new NoticePop(Blur.sCurrentActivity.get());
                            dialog.noticePop.setNoticeFlag(4);
                            dialog.noticePop.setDismissAnimation(false);
                        }

                        dialog.noticePop.setNoticeMessage(progress);

                        String showing = " notice is show  =====  " + dialog.noticePop.isShowing();
                        LogUtil.i(showing);

                        if (!dialog.noticePop.isShowing()) {
                            dialog.noticePop.showAtLocation(Blur.sCurrentActivity.get().getWindow().getDecorView(), Gravity.LEFT
                                    | Gravity.BOTTOM, ScreenParameter.getFitSize(dialog.getContext(), 30), ScreenParameter.getFitSize(dialog.getContext(), 30));
                        }
                    } catch (Throwable e) {
                        ThrowableExtension.printStackTrace(e);
                    }
                }

                break;
            }
            case '\u0003': {
                try {
                    if (dialog.noticePop != null && dialog.noticePop.isShowing()) {
                        dialog.noticePop.dismissPop();
                    }
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                }

                // Install only when the downloaded file matches the expected md5
                File apk = new File(Utils.getTempDir(dialog.getContext()), "vst.apk");
                try {
                    if (apk.exists() && Md5Helper.getFileMd5(apk).equalsIgnoreCase(dialog.bundle.getString("md5")))
                        dialog.getContext().startActivity(Utils.getInstallIntent(apk, dialog.getContext()));
                } catch (Throwable e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
            default: {
                break;
            }
        }
    }
}
