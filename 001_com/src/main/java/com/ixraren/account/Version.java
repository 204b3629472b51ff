package com.ixraren.account;

/** Build flavour of the account module. */
public final class Version {
    public static final boolean isRelease = true;
}
