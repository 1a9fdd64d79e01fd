/*
 * Hosts a growing list of fragments as ViewPager pages, adding, attaching and detaching them
 * through one FragmentManager. The pager's instantiateItem and destroyItem calls pile their steps
 * into a single open transaction, which finishUpdate commits and runs at once. setPrimaryItem
 * tracks the page on screen, so only that page has its menu and user-visible hint on. Titles are
 * read from the array by position, so it needs at least as many titles as fragments added.
 */
package com.lantevia.android.adapter;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of the store screens: one android.app.Fragment per tab, titled by the given titles in the
 * order the fragments are added.
 */
public class WebAppStorePageAdapter extends PagerAdapter {

    private FragmentManager mFragmentManager;
    /**
     * Open from the first instantiateItem or destroyItem until finishUpdate. Null means no change
     * is pending.
     */
    private FragmentTransaction mCurTransaction = null;
    /**
     * The page last made primary. Every other page is kept with its menu and user-visible hint
     * off.
     */
    private Fragment mCurrentPrimaryItem = null;
    private String[] mTitles;
    private List<Fragment> mFragments = new ArrayList<Fragment>();

    public WebAppStorePageAdapter(FragmentManager fragmentManager, String[] titles) {
        mFragmentManager = fragmentManager;
        mTitles = titles;
    }

    /**
     * The pager may already hold this adapter, so it is told about the new page at once.
     */
    public void addFragment(Fragment fragment) {
        mFragments.add(fragment);
        notifyDataSetChanged();
    }

    public Fragment getFragmentByPosition(int position) {
        return mFragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTitles[position];
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (mCurTransaction == null) {
            mCurTransaction = mFragmentManager.beginTransaction();
        }
        Fragment fragment = mFragments.get(position);
        // A fragment shown before was detached by destroyItem, so it is attached again rather than
        // added twice. Only a fragment the manager has never held is added, into the container by
        // its view id.
        if (fragment.isAdded() || fragment.isDetached()) {
            mCurTransaction.attach(fragment);
        } else {
            mCurTransaction.add(container.getId(), fragment);
        }
        // Pages built off screen start hidden, and setPrimaryItem turns the current one on.
        if (fragment != mCurrentPrimaryItem) {
            fragment.setMenuVisibility(false);
            fragment.setUserVisibleHint(false);
        }
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (mCurTransaction == null) {
            mCurTransaction = mFragmentManager.beginTransaction();
        }
        // Detached, not removed, so the fragment stays in the manager with its state, ready for
        // the attach in instantiateItem.
        mCurTransaction.detach((Fragment) object);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        if (fragment != mCurrentPrimaryItem) {
            if (mCurrentPrimaryItem != null) {
                mCurrentPrimaryItem.setMenuVisibility(false);
                mCurrentPrimaryItem.setUserVisibleHint(false);
            }
            if (fragment != null) {
                fragment.setMenuVisibility(true);
                fragment.setUserVisibleHint(true);
            }
            mCurrentPrimaryItem = fragment;
        }
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (mCurTransaction != null) {
            // Committing with state loss allowed lets page changes go through even after the state
            // is saved. Running the pending transactions at once gives the fragments their views
            // before isViewFromObject is asked.
            mCurTransaction.commitAllowingStateLoss();
            mCurTransaction = null;
            mFragmentManager.executePendingTransactions();
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // A page's view is the root view of its fragment.
        return ((Fragment) object).getView() == view;
    }
}
