/*
 * Tests the gallery listing fragment, either as the home gallery (galleryCalledby 1) or as a
 * single post's page (galleryCalledby 2). Before each test list holds the fragment's RecyclerView
 * once it has items. row scrolls each position into view to find the holder whose txtTemp text is
 * the wanted gallery id. Tests compare what is shown with the answer of ask for the same request.
 * networkDispatchers is taken before and after follow-up requests, and the two counts must match.
 */
package comm.beeonline.NirjaraApp.fragments_home;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import comm.beeonline.NirjaraApp.HomeActivity;
import comm.beeonline.NirjaraApp.R;
import comm.beeonline.NirjaraApp.getset_classes.Gallery_Data;
import comm.beeonline.NirjaraApp.utilities.Helper_Variable;

import static android.os.Looper.getMainLooper;
import static comm.beeonline.NirjaraApp.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GalleryListingFragmentTest {

    private HomeActivity home;
    /**
     * awaitList sets this again after a back press, so the field points to the view now showing,
     * not one the fragment has replaced.
     */
    private RecyclerView list;

    @Before
    public void setUpScreens() throws Exception {
        setUp();
        home = home();
        // as the home screen's gallery tiles open it
        Helper_Variable.galleryCalledby = 1;
        String title = HomeActivity.color_title(home.getString(R.string.gallery), "");
        open(home, "home_gallery", GalleryListingFragment.newInstance(title, "home_gallery", null));
        awaitList();
    }

    private void awaitList() throws Exception {
        // The fragment is found by the tag it was opened with, so a second fragment under another
        // tag, as in the single-post test, does not change which list is watched.
        list = home.getSupportFragmentManager().findFragmentByTag("home_gallery").getView().findViewById(R.id.rcvGallery);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getItemCount() > 0;
            }
        });
    }

    /** The row showing the post, scrolled into view. */
    private View row(String galleryId) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Holders exist only for laid-out positions, so each position is scrolled to and the
            // looper idled before findViewHolderForAdapterPosition, which would give null
            // otherwise.
            list.scrollToPosition(i);
            shadowOf(getMainLooper()).idle();
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            if (((TextView) row.findViewById(R.id.txtTemp)).getText().toString().equals(galleryId))
                return row;
        }
        // null when no row shows the id; blockedImageLeavesTheListAfterConfirming relies on this.
        return null;
    }

    private static JSONObject stored(String galleryId) throws Exception {
        // The first result for one post, used to read its counts and liked flags as held after
        // each tap.
        return ask("get_gallery_posts_by_id_corr?member_id=1&gallery_id=" + galleryId).getJSONArray("result").getJSONObject(0);
    }

    private void awaitText(final View row, final int id, final String expected) throws Exception {
        await(new Callable<Boolean>() {
            public Boolean call() {
                return text(row, id).equals(expected);
            }
        });
    }

    @Test
    public void postsAreListedNewestFirstAndTheNextPageLoadsOnScroll() throws Exception {
        JSONArray firstPage = ask("get_gallery_posts?member_id=1&page=1").getJSONArray("result");
        // The list must first hold exactly page 1, no more.
        assertEquals(firstPage.length(), list.getAdapter().getItemCount());
        View first = row(firstPage.getJSONObject(0).getString("gallery_id"));
        assertEquals(firstPage.getJSONObject(0).getString("title"), text(first, R.id.txtTitle));
        assertEquals(firstPage.getJSONObject(0).getString("name"), text(first, R.id.txtMember));

        // the next page comes through the page's own request queue, with no new network threads
        int dispatchers = networkDispatchers();
        // A far scroll reaches the bottom and should ask for page 2; the wait for more than five
        // items only ends after page 2 if page 1 holds five posts or fewer.
        list.scrollBy(0, 100000);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getItemCount() > 5;
            }
        });
        int secondPage = ask("get_gallery_posts?member_id=1&page=2").getJSONArray("result").length();
        assertEquals(firstPage.length() + secondPage, list.getAdapter().getItemCount());
        // The dispatcher count must match the count taken before the scroll.
        assertEquals(dispatchers, networkDispatchers());
    }

    @Test
    public void aPostOpenedByItsIdIsListedOnceHoweverFarItIsScrolled() throws Exception {
        // as a post's tile opens it
        Helper_Variable.galleryCalledby = 2;
        // The id and the fragment tag are both "7", so the lookup below finds this page, not
        // "home_gallery".
        Helper_Variable.galleryId = "7";
        open(home, "7", GalleryListingFragment.newInstance(HomeActivity.color_title(home.getString(R.string.gallery), ""), "7", null));
        final RecyclerView post = home.getSupportFragmentManager().findFragmentByTag("7").getView().findViewById(R.id.rcvGallery);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return post.getAdapter().getItemCount() > 0;
            }
        });
        // Scrolling a single-post page to its end must never add a second item.
        post.scrollBy(0, 100000);
        // long enough for a second answer from this machine's backend to arrive
        for (long end = System.currentTimeMillis() + 1000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(getMainLooper()).idle();
            // Checked after each idle, every 20 ms, so a late reply that adds a row fails at once.
            assertEquals(1, post.getAdapter().getItemCount());
        }
    }

    /** Scrolls the gallery down until the page past its last post has answered with its message. */
    private TextView scrollToTheEnd() throws Exception {
        // txtNoRecords is the view that becomes visible when the page past the last post has
        // answered.
        final TextView message = home.getSupportFragmentManager().findFragmentByTag("home_gallery").getView().findViewById(R.id.txtNoRecords);
        await(new Callable<Boolean>() {
            public Boolean call() {
                // Scrolling on every poll lets each new page be asked for until the end is
                // reached.
                list.scrollBy(0, 100000);
                return message.getVisibility() == View.VISIBLE;
            }
        });
        // One more idle lets the layout after the message appears finish before positions are
        // compared.
        shadowOf(getMainLooper()).idle();
        return message;
    }

    @Test
    public void theEndOfTheGalleryShowsItsMessageBelowThePosts() throws Exception {
        TextView message = scrollToTheEnd();
        assertEquals(View.VISIBLE, list.getVisibility());
        // The list stays visible and the message sits at or below its bottom edge, not over the
        // posts.
        assertTrue(message.getTop() >= list.getBottom());
    }

    @Test
    public void backFromAPostsPageShowsTheGalleryFromItsFirstPage() throws Exception {
        scrollToTheEnd();
        // Post 7's anumodna page is opened after scrolling to the end; coming back, the list must
        // hold only page 1 again, starting with its first post.
        listed("7", R.id.llAnumodna, "llAnumodna", R.id.recyclerView);
        JSONArray firstPage = ask("get_gallery_posts?member_id=1&page=1").getJSONArray("result");
        assertEquals(firstPage.length(), list.getAdapter().getItemCount());
        assertEquals(firstPage.getJSONObject(0).getString("gallery_id"), text(list.findViewHolderForAdapterPosition(0).itemView, R.id.txtTemp));
    }

    private void givenAndTakenBack(String galleryId, int icon, int count, String countKey, String likedKey) throws Exception {
        // Worked case: a stored count of 3 must show "(4)" and "liked" after the first tap, then
        // "(3)", "unliked" and a stored "3" after the second.
        int before = Integer.parseInt(stored(galleryId).getString(countKey));
        View row = row(galleryId);
        row.findViewById(icon).performClick();
        awaitText(row, count, "(" + (before + 1) + ")");
        assertEquals("liked", stored(galleryId).getString(likedKey));
        // the second tap goes through the queue the first one made, with no new network threads
        int dispatchers = networkDispatchers();
        // A given tap turns the count text colorPrimary.
        assertEquals(home.getResources().getColor(R.color.colorPrimary), ((TextView) row.findViewById(count)).getCurrentTextColor());

        // a re-bound row shows what the tap stored
        list.getAdapter().notifyDataSetChanged();
        row = row(galleryId);
        assertEquals("(" + (before + 1) + ")", text(row, count));
        // After rebinding, the icon's tag "1" carries the given state, so the next tap takes it
        // back instead of giving it again.
        assertEquals("1", row.findViewById(icon).getTag());

        row.findViewById(icon).performClick();
        awaitText(row, count, "(" + before + ")");
        assertEquals("unliked", stored(galleryId).getString(likedKey));
        // The dispatcher count after the second tap must equal the count taken after the first.
        assertEquals(dispatchers, networkDispatchers());
        assertEquals(String.valueOf(before), stored(galleryId).getString(countKey));
    }

    @Test
    public void anumodnaIsGivenAndTakenBack() throws Exception {
        // Both tests use post 4 and the same flow; only the icon, count view and stored keys
        // differ.
        givenAndTakenBack("4", R.id.iconAnumodna, R.id.txtAnumodna, "anumodnaCount", "anumodan_liked");
    }

    @Test
    public void darshanIsGivenAndTakenBack() throws Exception {
        givenAndTakenBack("4", R.id.iconDarshan, R.id.txtDarshan, "darshanCount", "darshan_liked");
    }

    /** Taps the area on the post's row and returns the name (or second comment) the page that opens lists, then goes back. */
    private String listed(String galleryId, int area, String tag, final int listId) throws Exception {
        // Each area opens a page whose fragment tag matches the area's name, e.g. "llComments".
        row(galleryId).findViewById(area).performClick();
        shadowOf(getMainLooper()).idle();
        final Fragment page = home.getSupportFragmentManager().findFragmentByTag(tag);
        await(new Callable<Boolean>() {
            public Boolean call() {
                View list = page.getView().findViewById(listId);
                // The page may hold a ListView or a RecyclerView, so the child count is read by
                // type; the list must also be visible, not only filled.
                return list.getVisibility() == View.VISIBLE && (list instanceof ListView ? ((ListView) list).getChildCount() : ((RecyclerView) list).getChildCount()) > 0;
            }
        });
        // For the comments ListView the second child's text2 is read; for a RecyclerView, the
        // first row's memberName.
        String last = listId == R.id.listView
                ? text(((ListView) page.getView().findViewById(listId)).getChildAt(1), android.R.id.text2)
                : text(((RecyclerView) page.getView().findViewById(listId)).getChildAt(0), R.id.memberName);
        home.onBackPressed();
        shadowOf(getMainLooper()).idle();
        // Going back recreates the gallery's view, so awaitList finds the list again before the
        // next call to row.
        awaitList();
        return last;
    }

    @Test
    public void whoGaveAnumodnaAndDarshanAndTheCommentsAreListed() throws Exception {
        assertEquals("Meena Jain", listed("7", R.id.llAnumodna, "llAnumodna", R.id.recyclerView));
        assertEquals("Meena Jain", listed("6", R.id.llDarshan, "llDarshan", R.id.recyclerView));
        // The second comment listed for post 7 is expected to read "Michhami Dukkadam".
        assertEquals("Michhami Dukkadam", listed("7", R.id.llComments, "llComments", R.id.listView));
    }

    @Test
    public void blockedImageLeavesTheListAfterConfirming() throws Exception {
        final int before = list.getAdapter().getItemCount();
        row("5").findViewById(R.id.iconBlock).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Confirming with dlgDone sends the block; the wait below ends when the adapter has one
        // item fewer.
        dialog.findViewById(R.id.dlgDone).performClick();
        // scrolled to the end and back before the reply, so the row's holder is recycled
        for (int position : new int[] {before - 1, 0, 1}) {
            list.scrollToPosition(position);
            // Measuring and laying out by hand applies each scroll at once while the main looper
            // is not idled, so the block reply is still waiting when the row's holder is reused.
            list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
            list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        }
        await(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getItemCount() == before - 1;
            }
        });
        // The dialog closes once the reply has been handled.
        assertFalse(dialog.isShowing());
        assertNull(row("5"));
        // Page 1 must no longer contain post 5, checked on the JSON text of the answer.
        assertFalse(ask("get_gallery_posts?member_id=1&page=1").toString().contains("\"gallery_id\":\"5\""));
    }

    @Test
    public void aTitleWithATypedPercentageIsShownAsTyped() throws Exception {
        // The first post's title in the adapter's own list gets a literal %, which must reach
        // txtTitle as typed.
        ReflectionHelpers.<ArrayList<Gallery_Data>>getField(list.getAdapter(), "recyclerData").get(0).setTitle("Paryushan, 50% done");
        // A fresh holder is made and bound directly, so the check does not depend on scrolling or
        // on which holders are on screen.
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(0));
        list.getAdapter().bindViewHolder(holder, 0);
        assertEquals("Paryushan, 50% done", text(holder.itemView, R.id.txtTitle));
    }
}
