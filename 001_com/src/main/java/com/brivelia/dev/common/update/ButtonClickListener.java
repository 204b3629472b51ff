/*
 * Handles clicks on both UpgradeDialog buttons by reading and updating that dialog's package-level
 * state. When goToDalsaria is set, the update button opens an external detail activity. Otherwise,
 * or when that activity cannot start, it reuses a cached vst.apk whose MD5 matches the bundle, or
 * starts a visible download of the first url. Cancel repeats that download path when mustUpdate is
 * set, only closes the progress popup in the goToDalsaria case, and otherwise saves auto_update
 * and downloads in the background. Message 3 on the dialog's handler triggers the MD5-checked
 * install.
 */
package com.brivelia.dev.common.update;

import android.content.Intent;
import android.view.View;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.brivelia.dev.common.prefs.SettingPrefs;
import com.brivelia.dev.common.util.Md5Helper;
import com.brivelia.dev.common.util.Utils;
import com.xw.app.main.R;

import java.io.File;

final class ButtonClickListener implements View.OnClickListener {
    final UpgradeDialog dialog;

    ButtonClickListener(UpgradeDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        // Dismissing first means every branch below runs with the dialog already closed; later
        // work happens only through the dialog's handler and download callbacks.
        dialog.dismiss();

        if (v.getId() == R.id.btn_update) {

            // The activity is chosen by intent action alone, so if no installed app handles it,
            // startActivity throws and the catch below falls back to downloading.
            if (dialog.goToDalsaria) {
                try {
                    Intent intent = new Intent();
                    // NEW_TASK lets the start succeed even when the stored context is not an
                    // Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setAction("com.dangbeimarket.action.act.detail");
                    intent.putExtra("url", "http://down.znds.com/apinew/view.php?id=31");
                    intent.putExtra("transfer", "vst");
                    dialog.context.startActivity(intent);
                } catch (Exception ex) {
                    // Market not available: fall back to downloading the apk directly
                    if (dialog.bundle != null && !(MarketHelper.shouldUseMarket(dialog.context) && MarketHelper.openMarket(dialog.context))) {
                        final File tempApk = new File(Utils.getTempDir(dialog.getContext()), "vst.apk");
                        final String apkMd5 = dialog.bundle.getString("md5");

                        try {
                            // Goes straight to install (message 3) when there are no urls or an
                            // earlier vst.apk already hashes to the bundle's md5, compared
                            // ignoring letter case; no network is used then.
                            if (dialog.urls == null || dialog.urls.length <= 0
                                    || tempApk.exists() && Md5Helper.getFileMd5(tempApk).equalsIgnoreCase(apkMd5)) {
                                dialog.handler.sendMessage(dialog.handler.obtainMessage(3));
                                return;
                            }
                        } catch (Exception ignored) {
                            // A hashing failure is only logged, and control falls through to a
                            // fresh download.
                            ThrowableExtension.printStackTrace(ignored);
                        }

                        // updateUI true makes DownloadCallback post progress and install messages;
                        // downloadStarted then lets the back key close the dialog.
                        dialog.downloadApk(dialog.urls[0], true);
                        dialog.downloadStarted = true;
                    }
                }
            } else if (dialog.bundle != null && !(MarketHelper.shouldUseMarket(dialog.context) && MarketHelper.openMarket(dialog.context))) {
                final File tempApk = new File(Utils.getTempDir(dialog.getContext()), "vst.apk");
                final String apkMd5 = dialog.bundle.getString("md5");
                try {
                    // Same cache check as in the market fallback above.
                    if (dialog.urls == null || dialog.urls.length <= 0
                            || tempApk.exists() && Md5Helper.getFileMd5(tempApk).equalsIgnoreCase(apkMd5)) {
                        dialog.handler.sendMessage(dialog.handler.obtainMessage(3));
                        return;
                    }
                } catch (Exception ignored) {
                    ThrowableExtension.printStackTrace(ignored);
                }

                dialog.downloadApk(dialog.urls[0], true);
                dialog.downloadStarted = true;
            }

        } else if (v.getId() == R.id.btn_cancle) {

            // A forced update makes cancel follow the same download path as update.
            if (dialog.mustUpdate) {
                if (dialog.bundle != null && !(MarketHelper.shouldUseMarket(dialog.context) && MarketHelper.openMarket(dialog.context))) {
                    final File tempApk = new File(Utils.getTempDir(dialog.getContext()), "vst.apk");
                    final String apkMd5 = dialog.bundle.getString("md5");

                    try {
                        if (dialog.urls == null || dialog.urls.length <= 0
                                || tempApk.exists() && Md5Helper.getFileMd5(tempApk).equalsIgnoreCase(apkMd5)) {
                            dialog.handler.sendMessage(dialog.handler.obtainMessage(3));
                            return;
                        }
                    } catch (Exception ignored) {
                        ThrowableExtension.printStackTrace(ignored);
                    }

                    dialog.downloadApk(dialog.urls[0], true);
                    dialog.downloadStarted = true;
                }
            } else if (dialog.goToDalsaria) {
                try {
                    if (dialog.noticePop != null && dialog.noticePop.isShowing()) {
                        dialog.noticePop.dismissPop();
                    }
                } catch (Exception ignored) {
                    ThrowableExtension.printStackTrace(ignored);
                }
            } else {
                // Postpone: download silently in the background
                try {
                    // The flag is written before any file work, so it stays set even if a later
                    // step throws.
                    SettingPrefs.putBoolean("auto_update", true);

                    File tempApk = new File(Utils.getTempDir(dialog.getContext()), "vst.apk");
                    // Unlike the other branches, bundle may be null here; a null md5 makes
                    // equalsIgnoreCase false, so an existing file is downloaded again.
                    String apkMd5 = dialog.bundle != null ? dialog.bundle.getString("md5") : null;

                    if (dialog.urls != null && dialog.urls.length > 0) {
                        if (!tempApk.exists() || !Md5Helper.getFileMd5(tempApk).equalsIgnoreCase(apkMd5)) {
                            // With updateUI false, no progress or install message is posted. An
                            // error still advances urlPosition, and the handler's retry then
                            // downloads with updateUI true.
                            dialog.downloadApk(dialog.urls[0], false);
                        }
                    }
                } catch (Exception ignored) {
                    ThrowableExtension.printStackTrace(ignored);
                }
            }

        }
    }
}
