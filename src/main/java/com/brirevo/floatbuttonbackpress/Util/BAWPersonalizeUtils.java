/*
 * Caches whether the device runs API 23 (Marshmallow) or newer.
 */
package com.brirevo.floatbuttonbackpress.Util;

import android.os.Build;

public class BAWPersonalizeUtils {

    public static final boolean IS_AT_LEAST_MARSHMALLOW = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
}
