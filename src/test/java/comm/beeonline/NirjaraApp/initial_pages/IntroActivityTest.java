/*
 * Walks the intro slides. Two presses of next reach the last slide, whose button then reads start,
 * and a third press starts VolleyActivity. That activity is then built from the same intent to
 * check that it fills the static lists in Helper_Variable and moves on to HomeActivity. A second
 * case checks that skip starts VolleyActivity straight away.
 */
package comm.beeonline.NirjaraApp.initial_pages;

import android.content.Intent;
import android.widget.Button;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import comm.beeonline.NirjaraApp.HomeActivity;
import comm.beeonline.NirjaraApp.R;
import comm.beeonline.NirjaraApp.VolleyActivity;
import comm.beeonline.NirjaraApp.utilities.Helper_Variable;

import static comm.beeonline.NirjaraApp.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class IntroActivityTest {

    @Before
    public void setUpScreens() {
        setUp();
    }

    @Test
    public void slidesLeadOnToTheHomeScreenWithTheListsLoaded() throws Exception {
        IntroActivity activity = start(IntroActivity.class);
        Button next = activity.findViewById(R.id.btnNext);
        next.performClick();
        next.performClick();
        // After two presses the label has changed but nothing has started yet; only the third
        // press leaves the intro.
        assertEquals(activity.getString(R.string.start), next.getText().toString());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        next.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(VolleyActivity.class.getName(), intent.getComponent().getClassName());

        // Robolectric records the started intent without launching it, so the activity is built
        // and set up from the captured intent by hand.
        VolleyActivity volley = Robolectric.buildActivity(VolleyActivity.class, intent).setup().get();
        assertEquals(HomeActivity.class.getName(), awaitStarted(volley).getComponent().getClassName());
        assertEquals(5, Helper_Variable.sampradayData.length());
        // The state list's first entry has id "0", and the spinner adapter holds exactly as many
        // items as the list.
        assertEquals("0", Helper_Variable.stateList.get(0).getId());
        assertEquals(Helper_Variable.stateList.size(), Helper_Variable.stateArrayItem.getCount());
        assertTrue(Helper_Variable.carsList.length() > 0 && Helper_Variable.cityList.length() > 0
                && Helper_Variable.businessCategories.length() > 0);
    }

    @Test
    public void skipGoesOnAtOnce() {
        IntroActivity activity = start(IntroActivity.class);
        activity.findViewById(R.id.btnSkip).performClick();
        assertEquals(VolleyActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
