/*
 * Supplies the friends screen tabs: friend list, requests and followers, with titles from
 * resources. In friend mode only the first tab is counted, and its title becomes the choose-friend
 * text.
 */
package app.ui;

import android.content.res.Resources;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;

import com.zalritra.ixsavex.AppController;
import com.zalritra.ixsavex.R;

import app.fragments.FollowersFragment;
import app.fragments.FriendListFragment;
import app.fragments.RequestsFragment;

public class FriendsPagerAdapter extends FragmentPagerAdapter {

    private String tabTitles[] = new String[3];
    /**
     * Sized from tabTitles, so both arrays have three slots.
     */
    private Fragment pages[] = new Fragment[tabTitles.length];
    private final boolean friendMode;

    public FriendsPagerAdapter(androidx.fragment.app.FragmentManager fm, boolean friendMode) {
        super(fm);
        this.friendMode = friendMode;
        pages[0] = FriendListFragment.newInstance(friendMode);
        pages[1] = new RequestsFragment();
        pages[2] = new FollowersFragment();
        Resources resources = AppController.getInstance().getResources();
        tabTitles[0] = resources.getString(friendMode ? R.string.choose_friend : R.string.my_friends);
        tabTitles[1] = resources.getString(R.string.my_new_friends);
        tabTitles[2] = resources.getString(R.string.followers);
    }

    @Override
    public int getCount() {
        return friendMode ? 1 : pages.length;
    }

    @Override
    public Fragment getItem(int position) {
        return pages[position];
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabTitles[position];
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The FragmentManager can return a fragment it already holds instead of the one built in
        // the constructor. Storing that fragment keeps getItem returning the attached instance.
        pages[position] = (Fragment) super.instantiateItem(container, position);
        return pages[position];
    }
}
