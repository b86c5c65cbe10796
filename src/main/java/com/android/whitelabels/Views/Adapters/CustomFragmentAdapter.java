/*
 * Pages fragments with their tab titles, using two parallel lists that share indexes. Pages are
 * added one by one and can be removed by title, by index 0, by fragment and title, or all at once.
 * Only the current page is resumed, because of the behavior flag passed to the base class.
 */
package com.android.whitelabels.Views.Adapters;

import android.util.Log;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class CustomFragmentAdapter extends FragmentPagerAdapter {
    private final List<Fragment> mFragments = new ArrayList<>();
    private final List<String> mFragmentTitles = new ArrayList<>();
    FragmentManager fragmentManager;



    public CustomFragmentAdapter(FragmentManager fragmentManager) {
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.fragmentManager = fragmentManager;
    }

    public void addFragment(Fragment fragment, String title) {
        mFragments.add(fragment);
        mFragmentTitles.add(title);

    }

    @Override
    public void finishUpdate(ViewGroup container) {
        try {
            super.finishUpdate(container);
        } catch (Exception e) {
            Log.e("CustomFragmentAdapter", "error on finishUpdate()", e);
        }
    }

    @Override
    public int getCount() {
        return mFragments == null ? 0 : mFragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mFragmentTitles.get(position);
    }

    /**
     * Returns the live title list, so changes made through it also change this adapter.
     */
    public List<String> getmFragmentTitles() {
        return mFragmentTitles;
    }

    public void removeAllFragments() {
        mFragments.clear();
        mFragmentTitles.clear();
    }

    private final long baseId = 0;

    /**
     * Removes the first page with this title from both lists at the same index, and commits a
     * transaction that takes its fragment off the manager. An unknown title does nothing.
     */
    public void removeFragment(String title) {
        int i = mFragmentTitles.indexOf(title);
        if (i > -1) {

            fragmentManager.beginTransaction().remove(mFragments.get(i)).commit();
            mFragmentTitles.remove(i);
            mFragments.remove(i);

        }
    }
    /**
     * Drops the first page from both lists; on empty lists this throws.
     */
    public void removeRecommended(){
        mFragments.remove(0);
        mFragmentTitles.remove(0);
    }

    /**
     * Removes the first equal fragment and the first equal title separately. The two stay aligned
     * only when both are found at the same index.
     */
    public void removeFragment(Fragment fragment, String title) {
        mFragments.remove(fragment);
        mFragmentTitles.remove(title);
    }
}
