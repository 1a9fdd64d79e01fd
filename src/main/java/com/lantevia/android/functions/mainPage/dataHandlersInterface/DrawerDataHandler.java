package com.lantevia.android.functions.mainPage.dataHandlersInterface;

import com.lantevia.android.adapter.DrawerAdapter;
import com.lantevia.android.greendao.MineApp;

import java.net.MalformedURLException;

/**
 *  *Interface* DrawerDataHandler handle all drawer action
 *  *Interface* set Drawer adapter
 *  *Interface* get Drawer adapter item
 *  *Interface* delete Drawer adapter item
 *  *Interface* get Drawer adapter size
 *  *Interface* get item Index by App
 *  *Interface* get Item Drawer Position by App
 *  *Interface*  update URL when change
 *  *Interface* Add app to Drawer
 *
 *
 */
public interface DrawerDataHandler {
    /* drawer data handler */

    /**
     * *Method* set Drawer adapter
     * @param adapter DrawerAdapter
     */
    void setDrawerAdapter(DrawerAdapter adapter);

    /**
     * *Method* get Drawer adapter item
     * @param position item position
     * @return MineApp
     */
    MineApp getItemFromDrawer(int position);
    /**
     * *Method* delete Drawer adapter item
     * @param position item position
     */
    void removeItemFromDrawer(int position);
    /**
     * *Method* get Drawer adapter size
     * @return int - size
     */
    int getDrawerAdapterSize();
    /**
     * *Method* get item Index by App
     * @param mineApp App
     * @return int - Index
     */
    int getIndexByMineApp(MineApp mineApp);
    /**
     * *Method* get Item Drawer Position by App
     * @param mineApp App
     * @return int - Index
     */
    int getPositionInDrawer(MineApp mineApp);

    /**
     * *Method* update URL when change
     * @param mineApp App
     */
    void updateMineAppCurrentUrl(MineApp mineApp);

    /**
     * *Method* Add App to Drawer
     * @param app App
     * @throws MalformedURLException
     */
    void addItemToDrawer(MineApp app) throws MalformedURLException;
}
