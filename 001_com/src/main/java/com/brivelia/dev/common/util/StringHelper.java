/*
 * String checks: parsing to int with -1 as the fallback, and an emptiness test that also treats
 * the text null, in any letter case, as empty.
 */
package com.brivelia.dev.common.util;

import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

// 用于将字符串转换为整数
public final class StringHelper {
    public static int parseIntSafe(String value) {
        // -1 is also a valid parse result, so callers cannot tell "-1" from bad input. For
        // example, " 42 " gives 42 and "abc" gives -1.
        int result = -1;
        // 检查输入字符串是否为空或 null
        if (!TextUtils.isEmpty(value)) {
            try {
                // 尝试将字符串转换为整数，去除首尾空格
                result = Integer.parseInt(value.trim());
            } catch (Throwable e) {
                // 捕获并打印异常信息
                ThrowableExtension.printStackTrace(e);
            }
        }
        return result;
    }

    // 检查一个字符串是否为空或特定的“空字符串”表示（"null"）
    public static boolean isEmptyOrNull(String value) {
        return TextUtils.isEmpty(value) || TextUtils.equals("null", value.toLowerCase());
    }
}
