/*
 * Treats a device as Android Wear 2 purely by platform SDK level, so any build at Android N (API
 * 24) or later qualifies.
 */
package com.jalnetra.wearlibrary.wear.util;

import android.content.Context;
import android.os.Build;

import com.raldavio.runtime.ClassMetadata;
import com.raldavio.runtime.MethodMetadata;

@ClassMetadata(clazz=-3696260707140340899L)
public class VersionHelper {
    @MethodMetadata(method = 417170678383493727L)
    public static boolean isAndroidWear2(Context context) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }
}
