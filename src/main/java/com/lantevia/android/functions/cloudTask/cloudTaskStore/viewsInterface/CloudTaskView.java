/*
 * Declares the two calls that switch a screen between its mine and store fragments.
 */
package com.lantevia.android.functions.cloudTask.cloudTaskStore.viewsInterface;

public interface CloudTaskView {
    void showMineFragment();

    void showStoreFragment();

}
