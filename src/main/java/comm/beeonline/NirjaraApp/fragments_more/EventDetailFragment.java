/*
 * Shows one event's details, fills text fields, builds an image slider from up to three image
 * URLs, and shares a text summary of the event through Facebook, Twitter, WhatsApp, email or SMS.
 * newInstance packs two title strings and the serialized event into the arguments, onCreate
 * unpacks them, and onCreateView binds the views, fills them, sets up the slider and registers
 * this fragment as the click listener for the edit image and the share buttons. onClick builds the
 * share text and then acts on the clicked view's id. The edit action gets an image id from the
 * current slide's description, so it depends on the "imageN--" key format that initSlider uses.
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
import comm.beeonline.NirjaraApp.getset_classes.Events_List_Data;
import comm.beeonline.NirjaraApp.utilities.CircleTransform;
import comm.beeonline.NirjaraApp.utilities.Helper_Method;
import comm.beeonline.NirjaraApp.utilities.Helper_Variable;
import comm.beeonline.NirjaraApp.utilities.IconTextView;

import java.util.HashMap;

public class EventDetailFragment extends Fragment implements View.OnClickListener
{
	/**
	 * Bundle keys for the two title strings and the serialized event passed through newInstance.
	 */
	private static final String ARG_PARAM1 = "param1";
	private static final String ARG_PARAM2 = "param2";
	private static final String ARG_PARAM3 = "param3";
	/**
	 * Title parts handed to HomeActivity.updateToolbarTitle when the view is created.
	 */
	private String mParam1;
	private String mParam2;

	/**
	 * Cached in onCreate and cast to HomeActivity in several places, so the host activity must be
	 * a HomeActivity.
	 */
	private Activity activity;
	private TextView txtEvnOrganizer, txtEvnTitle, txtEvnDesc, txtEvnPerson, txtEvnFrom, txtEvnTill, txtEvnVenue;
	private ImageView imgChange;
	/**
	 * onCreateView, onClick and initSlider all dereference this, so the fragment must be created
	 * with a non-null event whose description and image fields are non-null.
	 */
	private Events_List_Data eventsListData;

	// social buttons
	private IconTextView dlgTwitter, dlgFacebook, dlgWhatsapp, dlgEmail, dlgSms;

	/**
	 * onClick reads the slide currently shown here to pick the image to change.
	 */
	private SliderLayout sliderLayout;

	/**
	 * A null event is not stored, so onCreate then reads null for it.
	 */
	public static EventDetailFragment newInstance(String param1, String param2, Events_List_Data param3) {
		EventDetailFragment fragment = new EventDetailFragment();
		Bundle args = new Bundle();
		args.putString(ARG_PARAM1, param1);
		args.putString(ARG_PARAM2, param2);
		if (param3 != null) {
			args.putSerializable(ARG_PARAM3, param3);
		}
		fragment.setArguments(args);
		return fragment;
	}

	public EventDetailFragment() {
		// Required empty public constructor
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			mParam1 = getArguments().getString(ARG_PARAM1);
			mParam2 = getArguments().getString(ARG_PARAM2);
			eventsListData = (Events_List_Data) getArguments().getSerializable(ARG_PARAM3);
		}
		activity = getActivity();
	}

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View view = inflater.inflate(R.layout.fragment_event_detail, container, false);

		// The check is on getActivity(), but the call goes through the activity field cached in
		// onCreate.
		if (getActivity() != null)
			((HomeActivity) activity).updateToolbarTitle(mParam1, mParam2);

		bindViews(view);
		Picasso.with(activity).load(R.drawable.ic_edit_circle).transform(new CircleTransform()).into(imgChange);

		// Removes paragraph tags before Html.fromHtml so the description shows without the extra
		// paragraph spacing those tags would add; other HTML is still rendered.
		String temp_desc = eventsListData.getDesc();
		if (temp_desc.contains("<p>"))
			temp_desc = temp_desc.replace("<p>", "");
		if (temp_desc.contains("</p>"))
			temp_desc = temp_desc.replace("</p>", "");

		txtEvnOrganizer.setText(eventsListData.getOrganizer());
		txtEvnPerson.setText(eventsListData.getPerson());
		txtEvnTitle.setText(eventsListData.getTitle());
		txtEvnVenue.setText(eventsListData.getVenue());
		txtEvnFrom.setText(eventsListData.getFrom());
		txtEvnTill.setText(eventsListData.getTill());
		txtEvnDesc.setText(Html.fromHtml(temp_desc));

		// slider
		sliderLayout = view.findViewById(R.id.slider);
		// Wires in the layout's own indicator, which initSlider hides when there is only one
		// image.
		sliderLayout.setCustomIndicator(view.findViewById(R.id.rect_custom_indicator));
		sliderLayout.setPresetTransformer(SliderLayout.Transformer.Accordion);
		sliderLayout.setCustomAnimation(new DescriptionAnimation());
		// Each slide stays for 3000 ms while auto-cycling.
		sliderLayout.setDuration(3000);

		// Runs after the slider is set up, because for a single image it stops cycling and
		// replaces the transformer set above.
		initSlider(view);

		imgChange.setOnClickListener(this);

		// social buttons
		dlgTwitter.setOnClickListener(this);
		dlgFacebook.setOnClickListener(this);
		dlgWhatsapp.setOnClickListener(this);
		dlgEmail.setOnClickListener(this);
		dlgSms.setOnClickListener(this);

		return view;
	}

	@Override
	public void onClick(View v) {

		//share data from here
		String body = "";
		// The share text is built on every click, including the edit image click, which does not
		// use it. It lists the title, contact, start, end and venue, and ends with the store URL
		// followed by this app's package name.
		body += String.format("%s - Event.\n", getString(R.string.app_name));
		body += "\n";
		body += String.format("%s\n", eventsListData.getTitle());
		body += String.format("%s %s\n", getString(R.string.contact_), eventsListData.getPerson());
		body += String.format("%s %s\n", getString(R.string.evn_from), eventsListData.getFrom());
		body += String.format("%s %s\n", getString(R.string.evn_till), eventsListData.getTill());
		body += String.format("%s %s\n", getString(R.string.evn_venue), eventsListData.getVenue());
		body += "\n";
		body += getString(R.string.app_playstore_url) + activity.getPackageName();


		switch (v.getId()) {
			case R.id.imgChange: {
				String title = HomeActivity.color_title(getString(R.string.image_name), getString(R.string.upload));
				// The current slide's URL goes into a shared static field for use after the
				// fragment switch.
				Helper_Variable.eventImagePath = sliderLayout.getCurrentSlider().getUrl();
				String image_desc = sliderLayout.getCurrentSlider().getDescription();
				Helper_Method.sout("image_id---" + image_desc);
				// Drops the 8-character "imageN--" prefix added in initSlider, so the description
				// "image2--42" gives the id "42".
				String img_id = image_desc.substring(8, image_desc.length());
				((HomeActivity) activity).updateFragment("imgChange", EventsImageFragment.newInstance(title, "imgChange", null, img_id));
				break;
			}
			/*SHARING*/
			case R.id.dlgFacebook: {
				// for facebook sharing
				try {
					// For Facebook the text is also copied to the clipboard, and a toast tells the
					// user to long-press and paste it.
					ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
					ClipData clip = ClipData.newPlainText("nirjara_event_share", body);
					if (clipboard != null)
						clipboard.setPrimaryClip(clip);

					// setPackage limits the share to that one app. If it is not installed,
					// startActivity throws ActivityNotFoundException, which is caught below and
					// shown as a warning.
					startActivity(new Intent(Intent.ACTION_SEND)
							.setType("text/plain")
							.setPackage("com.facebook.katana")
							.putExtra(Intent.EXTRA_TEXT, body).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION));
					Helper_Method.toaster_long(activity, getString(R.string.long_press_to_paste_facebook));
				}
				catch (ActivityNotFoundException e)
				{
					e.printStackTrace();
					Helper_Method.warnUser(activity,
							String.format("%s %s", getString(R.string.share), getString(R.string.app_name)),
							getString(R.string.facebook_not_found),
							true);
				}
				break;
			}
			case R.id.dlgTwitter: {
				try {
					startActivity(new Intent(Intent.ACTION_SEND)
							.setType("text/plain")
							.setPackage("com.twitter.android")
							.putExtra(Intent.EXTRA_TEXT, body).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION));
				}
				catch (ActivityNotFoundException e){
					e.printStackTrace();
					Helper_Method.warnUser(activity,
							String.format("%s %s", getString(R.string.share), getString(R.string.app_name)),
							getString(R.string.twitter_not_found),
							true);
				}
				break;
			}
			case R.id.dlgWhatsapp: {
				try {
					startActivity(new Intent(Intent.ACTION_SEND)
							.setType("text/plain")
							.setPackage("com.whatsapp")
							.putExtra(Intent.EXTRA_TEXT, body).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION));
				}
				catch (ActivityNotFoundException e){
					e.printStackTrace();
					Helper_Method.warnUser(activity,
							String.format("%s %s", getString(R.string.share), getString(R.string.app_name)),
							getString(R.string.whatsapp_not_found),
							true);
				}
				break;
			}
			case R.id.dlgEmail: {
				// ACTION_SENDTO with a mailto URI and no recipient limits the chooser to email
				// apps. The subject is the same header line used at the top of the body.
				startActivity(Intent.createChooser(new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "", null))
						.putExtra(Intent.EXTRA_SUBJECT, String.format("%s - Event.\n", getString(R.string.app_name)))
						.putExtra(Intent.EXTRA_TEXT, body), "share via email"));
				break;
			}
			case R.id.dlgSms: {
				// As with the package-specific shares, a device with no SMS handler warns the user.
				try {
					// Opens the SMS app on an empty "sms:" address, with the text passed in the
					// sms_body extra.
					startActivity(new Intent(Intent.ACTION_VIEW)
							.putExtra("sms_body", body)
							.setData(Uri.parse("sms:")));
				}
				catch (ActivityNotFoundException e){
					e.printStackTrace();
					Helper_Method.warnUser(activity,
							String.format("%s %s", getString(R.string.share), getString(R.string.app_name)),
							getString(R.string.sms_not_found),
							true);
				}
				break;
			}
		}
	}

	/**
	 * Builds one slide per non-empty image field. Keys are "image1--", "image2--" or "image3--"
	 * followed by the event detail, so keys never collide, and onClick later strips the prefix
	 * back off. Because a HashMap is used, slides are added in hash order, not image order.
	 */
	private void initSlider(View view)
	{
		HashMap<String, String> url_maps = new HashMap<>();

		// Placeholder used when image1 is empty. Only image1 is passed through parseLink.
		String image_url = "http://app.example/admin/images/temple/noimage_temple.png";
		if (!eventsListData.getImage1().isEmpty())
			image_url = eventsListData.getImage1();

		url_maps.put("image1--"+eventsListData.getDetail(), parseLink(image_url));
		if (!eventsListData.getImage2().isEmpty())
			url_maps.put("image2--"+eventsListData.getDetail(), eventsListData.getImage2());
		if (!eventsListData.getImage3().isEmpty())
			url_maps.put("image3--"+eventsListData.getDetail(), eventsListData.getImage3());

		// image1 is always added, so the size is at least 1. With a single slide, cycling stops,
		// the indicator is hidden and a transformer that does nothing removes the page animation.
		if (url_maps.size() <= 1) {
			sliderLayout.stopAutoCycle();
			view.findViewById(R.id.rect_custom_indicator).setVisibility(View.GONE);
			sliderLayout.setPagerTransformer(false, new BaseTransformer() {
				@Override
				protected void onTransform(View v, float position) {}
			});
		}

		for(String name : url_maps.keySet()){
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
							// Tapping a slide logs its key and restarts auto-cycling, even when it
							// was stopped for a single image.
							Helper_Method.sout(""+slider.getDescription().trim());
							sliderLayout.startAutoCycle();
						}
					});

			sliderLayout.addSlider(sliderView);
		}
	}


	// for new url link
	private String parseLink(String link) {
		if (link.startsWith("http://app.example/admin/h")) {
			link = link.replace("http://app.example/admin/h", "h");
		}
		return link;
	}


	/**
	 * Must run before onCreateView sets any text or listener, since those fields are null until
	 * bound here.
	 */
	private void bindViews(View view)
	{
		txtEvnOrganizer = view.findViewById(R.id.txtEvnOrganizer);
		txtEvnTitle = view.findViewById(R.id.txtEvnTitle);
		txtEvnDesc = view.findViewById(R.id.txtEvnDesc);
		txtEvnPerson = view.findViewById(R.id.txtEvnPerson);
		txtEvnFrom = view.findViewById(R.id.txtEvnFrom);
		txtEvnTill = view.findViewById(R.id.txtEvnTill);
		txtEvnVenue = view.findViewById(R.id.txtEvnVenue);
		imgChange = view.findViewById(R.id.imgChange);

		// social buttons
		dlgTwitter = view.findViewById(R.id.dlgTwitter);
		dlgFacebook = view.findViewById(R.id.dlgFacebook);
		dlgWhatsapp = view.findViewById(R.id.dlgWhatsapp);
		dlgEmail = view.findViewById(R.id.dlgEmail);
		dlgSms = view.findViewById(R.id.dlgSms);
	}

}
