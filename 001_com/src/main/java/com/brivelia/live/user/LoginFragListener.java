package com.brivelia.live.user;

import android.graphics.Bitmap;

/**
 * Told when the signed-in user's avatar changes; a null bitmap means it is cleared.
 */
public interface LoginFragListener {

    void onAvatarChange(Bitmap bitmap);
}
