/*
 * Reports a cloud pull either as a list of fetched objects or as the exception that stopped it.
 */
package com.lantevia.android.functions.user.dataHandler;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;

import java.util.List;

public interface CloudSyncPullListener {

    void pullSuccess(List<AVObject> avObjects);

    void pullFailure(AVException e);

}
