/*
 * Abstract class with no members, so it cannot be instantiated directly.
 */
package com.umeng.analytics.social;

public abstract class UMSocialService {
}
