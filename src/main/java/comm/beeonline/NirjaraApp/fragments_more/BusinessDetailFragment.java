/*
 * Shows one business's details from a JSON object passed in by the caller, and lets the user share
 * a text summary of it. newInstance stores the object as a string in the arguments; onCreate
 * copies the arguments, and onCreateView parses the string back, fills the text views, picks a
 * package badge and builds the image slider through initSlider. The five share icons all go to
 * onClick, which builds one message from the same fields. It sends that message through an email
 * chooser, the SMS app or a specific app package, and shows a warning dialog when no app handles
 * the intent. The parsed jsonObject is shared by onCreateView, onClick and initSlider, so it must
 * exist before the slider is built or an icon is tapped.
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
import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.DefaultSliderView;
import com.daimajia.slider.library.Transformers.BaseTransformer;

import comm.beeonline.NirjaraApp.HomeActivity;
import comm.beeonline.NirjaraApp.R;
import comm.beeonline.NirjaraApp.utilities.Helper_Method;
import comm.beeonline.NirjaraApp.utilities.IconTextView;
import comm.beeonline.NirjaraApp.utilities.SharedPreferenceManager;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One onClick serves all five share icons and picks the action by view id.
 */
public class BusinessDetailFragment extends Fragment implements View.OnClickListener {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String ARG_PARAM3 = "param3";

    private String mParam1;
    private String mParam2;
    private String mParam3;

    private Activity activity;
    private SharedPreferenceManager sharedPreferenceManager;
    private TextView listProducts, listTitle, listMobile, listOwner, listDesc, listAddress;
    private ImageView imgPackage;
    private SliderLayout sliderLayout;
    private IconTextView dlgEmail, dlgSms, dlgFacebook, dlgWhatsapp, dlgTwitter;

    /**
     * Set in onCreateView and read later by initSlider and every onClick.
     */
    private JSONObject jsonObject;

    public BusinessDetailFragment() {
        // Required empty public constructor
    }

    /**
     * The JSONObject goes through the Bundle as a string and is parsed again in onCreateView,
     * because Bundles cannot hold a JSONObject. business must not be null.
     */
    public static BusinessDetailFragment newInstance(String param1, String param2, JSONObject business) {
        BusinessDetailFragment fragment = new BusinessDetailFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        args.putString(ARG_PARAM3, business.toString());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
            mParam3 = getArguments().getString(ARG_PARAM3);
        }

