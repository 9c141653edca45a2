/*
 * Tests the tapasvi page, which lists members' tapasyas with anumodna and comment counts, plus a
 * second list of the day's taps. openPage opens it as the home grid does. row and awaitRow find a
 * shown row by the text of one of its views, and icon and picture read which drawable resource an
 * image view was created from. The tests cover giving and taking back an anumodna across a reopen,
 * recording a tap of the day, and recycled rows that must not keep the previous binding's place,
 * photo, group icon or like.
 */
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
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;

import comm.beeonline.NirjaraApp.HomeActivity;
import comm.beeonline.NirjaraApp.R;
import comm.beeonline.NirjaraApp.adapters.TapasviSukhAdapter2;
import comm.beeonline.NirjaraApp.getset_classes.Tapasvi_Sukh_Data;

import static android.os.Looper.getMainLooper;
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
        // Only children currently attached to the list are scanned, so a row scrolled out of view
        // or not yet laid out gives null.
        RecyclerView list = page.getView().findViewById(listId);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (text.equals(((TextView) row.findViewById(id)).getText().toString()))
                return row;
        }
        return null;
    }

    public static View awaitRow(ViewTapasviFragment page, int listId, int id, String text) throws Exception {
        // Waits until a matching row is shown, then searches once more to return it.
        await(() -> row(page, listId, id, text) != null);
        return row(page, listId, id, text);
    }

    @Test
    public void listShowsEachTapasyaWithItsCounts() throws Exception {
        ViewTapasviFragment page = openPage(home());
        View row = awaitRow(page, R.id.tapasviRecycler, R.id.txtUser, "Meena Jain");
        assertEquals("Ayambil", text(row, R.id.txtTap));
        assertEquals("Mumbai", text(row, R.id.txtPlace));
        // Meena Jain's Ayambil row must show 1 in parentheses in its commCount view.
        assertEquals("(1)", text(row, R.id.commCount));
    }

    /** The drawable resource a row's anumodna icon shows. */
    private static int icon(View row) {
        // Robolectric records the resource a drawable was created from, so a row's like state is
        // read as blue_anumodna or orange_anumodna.
        return shadowOf(((ImageView) row.findViewById(R.id.anuIcon)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void anumodnaIsGivenShownAgainOnTheReopenedPageAndTakenBack() throws Exception {
        HomeActivity home = home();
        ViewTapasviFragment page = openPage(home);
        View row = awaitRow(page, R.id.tapasviRecycler, R.id.txtUser, "Meena Jain");
        assertEquals("(0)", text(row, R.id.anuCount));
        // Before any tap the count is 0 and the icon is the blue one.
        assertEquals(R.drawable.blue_anumodna, icon(row));

        row.findViewById(R.id.anuIcon).performClick();
        await(() -> "(1)".equals(text(row, R.id.anuCount)));
        assertEquals(R.drawable.orange_anumodna, icon(row));
        // The server must now list Rakesh Shah as the liker for tapasvi 2 and tapasya 2.
        assertEquals("Rakesh Shah", ask("get_tapasvi_likes_detail?tapasvi_id=2&tapassya_id=2")
                .getJSONArray("result").getJSONObject(0).getString("member_name"));

        // reopened, each row shows the member's like as stored
        home.onBackPressed();
        // The page is reopened after going back, so its rows are built again from what the server
        // stored.
        ViewTapasviFragment again = openPage(home);
        View liked = awaitRow(again, R.id.tapasviRecycler, R.id.txtUser, "Meena Jain");
        assertEquals("(1)", text(liked, R.id.anuCount));
        assertEquals(R.drawable.orange_anumodna, icon(liked));
        // Upvas, which this member has not liked, keeps the blue icon, so the orange one is not
        // applied to every row.
        assertEquals(R.drawable.blue_anumodna, icon(row(again, R.id.tapasviRecycler, R.id.txtTap, "Upvas")));

        liked.findViewById(R.id.anuIcon).performClick();
        await(() -> "(0)".equals(text(liked, R.id.anuCount)));
        assertEquals(R.drawable.blue_anumodna, icon(liked));
        // Once the like is taken back, the server holds none for that tapasya and reports message
        // fail.
        assertEquals("fail", ask("get_tapasvi_likes_detail?tapasvi_id=2&tapassya_id=2").getString("message"));

        // given and taken back again through the queue the page's first tap made, with no new network threads
        int dispatchers = networkDispatchers();
        liked.findViewById(R.id.anuIcon).performClick();
        await(() -> "(1)".equals(text(liked, R.id.anuCount)));
        liked.findViewById(R.id.anuIcon).performClick();
        await(() -> "(0)".equals(text(liked, R.id.anuCount)));
        assertEquals(dispatchers, networkDispatchers());
    }

    @Test
    public void tapOfTheDayIsTakenThenRecordedAndListed() throws Exception {
        HomeActivity home = home();
        ViewTapasviFragment page = openPage(home);
        // tapsRecycler is the list of the day's taps; Ekasana is found by its tapTitle text.
        View tap = awaitRow(page, R.id.tapsRecycler, R.id.tapTitle, "Ekasana");
        tap.findViewById(R.id.tapAddBtn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dlgSave).performClick();
        // After the first save the button reads add_to_record, and the server stores Ekasana,
        // tapasya 3, with that status for member 1.
        await(() -> home.getString(R.string.add_to_record).equals(text(tap, R.id.tapAddBtn)));
        assertTrue(ask("get_taps_of_day?member_id=1").toString().contains("{\"tapassya_id\":\"3\",\"tapassya_name\":\"Ekasana\",\"status\":\"add_to_record\"}"));

        tap.findViewById(R.id.tapAddBtn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dlgSave).performClick();
        // The second save records the tap. A tapasvi page is then shown under the tag
        // TapsofDayAdapter, where the member's Ekasana row must appear under the name Rakesh Shah.
        await(() -> home.getSupportFragmentManager().findFragmentByTag("TapsofDayAdapter") != null);
        ViewTapasviFragment listed = (ViewTapasviFragment) home.getSupportFragmentManager().findFragmentByTag("TapsofDayAdapter");
        await(() -> row(listed, R.id.tapasviRecycler, R.id.txtTap, "Ekasana") != null);
        assertEquals("Rakesh Shah", text(row(listed, R.id.tapasviRecycler, R.id.txtTap, "Ekasana"), R.id.txtUser));
    }

    /** The drawable resource an image view of a row shows (0 or -1 for a loaded picture). */
    private static int picture(View row, int id) {
        return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** A row bound to a tapasya without place, photo or group, then to one with them, and back, as scrolling does. */
    private static void reboundRowShowsItsOwnPersonsFields(RecyclerView list, RecyclerView.Adapter adapter) throws Exception {
        // The holder is created and bound by hand, so one item view is reused across positions.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
        View row = holder.itemView;
        // Binding position 1, whose fields are blanked, before position 0 leaves the row in the
        // state the next binding must undo.
        adapter.bindViewHolder(holder, 1);
        adapter.bindViewHolder(holder, 0);
        // Position 0 has a place, so the place view that position 1 left hidden must be visible
        // again.
        assertEquals(View.VISIBLE, row.findViewById(R.id.txtPlace).getVisibility());
        await(() -> {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));  // Picasso delivers its loads in batches 200 ms apart
            // Waits until both image views show loaded pictures, neither the default person icon
            // nor the streaming placeholder.
            return picture(row, R.id.imgUser) != R.drawable.default_icon_new && picture(row, R.id.imgUser) != R.drawable.icons8_streaming_32
                    && picture(row, R.id.imgGroupType) != R.drawable.icons8_streaming_32;
        });
        // Position 1 has no photo or group, so both image views must fall back to their default
        // drawables rather than keep position 0's loaded pictures.
        adapter.bindViewHolder(holder, 1);
        assertEquals(R.drawable.default_icon_new, picture(row, R.id.imgUser));
        assertEquals(R.drawable.icons8_streaming_32, picture(row, R.id.imgGroupType));
    }

    @Test
    public void aReboundRowShowsItsOwnPersonsPlacePhotoGroupAndLike() throws Exception {
        HomeActivity home = home();
        ViewTapasviFragment page = openPage(home);
        awaitRow(page, R.id.tapasviRecycler, R.id.txtTap, "Upvas");
        RecyclerView list = page.getView().findViewById(R.id.tapasviRecycler);
        // The adapter's data list is changed in place through reflection. Row 0 gets a packaged
        // drawable as photo and group 1; row 1 loses place, photo and group.
        ArrayList<Tapasvi_Sukh_Data> rows = ReflectionHelpers.getField(list.getAdapter(), "recyclerData");
        // An android.resource URI names the drawable by package and resource id, so the picture is
        // read from the app's own resources.
        rows.get(0).setImage("android.resource://comm.beeonline.NirjaraApp/" + R.drawable.tap_digambar);
        rows.get(0).setGuru_group_id("1");
        rows.get(1).setPlace("");
        rows.get(1).setImage("");
        rows.get(1).setGuru_group_id("");
        reboundRowShowsItsOwnPersonsFields(list, list.getAdapter());
        // A second adapter over the same rows, built with false as its last argument, must pass
        // the same rebinding check.
        RecyclerView.Adapter second = new TapasviSukhAdapter2(home, rows, page, false);
        reboundRowShowsItsOwnPersonsFields(list, second);

        // a row liked by a tap, then bound to another tapasya
        RecyclerView.ViewHolder holder = second.createViewHolder(list, 0);
        // The holder is bound to position 1 and liked. Rebinding it to position 0 must show the
        // blue icon, not the previous tapasya's like.
        second.bindViewHolder(holder, 1);
        holder.itemView.findViewById(R.id.anuIcon).performClick();
        await(() -> icon(holder.itemView) == R.drawable.orange_anumodna);
        second.bindViewHolder(holder, 0);
        assertEquals(R.drawable.blue_anumodna, icon(holder.itemView));
        // taken back
        second.bindViewHolder(holder, 1);
        // Bound back to position 1, a second tap takes the like back.
        holder.itemView.findViewById(R.id.anuIcon).performClick();
        // The likes query is built from row 1's detail and tap id. The wait ends once Rakesh Shah
        // no longer appears in the reply.
        String likes = "get_tapasvi_likes_detail?tapasvi_id=" + rows.get(1).getDetail() + "&tapassya_id=" + rows.get(1).getTap_id();
        await(() -> !ask(likes).toString().contains("Rakesh Shah"));
    }
}
