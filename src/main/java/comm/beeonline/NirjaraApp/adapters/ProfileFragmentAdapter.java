/*
 * Supplies the profile pager with a fragment for each tab, creating a new one whenever the pager
 * asks for a position.
 */
package comm.beeonline.NirjaraApp.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import comm.beeonline.NirjaraApp.for_profile_page.About_Fragment;
import comm.beeonline.NirjaraApp.for_profile_page.KnowledgeFragment;
import comm.beeonline.NirjaraApp.for_profile_page.Post_Fragment;
import comm.beeonline.NirjaraApp.for_profile_page.TapsRecordFragment;

public class ProfileFragmentAdapter extends FragmentPagerAdapter {

    /**
     * Set by the caller and returned by getCount; only positions 0 to 3 map to fragments.
     */
    private int tabCount;

    public ProfileFragmentAdapter(FragmentManager supportFragmentManager, int num_of_tabs) {
        super(supportFragmentManager);
        //get the number of tabs
        this.tabCount = num_of_tabs;
    }

    @Override
    public Fragment getItem(int position) {
        //return based on tab selection
        switch (position) {
            case 0: //0 to tabCount-1
                return new Post_Fragment();
            case 1:
                return new About_Fragment();
            case 2:
                return new KnowledgeFragment();
            case 3:
                return new TapsRecordFragment();
            default:
                // Any position outside 0 to 3 returns null instead of a fragment.
                return null;
        }
    }

    @Override
    public int getCount() {
        return tabCount;
    }
}
