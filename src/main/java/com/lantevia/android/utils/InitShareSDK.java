/*
 * Sets up the ShareSDK framework by handing the given context to ShareSDK.initSDK.
 */
package com.lantevia.android.utils;

import android.content.Context;

import cn.sharesdk.framework.ShareSDK;

/**
 * 初始化ShareSDK
 */
public class InitShareSDK {

    public static void initShareSdk(Context context) {
        ShareSDK.initSDK(context);
    }
}
