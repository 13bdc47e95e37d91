/*
 * Supplies a view pager with four fixed tab pages, holding the premium, free, level and YouTube
 * skin lists in that order. The constructor builds every fragment and its title up front in two
 * parallel arrays, so getItem and getPageTitle read the same index for a position.
 */
package app.ui;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.zalritra.ixsavex.AppController;
import com.zalritra.ixsavex.R;

import app.fragments.FreeSkinsFragment;
import app.fragments.LevelSkinsFragment;
import app.fragments.PremiumSkinsFragment;
import app.fragments.YoutubeSkinsFragment;

public class MainPagerAdapter extends FragmentPagerAdapter {
    private final Fragment[] fragments;
    private final String[] titles;

    public MainPagerAdapter(FragmentManager fm) {
        super(fm);

        // The titles array sets the page count and fragments copies its length, so a new tab means
        // growing the array and filling the same index in both.
        titles = new String[4];
        fragments = new Fragment[titles.length];

        fragments[0] = new PremiumSkinsFragment();
        fragments[1] = new FreeSkinsFragment();
        fragments[2] = new LevelSkinsFragment();
        fragments[3] = new YoutubeSkinsFragment();

        titles[0] = AppController.getInstance().getResources().getString(R.string.premium);
        titles[1] = AppController.getInstance().getResources().getString(R.string.free);
        titles[2] = AppController.getInstance().getResources().getString(R.string.lvls);
        titles[3] = AppController.getInstance().getResources().getString(R.string.youtube);
    }

    @Override
    public int getCount() {
        return fragments.length;
    }

    @Override
    public Fragment getItem(int position) {
        // Hands back the instance built in the constructor rather than a new one; a position
        // outside 0..3 throws ArrayIndexOutOfBoundsException.
        return fragments[position];
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

}
