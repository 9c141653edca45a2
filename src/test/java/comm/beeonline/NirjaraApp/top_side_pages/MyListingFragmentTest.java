/*
 * Tests the member's own business listing, reached from the yellow pages. It covers editing a
 * business, deleting one after confirming, a title containing an ampersand, a business without a
 * reference code, and a delete whose row was scrolled away before the reply came. Businesses are
 * seeded straight through ask with add_business requests. myTitles reads the stored titles back,
 * so each test checks both the screen and the server's data.
 */
package comm.beeonline.NirjaraApp.top_side_pages;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import comm.beeonline.NirjaraApp.HomeActivity;
import comm.beeonline.NirjaraApp.R;
import comm.beeonline.NirjaraApp.add_edit_pages.EditBusinessFragment;
import comm.beeonline.NirjaraApp.for_profile_page.KnowledgeFragmentTest;
import comm.beeonline.NirjaraApp.utilities.SharedPreferenceManager;

import static android.os.Looper.getMainLooper;
import static comm.beeonline.NirjaraApp.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyListingFragmentTest {

    @Before
    public void setUpScreens() {
        setUp();
    }

    /** Yellow pages → my listing, once the member's businesses have arrived. */
    private RecyclerView myListing(HomeActivity home) throws Exception {
        // Opens yellow pages directly and taps the my listing entry. The looper is flushed so the
        // listing is in place before its list is looked up.
        open(home, "nav_yellow_pages", YellowPagesFragment.newInstance("Yellow Pages", "nav_yellow_pages"));
        home.findViewById(R.id.llMyListing).performClick();
        shadowOf(getMainLooper()).idle();
        final RecyclerView list = home.findViewById(R.id.recyclerView);
        // Rows can only be searched once the adapter is set; until then the list is still waiting
        // for the reply.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter() != null;
            }
        });
        return list;
    }

    /**
     * Joins member 1's stored titles, each followed by a semicolon, e.g. A;B;. Callers test for
     * title + ";", so a stored title that merely starts with the searched one does not match.
     */
    private static String myTitles() throws Exception {
        JSONArray mine = ask("get_my_business?lang=en&member_id=1").getJSONArray("result");
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < mine.length(); i++)
            titles.append(mine.getJSONObject(i).getString("business_title")).append(';');
        return titles.toString();
    }

    @Test
    public void editedBusinessIsStoredAndShows() throws Exception {
        lists();
        final HomeActivity home = home();
        // Edits the seeded Shah Diamonds business; the form must open prefilled with its stored
        // email.
        row(myListing(home), R.id.listDesc, "Shah Diamonds").findViewById(R.id.iconEdit).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals("diamonds@example.com", ((TextView) home.findViewById(R.id.busiEmail)).getText().toString());

        final String title = uniqueName("Shah Diamonds ");
        type(home, R.id.busiTitle, title);
        home.findViewById(R.id.btnAddBusiness).performClick();
        // A one-element array lets the anonymous Callable pass the list it finds back out, since
        // locals it captures must be effectively final.
        final RecyclerView[] list = new RecyclerView[1];
        await(new Callable<Boolean>() {
            public Boolean call() {
                // Looked up again on every poll; until the listing is shown after saving, the view
                // may be missing, hence the null check.
                list[0] = home.findViewById(R.id.recyclerView);
                return list[0] != null && list[0].getAdapter() != null;
            }
        });
        View edited = row(list[0], R.id.listDesc, title);
        // Only the title was retyped, so the products text must come through the edit unchanged.
        assertEquals("Diamonds, gold jewellery", ((TextView) edited.findViewById(R.id.listProducts)).getText().toString());
        assertTrue(myTitles().contains(title + ";"));
    }

    @Test
    public void businessIsDeletedAfterConfirming() throws Exception {
        String title = uniqueName("Closing Shop ");
        // The business is added through ask before the listing is opened, so it is among the rows
        // loaded.
        addMine(title);
        HomeActivity home = home();
        final RecyclerView list = myListing(home);
        row(list, R.id.listDesc, title).findViewById(R.id.iconRemove).performClick();
        final Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.dlgDelete).performClick();
        await(new Callable<Boolean>() {
            public Boolean call() {
                // The confirmation dialog closing marks the end of the delete before the stored
                // titles are checked.
                return !confirm.isShowing();
            }
        });
        assertFalse(myTitles().contains(title + ";"));
        // The deleted title's row must be gone from the shown list as well as from the store.
        assertEquals(null, row(list, R.id.listDesc, title));
    }

    /**
     * Waits for the toast shown once a business update has been saved.
     */
    private static void awaitUpdated() throws Exception {
        await(new Callable<Boolean>() {
            public Boolean call() {
                return "Business Data Updated !!".equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    /** A business of the member's own, stored as the add form stores it; its stored row. */
    private static JSONObject addMine(String title) throws Exception {
        // Spaces are encoded as %20 for the query string; the business is stored under package 3
        // and category 4 for member 1.
        ask("add_business?lang=en&member_id=1&package_id=3&business_cat_id=4&business_title=" + title.replace(" ", "%20")
                + "&business_owner_name=Rakesh&contact_no=9876500001");
        // Reads member 1's businesses back and returns the one with exactly this title, or null if
        // the add did not store it.
        JSONArray mine = ask("get_my_business?lang=en&member_id=1").getJSONArray("result");
        for (int i = 0; i < mine.length(); i++)
            if (mine.getJSONObject(i).getString("business_title").equals(title))
                return mine.getJSONObject(i);
        return null;
    }

    @Test
    public void aTitleWithAnAmpersandIsStoredWhole() throws Exception {
        lists();
        HomeActivity home = home();
        String before = uniqueName("Shah Sons ");
        addMine(before);
        row(myListing(home), R.id.listDesc, before).findViewById(R.id.iconEdit).performClick();
        shadowOf(getMainLooper()).idle();
        // The new title contains &, which would end the parameter in a query string if sent
        // unencoded; the full title must still be stored.
        String title = uniqueName("Shah & Sons ");
        type(home, R.id.busiTitle, title);
        home.findViewById(R.id.btnAddBusiness).performClick();
        awaitUpdated();
        assertTrue(myTitles().contains(title + ";"));
    }

    @Test
    public void aBusinessSentWithoutAReferenceCodeIsSaved() throws Exception {
        lists();
        HomeActivity home = home();
        JSONObject business = addMine(uniqueName("Corner Shop "));
        // Drops reference_code, so the edit form is opened with a business that has none.
        business.remove("reference_code");
        open(home, "busi_iconEdit", EditBusinessFragment.newInstance("Edit", "busi_iconEdit", business));
        String title = uniqueName("Renamed Shop ");
        type(home, R.id.busiTitle, title);
        home.findViewById(R.id.btnAddBusiness).performClick();
        awaitUpdated();
        assertTrue(myTitles().contains(title + ";"));
    }

    @Test
    public void theDeletedBusinessLeavesTheListWhenItWasScrolledAwayBeforeTheReply() throws Exception {
        // The new member's list must hold only the 30 businesses added below, which the count
        // checks rely on.
        HomeActivity home = homeAsNewMember();
        String memberId = new SharedPreferenceManager(home).getUserMemberId();
        // Titles run from Shop 101 to Shop 130, enough rows for the list to scroll.
        for (int i = 1; i <= 30; i++)
            ask("add_business?lang=en&member_id=" + memberId + "&package_id=3&business_cat_id=4&business_title=Shop%20" + (100 + i)
                    + "&business_owner_name=Rakesh&contact_no=9876500001");
        final RecyclerView list = myListing(home);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getItemCount() == 30;
            }
        });
        row(list, "Shop 103").findViewById(R.id.iconRemove).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dlgDelete).performClick();
        // Scrolling to the end right after confirming moves Shop 103's row out of view before the
        // delete reply arrives. The removal must then still take effect in the adapter.
        KnowledgeFragmentTest.scrollToEnd(list);
        // The count falling from 30 to 29 shows the adapter dropped exactly one item.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getItemCount() == 29;
            }
        });
        assertEquals(null, row(list, "Shop 103"));
        // The whole reply is searched as text, so no business of this member may still carry the
        // Shop 103 title.
        assertFalse(ask("get_my_business?lang=en&member_id=" + memberId).toString().contains("Shop 103"));
    }
}
