/*
 * Binds a list of special offers to recycler rows. Each row shows the offer's title, description,
 * target and achieved figures, original and discounted prices, and an image. Binding wires three
 * actions: tapping the image opens ImageSliderActivity with the offer's title and five image
 * strings, tapping the row shows a dialog with the title and description, and tapping the enquiry
 * view sends a GET request keyed by the stored member id and the offer's detail value. A
 * successful new enquiry calls back into the owning OffersFragment to reload offers, so that
 * fragment has to stay usable while requests are pending.
 */
package comm.beeonline.NirjaraApp.adapters;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import at.blogc.android.views.ExpandableTextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.squareup.picasso.Callback;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import comm.beeonline.NirjaraApp.R;
import comm.beeonline.NirjaraApp.fragments_home.OffersFragment;
import comm.beeonline.NirjaraApp.getset_classes.Special_Offers_Data;
import comm.beeonline.NirjaraApp.image_slider.ImageSliderActivity;
import comm.beeonline.NirjaraApp.utilities.Helper_Method;
import comm.beeonline.NirjaraApp.utilities.IconTextView;
import comm.beeonline.NirjaraApp.utilities.Server_Url;
import comm.beeonline.NirjaraApp.utilities.SharedPreferenceManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OffersListAdapter extends RecyclerView.Adapter<OffersListAdapter.ViewHolder> {

    private static final String TAG = "OffersListAdapter ";
    private Activity activity;
    /**
     * Held by reference, not copied: getItemCount and onBindViewHolder read this list directly, so
     * the owner's changes to it appear once the adapter is notified.
     */
    private ArrayList<Special_Offers_Data> recyclerData;
    /**
     * Receives getOffers() after an enquiry succeeds with a success_msg that does not contain
     * "Already".
     */
    private OffersFragment offersFragment;
    /**
     * Built once from the activity and supplies the member id appended to every enquiry request.
     */
    private SharedPreferenceManager sharedPreferenceManager;


    public OffersListAdapter(Activity activity, ArrayList<Special_Offers_Data> recyclerData, OffersFragment offersFragment) {
        this.activity = activity;
        this.recyclerData = recyclerData;
        this.offersFragment = offersFragment;
        sharedPreferenceManager = new SharedPreferenceManager(activity);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is still
        // passed so the layout params in recycler_offers_list are applied.
        return new ViewHolder(LayoutInflater.from(activity).inflate(R.layout.recycler_offers_list, viewGroup, false));
    }

    @Override
    public int getItemCount() {
        return recyclerData.size();
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder viewHolder, int position) {

        final Special_Offers_Data data = recyclerData.get(position);

        viewHolder.txtTemp.setText(data.getDetail());
        // The detail value is written into txtTemp and read back as text. That string is sent as
        // special_offer_id, and it is final so the enquiry listener can capture it.
        final String which_item = viewHolder.txtTemp.getText().toString();

        viewHolder.txtTitle.setText(data.getTitle());
        viewHolder.txtDesc.setText(data.getDescription());
        viewHolder.txtTarget.setText(data.getTarget_user());
        viewHolder.txtAchieved.setText(data.getTarget_achieved());

        // Each price is the R.string.rupee text, a space, then the raw value; a discount price of
        // 499 becomes that text followed by " 499".
        String actual_price = activity.getString(R.string.rupee) + " " + data.getOriginal_price();
        viewHolder.txtActualPrc.setText(actual_price);

        String special_price = activity.getString(R.string.rupee) + " " + data.getDiscount_price();
        viewHolder.txtSpecialPrc.setText(special_price);

        // Rows are recycled, so the description is collapsed on every bind; otherwise a row
        // expanded for one offer could stay expanded when reused for another.
        viewHolder.txtDesc.collapse();
        viewHolder.txtDesc.setInterpolator(new OvershootInterpolator());

        //Point.x is the display width, Point.y is the display height
        Point point = Helper_Method.getDisplaySize(activity.getWindowManager().getDefaultDisplay());
        //picasso needs single value
        int imageSize = (int) Math.ceil(Math.sqrt(point.x * point.y));

        // imageSize is the square root of width times height, so a 1080 by 1920 display gives
        // sqrt(2073600) = 1440, and centerInside fits the whole image in a 1440 square. The memory
        // policy neither reads nor writes Picasso's memory cache, so every bind fetches again. An
        // empty image string starts no load at all.
        if (!data.getImage().isEmpty()) {
            Picasso.with(activity.getApplicationContext())
                    .load(data.getImage())
                    .resize(imageSize, imageSize)
                    .centerInside()
                    .error(R.drawable.default_icon_new)
                    .placeholder(R.drawable.default_icon_new)
                    .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                    .into(viewHolder.offerIcon, new Callback() {
                        @Override
                        public void onSuccess() {
                            viewHolder.offerIcon.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onError() {
                            // On failure the default icon is set directly; visibility is only
                            // forced in the success path.
                            viewHolder.offerIcon.setImageResource(R.drawable.default_icon_new);
                        }
                    });
        }

        viewHolder.offerIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The extras use the fixed keys slider_title and slider_image1 to slider_image5,
                // so whatever reads this intent has to use the same names.
                activity.startActivity(new Intent(activity, ImageSliderActivity.class)
                        .putExtra("slider_title", data.getTitle())
                        .putExtra("slider_image1", data.getImage())
                        .putExtra("slider_image2", data.getImage2())
                        .putExtra("slider_image3", data.getImage3())
                        .putExtra("slider_image4", data.getImage4())
                        .putExtra("slider_image5", data.getImage5()));
                // Called right after startActivity so the fade animations replace the default
                // transition for this launch.
                activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            }
        });

        viewHolder.rv_cell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is replaced on every bind, so the captured data always matches the
                // offer currently shown in this row.
                new AlertDialog.Builder(activity)
                        .setTitle(activity.getString(R.string.title_) + " " + data.getTitle())
                        .setMessage(activity.getString(R.string.description_) + " " + data.getDescription()).show();
            }
        });
        viewHolder.sendEnquiry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The URL is ENQI_OFFERS plus two query parameters; member 12 enquiring about
                // detail 7 gives ?member_id=12&special_offer_id=7.
                StringRequest stringRequest = new StringRequest(Request.Method.GET
                        , Server_Url.ENQI_OFFERS
                        + "?member_id=" + sharedPreferenceManager.getUserMemberId()
                        + "&special_offer_id=" + which_item, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String message = jsonObject.getString("message");
                            // Only a message equal to success, ignoring case, shows the server's
                            // success_msg. The value fail, any other value, and a body that is not
                            // JSON with a message field all show the generic error toast.
                            if (message.equalsIgnoreCase("success")) {
                                String success_msg = jsonObject.getString("success_msg");
                                Helper_Method.toaster(activity, success_msg);
                                // This check is case-sensitive. A success_msg containing "Already"
                                // counts as a repeat enquiry, so the offers list is not reloaded.
                                if (!success_msg.contains("Already")) {
                                    offersFragment.getOffers();
                                }
                            } else if (message.equalsIgnoreCase("fail")) {
                                Helper_Method.toaster(activity, activity.getString(R.string.error_something_wrong));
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
                        // Network and HTTP errors are only logged, and the user sees no toast for
                        // them.
                        Log.e(TAG, "onErrorResponse: ", error);
                    }
                }) {
                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        HashMap<String, String> headers = new HashMap<>();
                        headers.put("Content-Type", "application/x-www-form-urlencoded");
                        return headers;
                    }
                };
                // Each tap creates a new request queue from the activity and adds this single
                // request to it.
                Volley.newRequestQueue(activity).add(stringRequest);
            }
        });

    }

    /**
     * Looks up each row's child views once, when the row is inflated, so binding only sets values
     * and listeners.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        LinearLayout getHt;
        TextView txtTemp;
        RelativeLayout rv_cell;
        ImageView offerIcon;
        ExpandableTextView txtDesc;
        TextView txtTitle;
        TextView txtTarget;
        TextView txtAchieved;
        TextView txtActualPrc;
        TextView txtSpecialPrc;
        IconTextView iconInfoView;
        TextView sendEnquiry;

        ViewHolder(View itemView) {
            super(itemView);
            getHt = itemView.findViewById(R.id.getHt);
            txtTemp = itemView.findViewById(R.id.txtTemp);
            rv_cell = itemView.findViewById(R.id.rv_cell);
            offerIcon = itemView.findViewById(R.id.offerIcon);
            txtDesc = itemView.findViewById(R.id.txtDesc);
            txtTitle = itemView.findViewById(R.id.txtTitle);
            txtTarget = itemView.findViewById(R.id.txtTarget);
            txtAchieved = itemView.findViewById(R.id.txtAchieved);
            txtActualPrc = itemView.findViewById(R.id.txtActualPrc);
            txtSpecialPrc = itemView.findViewById(R.id.txtSpecialPrc);
            sendEnquiry = itemView.findViewById(R.id.sendEnquiry);
            iconInfoView = itemView.findViewById(R.id.iconInfoView);
        }
    }

    /**
     * Divides pixels by the horizontal dpi relative to the 160 dpi baseline and rounds; 300 px at
     * an xdpi of 320 gives 300 / 2 = 150.
     */
    private int pxToDp(int px) {
        DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();
        return Math.round(px / (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
    }

}
