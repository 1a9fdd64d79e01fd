/*
 * Contract for the detail fragment: it takes the app and the button label from its activity and
 * reports user actions through DetailFragmentListener.
 */
package com.lantevia.android.functions.webAppDetail.viewsInterface;

import com.lantevia.android.bean.WebApp;

public interface DetailFragmentView {

    void setWebApp(WebApp app);

    void changeButtonText(String open);

    void setDetailFragmentListener(DetailFragmentListener detailFragmentListener);

    void handleBackEvent(int keyCode);

    interface DetailFragmentListener {

        void addToMine();

        void openApp();

        void previewApp();

        void starApp(int progress);

    }

}
