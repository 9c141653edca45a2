/*
 * Shows a vertical list of gallery posts fetched from the server with Volley, and adds each page
 * of results to the one list that backs the adapter. onCreate reads the arguments and preferences,
 * and onCreateView builds the list, asks for page 1 and attaches a scroll listener that asks for
 * the next page when the last item comes into view. The static Helper_Variable.galleryCalledby
 * chooses between a paged feed and a single gallery looked up by Helper_Variable.galleryId.
 * Successful responses go through initRecycler, which turns each JSON entry into a Gallery_Data
 * and hands the batch to updateList. The loading flag is shared by the scroll listener and the
 * response callbacks so that only one page request runs at a time.
 */
package comm.beeonline.NirjaraApp.fragments_home;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import comm.beeonline.NirjaraApp.HomeActivity;
import comm.beeonline.NirjaraApp.R;
import comm.beeonline.NirjaraApp.adapters.GalleryListingAdapter;
import comm.beeonline.NirjaraApp.getset_classes.Gallery_Data;
import comm.beeonline.NirjaraApp.utilities.Helper_Variable;
import comm.beeonline.NirjaraApp.utilities.Server_Url;
import comm.beeonline.NirjaraApp.utilities.SharedPreferenceManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link GalleryListingFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class GalleryListingFragment extends Fragment {

	/**
	 * Bundle keys under which newInstance stores the arguments that onCreate reads back.
	 */
	private static final String ARG_PARAM1 = "param1";
	private static final String ARG_PARAM2 = "param2";
	private static final String ARG_PARAM3 = "param3";
	private static final String TAGS = "GalleryListingFragment ";

	private String mParam1;
	private String mParam2;
	private String mParam3;
	private Activity activity;
	private TextView txtNoRecords;
	private ProgressBar progressBar;
	private RecyclerView rcvGallery;
	LinearLayoutManager linearLayoutManager;
	private SharedPreferenceManager sharedPreferenceManager;
	private RequestQueue requestQueue;

	public GalleryListingFragment() {
		// Required empty public constructor
	}

	/**
	 * Use this factory method to create a new instance of
	 * this fragment using the provided parameters.
	 *
	 * @param param1 Parameter 1.
	 * @param param2 Parameter 2.
	 * @return A new instance of fragment GalleryListingFragment.
	 */
	public static GalleryListingFragment newInstance(String param1, String param2) {
		// The two-argument factory stores no param3, so onCreate reads null for mParam3.
		GalleryListingFragment fragment = new GalleryListingFragment();
		Bundle args = new Bundle();
		args.putString(ARG_PARAM1, param1);
		args.putString(ARG_PARAM2, param2);
		fragment.setArguments(args);
		return fragment;
	}

	public static GalleryListingFragment newInstance(String param1, String param2, String param3) {
		GalleryListingFragment fragment = new GalleryListingFragment();
		Bundle args = new Bundle();
		args.putString(ARG_PARAM1, param1);
		args.putString(ARG_PARAM2, param2);
		args.putString(ARG_PARAM3, param3);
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
		// The host activity is kept here because the preferences, the adapter and the request
		// queue all need a context.
		activity = getActivity();
		// declear SharedPreferenceManager class
		sharedPreferenceManager = new SharedPreferenceManager(activity);

	}

	/**
	 * dataArrayList grows page by page and feeds the adapter, while pageList holds only the
	 * entries parsed from the latest response.
	 */
	ArrayList<Gallery_Data> dataArrayList, pageList;
	GalleryListingAdapter galleryListingAdapter;
	int pastVisiblesItems, visibleItemCount, totalItemCount;
	/**
	 * Starting as true means scrolling fetches nothing until the first successful response clears
	 * the flag.
	 */
	private boolean loading = true;
	int pageIndex = 1;

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View view = inflater.inflate(R.layout.fragment_gallery_listing, container, false);
		// The cast assumes the host is HomeActivity, which supplies the toolbar title from param1
		// and param2.
		if (getActivity() != null) {
			((HomeActivity) activity).updateToolbarTitle(mParam1, mParam2);
		}
		// A recreated view starts again with a new list from the first page.
		dataArrayList = new ArrayList<>();
		pageIndex = 1;

		rcvGallery = view.findViewById(R.id.rcvGallery);
		progressBar = view.findViewById(R.id.progressBar);
		txtNoRecords = view.findViewById(R.id.txtNoRecords);

		rcvGallery.setHasFixedSize(true);
		linearLayoutManager = new LinearLayoutManager(getActivity());
		linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		rcvGallery.setLayoutManager(linearLayoutManager);

		// The adapter is built from dataArrayList, and updateList later appends to that list and
		// notifies the adapter.
		galleryListingAdapter = new GalleryListingAdapter(activity, dataArrayList);
		rcvGallery.setAdapter(galleryListingAdapter);
		// The first page is requested before the scroll listener exists, so later pages can only
		// come from scrolling.
		getData(pageIndex);

		rcvGallery.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				// Only downward scrolls (positive dy) can trigger a page load.
				if (dy > 0) {
					visibleItemCount = linearLayoutManager.getChildCount();
					totalItemCount = linearLayoutManager.getItemCount();
					pastVisiblesItems = linearLayoutManager.findFirstVisibleItemPosition();
					// The flag blocks a second request for the same page while one is in flight;
					// it is cleared only when a response arrives. Only the paged gallery has a
					// next page.
					if (!loading && Helper_Variable.galleryCalledby == 1) {
						// For example, with 5 children showing, the first visible item at position
						// 15 and 20 items in all, 5 + 15 = 20 >= 20, so the next page is fetched.
						if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
							loading = true;
							pageIndex++;
							getData(pageIndex);
						}
					}
				}
			}
		});
		return view;
	}

	private void getData(final int page) {
		String url;
		// When galleryCalledby is 1 the request is paged. Otherwise it fetches by gallery_id and
		// ignores the page argument, so scrolling asks for no more.
		if (Helper_Variable.galleryCalledby == 1) {
			// For example, page 3 adds "&page=3" after the language and member id taken from
			// preferences.
			url = Server_Url.GET_GALLERY_POSTS + "?lang=" + sharedPreferenceManager.getUserLang() + "&member_id=" + sharedPreferenceManager.getUserMemberId() + "&page=" + String.valueOf(page);
		} else {
			url = Server_Url.GET_GALLERY_POSTS_BY_ID_CORR + "?lang=" + sharedPreferenceManager.getUserLang() + "&member_id=" + sharedPreferenceManager.getUserMemberId()
					+ "&gallery_id=" + Helper_Variable.galleryId;
		}
		// Volley request to server
		StringRequest stringRequest = new StringRequest(
				Request.Method.GET,
				url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String jsonString) {
						//callback if request is succeed
						// Loading values in Array list
						try {
							JSONObject jsonObj = new JSONObject(jsonString);
							// If the message is "fail", the server's error_msg is shown and
							// loading stays true, so scrolling asks for no more pages.
							if (jsonObj.getString("message").equalsIgnoreCase("success")) {
								loading = false;
								initRecycler(jsonObj.getJSONArray("result"));
							} else if (jsonObj.getString("message").equalsIgnoreCase("fail")) {
								txtNoRecords.setText(jsonObj.getString("error_msg"));
								txtNoRecords.setVisibility(View.VISIBLE);
								progressBar.setVisibility(View.GONE);
							} else {
								progressBar.setVisibility(View.GONE);
								txtNoRecords.setVisibility(View.VISIBLE);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						//callback if request is failed
						Log.e(TAGS, "onErrorResponse: ", volleyError);
						// Clearing the flag on a network error lets the next downward scroll send
						// a request again.
						loading = false;
					}
				}) {
			@Override
			public Map<String, String> getHeaders() {
				Map<String, String> params = new HashMap<>();
				params.put("Content-Type", "application/x-www-form-urlencoded");
				return params;
			}
		};
		// The queue is created lazily on the first request and reused for every later page.
		if (requestQueue == null)
			requestQueue = Volley.newRequestQueue(activity);
		requestQueue.add(stringRequest);
	}

	/**
	 * Parses one response page and adds its entries to the list shown on screen.
	 */
	private void initRecycler(JSONArray jsonArrayResult) {
		pageList = new ArrayList<>();
		pageList.clear();
		if (jsonArrayResult != null) {
			for (int i = 0; i < jsonArrayResult.length(); i++) {
				// Each entry has its own try block, so an entry that is missing any key is skipped
				// while the others are kept.
				try {
					JSONObject object = jsonArrayResult.getJSONObject(i);
					Gallery_Data data = new Gallery_Data();
					data.setId(object.getString("gallery_id"));
					data.setMember_name(object.getString("name"));
					data.setMember_photo(object.getString("member_photo"));
					data.setLocation(object.getString("location"));
					// Spaces in both image URLs become %20 so that they can be loaded as URLs.
					data.setSmallImage(object.getString("small_image").replace(" ", "%20"));
					data.setLargeImage(object.getString("larg_image").replace(" ", "%20"));
					data.setDate(object.getString("added_date"));
					data.setTitle(object.getString("title"));
					data.setDesc(object.getString("description"));
					data.setAnumodnaCount(object.getString("anumodnaCount"));
					data.setDarshanCount(object.getString("darshanCount"));
					data.setCommentCount(object.getString("commentsCount"));
					data.setCommentsArr(object.getJSONArray("latest_comments"));
					data.setAnumodan_liked(object.getString("anumodan_liked"));
					data.setDarshan_liked(object.getString("darshan_liked"));
					// The detail field holds the same gallery_id as the id.
					data.setDetail(object.getString("gallery_id"));
					pageList.add(data);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// The list is shown even when the array is empty; in that case nothing is appended,
			// but the adapter is still notified.
			progressBar.setVisibility(View.GONE);
			rcvGallery.setVisibility(View.VISIBLE);
			updateList(pageList);
		}
	}

	public void updateList(ArrayList<Gallery_Data> tasks) {
		dataArrayList.addAll(tasks);
		galleryListingAdapter.notifyDataSetChanged();
	}

	private void useJson(String jsonString) {
		// Loading values in Array list
		if (!jsonString.isEmpty()) {
			try {
				JSONObject jsonObj = new JSONObject(jsonString);
				if (jsonObj.getString("message").equalsIgnoreCase("success")) {
					initRecycler(jsonObj.getJSONArray("result"));
				} else if (jsonObj.getString("message").equalsIgnoreCase("fail")) {
					txtNoRecords.setText(jsonObj.getString("error_msg"));
					txtNoRecords.setVisibility(View.VISIBLE);
					progressBar.setVisibility(View.GONE);
				} else {
					progressBar.setVisibility(View.GONE);
					txtNoRecords.setVisibility(View.VISIBLE);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
