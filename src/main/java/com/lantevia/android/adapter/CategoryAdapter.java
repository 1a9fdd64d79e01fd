/*
 * Backs a list view with an in-memory list of category names. addItem appends one and refreshes
 * the list, and getView shows the name in a recycled or newly inflated row.
 */
package com.lantevia.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lantevia.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the store's category page, one category name each.
 */
public class CategoryAdapter extends BaseAdapter {

    private Context mContext;
    private List<String> categories = new ArrayList<String>();

    public CategoryAdapter(Context context) {
        mContext = context;
    }

    public void addItem(String category) {
        categories.add(category);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return categories.size();
    }

    @Override
    public Object getItem(int position) {
        // Positions outside 0 to getCount() - 1 throw IndexOutOfBoundsException.
        return categories.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position; ids stay stable because items are only ever appended.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is; only its text is replaced.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_category, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.item_category_name_tv)).setText(categories.get(position));
        return convertView;
    }
}
