/*
 * Robolectric tests open the comments list from the Upvas row through
 * TapAnumodnasFragmentTest.openFromRow. One test checks the first commenter and comment as shown.
 * The other replaces that comment's text inside the adapter and binds a fresh row, to check that a
 * percent sign is shown exactly as typed.
 */
package comm.beeonline.NirjaraApp.fragments_more;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;

import comm.beeonline.NirjaraApp.R;
import comm.beeonline.NirjaraApp.getset_classes.TapComments_Data;

import static comm.beeonline.NirjaraApp.Screens.*;
import static comm.beeonline.NirjaraApp.fragments_more.TapAnumodnasFragmentTest.openFromRow;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class TapCommentsFragmentTest {

    @Before
    public void setUpScreens() {
        setUp();
    }

    @Test
    public void commentsAreListedDecoded() throws Exception {
        // The tag llComments matches the id name of the clicked view.
        View row = openFromRow(R.id.llComments, "llComments").getChildAt(0);
        assertEquals("Meena Jain", text(row, R.id.memberName));
        assertEquals("Sukh shata ji, anumodana!", text(row, R.id.memberComment));
    }

    @Test
    public void aCommentWithATypedPercentageIsShownAsTyped() throws Exception {
        RecyclerView list = openFromRow(R.id.llComments, "llComments");
        // The adapter's private recyclerData list is reached by reflection, and its first item's
        // comment is replaced, so no new data has to come from the service.
        ReflectionHelpers.<ArrayList<TapComments_Data>>getField(list.getAdapter(), "recyclerData").get(0).setComment("Anumodana, 50% done");
        // A fresh holder is created and bound at position 0, so the adapter's bind runs on the
        // edited comment without a reload.
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(holder, 0);
        assertEquals("Anumodana, 50% done", text(holder.itemView, R.id.memberComment));
    }
}
