/*
 * Reports a cloud lookup in one of three ways: an object was found, nothing matched (with the
 * local object passed back), or the query failed.
 */
package com.lantevia.android.functions.user.dataHandler;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;

public interface CloudSyncQueryListener {

    void querySuccess(AVObject cloudObject);

    void queryNull(AVObject bookmarkObj);

    void queryFailure(AVException e);

}
