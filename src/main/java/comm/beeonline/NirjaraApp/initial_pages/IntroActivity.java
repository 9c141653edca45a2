/*
 * Pages through three intro slide layouts in a ViewPager and leaves for VolleyActivity when the
 * member skips or presses the button on the last slide. The page listener keeps the button label
 * in step with the current page. onClick then decides between moving one slide on and leaving.
 */
package comm.beeonline.NirjaraApp.initial_pages;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import comm.beeonline.NirjaraApp.R;
import comm.beeonline.NirjaraApp.VolleyActivity;
import comm.beeonline.NirjaraApp.adapters.IntroSliderAdapter;
import comm.beeonline.NirjaraApp.utilities.Helper_Method;

/*
 * Intro slides shown after the first login; skip, or next on the last slide, goes on to the app.
 * */
public class IntroActivity extends AppCompatActivity implements View.OnClickListener {

    private final int[] layouts = {R.layout.intro_slide1, R.layout.intro_slide2, R.layout.intro_slide3};
    private Activity _act;
    private ViewPager viewPager;
    private Button btnNext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro);
        _act = this;

        viewPager = findViewById(R.id.view_pager);
        btnNext = findViewById(R.id.btnNext);
        viewPager.setAdapter(new IntroSliderAdapter(_act, layouts));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The label is "start" only on the last index, which is 2 with three layouts, and
                // "next" everywhere else. The first page gets no callback when the adapter is set,
                // so its label comes from the layout.
                btnNext.setText(position == layouts.length - 1 ? R.string.start : R.string.next);
            }
        });
        btnNext.setOnClickListener(this);
        findViewById(R.id.btnSkip).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Example: on index 1, next is 2, which is below 3, so the pager moves on. On index 2,
        // next is 3, so the app starts. Skip starts it from any page.
        int next = viewPager.getCurrentItem() + 1;
        if (v.getId() == R.id.btnNext && next < layouts.length)
            viewPager.setCurrentItem(next);
        else
            Helper_Method.intentActivity_animate(_act, VolleyActivity.class, true);
    }
}
