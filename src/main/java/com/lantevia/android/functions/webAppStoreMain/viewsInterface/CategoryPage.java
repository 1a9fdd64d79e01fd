/*
 * Declares the callbacks a category page sends to its handler: item clicks, data loading and
 * adapter handoff.
 */
package com.lantevia.android.functions.webAppStoreMain.viewsInterface;

import com.lantevia.android.adapter.CategoryAdapter;

public interface CategoryPage {

	interface CategoryPageListener
	{
		void itemClick(int position);
		void loadData();
		void passAdapter(CategoryAdapter categoryAdapter);
	}
}
