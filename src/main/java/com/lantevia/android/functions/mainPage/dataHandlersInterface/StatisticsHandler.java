/*
 * Declares an empty interface; implementing it adds no methods.
 */
package com.lantevia.android.functions.mainPage.dataHandlersInterface;

public interface StatisticsHandler {
}
