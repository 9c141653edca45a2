/*
 * Opens the Jain library page directly and checks the first row of its list. It must show the name
 * Arihant together with its own meaning, so name and meaning are bound from the same entry.
 */
package comm.beeonline.NirjaraApp.top_side_pages;

import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import comm.beeonline.NirjaraApp.HomeActivity;
import comm.beeonline.NirjaraApp.R;

import static comm.beeonline.NirjaraApp.Screens.*;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class JainLibraryFragmentTest {

    @Before
    public void setUpScreens() {
        setUp();
    }

    @Test
    public void namesAreListedWithTheirMeanings() throws Exception {
        JainLibraryFragment page = open(home(), "svg_dwar_library", JainLibraryFragment.newInstance(
                HomeActivity.color_title("Jain", "Library"), "svg_dwar_library"));
        // Row 0 of the page's recyclerView list, the first entry in the order the data arrives.
        View first = row(page, R.id.recyclerView, 0);
        assertEquals("Arihant", ((TextView) first.findViewById(R.id.txtKidName)).getText().toString());
        assertEquals("One who has conquered inner enemies", ((TextView) first.findViewById(R.id.txtKidMeaning)).getText().toString());
    }
}
