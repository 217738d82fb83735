package app.ui.gift;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.ui.list.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * One page per fragment of the list, in order.
 */
public class GiftPagerAdapter extends FragmentPagerAdapter {

    public List<BaseFragment> fragments = new ArrayList<>();

    public GiftPagerAdapter(FragmentManager fm) {
        // Pages beside the current one stay in the manager after creation; getItem is asked only
        // for positions it has not created yet.
        super(fm);
    }

    /**
     * Keeps the list itself, so later changes to it show after notifyDataSetChanged.
     */
    public void setFragments(List<BaseFragment> fragments) {
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // Position must be below getCount(); otherwise List.get throws.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
