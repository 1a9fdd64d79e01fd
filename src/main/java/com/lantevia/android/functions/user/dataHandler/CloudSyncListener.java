/*
 * Single callback that receives both the fetched object and any exception, so the implementer must
 * check which one is set.
 */
package com.lantevia.android.functions.user.dataHandler;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;

public interface CloudSyncListener {

    void querySuccess(AVObject webAppObject, AVException e);


}
