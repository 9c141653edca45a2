/*
 * Binds a list of business records into RecyclerView cards that show owner, description, address,
 * mobile, products, an optional Picasso-loaded image and a package tier look. The edit icon passes
 * the record's business data to an edit fragment through the hosting HomeActivity. The remove icon
 * opens a confirmation dialog. Confirming sends a GET to the delete endpoint with the user's
 * language and member id from shared preferences. On a "success" reply the record is taken out of
 * the list given to the constructor and the affected rows are notified.
 */
package comm.beeonline.NirjaraApp.adapters;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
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
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import comm.beeonline.NirjaraApp.HomeActivity;
import comm.beeonline.NirjaraApp.R;
import comm.beeonline.NirjaraApp.add_edit_pages.EditBusinessFragment;
import comm.beeonline.NirjaraApp.getset_classes.Business_Listing_Data;
import comm.beeonline.NirjaraApp.utilities.Helper_Method;
import comm.beeonline.NirjaraApp.utilities.IconTextView;
import comm.beeonline.NirjaraApp.utilities.Server_Url;
import comm.beeonline.NirjaraApp.utilities.SharedPreferenceManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BusinessListingAdapter extends RecyclerView.Adapter<BusinessListingAdapter.ViewHolder> {
    private static final String TAG = "BusinessListingAdapter ";
    private Activity activity;
    /**
     * The caller's list itself, not a copy, so removals after a delete also change the caller's
     * list, and its size drives getItemCount.
     */
    private ArrayList<Business_Listing_Data> recyclerData;
    /**
     * Built once per adapter but read only when Delete is tapped, so the language and member id
     * sent are the values stored at that moment.
     */
    private SharedPreferenceManager sharedPreferenceManager;

    public BusinessListingAdapter(Activity activity, ArrayList<Business_Listing_Data> recyclerData) {
        this.activity = activity;
        this.recyclerData = recyclerData;
        sharedPreferenceManager = new SharedPreferenceManager(activity);
    }

    /**
     * Looks up the row's views once per inflated row; the same holder is then rebound to many
     * records as rows scroll and are recycled.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView txtTemp;
        LinearLayout rv_cell;
        TextView listDesc;
        IconTextView iconEdit;
        IconTextView iconRemove;
        ImageView itemImage;
        ImageView imgPackage;
        LinearLayout llImage;
        TextView listOwner;
        TextView listMobile;
        TextView listAddress;
        TextView listProducts;

        ViewHolder(View itemView) {
            super(itemView);
            txtTemp = itemView.findViewById(R.id.txtTemp);
            rv_cell = itemView.findViewById(R.id.rv_cell);
            listDesc = itemView.findViewById(R.id.listDesc);
            iconEdit = itemView.findViewById(R.id.iconEdit);
            iconRemove = itemView.findViewById(R.id.iconRemove);
            itemImage = itemView.findViewById(R.id.itemImage);
            imgPackage = itemView.findViewById(R.id.imgPackage);
            llImage = itemView.findViewById(R.id.llImage);
            listOwner = itemView.findViewById(R.id.listOwner);
            listMobile = itemView.findViewById(R.id.listMobile);
            listAddress = itemView.findViewById(R.id.listAddress);
            listProducts = itemView.findViewById(R.id.listProducts);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; passing parent still
        // lets the layout's own size attributes apply.
        return new ViewHolder(LayoutInflater.from(activity).inflate(R.layout.recycler_business_listing, parent, false));
    }

    @Override
    public int getItemCount() {
        return recyclerData.size();
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        final Business_Listing_Data data = recyclerData.get(position);

        // The record id is written into txtTemp and then read back as a string.
        holder.txtTemp.setText(data.getId());
        String id = holder.txtTemp.getText().toString();

        // An empty image string hides the whole image area; an image shows it again, as a recycled
        // row may have hidden it for an earlier item.
        if (!data.getImage().isEmpty()) {
            holder.llImage.setVisibility(View.VISIBLE);

            // Display size in pixels, used for the square-root bound on the next line.
            Point screenSize = Helper_Method.getDisplaySize(activity.getWindowManager().getDefaultDisplay());
            // Square root of the screen's pixel area, rounded up: a 1080×1920 screen gives
            // 2,073,600 pixels, whose root is exactly 1440.
            double maxPreviewImageSize = Math.ceil(Math.sqrt(screenSize.x * screenSize.y));

            // fit() makes Picasso wait until itemImage is measured and scale the picture to those
            // bounds; the same streaming icon serves as placeholder while loading and as the error
            // image.
            Picasso.with(activity.getApplicationContext()).load(data.getImage())
                    .fit()
                    .error(R.drawable.icons8_streaming_32).placeholder(R.drawable.icons8_streaming_32).into(holder.itemImage, new Callback() {
                @Override
                public void onSuccess() {
                    // Makes the image view visible once the picture has loaded.
                    holder.itemImage.setVisibility(View.VISIBLE);
                }

                @Override
                public void onError() {
                    // On a failed load the fallback icon is set again directly on the view.
                    holder.itemImage.setImageResource(R.drawable.icons8_streaming_32);
                }
            });

        } else {
            holder.llImage.setVisibility(View.GONE);
        }

        // All text fields are set on every bind, so a recycled row never keeps the previous
        // record's text.
        holder.listOwner.setText(data.getOwner());
        holder.listDesc.setText(data.getDesc());
        holder.listAddress.setText(data.getAddress());
        holder.listMobile.setText(data.getMobile());
        holder.listProducts.setText(data.getProduct());

        // The package name is matched case-insensitively. Any other value, including an empty one,
        // drops the card background and the package image.
        if (data.getPackage_name().equalsIgnoreCase("silver")) {
            holder.imgPackage.setImageResource(R.drawable.busi_silver);
            holder.rv_cell.setBackground(activity.getResources().getDrawable(R.drawable.border_radius_silver));
        } else if (data.getPackage_name().equalsIgnoreCase("gold")) {
            holder.imgPackage.setImageResource(R.drawable.busi_gold);
            holder.rv_cell.setBackground(activity.getResources().getDrawable(R.drawable.border_radius_gold));
        } else if (data.getPackage_name().equalsIgnoreCase("platinum")) {
            holder.imgPackage.setImageResource(R.drawable.busi_platinum);
            holder.rv_cell.setBackground(activity.getResources().getDrawable(R.drawable.border_radius_platinum));
        } else {
            // Both must be cleared here, because a recycled row could still show the tier image
            // and border of an earlier record.
            holder.imgPackage.setImageDrawable(null);
            holder.rv_cell.setBackground(null);
        }

        holder.rv_cell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        holder.iconEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title is built by HomeActivity.color_title from the "edit" and
                // business-information strings. The cast below needs the adapter to have been
                // created with a HomeActivity, or a tap throws ClassCastException.
                String fragTitle = HomeActivity.color_title(activity.getString(R.string.edit),
                        activity.getString(R.string.add_label_business_information));
                ((HomeActivity) activity).updateFragment("busi_iconEdit",
                        EditBusinessFragment.newInstance(fragTitle, "busi_iconEdit", data.getBusinessData()));
            }
        });

        holder.iconRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // White at alpha 220 of 255, so the dialog background is about 86% opaque.
                Drawable transparent_drawable = new ColorDrawable(Color.WHITE);
                transparent_drawable.setAlpha(220);
                final Dialog dialog = new Dialog(activity);
                // Must come before setContentView, because Android rejects window feature requests
                // once content is set.
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_delete_confirm);
                dialog.getWindow().setBackgroundDrawable(transparent_drawable);
                // Both buttons come from the dialog_delete_confirm layout, so they are looked up
                // on the dialog, not on the row.
                final TextView tvCancel = dialog.findViewById(R.id.dlgCancel);
                TextView tvDelete = dialog.findViewById(R.id.dlgDelete);
                tvDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // business_id comes from getDetail(), not from the getId() value shown in
                        // txtTemp. For example, language "en", member 12 and detail 34 give
                        // DELETE_BUSINESS?lang=en&member_id=12&business_id=34.
                        String url = Server_Url.DELETE_BUSINESS +
                                "?lang=" + sharedPreferenceManager.getUserLang() +
                                "&member_id=" + sharedPreferenceManager.getUserMemberId() +
                                "&business_id=" + data.getDetail();

                        // Volley delivers both listeners on the main thread, which is what lets
                        // the reply handler change the list and notify the adapter directly.
                        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {

                                try {
                                    JSONObject jsonObject = new JSONObject(response);
                                    // getString throws JSONException when "message" is absent,
                                    // which ends in the catch below. The match ignores case, so
                                    // "SUCCESS" also counts.
                                    if (jsonObject.getString("message").equalsIgnoreCase("success")) {

                                        // Finds the deleted item now, not the bound position,
                                        // because rows may have moved or the holder been recycled
                                        // while the request was running. A second reply for an
                                        // item already removed finds nothing (-1) and changes
                                        // nothing.
                                        int adapterPosition = recyclerData.indexOf(data);
                                        if (adapterPosition != -1) {
                                            recyclerData.remove(adapterPosition);
                                            // Animates the removal of just that row.
                                            notifyItemRemoved(adapterPosition);
                                            // Rebinds the rows from the removed position onward,
                                            // so their positions refresh after the shift.
                                            notifyItemRangeChanged(adapterPosition, recyclerData.size());
                                        }
                                        // The dialog is closed on the success path only when the
                                        // reply was parsed; any other message leaves it open.
                                        dialog.dismiss();

                                    } else {
                                        if (jsonObject.getString("message").equalsIgnoreCase("fail")) {

                                        } else {

                                        }
                                    }

                                } catch (JSONException e) {
                                    // Reached on a reply that is not JSON or has no "message"
                                    // field; the dialog is closed and a generic error toast is
                                    // shown.
                                    e.printStackTrace();
                                    dialog.dismiss();
                                    Helper_Method.toaster(activity, activity.getString(R.string.error_something_wrong));
                                }

                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // Network failures and HTTP error statuses end here: the error is
                                // logged with TAG, the user gets the same generic toast, and the
                                // dialog closes.
                                Log.e(TAG, "onErrorResponse: ", error);
                                Helper_Method.toaster(activity, activity.getString(R.string.error_something_wrong));
                                dialog.dismiss();
                            }
                        }) {
                            @Override
                            public Map<String, String> getHeaders() throws AuthFailureError {

                                // A form-encoded Content-Type header is sent with the GET request.
                                Map<String, String> header = new HashMap<String, String>();
                                header.put("Content-Type", "application/x-www-form-urlencoded");
                                return header;
                            }
                        };

                        // A new Volley queue is built from the activity on each Delete tap, and
                        // the single request is added to it.
                        RequestQueue requestQueue = Volley.newRequestQueue(activity);
                        requestQueue.add(stringRequest);

                    }
                });
                // Cancel only closes the dialog, and no request is sent.
                tvCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                // Shown only after both buttons have their listeners.
                dialog.show();

            }
        });
    }


}
