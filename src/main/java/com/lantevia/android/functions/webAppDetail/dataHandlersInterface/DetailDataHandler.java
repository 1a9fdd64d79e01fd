/*
 * Data operations for a web app detail screen: hold the current app, submit a rating, save it
 * locally, and check whether it is already saved.
 */
package com.lantevia.android.functions.webAppDetail.dataHandlersInterface;

import com.lantevia.android.bean.WebApp;
import com.lantevia.android.greendao.MineApp;

public interface DetailDataHandler {

    void setWebApp(WebApp webApp);

    WebApp getWebApp();

    void star(int progress);

    void insertToDb(MineApp mineApp);

    boolean checkWebAppAdded();

}
