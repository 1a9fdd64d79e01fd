/*
 * Serves a two-page ViewPager from two views built elsewhere: page 0 is the task store view and
 * page 1 is the user's own task view, and both must be set before the pager asks for pages.
 * instantiateItem adds the prebuilt view to the container and returns that same view as the page
 * key. That is why isViewFromObject can compare by identity and destroyItem can remove the object
 * directly.
 */
package com.lantevia.android.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.lantevia.android.R;
import com.lantevia.android.functions.cloudTask.cloudTaskStore.viewsImpl.CloudTaskStoreView;
import com.lantevia.android.utils.Utils;
import com.lantevia.android.widget.customViewPager.CloudTaskViewPager;

public class CloudTaskPagerAdapter extends PagerAdapter{

    Context mContext;
    View mMineWebFlowView;
    CloudTaskStoreView mWebFlowStoreView;

    public CloudTaskPagerAdapter(Context context) {
        mContext = context;
    }

    public void setMineWebFlowView(View view)
    {
        mMineWebFlowView = view;
    }

    public void setWebFlowStoreView(CloudTaskStoreView view)
    {
        mWebFlowStoreView = view;
    }

    public View getMineWebFlowView()
    {
        return mMineWebFlowView;
    }

    @Override
    public CharSequence getPageTitle(int position) {

        // Only the two pages have titles; any other position gets an empty string.
        return position==0?Utils.getStringById(R.string.cloud_task_depot):(position==1?Utils.getStringById(R.string.mine_cloud_task):"");
    }

    public CloudTaskStoreView getCloudTaskStoreView(){
        return mWebFlowStoreView;
    }
    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        Object obj = null;

        if(position==0){
            container.addView(mWebFlowStoreView);
            obj = mWebFlowStoreView;
        }
        else if(position==1){
            container.addView(mMineWebFlowView);
            obj = mMineWebFlowView;
        }

        return obj;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public int getItemPosition(Object object) {

        int itemPosition = 0;

        if (object==mMineWebFlowView)
            itemPosition = 1;
        else{
            itemPosition = 0;
        }
       return itemPosition;
    }


    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * Delegates to the store view, so setWebFlowStoreView must have been called first.
     */
    public CloudTaskViewPager getInnerPager()
    {
        return mWebFlowStoreView.getInnerViewPager();
    }

}
