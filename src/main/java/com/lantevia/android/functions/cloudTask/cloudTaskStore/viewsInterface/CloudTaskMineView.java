/*
 * Declares an empty view contract with no methods to implement.
 */
package com.lantevia.android.functions.cloudTask.cloudTaskStore.viewsInterface;

public interface CloudTaskMineView {
}
