/*
 * Lets the presenter change the detail screen's main button label.
 */
package com.lantevia.android.functions.webAppDetail.viewsInterface;

public interface DetailActivityView {

    void changeButtonText(String text);
}
