/*
 * Robolectric tests for editing a temple, opened through the edit control on the first row of the
 * temples list. A renamed title must be stored, shown first in the list and returned first by
 * get_temples_by_offset at offset 0. An emptied title must show the required-field error and leave
 * that first stored title unchanged. Both tests need the list to have at least one row when
 * openForm runs.
 */
package comm.beeonline.NirjaraApp.add_edit_pages;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import comm.beeonline.NirjaraApp.HomeActivity;
import comm.beeonline.NirjaraApp.LocationFix;
import comm.beeonline.NirjaraApp.R;
import comm.beeonline.NirjaraApp.top_side_pages.ViewTempleSthanakFragmentTest;

import static comm.beeonline.NirjaraApp.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EditTempleFragmentTest {

    @Before
    public void setUpScreens() {
        setUp();
        // Fixes the location before the temples page opens, as the add-temple tests also do.
        LocationFix.set(23.0225, 72.5714, "Ahmedabad");
    }

    /** Opens the edit form of the list's first temple. */
    private HomeActivity openForm() throws Exception {
        HomeActivity home = home();
        RecyclerView list = ViewTempleSthanakFragmentTest.openTemples(home).getView().findViewById(R.id.rcvTemples);
        // Only the first row is used, so the form edits the temple that heads both the list and
        // the offset-0 page.
        list.getChildAt(0).findViewById(R.id.tmpEdit).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return home;
    }

    @Test
    public void anEditIsStoredAndShowsInTheList() throws Exception {
        final HomeActivity home = openForm();
        final String name = uniqueName("Renamed ");
        type(home, R.id.tmpTitle, name);
        home.findViewById(R.id.btnAddTemple).performClick();

        await(new Callable<Boolean>() {
            public Boolean call() {
                RecyclerView list = home.findViewById(R.id.rcvTemples);
                // The list can be missing while the page returns after the save, so the null check
                // keeps the wait from failing.
                return list != null && list.getChildCount() > 0
                        && name.equals(((TextView) list.getChildAt(0).findViewById(R.id.tmpName)).getText().toString());
            }
        });
        // Offset 0 gives the first page, whose first item is expected to be the edited temple.
        JSONArray page = ask("get_temples_by_offset?offset=0").getJSONArray("result");
        assertEquals(name, page.getJSONObject(0).getString("temple_name"));
    }

    @Test
    public void anEmptiedTitleShowsItsErrorAndSendsNothing() throws Exception {
        HomeActivity home = openForm();
        // Records the first stored title before submitting, so the check below sees any change
        // that was sent.
        String before = ask("get_temples_by_offset?offset=0").getJSONArray("result").getJSONObject(0).getString("temple_name");
        // An empty title is what triggers the required-field error.
        type(home, R.id.tmpTitle, "");
        home.findViewById(R.id.btnAddTemple).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(home.getString(R.string.error_field_required), error(home, R.id.titleWrapper));
        assertEquals(before, ask("get_temples_by_offset?offset=0").getJSONArray("result").getJSONObject(0).getString("temple_name"));
    }
}
