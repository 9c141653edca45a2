/*
 * Shows one temple's details from a Temple_List_Data passed in the fragment arguments, and lets
 * the user share them or open the image-upload screen. newInstance packs the toolbar title strings
 * and the temple into a Bundle, and onCreate unpacks them into fields. onCreateView then binds the
 * views, fills the text fields, and builds an image slider from up to three temple images. Every
 * click goes through onClick, which first builds one shared text body and then sends it to the
 * chosen target; the upload button instead reads the slider's current slide. The host activity
 * must be a HomeActivity, because it is cast to one for the toolbar title and for swapping
 * fragments.
 */
package comm.beeonline.NirjaraApp.fragments_more;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.DefaultSliderView;
import com.daimajia.slider.library.Transformers.BaseTransformer;
import com.squareup.picasso.Picasso;

import comm.beeonline.NirjaraApp.HomeActivity;
import comm.beeonline.NirjaraApp.R;
import comm.beeonline.NirjaraApp.getset_classes.Temple_List_Data;
import comm.beeonline.NirjaraApp.utilities.CircleTransform;
import comm.beeonline.NirjaraApp.utilities.Helper_Method;
import comm.beeonline.NirjaraApp.utilities.Helper_Variable;
import comm.beeonline.NirjaraApp.utilities.IconTextView;

import java.util.HashMap;

public class TempleDetailFragment extends Fragment implements View.OnClickListener {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String ARG_PARAM3 = "param3";
    private Temple_List_Data templeListData;
    /**
     * The first of the two strings passed to HomeActivity.updateToolbarTitle; mParam2 below is the
     * second.
     */
    private String mParam1;
    private String mParam2;
    /**
     * Cached in onCreate so that the click handlers and the slider can use it as their Context.
     */
    private Activity activity;
    private ImageView imgChange;
    private TextView txtTmpContact, txtTmpTitle, txtTmpFood, txtTmpStay, txtTmpDesc, txtTmpAddr;

    //share dialog
    private IconTextView dlgTwitter, dlgFacebook, dlgWhatsapp, dlgEmail, dlgSms;


    // slider
    private SliderLayout sliderLayout;


    public TempleDetailFragment() {
        // Required empty public constructor
    }


    /**
     * The temple is stored as a Serializable only when it is non-null; otherwise ARG_PARAM3 is
     * absent and onCreate reads back null.
     */
    public static TempleDetailFragment newInstance(String param1, String param2, Temple_List_Data temple_list_data) {
        TempleDetailFragment fragment = new TempleDetailFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);

