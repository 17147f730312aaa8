/*
 * Holds fragments and their tab titles in two parallel lists, so index i gives both a page and its
 * title. addItem appends to both lists together, which keeps them the same length. getCount reads
 * only the fragment list, so getPageTitle relies on that equal length.
 */
package com.cyrelia.users.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class OrderHistoryPagerAdapter extends FragmentPagerAdapter {

    private ArrayList<Fragment> list = new ArrayList<>();
    private ArrayList<String> listTitle = new ArrayList<>();

    public OrderHistoryPagerAdapter(FragmentManager manager) {
        super(manager);
    }

    public void addItem(Fragment item, String title) {
        list.add(item);
        listTitle.add(title);
    }

    @NonNull
    @Override
    public Fragment getItem(int i) {
        return list.get(i);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return listTitle.get(position);
    }
}
