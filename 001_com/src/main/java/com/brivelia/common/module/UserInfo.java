package com.brivelia.common.module;

/**
 * The signed-in user's account as the login server returns it.
 */
public class UserInfo {
    public String uid;
    public String userId;
    public String nickname;
    public String email;
    public String avatarUrl;
}
