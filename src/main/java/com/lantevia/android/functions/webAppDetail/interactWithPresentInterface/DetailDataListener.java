package com.lantevia.android.functions.webAppDetail.interactWithPresentInterface;

/**
 * use to send data to present
 */
public interface DetailDataListener {

}
