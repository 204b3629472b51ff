package com.brivelia.live.user;

import android.text.TextUtils;

/**
 * The welcome text shown after a sign-in: the nickname, else the account name.
 */
final class LoginMessageBuilder {

    private LoginMessageBuilder() {
    }

    static StringBuilder build(String userName, String nickName) {
        return new StringBuilder("欢迎您，").append(TextUtils.isEmpty(nickName) ? userName : nickName);
    }
}
