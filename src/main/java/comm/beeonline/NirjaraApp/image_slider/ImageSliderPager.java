/*
 * Supplies one ImageSliderFragment per image address in the list it is given, tagging each
 * fragment with its page index. The page count is the size of the list.
 */
package comm.beeonline.NirjaraApp.image_slider;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * FragmentStatePagerAdapter saves and destroys the state of pages that go off screen, and later
 * rebuilds them through getItem.
 */
public class ImageSliderPager extends FragmentStatePagerAdapter {

    private ArrayList<String> offersImageList;

    /**
     * The constructor is package-private, so only classes in this package can create the adapter.
     * It keeps the list it is given, so the count tracks that same list.
     */
    ImageSliderPager(FragmentManager fm, ArrayList<String> offersImageList) {

        super(fm);
        this.offersImageList = offersImageList;
    }

    @Override
    public int getCount() {
        return offersImageList.size();
    }

    @Override
    public Fragment getItem(int position) {

        ImageSliderFragment fmt = ImageSliderFragment.newInstance();
        // A new fragment is made on each call, and its data travels in its arguments.
        fmt.setImageData(offersImageList.get(position), "tag_" + position);
        return fmt;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

        super.destroyItem(container, position, object);
    }
}
