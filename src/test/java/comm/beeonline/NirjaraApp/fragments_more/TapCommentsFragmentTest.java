package comm.beeonline.NirjaraApp.fragments_more;

import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import comm.beeonline.NirjaraApp.R;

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
        View row = openFromRow(R.id.llComments, "llComments").getChildAt(0);
        assertEquals("Meena Jain", text(row, R.id.memberName));
        assertEquals("Sukh shata ji, anumodana!", text(row, R.id.memberComment));
    }
}
