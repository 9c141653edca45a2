/*
 * Binds a list of Tapasvi_Sukh_Data records into rows showing text fields, a photo, a group badge
 * and like and comment counts. Taps on a row either send a like or switch to the anumodna or
 * comments screen. Each bind reads the row's detail back out of txtTemp as which_item. That value
 * is the tapasvi_id in the like request and the item passed to both fragments. A like goes through
 * hitPop, and a successful response asks the ViewTapasviFragment given at construction to reload.
 * The activity passed in must be a HomeActivity, since the click handlers cast it to open
 * fragments.
 */
package comm.beeonline.NirjaraApp.adapters;

import android.app.Activity;
import android.graphics.Point;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import comm.beeonline.NirjaraApp.HomeActivity;
import comm.beeonline.NirjaraApp.R;
import comm.beeonline.NirjaraApp.fragments_more.TapAnumodnasFragment;
import comm.beeonline.NirjaraApp.fragments_more.TapCommentsFragment;
import comm.beeonline.NirjaraApp.getset_classes.Tapasvi_Sukh_Data;
import comm.beeonline.NirjaraApp.top_side_pages.ViewTapasviFragment;
import comm.beeonline.NirjaraApp.utilities.Helper_Method;
import comm.beeonline.NirjaraApp.utilities.Server_Url;
import comm.beeonline.NirjaraApp.utilities.SharedPreferenceManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TapasviSukhAdapter2 extends RecyclerView.Adapter<TapasviSukhAdapter2.ViewHolder> {

	private static final String TAG = "TapasviSukhAdapter2 ";
	private Activity activity;
	private ArrayList<Tapasvi_Sukh_Data> recyclerData;
	/**
	 * Set once at construction and applied to every row: true shows the liked icon on all of them,
	 * false the unliked one.
	 */
	private boolean setLiked;
	private SharedPreferenceManager sharedPreferenceManager;
	/**
	 * Overwritten by each anumodna or comments click with the coloured title handed to the new
	 * fragment.
	 */
	private String toolbarTitle;
	/**
	 * Asked to reload through get_data() after a like or unlike succeeds.
	 */
	private ViewTapasviFragment viewTapasviFragment;
	/**
	 * This is a field, not a local; each bind resets it before choosing the badge.
	 */
	private int samp_image = 0;
	private RequestQueue requestQueue;

	/**
	 * The list is kept by reference, not copied, so changes the caller makes to it are what later
	 * binds read.
	 */
	public TapasviSukhAdapter2(Activity activity, ArrayList<Tapasvi_Sukh_Data> recyclerData,
							   ViewTapasviFragment viewTapasviFragment, boolean setLiked) {
		this.activity = activity;
		this.setLiked = setLiked;
		this.recyclerData = recyclerData;
		this.viewTapasviFragment = viewTapasviFragment;
		sharedPreferenceManager = new SharedPreferenceManager(activity);
	}

	@NonNull
	@Override
	public TapasviSukhAdapter2.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(activity).inflate(R.layout.recycler_tapasvi_sukh, parent, false);
		return new TapasviSukhAdapter2.ViewHolder(view);
	}

	@Override
	public void onBindViewHolder(@NonNull final TapasviSukhAdapter2.ViewHolder viewHolder, int position) {
		final Tapasvi_Sukh_Data data = recyclerData.get(position);

		viewHolder.txtTemp.setText(data.getDetail());
		// which_item is read from the TextView after setText, so it is the detail as a string,
		// fixed at bind time and captured by the click handlers below.
		final String which_item = viewHolder.txtTemp.getText().toString();
		// The liked icon is set when setLiked is true, else the unliked one, as a recycled holder
		// may show the liked icon a tap set for another row.
		if (setLiked) {
			viewHolder.anuIcon.setImageResource(R.drawable.orange_anumodna);
		} else {
			viewHolder.anuIcon.setImageResource(R.drawable.blue_anumodna);
		}
		setLayoutText(viewHolder.txtAge, data.getAge());
		setLayoutText(viewHolder.txtTap, data.getTap());
		setLayoutText(viewHolder.txtUser, data.getName());
		setLayoutText(viewHolder.txtPlace, data.getPlace());
		// Counts are wrapped in parentheses, so a likes value of "12" shows as "(12)".
		viewHolder.anuCount.setText(String.format("(%s)", data.getLikes()));
		viewHolder.commCount.setText(String.format("(%s)", data.getComment()));

		Point p = Helper_Method.getDisplaySize(activity.getWindowManager().getDefaultDisplay());
		// The target side is the square root of the display area, rounded up. A 1080 by 1920
		// display gives sqrt(2073600) = 1440, so the photo is scaled to fit inside 1440 by 1440,
		// keeping its aspect ratio.
		int maxsize = (int) Math.ceil(Math.sqrt(p.x * p.y));
		// An empty image URL skips the load; a recycled holder's pending load is cancelled and the
		// default picture shown, not the previous row's photo.
		if (!data.getImage().isEmpty()) {
			// getImage() must be non-null. The memory cache is neither read nor written for this
			// load, so each bind loads the photo afresh, with the streaming icon shown while
			// loading and on failure.
			Picasso.with(activity.getApplicationContext()).load(data.getImage()).resize(maxsize, maxsize)
					.centerInside().skipMemoryCache().error(R.drawable.icons8_streaming_32)
					.placeholder(R.drawable.icons8_streaming_32).memoryPolicy(MemoryPolicy.NO_CACHE,
					MemoryPolicy.NO_STORE).into(viewHolder.imgUser, new com.squareup.picasso.Callback() {
				@Override
				public void onSuccess() {
					viewHolder.imgUser.setVisibility(View.VISIBLE);
				}

				@Override
				public void onError() {
					viewHolder.imgUser.setImageResource(R.drawable.icons8_streaming_32);
				}
			});
		} else {
			Picasso.with(activity.getApplicationContext()).cancelRequest(viewHolder.imgUser);
			viewHolder.imgUser.setImageResource(R.drawable.default_icon_new);
		}

		// Group ids 1 to 4 each map to a badge drawable. Any other id leaves samp_image 0, and the
		// badge view then shows its layout's icon, not a previous row's badge.
		samp_image = 0;
		// The id must be non-null, since a switch on a String calls its hashCode.
		switch (data.getGuru_group_id()) {
			case "1":
				samp_image = R.drawable.tap_sthanakwasi;
				break;
			case "2":
				samp_image = R.drawable.tap_murtipujak;
				break;
			case "3":
				samp_image = R.drawable.tap_terapanthi;
				break;
			case "4":
				samp_image = R.drawable.tap_digambar;
				break;
		}
		if (samp_image != 0) {
			// The badge loads with the same placeholder, error icon and memory-cache bypass as the
			// photo.
			Picasso.with(activity.getApplicationContext()).load(samp_image).skipMemoryCache()
					.error(R.drawable.icons8_streaming_32).placeholder(R.drawable.icons8_streaming_32)
					.memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
					.into(viewHolder.imgGroupType, new com.squareup.picasso.Callback() {
				@Override
				public void onSuccess() {
					viewHolder.imgGroupType.setVisibility(View.VISIBLE);
				}

				@Override
				public void onError() {
					viewHolder.imgGroupType.setImageResource(R.drawable.icons8_streaming_32);
				}
			});
		} else {
			Picasso.with(activity.getApplicationContext()).cancelRequest(viewHolder.imgGroupType);
			viewHolder.imgGroupType.setImageResource(R.drawable.icons8_streaming_32);
		}
		// Each bind replaces the listeners, so a recycled holder acts on its current row's data,
		// not the row it showed before.
		viewHolder.anuIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hitPop(which_item, data.getTap_id(), viewHolder);
			}
		});

		viewHolder.txtAnumodna.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tag given to updateFragment is a fixed string per target screen, the same
				// for every row.
				String frag_tag = "txtAnumodna";
				toolbarTitle = HomeActivity.color_title(activity.getString(R.string.anumodna), "");
				((HomeActivity) activity).updateFragment( frag_tag,
						TapAnumodnasFragment.newInstance(toolbarTitle, frag_tag, which_item, data.getTap_id()) );
			}
		});

		viewHolder.llComments.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String frag_tag = "llComments";
				toolbarTitle = HomeActivity.color_title(activity.getString(R.string.comments), "");
				((HomeActivity) activity).updateFragment( frag_tag,
						TapCommentsFragment.newInstance(toolbarTitle, frag_tag, which_item, data.getTap_id()) );
			}
		});

		viewHolder.rv_cell.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
	}

	@Override
	public int getItemCount() {
		return recyclerData.size();
	}

	/**
	 * An empty value or the literal text "null", in any case, hides the view. Otherwise the text
	 * is set and the view shown again, as a recycled holder may have hidden it.
	 */
	private void setLayoutText(TextView textView, String text) {
		// text must be non-null: a null reference throws here, while the string "null" only hides
		// the view.
		if (text.equalsIgnoreCase("") || text.equalsIgnoreCase("null")) {
			textView.setVisibility(View.GONE);
		} else {
			textView.setVisibility(View.VISIBLE);
			textView.setText(text);
		}
	}

	/**
	 * Sends the like as a GET request, which the server toggles. On "success" (liked) and "Record
	 * Deleted success" (unliked) it reloads the fragment's data. Both "success" and "fail" show the
	 * liked icon. Any other message or unparseable JSON shows a generic error toast.
	 */
	private void hitPop(final String which_item, String tap_id, final ViewHolder viewHolder) {
		// tapasvi_id is the row's detail text and tapassya_id the tap id. Both values go into the
		// URL as they are, without escaping.
		String post_like_url = Server_Url.POST_TAPASVI_LIKES +
				"?lang=" + sharedPreferenceManager.getUserLang() +
				"&member_id=" + sharedPreferenceManager.getUserMemberId() +
				"&tapasvi_id=" + which_item + "&tapassya_id=" + tap_id;
		StringRequest postLikes = new StringRequest(Request.Method.GET, post_like_url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					// A response without a "message" key throws JSONException and ends in the
					// catch below with the generic toast.
					String message = jsonObject.getString("message");
					if (message.equalsIgnoreCase("success")) {
						viewTapasviFragment.get_data();
						viewHolder.anuIcon.setImageResource(R.drawable.orange_anumodna);
					} else if (message.equalsIgnoreCase("fail")) {
						Helper_Method.toaster(activity, jsonObject.getString("error_msg"));
						viewHolder.anuIcon.setImageResource(R.drawable.orange_anumodna);
					} else if (message.equalsIgnoreCase("Record Deleted success")) {
						viewTapasviFragment.get_data();
						viewHolder.anuIcon.setImageResource(R.drawable.blue_anumodna);
					} else {
						Helper_Method.toaster(activity, activity.getString(R.string.error_something_wrong));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Helper_Method.toaster(activity, activity.getString(R.string.error_something_wrong));
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e(TAG, "onErrorResponse: ", error);
				Helper_Method.toaster(activity, activity.getString(R.string.error_something_wrong));
			}
		}) {
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				Map<String, String> headers = new HashMap<>();
				headers.put("Content-Type", "application/x-www-form-urlencoded");
				return headers;
			}
		};
		// One request queue, made at the first like request, serves them all.
		if (requestQueue == null) requestQueue = Volley.newRequestQueue( activity );
		requestQueue.add(postLikes);
	}

	/**
	 * Finds each child view once per inflated row, so a bind only sets values and listeners.
	 */
	class ViewHolder extends RecyclerView.ViewHolder {
		TextView txtTemp, txtUser, txtAge, txtTap, txtPlace, anuCount, commCount, txtAnumodna;
		LinearLayout rv_cell, llAnumodna, llComments;
		ImageView anuIcon, imgUser, imgGroupType;

		ViewHolder(View itemView) {
			super(itemView);
			txtTemp = itemView.findViewById(R.id.txtTemp);
			rv_cell = itemView.findViewById(R.id.rv_cell);
			anuIcon = itemView.findViewById(R.id.anuIcon);
			imgUser = itemView.findViewById(R.id.imgUser);
			imgGroupType = itemView.findViewById(R.id.imgGroupType);

			llAnumodna = itemView.findViewById(R.id.llAnumodna);
			llComments = itemView.findViewById(R.id.llComments);

			txtUser = itemView.findViewById(R.id.txtUser);
			txtAge = itemView.findViewById(R.id.txtAge);
			txtTap = itemView.findViewById(R.id.txtTap);
			txtPlace = itemView.findViewById(R.id.txtPlace);
			anuCount = itemView.findViewById(R.id.anuCount);
			commCount = itemView.findViewById(R.id.commCount);
			txtAnumodna = itemView.findViewById(R.id.txtAnumodna);
		}
	}
}
