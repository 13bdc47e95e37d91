/*
 * Builds the ranking tabs: a level ranking page, the current and previous weekly experience pages,
 * then one top list for each game mode whose id is below battle royale's. Each page is a fragment
 * paired with its title in one list, which getItem, getPageTitle and getTabTitles all read by
 * index. instantiateItem writes back the fragment the pager actually attaches, so the list keeps
 * pointing at the live instance.
 */
package app.ui;

import android.content.res.Resources;
import android.util.Pair;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.zalritra.ixsavex.AppController;
import com.zalritra.ixsavex.Models.GameMode;
import com.zalritra.ixsavex.R;

import java.util.ArrayList;

import app.fragments.TopLevelsFragment;
import app.fragments.TopListFragment;

public class RankingPagerAdapter extends FragmentPagerAdapter {

    private static final String topPrefix = AppController.getInstance().getString(R.string.top);
    private final java.util.ArrayList<Pair<Fragment, String>> pages;

    public RankingPagerAdapter(FragmentManager fm) {
        super(fm);

        Resources res = AppController.getInstance().getResources();
        pages = new ArrayList<>();
        pages.add(new Pair<Fragment, String>(new TopLevelsFragment(), res.getString(R.string.top_lvl)));
        pages.add(new Pair<Fragment, String>(
                TopListFragment.newInstance(GameMode.CUR_WEEK_EXP),
                GameMode.CUR_WEEK_EXP.getTitle()
        ));
        pages.add(new Pair<Fragment, String>(
                TopListFragment.newInstance(GameMode.PREV_WEEK_EXP),
                GameMode.PREV_WEEK_EXP.getTitle()
        ));

        // Asks for ids 1 through displayCount - 1; with displayCount 5 that is ids 1..4, and any
        // of them at or above battle royale's id is skipped.
        for (int i = 0; i < GameMode.displayCount - 1; i++) {
            GameMode mode = GameMode.fromId(1 + i);
            if(mode.getId() >= GameMode.BATTLE_ROYALE.getId()){
                continue;
            }

            TopListFragment fragment = TopListFragment.newInstance(mode);
            // The prefix added here is what getTabTitles strips off again.
            String title = topPrefix + mode.toString();
            pages.add(new Pair<>(fragment, title));
        }
    }

    public ArrayList<String> getTabTitles() {
        ArrayList<String> result = new ArrayList<>();
        for (int i = 0; i < pages.size(); i++) {
            // The level page gets a fixed short label; every other title has the top prefix
            // removed and is upper-cased, so the prefix followed by "Solo" becomes "SOLO". The
            // weekly titles come from getTitle and lose only a prefix they actually contain.
            if (i == 0) {
                result.add("LVL");
            } else {
                result.add(pages.get(i).second.replace(topPrefix, "").toUpperCase());
            }
        }

        return result;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public Fragment getItem(int position) {
        return pages.get(position).first;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return pages.get(position).second;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        String title = pages.get(position).second;
        // After recreation the fragment manager can return an existing fragment instead of the one
        // built in the constructor; Pair is immutable, so a new pair with the same title replaces
        // the slot and getItem then returns the attached fragment.
        pages.set(position, new Pair<>((Fragment) super.instantiateItem(container, position), title));
        return pages.get(position).first;
    }

}
