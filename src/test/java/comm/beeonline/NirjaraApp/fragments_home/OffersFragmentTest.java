/*
 * Robolectric tests cover the special offers list in HomeActivity and the image slider it opens.
 * Setup opens the fragment under the tag purch_offers and waits until both offer rows are
 * attached, so each test can use getChildAt(0) and getChildAt(1). The first test checks the row
 * texts and the note, then sends an enquiry for offer 1 twice: only the first send may store a
 * row. The second test follows an offer image into ImageSliderActivity and checks paging,
 * rebuilding after recreate, and closing.
 */
package comm.beeonline.NirjaraApp.fragments_home;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import comm.beeonline.NirjaraApp.HomeActivity;
import comm.beeonline.NirjaraApp.R;
import comm.beeonline.NirjaraApp.image_slider.ImageSliderActivity;

import static android.os.Looper.getMainLooper;
import static comm.beeonline.NirjaraApp.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OffersFragmentTest {

    private HomeActivity home;
    /**
     * Set only after setup's wait, so the two rows are attached when the tests read it.
     */
    private RecyclerView offers;

    @Before
    public void setUpScreens() throws Exception {
        setUp();
        home = home();
        open(home, "purch_offers", OffersFragment.newInstance(HomeActivity.color_title(home.getString(R.string.special), home.getString(R.string.offers)), "purch_offers"));
        offers = home.findViewById(R.id.rcvOffers);
        await(() -> offers.getChildCount() == 2);
    }

    /**
     * Reads the achieved count shown on a row; the enquiry test uses it to notice when the list
     * has refreshed.
     */
    private String achieved(int row) {
        return ((TextView) offers.getChildAt(row).findViewById(R.id.txtAchieved)).getText().toString();
    }

    @Test
    public void offersAreListedAndAnEnquiryIsCounted() throws Exception {
        assertEquals("Silver Coin Set", ((TextView) offers.getChildAt(0).findViewById(R.id.txtTitle)).getText().toString());
        // The special price is the rupee string followed by a space and the amount.
        assertEquals(home.getString(R.string.rupee) + " 9999", ((TextView) offers.getChildAt(1).findViewById(R.id.txtSpecialPrc)).getText().toString());
        // The second offer shows N/A for its target before the user(s) suffix.
        assertEquals("N/A user(s)", ((TextView) offers.getChildAt(1).findViewById(R.id.txtTarget)).getText().toString());
        // The note shown on screen is compared with the note field of the English offers reply
        // from the same service.
        assertEquals(ask("get_special_offers?lang=en").getString("note"), ((TextView) home.findViewById(R.id.hindiNote)).getText().toString());

        final int before = stored("offer_enquiries").length();
        final String count = achieved(1);
        offers.getChildAt(1).findViewById(R.id.sendEnquiry).performClick();
        // The wait needs both rows attached before calling achieved(1), and a changed count shows
        // the list reloaded after the enquiry.
        await(() -> offers.getChildCount() == 2 && !achieved(1).equals(count));
        assertEquals(before + 1, stored("offer_enquiries").length());
        assertEquals("Enquiry sent for this offer", ShadowToast.getTextOfLatestToast());

        // A second enquiry on the same offer must leave the store at before + 1 and only raise the
        // already-enquired toast.
        offers.getChildAt(1).findViewById(R.id.sendEnquiry).performClick();
        await(() -> "Already enquired for this offer".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(before + 1, stored("offer_enquiries").length());
    }

    @Test
    public void offerImagesOpenInTheSlider() {
        offers.getChildAt(0).findViewById(R.id.offerIcon).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(ImageSliderActivity.class.getName(), intent.getComponent().getClassName());
        // The image address is passed with its spaces encoded as %20 in the slider_image2 extra.
        assertEquals("https://images.example/offers/silver%20coin%20box.jpg", intent.getStringExtra("slider_image2"));

        // The slider is built from the very intent the offer click started, so it sees the same
        // extras.
        ActivityController<ImageSliderActivity> screen = Robolectric.buildActivity(ImageSliderActivity.class, intent).setup();
        ImageSliderActivity slider = screen.get();
        ViewPager pager = slider.findViewById(R.id.view_pager);
        assertEquals("Silver Coin Set", ((TextView) slider.findViewById(R.id.txttitle)).getText().toString());
        assertEquals(5, pager.getAdapter().getCount());
        // On the first page the previous button is hidden, and it shows once the pager moves to
        // item 1.
        assertEquals(View.INVISIBLE, slider.findViewById(R.id.btn_prev).getVisibility());
        slider.findViewById(R.id.btn_next).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(View.VISIBLE, slider.findViewById(R.id.btn_prev).getVisibility());

        // turned, the slider builds its pages again from what they kept
        slider = screen.recreate().get();
        shadowOf(getMainLooper()).idle();
        // Only the presence of a view tagged tag_1 under the rebuilt pager is checked.
        assertNotNull(slider.findViewById(R.id.view_pager).findViewWithTag("tag_1"));
        slider.findViewById(R.id.btn_close).performClick();
        // The close button finishes the slider activity.
        assertEquals(true, slider.isFinishing());
    }
}
