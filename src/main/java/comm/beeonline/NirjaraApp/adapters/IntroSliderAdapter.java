/*
 * Pages an intro slider through an array of layout resource ids, one page per id. instantiateItem
 * inflates the layout for the requested position, adds it to the pager's container and returns the
 * view itself as the page key. destroyItem removes that same view, and isViewFromObject compares
 * by identity because the key and the view are one object.
 */
package comm.beeonline.NirjaraApp.adapters;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class IntroSliderAdapter extends PagerAdapter {
    private Activity activity;
    private int[] allLayouts;

    public IntroSliderAdapter(Activity act, int[] layouts) {
        activity = act;
        allLayouts = layouts;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(allLayouts[position], container, false);
        container.addView(layout);

        return layout;
    }

    @Override
    public int getCount() {
        return allLayouts.length;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        View view = (View) object;
        container.removeView(view);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
