/*
 * Declares the one extra call that a grid adapter must answer besides its rows: turning edit mode
 * on or off.
 */
package com.lantevia.android.adapter;

import android.widget.BaseAdapter;

/**
 * Base of the adapters that feed a CloudTaskGridView: besides the rows, the grid switches the
 * adapter in and out of edit mode (delete badges shown).
 */
public abstract class GridViewBaseAdapter extends BaseAdapter {

    public abstract void setEditMode(boolean b);
}
