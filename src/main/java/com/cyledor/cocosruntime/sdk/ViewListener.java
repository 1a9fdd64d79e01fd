/*
 * Callback interface that receives the View for each reported view event.
 */
package com.cyledor.cocosruntime.sdk;

import android.view.View;

public interface ViewListener {
    public void onViewEvent(final View view);
}