        activity = getActivity();
        sharedPreferenceManager = new SharedPreferenceManager(activity);

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_business_detail, container, false);

        // The cast requires the host to be HomeActivity; any other host throws ClassCastException.
        if (getActivity() != null) {
            ((HomeActivity) activity).updateToolbarTitle(mParam1, mParam2);
        }

        // Must run before the setText calls below, because those fields stay null until it does.
        bindViews(view);
        try {
            jsonObject = new JSONObject(mParam3);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // optString returns an empty string for a missing key, so absent fields show as blank text
        // rather than failing.
        String description = jsonObject.optString("business_description");

        // Paragraph tags are removed before Html.fromHtml so the text gets no paragraph spacing;
        // other HTML tags are still rendered.
        if (description.contains("<p>"))
            description = description.replace("<p>", "");
        if (description.contains("</p>"))
            description = description.replace("</p>", "");

        listProducts.setText(jsonObject.optString("product1"));
        listMobile.setText(jsonObject.optString("contact_no"));
        listAddress.setText(jsonObject.optString("address"));
        listTitle.setText(jsonObject.optString("business_title"));
        listOwner.setText(jsonObject.optString("business_owner_name"));
        listDesc.setText(Html.fromHtml(description));

        String pckg = jsonObject.optString("package_id");
        // The package_id string "1" shows the platinum badge, "2" gold and "3" silver; any other
        // value, including empty, hides the badge.
        if (pckg.equalsIgnoreCase("3"))
            imgPackage.setImageResource(R.drawable.busi_silver);
        else if (pckg.equalsIgnoreCase("2"))
            imgPackage.setImageResource(R.drawable.busi_gold);
        else if (pckg.equalsIgnoreCase("1"))
            imgPackage.setImageResource(R.drawable.busi_platinum);
        else
            imgPackage.setVisibility(View.GONE);

        sliderLayout = view.findViewById(R.id.slider);
        PagerIndicator indicator = view.findViewById(R.id.rect_custom_indicator);
        sliderLayout.setCustomIndicator(indicator);

        // Slides use the accordion transition and the description animation, and advance every
        // 3000 ms.
        sliderLayout.setPresetTransformer(SliderLayout.Transformer.Accordion);
        sliderLayout.setCustomAnimation(new DescriptionAnimation());
        sliderLayout.setDuration(3000);
        // Runs after sliderLayout is found and jsonObject is parsed, since initSlider uses both.
        initSlider(view);
        dlgTwitter.setOnClickListener(this);
        dlgFacebook.setOnClickListener(this);
        dlgWhatsapp.setOnClickListener(this);
        dlgEmail.setOnClickListener(this);
        dlgSms.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // The message is built on every tap whatever the icon. It has the app name line, a blank
        // line, the title, the owner with the number in parentheses, the description, the address,
        // a blank line and the store link. The description here keeps any raw HTML tags, unlike
        // the displayed one.
        String msg = "" + String.format("%s - Business Detail.\n", getString(R.string.app_name));
        msg += "\n";
        msg += String.format("%s\n", jsonObject.optString("business_title"));
        msg += String.format("%s %s (%s)\n", getString(R.string.contact_), jsonObject.optString("business_owner_name"), jsonObject.optString("contact_no"));
        msg += String.format("%s : %s\n", getString(R.string.description), jsonObject.optString("business_description"));
        msg += String.format("%s : %s\n", getString(R.string.provide_address), jsonObject.optString("address"));
        msg += "\n";
        // The store link is the string resource followed directly by this app's package name.
        msg += getString(R.string.app_playstore_url) + activity.getPackageName();

        Intent intent;

        switch (v.getId()) {
            case R.id.dlgEmail:
                // SENDTO with an empty mailto address limits the chooser to email apps and leaves
                // the recipient for the user to enter.
                intent = new Intent(Intent.ACTION_SENDTO);
                intent.setData(Uri.fromParts("mailto", "", null));
                intent.putExtra(Intent.EXTRA_SUBJECT, String.format("%s - Event.\n", getString(R.string.app_name)));
                intent.putExtra(Intent.EXTRA_TEXT, msg);
                startActivity(Intent.createChooser(intent, "share via email"));
                break;
            case R.id.dlgSms:
                try {
                    intent = new Intent(Intent.ACTION_VIEW);
                    intent.putExtra("sms_body", msg);
                    // The "sms:" data opens the messaging app, and the sms_body extra pre-fills it
                    // with the message.
                    intent.setData(Uri.parse("sms:"));
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                    Helper_Method.warnUser(activity,
                            String.format("%s %s", getString(R.string.share), getString(R.string.app_name)),
                            getString(R.string.sms_not_found), true);
                }
                break;
            case R.id.dlgFacebook:
                try {
                    // The message is also copied to the clipboard, and after the app opens a long
                    // toast asks the user to paste it.
                    ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("nirjara_event_share", msg);
                    if (clipboard != null)
                        clipboard.setPrimaryClip(clip);

                    intent = new Intent(android.content.Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    // setPackage sends the intent only to that app; if it is not installed,
                    // startActivity throws ActivityNotFoundException and the warning below
                    // appears.
                    intent.setPackage("com.facebook.katana");
                    intent.putExtra(Intent.EXTRA_TEXT, msg);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(intent);
                    // Reached only when startActivity succeeded.
                    Helper_Method.toaster_long(activity,
                            getString(R.string.long_press_to_paste_facebook));

                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                    Helper_Method.warnUser(activity,
                            String.format("%s %s", getString(R.string.share), getString(R.string.app_name)),
                            getString(R.string.facebook_not_found), true);
                }
                break;
            case R.id.dlgWhatsapp:
                try {
                    intent = new Intent(android.content.Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    // As with the previous case, the intent goes only to the named package, and
                    // its absence leads to the catch.
                    intent.setPackage("com.whatsapp");
                    intent.putExtra(Intent.EXTRA_TEXT, msg);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                    Helper_Method.warnUser(activity,
                            String.format("%s %s", getString(R.string.share), getString(R.string.app_name)),
                            getString(R.string.whatsapp_not_found), true);
                }
                break;
            case R.id.dlgTwitter:
                try {
                    intent = new Intent(android.content.Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    // Same package-restricted send, this time to the named Twitter package.
                    intent.setPackage("com.twitter.android");
                    intent.putExtra(Intent.EXTRA_TEXT, msg);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                    Helper_Method.warnUser(activity,
                            String.format("%s %s", getString(R.string.share), getString(R.string.app_name)),
                            getString(R.string.twitter_not_found), true);
                }
                break;
        }
    }

    /**
     * Maps slide descriptions to image links and adds one DefaultSliderView per entry, with
     * default_img shown on error or empty load. An empty "image" value is replaced by a fixed
     * placeholder link before parseLink runs.
     */
    private void initSlider(View view) {
        HashMap<String, String> url_maps = new HashMap<>();
        String link = jsonObject.optString("image");
        if (link.isEmpty()) {
            link = "http://media-host.example/admin/images/temple/noimage_temple.png";
        }
        // The key is the slide description; business_id "42" gives "image--42".
        String first_link = "image--" + jsonObject.optString("business_id");
        link = parseLink(link);
        url_maps.put(first_link, link);
        // a single image needs no auto-cycling, indicator or page transition
        if (url_maps.size() <= 1) {
            sliderLayout.stopAutoCycle();
            view.findViewById(R.id.rect_custom_indicator).setVisibility(View.GONE);
            sliderLayout.setPagerTransformer(false, new BaseTransformer() {
                @Override
                protected void onTransform(View view, float position) {
                }
            });
        }

        for (String name : url_maps.keySet()) {
            DefaultSliderView sliderView = new DefaultSliderView(activity);
            sliderView
                    .description(name)
                    .image(url_maps.get(name))
                    .error(R.drawable.default_img)
                    .empty(R.drawable.default_img)
                    .setScaleType(BaseSliderView.ScaleType.FitCenterCrop)
                    .setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
                        @Override
                        public void onSliderClick(BaseSliderView slider) {
                            // Tapping a slide logs its description and restarts auto-cycling,
                            // which the single-image branch above stopped.
                            Helper_Method.sout("" + slider.getDescription().trim());
                            sliderLayout.startAutoCycle();
                        }
                    });
            sliderLayout.addSlider(sliderView);
        }
    }

    /**
     * A link that starts with the admin path prefix followed by an address beginning with "h" is
     * cut down to that inner address; other links pass through unchanged. replace removes every
     * occurrence of the prefix, not only the leading one.
     */
    private String parseLink(String str) {
        if (str.startsWith("http://media-host.example/admin/h"))
            str = str.replace("http://media-host.example/admin/h", "h");
        return str;
    }

    /**
     * Finds the text views, the badge and the five share icons; the slider and its indicator are
     * looked up separately in onCreateView.
     */
    private void bindViews(View view) {
        imgPackage = view.findViewById(R.id.imgPackage);
        listDesc = view.findViewById(R.id.listDesc);
        listTitle = view.findViewById(R.id.listTitle);
        listOwner = view.findViewById(R.id.listOwner);
        listMobile = view.findViewById(R.id.listMobile);
        listAddress = view.findViewById(R.id.listAddress);
        listProducts = view.findViewById(R.id.listProducts);
        dlgFacebook = view.findViewById(R.id.dlgFacebook);
        dlgWhatsapp = view.findViewById(R.id.dlgWhatsapp);
        dlgTwitter = view.findViewById(R.id.dlgTwitter);
        dlgEmail = view.findViewById(R.id.dlgEmail);
        dlgSms = view.findViewById(R.id.dlgSms);
    }
}
