/*
 * Presenter contract for the main screen, driven by the view side. It takes the adapters for the
 * app grid and the drawer, and handles selection, reordering, deletion, search and add-to-desktop
 * actions, which are addressed by page index and position. It also processes incoming intents,
 * back-press exit, permissions and web-view mode. destroyWebViews and unregisterReceiver cover
 * teardown, and getDataHandler exposes the data model behind these actions.
 */
package com.lantevia.android.functions.mainPage.interactWithPresentInterface;

import android.content.Intent;

import com.lantevia.android.adapter.DrawerAdapter;
import com.lantevia.android.adapter.MineAdapter;
import com.lantevia.android.functions.mainPage.dataModle.MainDataHandler;
import com.lantevia.android.functions.mainPage.views.LaunchView;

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

    void onSelectMineItem(int pageIndex, int position, int x, int y);

    void onSelectDrawerItem(int which);

    void setUrl();

    void onReorderPage(int from, int to);

    void onReorder(int oldPosition, int oldPageIndex, int newPosition, int newPageIndex);

    void onQueryText(String query);

    void onDeleteMineItem(int pageIndex, int position);

    void onDeleteInDrawer(int position, boolean isLongClick);

    void refreshWebViewMode();

    void onAddToDesktop(int pageIndex, int position);

    void launcherPause();

    MainDataHandler getDataHandler();

    void destroyWebViews();

    void unregisterReceiver();
}
