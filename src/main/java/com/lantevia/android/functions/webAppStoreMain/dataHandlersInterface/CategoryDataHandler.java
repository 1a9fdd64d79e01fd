/*
 * Declares the adapter hand-off and the fill call for the category list; the implementation needs
 * the adapter set before loading.
 */
package com.lantevia.android.functions.webAppStoreMain.dataHandlersInterface;

import com.lantevia.android.adapter.CategoryAdapter;

public interface CategoryDataHandler {
    void loadCategoryData();

    void setCategoryAdapter(CategoryAdapter adapter);
}
