package comm.beeonline.NirjaraApp.utilities;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/*
 * A text view showing an icon glyph, clicked as a small button.
 * */
public class IconTextView extends AppCompatTextView {

    public IconTextView(Context context) {
        super(context);
    }

    /**
     * Layout inflation calls this constructor; without it the view cannot be declared in an XML
     * layout.
     */
    public IconTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
