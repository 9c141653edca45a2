/*
 * Robolectric tests of the member's profile page inside HomeActivity. openProfile picks the drawer
 * item, runs the main looper so the fragment transaction takes effect, and finds the page by its
 * tag. tab selects a TabLayout tab and finds the child fragment the ViewPager registered for that
 * position. Both helpers are static and package-visible, so TapsRecordFragmentTest reuses them.
 * The tests wait with await until lists have filled, then check row text, how a reused holder is
 * rebound, and what a tap on a row opens.
 */
package comm.beeonline.NirjaraApp.for_profile_page;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import comm.beeonline.NirjaraApp.HomeActivity;
import comm.beeonline.NirjaraApp.R;
import comm.beeonline.NirjaraApp.getset_classes.Tapasvi_Sukh_Data;

import static android.os.Looper.getMainLooper;
import static comm.beeonline.NirjaraApp.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyProfileFragmentTest {

    @Before
    public void setUpScreens() {
        setUp();
    }

    /** Opens the profile page from the drawer, as the member does. */
    static MyProfileFragment openProfile(HomeActivity home) {
        home.onNavigationItemSelected(home.navigationView.getMenu().findItem(R.id.nav_profile));
        // The selection only schedules the fragment change, so the looper is idled before
        // findFragmentByTag looks for "nav_profile".
        shadowOf(getMainLooper()).idle();
        return (MyProfileFragment) home.getSupportFragmentManager().findFragmentByTag("nav_profile");
    }

    /** Shows a tab of the profile page and returns the view of its fragment. */
    static View tab(HomeActivity home, MyProfileFragment page, int position) {
        ((TabLayout) page.getView().findViewById(R.id.tabLayout)).getTabAt(position).select();
        shadowOf(getMainLooper()).idle();
        // The tag has the form FragmentPagerAdapter gives its pages, "android:switcher:<pager
        // id>:<position>"; for position 3 it ends in ":3".
        return page.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + position).getView();
    }

    @Test
    public void postsTabShowsTheMembersTapasyaAndWhoGaveAnumodna() throws Exception {
        final HomeActivity home = home();
        MyProfileFragment page = openProfile(home);
        // Four tabs, so positions 0 to 3 are valid; TapsRecordFragmentTest opens position 3.
        assertEquals(4, ((TabLayout) page.getView().findViewById(R.id.tabLayout)).getTabCount());
        final RecyclerView posts = page.getView().findViewById(R.id.rcvPosts);
        await(new Callable<Boolean>() {
            public Boolean call() {
                // Both counts are needed: the adapter can hold items before the RecyclerView has
                // laid out a child, and getChildAt(0) below needs a laid-out row.
                return posts.getAdapter().getItemCount() > 0 && posts.getChildCount() > 0;
            }
        });
        // The member is expected to have exactly one tapasya, so row 0 is the only row.
        assertEquals(1, posts.getAdapter().getItemCount());
        View row = posts.getChildAt(0);
        assertEquals("Beasana", ((TextView) row.findViewById(R.id.txtTap)).getText().toString());
        assertEquals("(1)", ((TextView) row.findViewById(R.id.anuCount)).getText().toString());

        // a row bound to a tapasya without tap text or photo, then to one with them, and back, as scrolling does
        ArrayList<Tapasvi_Sukh_Data> rows = ReflectionHelpers.getField(posts.getAdapter(), "recyclerData");
        // The reference from getField is the adapter's own list, so this edit and the add below
        // are seen by the next bind; the resource URI gives row 0 a photo that loads to something
        // other than the default icon.
        rows.get(0).setImage("android.resource://comm.beeonline.NirjaraApp/" + R.drawable.tap_digambar);
        Tapasvi_Sukh_Data untitled = new Tapasvi_Sukh_Data();
        untitled.setDetail("1");
        untitled.setTap_id("9");
        untitled.setTap("");
        untitled.setName("Rakesh Shah");
        untitled.setLikes("0");
        untitled.setComment("0");
        untitled.setImage("");
        rows.add(untitled);
        // The holder rebound returns must show txtTap visible, so hiding done for the untitled row
        // may not stick once the row with text is bound.
        final RecyclerView.ViewHolder holder = rebound(posts, 1, 0);
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.txtTap).getVisibility());
        await(new Callable<Boolean>() {
            public Boolean call() {
                shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));  // Picasso delivers its loads in batches 200 ms apart
                // The loop ends once imgUser holds a drawable not created from default_icon_new,
                // meaning row 0's photo has loaded into this holder.
                return shadowOf(((ImageView) holder.itemView.findViewById(R.id.imgUser)).getDrawable()).getCreatedFromResId() != R.drawable.default_icon_new;
            }
        });
        posts.getAdapter().bindViewHolder(holder, 1);
        // Binding the untitled row back must reset imgUser to the default icon, not keep the photo
        // left by row 0.
        assertEquals(R.drawable.default_icon_new, shadowOf(((ImageView) holder.itemView.findViewById(R.id.imgUser)).getDrawable()).getCreatedFromResId());
        // Taking the added row out leaves the adapter's list at its single original row for the
        // tap below.
        rows.remove(untitled);

        row.findViewById(R.id.llAnumodna).performClick();
        shadowOf(getMainLooper()).idle();
        // The tap on llAnumodna adds a fragment tagged "txtAnumodna" to the activity's own
        // fragment manager, not to the profile page's child manager.
        final ListView members = home.getSupportFragmentManager().findFragmentByTag("txtAnumodna").getView().findViewById(R.id.lstMembers);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return members.getAdapter() != null;
            }
        });
        // The adapter's items are compared with a String, so the list holds plain names.
        assertEquals("Meena Jain", members.getAdapter().getItem(0));
    }

    @Test
    public void postsTabShowsTheMembersGalleryTilesEachOpeningItsPost() throws Exception {
        final HomeActivity home = home();
        MyProfileFragment page = openProfile(home);
        final RecyclerView tiles = page.getView().findViewById(R.id.rcvGallery);
        // The expected tile count comes from the answer of ask for the same member, read before
        // the tiles are counted.
        final JSONArray own = ask("get_gallery_posts?lang=en&member_id=1").getJSONArray("result");
        await(new Callable<Boolean>() {
            public Boolean call() {
                return tiles.getAdapter() != null && tiles.getChildCount() > 0;
            }
        });
        assertEquals(own.length(), tiles.getAdapter().getItemCount());
        tiles.getChildAt(0).performClick();
        shadowOf(getMainLooper()).idle();
        // The post page opened by a tile is tagged with that post's gallery_id, here the first
        // tile's.
        final Fragment post = home.getSupportFragmentManager().findFragmentByTag(own.getJSONObject(0).getString("gallery_id"));
        await(new Callable<Boolean>() {
            public Boolean call() {
                RecyclerView list = post.getView().findViewById(R.id.rcvGallery);
                // The post page lists only the tapped post, so its own rcvGallery must settle at
                // one item.
                return list.getAdapter() != null && list.getAdapter().getItemCount() == 1;
            }
        });
    }
}
