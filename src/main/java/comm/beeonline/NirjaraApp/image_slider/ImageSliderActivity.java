/*
 * Shows up to five image addresses from the launching Intent as full-screen swipeable pages, with
 * a title, a dot indicator and previous and next buttons. The field position is shared by two
 * paths: button clicks change it and then move the pager, while swipes report the new page through
 * onPageSelected. In both cases setButtons hides the button that would lead past either end.
 * Closing, by button or back key, finishes the activity with a fade animation.
 */
package comm.beeonline.NirjaraApp.image_slider;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.ToxicBakery.viewpager.transforms.AccordionTransformer;
import com.rd.PageIndicatorView;

import comm.beeonline.NirjaraApp.R;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Registers itself as its own page-change listener, so swipes and button clicks both go through
 * the same button-visibility logic.
 */
public class ImageSliderActivity extends AppCompatActivity implements ViewPager.OnPageChangeListener {

    private Button btn_prev, btn_next;
    /**
     * totalImage is fixed once in onCreate. position is the page currently shown and must stay
     * between 0 and totalImage - 1.
     */
    private int totalImage, position;
    private ViewPager view_pager;
    private PageIndicatorView pageIndicatorView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView so the window flags take effect when the layout is first laid
        // out.
        changeStatusBarColor();
        setContentView(R.layout.activity_custom_image_slider);
        TextView txttitle = findViewById(R.id.txttitle);
        txttitle.setText(getIntent().getStringExtra("slider_title"));
        btn_prev = findViewById(R.id.btn_prev);
        btn_next = findViewById(R.id.btn_next);
        view_pager = findViewById(R.id.view_pager);
        pageIndicatorView = findViewById(R.id.pageIndicatorView);
        // One entry per extra sent, up to five; a missing extra's null is removed, so totalImage
        // counts only the images sent.
        ArrayList<String> list = new ArrayList<>();
        list.clear();
        list.add(getIntent().getStringExtra("slider_image1"));
        list.add(getIntent().getStringExtra("slider_image2"));
        list.add(getIntent().getStringExtra("slider_image3"));
        list.add(getIntent().getStringExtra("slider_image4"));
        list.add(getIntent().getStringExtra("slider_image5"));
        list.removeAll(Collections.singleton((String) null));
        totalImage = list.size();
        view_pager.setAdapter(new ImageSliderPager(getSupportFragmentManager(), list));
        view_pager.setPageTransformer(true, new AccordionTransformer());
        view_pager.addOnPageChangeListener(this);
        // ViewPager raises any limit below 1 to its default of one page on each side, so
        // neighbouring pages are still built in advance.
        view_pager.setOffscreenPageLimit(0);
        pageIndicatorView.setViewPager(view_pager);
        // Starting at 0 hides the previous button right away, before the user has swiped.
        position = 0;
        setPager(position);
    }

    /**
     * Click handler for the previous button. The button is invisible on the first page, so it
     * cannot be clicked there, which keeps position from going below 0.
     */
    public void btn_one(View view) {
        position--;
        setPager(position);
    }

    /**
     * Click handler for the next button. The button is invisible on the last page, which keeps
     * position from going past totalImage - 1.
     */
    public void btn_two(View view) {
        position++;
        setPager(position);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Keeps the shared index in step after a swipe, so the next button click continues from
        // the page the user swiped to.
        this.position = position;
        setButtons(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * The buttons are updated first, then the pager and indicator are moved to the same index.
     */
    private void setPager(int position) {
        setButtons(position);
        view_pager.setCurrentItem(position);
        pageIndicatorView.setSelection(position);
    }

    /**
     * With three images: page 0 hides previous, page 2 hides next, page 1 shows both. With one
     * image, page 0 takes the first branch, so next stays visible. With no images, both buttons
     * show.
     */
    private void setButtons(int position) {
        if (position == 0 && totalImage > 0) {
            btn_next.setVisibility(View.VISIBLE);
            btn_prev.setVisibility(View.INVISIBLE);
        } else if (position == (totalImage - 1) && totalImage > 0) {
            btn_next.setVisibility(View.INVISIBLE);
            btn_prev.setVisibility(View.VISIBLE);
        } else {
            btn_next.setVisibility(View.VISIBLE);
            btn_prev.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The View parameter lets this overload be used as a click handler from the layout.
     */
    public void closeslider(View view) {
        closeslider();

    }

    public void closeslider() {
        finish();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    @Override
    public void onBackPressed() {
        // The fade transition is applied inside closeslider, and the default back handling then
        // runs as well.
        closeslider();
        super.onBackPressed();
    }

    /**
     * Only on API 21 or higher, where setStatusBarColor exists. The result is a fullscreen window
     * with a transparent status bar and an opaque black navigation bar.
     */
    private void changeStatusBarColor() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS | WindowManager.LayoutParams.FLAG_FULLSCREEN);
            window.setStatusBarColor(0x00000000);
            window.setNavigationBarColor(0xff000000);
        }
    }
}
