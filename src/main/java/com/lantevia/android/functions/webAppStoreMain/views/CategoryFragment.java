/*
 * Shows the category list under a placeholder header and leaves loading and tap handling to a
 * CategoryPageListener. The listener must be set before onCreateView. Only when the adapter is
 * first made does the fragment hand it to the listener and ask it to load data. Later the listener
 * gets each tapped index with the header already subtracted. setPlaceHolderPadding lets the host
 * push the list down below an overlay.
 */
package com.lantevia.android.functions.webAppStoreMain.views;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lantevia.android.R;
import com.lantevia.android.adapter.CategoryAdapter;
import com.lantevia.android.functions.webAppStoreMain.viewsInterface.CategoryPage;
import com.lantevia.android.utils.Utils;

/**
 * The store's category page: the eleven categories, a tap opens the category's apps.
 */
public class CategoryFragment extends Fragment implements CategoryPage {

    private ListView mListView;
    private View placeHolderHeaderView;
    private CategoryAdapter mAdapter;
    /**
     * Set in onAttach; used as the adapter's context and as one of the guards in
     * setPlaceHolderPadding.
     */
    private Activity mActivity = null;

    private CategoryPage.CategoryPageListener mCategoryPageListener;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    public void setCategoryPageListener(CategoryPage.CategoryPageListener categoryPageListener) {
        mCategoryPageListener = categoryPageListener;
    }

    public void setPlaceHolderPadding(int padding) {
        // Calls made before the view exists or after detach are ignored, since the header or the
        // resources would be missing.
        if (mActivity != null && isAdded() && placeHolderHeaderView != null) {
            // The top padding is the given value less 56dp; for example, 200px at 3x density,
            // where 56dp is 168px, leaves 32px.
            placeHolderHeaderView.setPadding(0, padding - Utils.dpToPx(56.0F, getResources()), 0, 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_category, null);
        mListView = (ListView) v.findViewById(R.id.category_list_view);
        placeHolderHeaderView = inflater.inflate(R.layout.placeholder_headerview, null);
        // The header is added before setAdapter; on older platform versions adding it after the
        // adapter is set throws.
        mListView.addHeaderView(placeHolderHeaderView);

        // The categories are loaded once per adapter; loading again would list them twice.
        if (mAdapter == null) {
            mAdapter = new CategoryAdapter(mActivity);
            // With no listener at this point the adapter stays empty, and because the adapter is
            // kept, later view creations do not try loading again.
            if (mCategoryPageListener != null) {
                mCategoryPageListener.passAdapter(mAdapter);
                mCategoryPageListener.loadData();
            }
        }
        mListView.setAdapter(mAdapter);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int index = position - mListView.getHeaderViewsCount();// skip the placeholder header
                // With one header, tapping the first category gives position 1 and index 0;
                // tapping the header gives index -1, which is dropped.
                if (index >= 0 && mCategoryPageListener != null) {
                    mCategoryPageListener.itemClick(index);
                }
            }
        });
        return v;
    }
}
