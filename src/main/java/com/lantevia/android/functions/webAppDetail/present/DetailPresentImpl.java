/*
 * Presenter for the web app detail screen. It turns screen actions into data-model calls, database
 * writes and activity launches, and pushes button text back to the view. It owns a DetailDataModel
 * built on the view, which must also be a Context. addToMine, openApp, star and previewApp all
 * read the app from the model, so setWebApp must be called before them.
 */
package com.lantevia.android.functions.webAppDetail.present;

import android.content.Context;
import android.content.Intent;

import com.lantevia.android.R;
import com.lantevia.android.bean.WebApp;
import com.lantevia.android.functions.mainPage.views.MainActivity;
import com.lantevia.android.functions.preview.PreviewActivity;
import com.lantevia.android.functions.webAppDetail.dataModel.DetailDataModel;
import com.lantevia.android.functions.webAppDetail.interactWithPresentInterface.DetailDataListener;
import com.lantevia.android.functions.webAppDetail.interactWithPresentInterface.DetailPresent;
import com.lantevia.android.functions.webAppDetail.viewsInterface.DetailActivityView;
import com.lantevia.android.greendao.MineApp;
import com.lantevia.android.utils.MixPanelStatic;
import com.lantevia.android.utils.SuperToastUtil;
import com.lantevia.android.utils.Utils;

import java.util.HashMap;

public class DetailPresentImpl implements DetailPresent, DetailDataListener {

    private DetailDataModel mDetailDataModel;
    private Context mContext;
    private DetailActivityView mDetailActivityView;
    private long timeStamp = 0;

    /**
     * The view is cast to Context, so it must be an Activity or other Context or construction
     * throws ClassCastException; the same object is handed to the model.
     */
    public DetailPresentImpl(DetailActivityView detailActivityView) {
        mDetailActivityView = detailActivityView;
        mContext = (Context) mDetailActivityView;
        mDetailDataModel = new DetailDataModel(this, (Context) mDetailActivityView);
    }

    @Override
    public void addToMine() {
        WebApp webApp = mDetailDataModel.getWebApp();
        MineApp mineApp = webApp.toMineApp();
        MixPanelStatic.Add_WebApp("detail", webApp.getName());
        webApp.setAdded(true);
        mDetailDataModel.insertToDb(mineApp);
        // The label is switched directly here, since onResume only re-checks the database when the
        // screen resumes.
        mDetailActivityView.changeButtonText(Utils.getStringById(R.string.open));
        SuperToastUtil.showMessage(mContext, Utils.getStringById(R.string.add_successfully));
    }

    @Override
    public void openApp() {
        WebApp webApp = mDetailDataModel.getWebApp();
        // Opens the saved MineApp rather than the WebApp; it is looked up by id, so it is null if
        // the app was never inserted.
        MineApp mineApp = mDetailDataModel.getMineAppById(webApp.get_id());
        Intent intent = new Intent();
        intent.putExtra("extras_web_app", mineApp);
        // With CLEAR_TOP, an existing MainActivity in the task is brought forward and the screens
        // above it, including this one, are closed.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setClass(mContext, MainActivity.class);
        mContext.startActivity(intent);
    }

    @Override
    public void star(int progress) {
        // The local rank is updated only when the app is saved; the server rating on the next step
        // is sent either way.
        if (mDetailDataModel.getMineAppById(mDetailDataModel.getWebApp().get_id()) != null) {
            MineApp mineApp = mDetailDataModel.getMineAppById(mDetailDataModel.getWebApp().get_id());
            mineApp.setRank(progress);
            mDetailDataModel.setMineAppRank(mineApp);
        }
        mDetailDataModel.star(progress);
        HashMap hashMap = new HashMap();
        hashMap.put("name", mDetailDataModel.getWebApp().getName());
        hashMap.put("rate", progress);
    }

    @Override
    public void previewApp() {
        WebApp webApp = mDetailDataModel.getWebApp();
        MixPanelStatic.Try_WebApp(webApp.getName());
        Intent intent = new Intent();
        // Preview gets the WebApp itself under the same key the detail activity reads, unlike
        // openApp, which passes the saved MineApp.
        intent.putExtra("extras_web_app", webApp);
        intent.setClass(mContext, PreviewActivity.class);
        mContext.startActivity(intent);
    }

    @Override
    public void setWebApp(WebApp webApp) {
        mDetailDataModel.setWebApp(webApp);
    }

    @Override
    public void onResume() {
        // Only ever switches the label to open; nothing here switches it back if the app is no
        // longer saved.
        if (mDetailDataModel.checkWebAppAdded()) {
            mDetailActivityView.changeButtonText(Utils.getStringById(R.string.open));
        }
    }
}
