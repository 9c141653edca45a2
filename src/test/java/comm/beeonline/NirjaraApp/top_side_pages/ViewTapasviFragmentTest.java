package comm.beeonline.NirjaraApp.top_side_pages;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import comm.beeonline.NirjaraApp.HomeActivity;
import comm.beeonline.NirjaraApp.R;

import static comm.beeonline.NirjaraApp.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ViewTapasviFragmentTest {

    @Before
    public void setUpScreens() {
        setUp();
    }

    /** The tapasvi page as the home grid opens it. */
    public static ViewTapasviFragment openPage(HomeActivity home) {
        String title = HomeActivity.color_title(home.getString(R.string.tapasvi_sukh), home.getString(R.string.satha));
        return open(home, "svg_dwar_tapasvi", ViewTapasviFragment.newInstance(title, "svg_dwar_tapasvi"));
    }

    /** The shown row of a list whose view `id` reads `text`, or null. */
    public static View row(ViewTapasviFragment page, int listId, int id, String text) {
        RecyclerView list = page.getView().findViewById(listId);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (text.equals(((TextView) row.findViewById(id)).getText().toString()))
                return row;
        }
        return null;
    }

    public static View awaitRow(ViewTapasviFragment page, int listId, int id, String text) throws Exception {
        await(() -> row(page, listId, id, text) != null);
        return row(page, listId, id, text);
    }

    @Test
    public void listShowsEachTapasyaWithItsCounts() throws Exception {
        ViewTapasviFragment page = openPage(home());
        View row = awaitRow(page, R.id.tapasviRecycler, R.id.txtUser, "Meena Jain");
        assertEquals("Ayambil", text(row, R.id.txtTap));
        assertEquals("Mumbai", text(row, R.id.txtPlace));
        assertEquals("(1)", text(row, R.id.commCount));
    }

    /** The drawable resource a row's anumodna icon shows. */
    private static int icon(View row) {
        return shadowOf(((ImageView) row.findViewById(R.id.anuIcon)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void anumodnaIsGivenShownAgainOnTheReopenedPageAndTakenBack() throws Exception {
        HomeActivity home = home();
        ViewTapasviFragment page = openPage(home);
        View row = awaitRow(page, R.id.tapasviRecycler, R.id.txtUser, "Meena Jain");
        assertEquals("(0)", text(row, R.id.anuCount));
        assertEquals(R.drawable.blue_anumodna, icon(row));

        row.findViewById(R.id.anuIcon).performClick();
        await(() -> "(1)".equals(text(row, R.id.anuCount)));
        assertEquals(R.drawable.orange_anumodna, icon(row));
        assertEquals("Rakesh Shah", ask("get_tapasvi_likes_detail?tapasvi_id=2&tapassya_id=2")
                .getJSONArray("result").getJSONObject(0).getString("member_name"));

        // reopened, each row shows the member's like as stored
        home.onBackPressed();
        ViewTapasviFragment again = openPage(home);
        View liked = awaitRow(again, R.id.tapasviRecycler, R.id.txtUser, "Meena Jain");
        assertEquals("(1)", text(liked, R.id.anuCount));
        assertEquals(R.drawable.orange_anumodna, icon(liked));
        assertEquals(R.drawable.blue_anumodna, icon(row(again, R.id.tapasviRecycler, R.id.txtTap, "Upvas")));

        liked.findViewById(R.id.anuIcon).performClick();
        await(() -> "(0)".equals(text(liked, R.id.anuCount)));
        assertEquals(R.drawable.blue_anumodna, icon(liked));
        assertEquals("fail", ask("get_tapasvi_likes_detail?tapasvi_id=2&tapassya_id=2").getString("message"));
    }

    @Test
    public void tapOfTheDayIsTakenThenRecordedAndListed() throws Exception {
        HomeActivity home = home();
        ViewTapasviFragment page = openPage(home);
        View tap = awaitRow(page, R.id.tapsRecycler, R.id.tapTitle, "Ekasana");
        tap.findViewById(R.id.tapAddBtn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dlgSave).performClick();
        await(() -> home.getString(R.string.add_to_record).equals(text(tap, R.id.tapAddBtn)));
        assertTrue(ask("get_taps_of_day?member_id=1").toString().contains("{\"tapassya_id\":\"3\",\"tapassya_name\":\"Ekasana\",\"status\":\"add_to_record\"}"));

        tap.findViewById(R.id.tapAddBtn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dlgSave).performClick();
        await(() -> home.getSupportFragmentManager().findFragmentByTag("TapsofDayAdapter") != null);
        ViewTapasviFragment listed = (ViewTapasviFragment) home.getSupportFragmentManager().findFragmentByTag("TapsofDayAdapter");
        await(() -> row(listed, R.id.tapasviRecycler, R.id.txtTap, "Ekasana") != null);
        assertEquals("Rakesh Shah", text(row(listed, R.id.tapasviRecycler, R.id.txtTap, "Ekasana"), R.id.txtUser));
    }
}
