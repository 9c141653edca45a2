/*
 * Robolectric tests of the yellow pages screens reached from HomeActivity. One test searches a
 * category by part of its name and opens its listing. It then opens a business's detail and checks
 * the email, SMS and WhatsApp intents that share it. The other two tests edit the listing
 * adapter's rows directly: one rebinds a card to other businesses, the other deletes a business
 * from a card that is not attached to the list. Screens are built through the statically imported
 * Screens helpers after setUp runs. Each step waits with await until its condition holds before
 * views are read.
 */
package comm.beeonline.NirjaraApp.top_side_pages;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.TextView;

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
import comm.beeonline.NirjaraApp.adapters.BusinessListingAdapter;
import comm.beeonline.NirjaraApp.fragments_home.YellowPageListingFragment;
import comm.beeonline.NirjaraApp.getset_classes.Business_Listing_Data;

import static android.os.Looper.getMainLooper;
import static comm.beeonline.NirjaraApp.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class YellowPagesFragmentTest {

    @Before
    public void setUpScreens() {
        setUp();
    }

    @Test
    public void categoryFoundByPartOfItsNameListsItsBusinessesAndADetailIsShared() throws Exception {
        lists();
        final HomeActivity home = home();
        // The drawer's menu item is triggered, and idling the main looper runs what that action
        // posted, so the opened screen's views can be looked up.
        home.navigationView.getMenu().performIdentifierAction(R.id.nav_yellow_pages, 0);
        shadowOf(getMainLooper()).idle();

        final AutoCompleteTextView category = home.findViewById(R.id.edCategory);
        category.requestFocus();
        // "texti" is a lower-case part of "Textiles"; AutoCompleteTextView filters off the main
        // thread, so the count is awaited rather than read at once.
        category.setText("texti");
        await(new Callable<Boolean>() {
            public Boolean call() {
                return category.getAdapter().getCount() == 1;
            }
        });
        // the test window has no focus, so the filtered suggestions are shown as the focused window would show them;
        // then the first suggestion is tapped
        category.showDropDown();
        shadowOf(getMainLooper()).idle();
        // mPopup is AutoCompleteTextView's private ListPopupWindow, read by reflection because no
        // public method hands out its list view.
        ListView suggestions = ReflectionHelpers.<ListPopupWindow>getField(category, "mPopup").getListView();
        // The click goes through the popup's list as a tap would, so the text view's own
        // item-click handling runs for the only suggestion.
        suggestions.performItemClick(suggestions.getChildAt(0), 0, 0);
        shadowOf(getMainLooper()).idle();

        final RecyclerView list = home.findViewById(R.id.recyclerView);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter() != null;
            }
        });
        assertEquals("Textiles", ((TextView) home.findViewById(R.id.txtCategory)).getText().toString());
        assertNotNull(row(list, R.id.listDesc, "Shah Textiles"));
        View business = row(list, R.id.listDesc, "Jain Silk Emporium");
        assertEquals("9123456780", ((TextView) business.findViewById(R.id.listMobile)).getText().toString());

        business.findViewById(R.id.rv_cell).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals("Jain Silk Emporium", ((TextView) home.findViewById(R.id.listTitle)).getText().toString());
        assertEquals("Meena Jain", ((TextView) home.findViewById(R.id.listOwner)).getText().toString());

        home.findViewById(R.id.dlgEmail).performClick();
        // The email goes through a chooser, so the mail intent is the chooser's EXTRA_INTENT;
        // getNextStartedActivity takes the started intents in order, one per click.
        Intent mail = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        // The shared text carries the owner's name followed by the mobile in parentheses, as bound
        // on the card above.
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("Meena Jain (9123456780)"));

        home.findViewById(R.id.dlgSms).performClick();
        Intent sms = shadowOf(home).getNextStartedActivity();
        assertEquals("sms", sms.getData().getScheme());
        assertTrue(sms.getStringExtra("sms_body").contains("Jain Silk Emporium"));

        home.findViewById(R.id.dlgWhatsapp).performClick();
        Intent share = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("com.whatsapp", share.getPackage());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("Kalbadevi Road, Mumbai"));

        // a tablet with no messaging app
        shadowOf(home.getApplication()).checkActivities(true);
        home.findViewById(R.id.dlgSms).performClick();
        assertEquals(home.getString(R.string.sms_not_found), awaitDialogMessage());
    }

    /** A card first bound to a business without an image or package is bound again to one with both, as scrolling does. */
    private static void showsImageAndPackageWhenRebound(RecyclerView list, RecyclerView.Adapter adapter) {
        // The same holder is bound to rows 0, 1 and 0 in turn, so each bind has to set the image
        // area and package icon both ways. Otherwise the values of the previous business would
        // stay on the card.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
        adapter.bindViewHolder(holder, 0);
        assertEquals(View.GONE, holder.itemView.findViewById(R.id.llImage).getVisibility());
        adapter.bindViewHolder(holder, 1);
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.llImage).getVisibility());
        adapter.bindViewHolder(holder, 0);
        // Row 0's package was emptied by the caller, so after rebinding from row 1 the package
        // icon must be cleared again.
        assertEquals(null, ((android.widget.ImageView) holder.itemView.findViewById(R.id.imgPackage)).getDrawable());
    }

    @Test
    public void aReboundCardShowsItsOwnBusinesssImageAndPackage() throws Exception {
        HomeActivity home = home();
        open(home, "edCategory", YellowPageListingFragment.newInstance("Yellow Pages", "edCategory", "Textiles", "2"));
        final RecyclerView list = home.findViewById(R.id.recyclerView);
        await(new Callable<Boolean>() {
            public Boolean call() {
                // Two rows are needed because positions 0 and 1 are bound below.
                return list.getAdapter() != null && list.getAdapter().getItemCount() >= 2;
            }
        });
        // recyclerData is the adapter's private list; getField returns that list itself, so the
        // edits below change the rows the adapter binds.
        ArrayList<Business_Listing_Data> rows = ReflectionHelpers.getField(list.getAdapter(), "recyclerData");
        rows.get(0).setPackage_id("");
        rows.get(0).setPackage_name("");
        rows.get(1).setImage("https://images.example/business/silk.jpg");
        showsImageAndPackageWhenRebound(list, list.getAdapter());
        // the listing adapter binds the same card
        showsImageAndPackageWhenRebound(list, new BusinessListingAdapter(home, rows));
    }

    @Test
    public void aBusinessDeletedFromACardNoLongerInTheListLeavesTheListing() throws Exception {
        String title = uniqueName("Closing Silks ");
        // Spaces in the title are written as %20 so it fits in the query string.
        ask("add_business?lang=en&member_id=1&package_id=3&business_cat_id=2&business_title=" + title.replace(" ", "%20")
                + "&business_owner_name=Rakesh&contact_no=9876500001");
        HomeActivity home = home();
        open(home, "edCategory", YellowPageListingFragment.newInstance("Yellow Pages", "edCategory", "Textiles", "2"));
        final RecyclerView list = home.findViewById(R.id.recyclerView);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter() != null;
            }
        });
        ArrayList<Business_Listing_Data> rows = ReflectionHelpers.getField(list.getAdapter(), "recyclerData");
        // The loop stops at the first row with the new title; if that title is missing, get throws
        // IndexOutOfBoundsException and the test fails.
        int position = 0;
        while (!rows.get(position).getDesc().equals(title))
            position++;
        // the business's card, bound but detached from the list, as one scrolled away is
        RecyclerView.Adapter listing = new BusinessListingAdapter(home, rows);
        RecyclerView.ViewHolder card = listing.createViewHolder(list, 0);
        listing.bindViewHolder(card, position);
        card.itemView.findViewById(R.id.iconRemove).performClick();
        // The remove icon is expected to open a confirmation dialog; getLatestDialog returns the
        // most recently shown one.
        final Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.dlgDelete).performClick();
        // The confirmation dialog closing is taken as the end of the delete before the rows are
        // checked.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return !confirm.isShowing();
            }
        });
        // The business must be gone from the shared rows even though its card was not in the list.
        for (Business_Listing_Data row : rows)
            assertFalse(row.getDesc().equals(title));
    }
}
