/*
 * Single-method callback interface; onDone takes no arguments and returns nothing.
 */
package com.cyledor.cocosruntime.sdk;

public interface SimpleCallback {
    void onDone();
}
