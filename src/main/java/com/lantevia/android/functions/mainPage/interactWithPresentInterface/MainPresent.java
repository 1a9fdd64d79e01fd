package com.lantevia.android.functions.mainPage.interactWithPresentInterface;

import android.content.Intent;

import com.lantevia.android.adapter.DrawerAdapter;
import com.lantevia.android.adapter.MineAdapter;
import com.lantevia.android.functions.mainPage.dataModle.MainDataHandler;
import com.lantevia.android.functions.mainPage.views.LaunchView;

/**
 * Presenter for the main page; the fragment and activity call into it.
 */
public interface MainPresent {
    void setTitle();

    void favoriteSite();

    /**
     * @return true if is Full Screen Horizontal Screen; else false
     */
    boolean isFullScreenHorizontalScreen();

    void handleIntent(Intent intent);

    void resetPermission();

    void backPressedExitApp(LaunchView v);

    void onPassMineAdapter(MineAdapter mineAdapter);

    void onInitAllData();

    void onPassDrawerAdapter(DrawerAdapter adapter);

    void onSelectMineItem(int which, int id, int x1, int x2);

    void onSelectDrawerItem(int which);

    void setUrl();

    /**
     * Positions are list indices; onReorder also carries the matching database positions.
     */
    void onReorderPage(int from, int to);

    void onReorder(int from, int to, int fromDB, int toDB);

    void onQueryText(String query);

    void onDeleteMineItem(int position, int is_web);

    void onDeleteInDrawer(int position, boolean isLongClick);

    void refreshWebViewMode();

    void onAddToDesktop(int position, int is_web);

    void launcherPause();

    MainDataHandler getDataHandler();

    void destroyWebViews();

    void unregisterReceiver();
}