        if (temple_list_data != null)
            args.putSerializable(ARG_PARAM3, temple_list_data);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
            templeListData = (Temple_List_Data) getArguments().getSerializable(ARG_PARAM3);
        }

        // Later code reuses this reference instead of calling getActivity() again.
        activity = getActivity();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_temple_detail, container, false);


        // The null check is on getActivity(), but the cached activity is what gets cast, so the
        // host must be a HomeActivity.
        if (getActivity() != null)
            ((HomeActivity) activity).updateToolbarTitle(mParam1, mParam2);

        // init views;
        bindViews(view);
        Picasso.with(activity).load(R.drawable.ic_edit_circle).transform(new CircleTransform()).into(imgChange);

        // data
        String temple_info = templeListData.getTemple_info();
        // Paragraph tags are stripped before Html.fromHtml, so the description shows without the
        // paragraph breaks those tags would add; other tags are still rendered as HTML.
        if (temple_info.contains("<p>"))
            temple_info = temple_info.replace("<p>", "");

        if (temple_info.contains("</p>"))
            temple_info = temple_info.replace("</p>", "");

        setText(txtTmpContact, templeListData.getContact());
        setText(txtTmpAddr, templeListData.getAddress());
        setText(txtTmpTitle, templeListData.getName());
        setText(txtTmpFood, templeListData.getFood());
        setText(txtTmpStay, templeListData.getStay());
        txtTmpDesc.setText(Html.fromHtml(temple_info));


        // The slider is set up before initSlider runs: the custom indicator, the accordion
        // transition, the description animation, and a 3000 ms auto-cycle interval. initSlider may
        // then undo some of this when there is a single image.
        sliderLayout = view.findViewById(R.id.slider);
        sliderLayout.setCustomIndicator(view.findViewById(R.id.rect_custom_indicator));
        sliderLayout.setPresetTransformer(SliderLayout.Transformer.Accordion);
        sliderLayout.setCustomAnimation(new DescriptionAnimation());
        sliderLayout.setDuration(3000);
        initSlider(view);


        // click listener
        imgChange.setOnClickListener(this);
        dlgTwitter.setOnClickListener(this);
        dlgFacebook.setOnClickListener(this);
        dlgWhatsapp.setOnClickListener(this);
        dlgEmail.setOnClickListener(this);
        dlgSms.setOnClickListener(this);
        return view;
    }

    /**
     * An empty value, or "n/a" in any letter case, shows the not_available string resource; any
     * other value is shown as it is.
     */
    private void setText(TextView txt, String text) {
        if (text.isEmpty() || text.equalsIgnoreCase("n/a"))
            txt.setText(R.string.not_available);
        else
            txt.setText(text);
    }

    @Override
    public void onClick(View v) {
        // The share text is built on every click, including the image-change click, which does not
        // use it. It holds a header, the temple name, the description and address only when they
        // are non-empty, and a store link made from the app_playstore_url string followed by this
        // app's package name.
        String shareBody = "";
        // share data
        shareBody += String.format("%s - Temple's Detail.\n", getString(R.string.app_name));
        shareBody += "\n";

        // share temple name
        shareBody += String.format("%s\n", templeListData.getName());

        // share Temple Description if any

        if (!templeListData.getTemple_info().isEmpty()) {
            // The description is shared raw, so any HTML tags in temple_info stay in the text,
            // unlike the copy shown on screen.
            shareBody += String.format("%s %s\n", getString(R.string.description_), templeListData.getTemple_info());
        }

        // share Temple Address

        if (!templeListData.getAddress().isEmpty()) {
            shareBody += String.format("%s %s\n", getString(R.string.address_), templeListData.getAddress());
        }
        shareBody += "\n";
        shareBody += getString(R.string.app_playstore_url) + activity.getPackageName();
        Intent shareIntent;

        switch (v.getId()) {

            case R.id.imgChange:


                String image_name = HomeActivity.color_title(getString(R.string.image_name), getString(R.string.upload));
                // The URL of the visible slide is saved in a shared static field before switching
                // fragments.
                Helper_Variable.templeImagePath = sliderLayout.getCurrentSlider().getUrl();
                String image_id = sliderLayout.getCurrentSlider().getDescription();
                Helper_Method.sout("image_id---" + image_id);
                // Slide descriptions are keys such as "image1--" plus getDetail(); that prefix is
                // 8 characters, so substring(8) leaves only the detail part. For example,
                // "image2--17" becomes "17".
                image_id = image_id.substring(8, image_id.length());
                ((HomeActivity) activity).updateFragment("imgChange", TempleImageFragment.newInstance(image_name, "imgChange", null, image_id));
                break;

            case R.id.dlgTwitter:
                // Each package-targeted share is wrapped in a try block. If that app is not
                // installed, startActivity throws ActivityNotFoundException and the user sees a
                // warning instead.
                try {
                    shareIntent = new Intent(Intent.ACTION_SEND)
                            .setType("text/plain")
                            .setPackage("com.twitter.android")
                            .putExtra(Intent.EXTRA_TEXT, shareBody)
                            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(shareIntent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                    Helper_Method.warnUser(activity, String.format("%s %s", getString(R.string.share), getString(R.string.app_name)), getString(R.string.twitter_not_found), true);
                }
                break;
            case R.id.dlgFacebook:
                try {

                    // The share text is also copied to the clipboard, and after launch a long
                    // toast tells the user to long-press to paste it. The clipboard copy is
                    // skipped if the service is null.
                    ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("nirjara_event_share", shareBody);
                    if (clipboard != null)
                        clipboard.setPrimaryClip(clip);

                    shareIntent = new Intent(Intent.ACTION_SEND)
                            .setType("text/plain")
                            .setPackage("com.facebook.katana")
                            .putExtra(Intent.EXTRA_TEXT, shareBody)
                            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                    startActivity(shareIntent);
                    Helper_Method.toaster_long(activity, getString(R.string.long_press_to_paste_facebook));
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                    Helper_Method.warnUser(activity, String.format("%s %s", getString(R.string.share), getString(R.string.app_name)), getString(R.string.facebook_not_found), true);

                }
                break;
            case R.id.dlgWhatsapp:
                try {
                    shareIntent = new Intent(Intent.ACTION_SEND)
                            .setType("text/plain")
                            .setPackage("com.whatsapp")
                            .putExtra(Intent.EXTRA_TEXT, shareBody)
                            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(shareIntent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                    Helper_Method.warnUser(activity, String.format("%s %s", getString(R.string.share), getString(R.string.app_name)), getString(R.string.whatsapp_not_found), true);

                }
                break;
            case R.id.dlgEmail:
                // A mailto URI with an empty address opens mail apps with no recipient filled in;
                // the chooser lets the user pick one. This case has no ActivityNotFoundException
                // handler.
                shareIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                        "mailto", "", null))
                        .putExtra(Intent.EXTRA_SUBJECT, String.format("%s - Event.\n", getString(R.string.app_name)))
                        .putExtra(Intent.EXTRA_TEXT, shareBody);
                startActivity(Intent.createChooser(shareIntent, "share via email"));
                break;
            case R.id.dlgSms:
                try {
                    // The sms: URI picks a messaging app, and the body is passed through the
                    // "sms_body" extra.
                    startActivity(new Intent(Intent.ACTION_VIEW).putExtra("sms_body", shareBody).setData(Uri.parse("sms:")));
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                    Helper_Method.warnUser(activity, String.format("%s %s", getString(R.string.share), getString(R.string.app_name)), getString(R.string.sms_not_found), true);
                }
                break;
        }


    }

    /**
     * Image 1 is always added, falling back to a placeholder URL when it is empty. Images 2 and 3
     * are added only when they are non-empty.
     */
    private void initSlider(View view) {


        HashMap<String, String> url_maps = new HashMap<String, String>();

        String image1_url, image2_url, image3_url;


        // set image 1

        if (!templeListData.getImage1().isEmpty()) {
            image1_url = templeListData.getImage1();
        } else {
            image1_url = "http://app-host.example/admin/images/temple/noimage_temple.png";
        }
        image1_url = parseLink(image1_url);
        // Keys have the form "imageN--" plus getDetail(), so the three keys are always distinct.
        // Each key also becomes a slide's description, which onClick later parses.
        url_maps.put("image1--" + templeListData.getDetail(), image1_url);


        // set image 2
        if (!templeListData.getImage2().isEmpty()) {
            image2_url = templeListData.getImage2();
            image2_url = parseLink(image2_url);
            url_maps.put("image2--" + templeListData.getDetail(), image2_url);
        }

        // set image 3
        if (!templeListData.getImage3().isEmpty()) {
            image3_url = templeListData.getImage3();
            image3_url = parseLink(image3_url);
            url_maps.put("image3--" + templeListData.getDetail(), image3_url);

        }


        // Because image 1 is always present, this check is true exactly when there is one slide.
        // In that case auto-cycling stops, the indicator is hidden, and an empty transformer
        // removes the swipe animation.
        if (url_maps.size() <= 1) {
            sliderLayout.stopAutoCycle();
            view.findViewById(R.id.rect_custom_indicator).setVisibility(View.GONE);

            sliderLayout.setPagerTransformer(false, new BaseTransformer() {
                @Override
                protected void onTransform(View view, float position) {

                }

            });
        }

        // HashMap iteration order is not insertion order, so slides may not appear in image1,
        // image2, image3 order.
        for (String name : url_maps.keySet()) {
            DefaultSliderView sliderView = new DefaultSliderView(activity);
            // The default_img drawable is shown both while a URL is empty and when loading fails.
            sliderView
                    .description(name)
                    .image(url_maps.get(name))
                    .error(R.drawable.default_img)
                    .empty(R.drawable.default_img)
                    .setScaleType(BaseSliderView.ScaleType.CenterInside)
                    .setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
                        @Override
                        public void onSliderClick(BaseSliderView slider) {

                            Helper_Method.sout(slider.getDescription().trim() + "");


                            // Tapping any slide restarts auto-cycling, including when it was
                            // stopped for a single image.
                            sliderLayout.startAutoCycle();

                        }
                    });

            sliderLayout.addSlider(sliderView);
        }

    }

    private String parseLink(String link) {
        if (link.startsWith("http://app-host.example/admin/h")) {
            link = link.replace("http://app-host.example/admin/h", "h");
        }
        return link;
    }

    /**
     * This must run before any field below is used. onCreateView calls it before filling the texts
     * and attaching click listeners.
     */
    private void bindViews(View view) {
        txtTmpContact = view.findViewById(R.id.txtTmpContact);
        txtTmpTitle = view.findViewById(R.id.txtTmpTitle);
        txtTmpFood = view.findViewById(R.id.txtTmpFood);
        txtTmpStay = view.findViewById(R.id.txtTmpStay);
        txtTmpDesc = view.findViewById(R.id.txtTmpDesc);
        txtTmpAddr = view.findViewById(R.id.txtTmpAddr);
        imgChange = view.findViewById(R.id.imgChange);
        dlgTwitter = view.findViewById(R.id.dlgTwitter);
        dlgFacebook = view.findViewById(R.id.dlgFacebook);
        dlgWhatsapp = view.findViewById(R.id.dlgWhatsapp);
        dlgEmail = view.findViewById(R.id.dlgEmail);
        dlgSms = view.findViewById(R.id.dlgSms);

    }

}
