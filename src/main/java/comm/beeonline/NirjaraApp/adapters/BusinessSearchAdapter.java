/*
 * Shows business search results in the same row layout as the listing but hides the llButtons row
 * on every bind. The tier look is chosen by package id, and image URLs that are empty or end in
 * "/" are skipped. Images load resized to a square bound derived from the screen area. Tapping a
 * card opens a business detail fragment through HomeActivity. The edit and delete handlers match
 * the listing adapter's, and a successful delete removes the record from the list given to the
 * constructor.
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
import comm.beeonline.NirjaraApp.fragments_more.BusinessDetailFragment;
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

public class BusinessSearchAdapter extends RecyclerView.Adapter<BusinessSearchAdapter.ViewHolder> {
    private static final String TAG = "BusinessSearchAdapter ";
    private Activity activity;
    /**
     * The caller's list, not a copy, so a successful delete also removes the record there.
     */
    private ArrayList<Business_Listing_Data> recyclerData;
    /**
     * Read at Delete time for the language and member id put into the delete URL.
     */
    private SharedPreferenceManager sharedPreferenceManager;

    public BusinessSearchAdapter(Activity activity, ArrayList<Business_Listing_Data> recyclerData) {
        this.activity = activity;
        this.recyclerData = recyclerData;
        sharedPreferenceManager = new SharedPreferenceManager(activity);
    }

    /**
     * Same views as the listing row plus llButtons, which this adapter hides.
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
        LinearLayout llButtons;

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
            llButtons = itemView.findViewById(R.id.llButtons);
            listOwner = itemView.findViewById(R.id.listOwner);
            listMobile = itemView.findViewById(R.id.listMobile);
            listAddress = itemView.findViewById(R.id.listAddress);
            listProducts = itemView.findViewById(R.id.listProducts);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Reuses the listing row layout; attachToRoot is false because RecyclerView attaches rows
        // itself.
        return new ViewHolder(LayoutInflater.from(activity).inflate(R.layout.recycler_business_listing, parent, false));
    }

    @Override
    public int getItemCount() {
        return recyclerData.size();
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        final Business_Listing_Data data = recyclerData.get(position);

        // txtTemp receives the record id, which is read back as a string.
        holder.txtTemp.setText(data.getId());
        String id = holder.txtTemp.getText().toString();


        // Set GONE on every bind and never made visible in this adapter, so recycled rows stay
        // consistent.
        holder.llButtons.setVisibility(View.GONE);

        // All text is reassigned on each bind so recycled rows drop the previous record's values.
        holder.listOwner.setText(data.getOwner());
        holder.listDesc.setText(data.getDesc());
        holder.listAddress.setText(data.getAddress());
        holder.listMobile.setText(data.getMobile());
        holder.listProducts.setText(data.getProduct());


        // Passes the image URL, prefixed with TAG, to Helper_Method.sout.
        Helper_Method.sout(TAG + data.getImage());

        // getImage() must be non-null, since isEmpty and endsWith are called on it.
        String imgUrl = data.getImage();

        // a URL ending in "/" carries no file name, so there is no image to show
        boolean is_IMG_provided = (!imgUrl.isEmpty() && !imgUrl.endsWith("/"));

        if (is_IMG_provided) {
            holder.llImage.setVisibility(View.VISIBLE);
            Point screenSize = Helper_Method.getDisplaySize(activity.getWindowManager().getDefaultDisplay());
            // Square root of the screen pixel area, rounded up and cast for Picasso: 1080×1920
            // gives 1440.
            int maxPreviewImageSize = (int) Math.ceil(Math.sqrt(screenSize.x * screenSize.y));

            // resize plus centerInside scales the picture to fit inside a max×max square and keeps
            // its aspect ratio, so a 2880×1440 source becomes 1440×720. The streaming icon is both
            // the placeholder and the error image.
            Picasso.with(activity.getApplicationContext()).load(imgUrl)
                    .resize(maxPreviewImageSize, maxPreviewImageSize).centerInside()
                    .error(R.drawable.icons8_streaming_32).placeholder(R.drawable.icons8_streaming_32)
                    .into(holder.itemImage, new Callback() {
                        @Override
                        public void onSuccess() {
                            // Shows the image view once loading succeeds.
                            holder.itemImage.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onError() {
                            // On failure the fallback icon is set directly on the view.
                            holder.itemImage.setImageResource(R.drawable.icons8_streaming_32);
                        }
                    });

        } else {
            // The whole image area is hidden when no file name is present, and shown again on the
            // next bind that has one.
            holder.llImage.setVisibility(View.GONE);
        }

        // Unlike the listing adapter, this matches the package id rather than its name. The order
        // is "3" silver, "2" gold and "1" platinum. Any other id clears the background and the
        // package image.
        if (data.getPackage_id().equalsIgnoreCase("3")) {
            holder.imgPackage.setImageResource(R.drawable.busi_silver);
            holder.rv_cell.setBackground(activity.getResources().getDrawable(R.drawable.border_radius_silver));
        } else if (data.getPackage_id().equalsIgnoreCase("2")) {
            holder.imgPackage.setImageResource(R.drawable.busi_gold);
            holder.rv_cell.setBackground(activity.getResources().getDrawable(R.drawable.border_radius_gold));
        } else if (data.getPackage_id().equalsIgnoreCase("1")) {
            holder.imgPackage.setImageResource(R.drawable.busi_platinum);
            holder.rv_cell.setBackground(activity.getResources().getDrawable(R.drawable.border_radius_platinum));
        } else {
            holder.imgPackage.setImageDrawable(null);
            holder.rv_cell.setBackground(null);
        }

        holder.rv_cell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title is built from the "business_2" and "detail" strings. Opening the
                // detail fragment with tag "busi_detail" needs the activity to be a HomeActivity.
                String fragTitle = HomeActivity.color_title(activity.getString(R.string.business_2),
                        activity.getString(R.string.detail));
                ((HomeActivity) activity).updateFragment("busi_detail",
                        BusinessDetailFragment.newInstance(fragTitle, "busi_detail", data.getBusinessData()));
            }
        });

        holder.iconEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same edit route as the listing: the record's business data goes to
                // EditBusinessFragment under tag "busi_iconEdit".
                String fragTitle = HomeActivity.color_title(activity.getString(R.string.edit),
                        activity.getString(R.string.add_label_business_information));
                ((HomeActivity) activity).updateFragment("busi_iconEdit",
                        EditBusinessFragment.newInstance(fragTitle, "busi_iconEdit", data.getBusinessData()));
            }
        });

        holder.iconRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Drawable transparent_drawable = new ColorDrawable(Color.WHITE);
                // White at alpha 220 of 255, so the dialog background is about 86% opaque.
                transparent_drawable.setAlpha(220);
                final Dialog dialog = new Dialog(activity);
                // Must precede setContentView; Android rejects window features requested after
                // content is set.
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_delete_confirm);
                dialog.getWindow().setBackgroundDrawable(transparent_drawable);
                // Both buttons are found in the dialog's own layout, not in the row.
                final TextView tvCancel = dialog.findViewById(R.id.dlgCancel);
                TextView tvDelete = dialog.findViewById(R.id.dlgDelete);
                tvDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The delete target is getDetail(), with the current language and member
                        // id from preferences: "en", 12 and 34 give
                        // DELETE_BUSINESS?lang=en&member_id=12&business_id=34.
                        String url = Server_Url.DELETE_BUSINESS +
                                "?lang=" + sharedPreferenceManager.getUserLang() +
                                "&member_id=" + sharedPreferenceManager.getUserMemberId() +
                                "&business_id=" + data.getDetail();

                        // Volley runs the listeners on the main thread, so the adapter can be
                        // changed and notified from them.
                        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {

                                try {
                                    JSONObject jsonObject = new JSONObject(response);
                                    // A missing "message" field throws JSONException into the
                                    // catch; the comparison ignores case.
                                    if (jsonObject.getString("message").equalsIgnoreCase("success")) {

                                        // Finds the deleted item now because rows may have shifted
                                        // or the holder been recycled during the request. An item
                                        // already removed gives -1 and changes nothing.
                                        int adapterPosition = recyclerData.indexOf(data);
                                        if (adapterPosition != -1) {
                                            recyclerData.remove(adapterPosition);
                                            // Animates only the removed row; the next call rebinds
                                            // the rows that moved up.
                                            notifyItemRemoved(adapterPosition);
                                            notifyItemRangeChanged(adapterPosition, recyclerData.size());
                                        }
                                        // On success the dialog closes after the list update; any
                                        // other message leaves it open.
                                        dialog.dismiss();

                                    } else {
                                        if (jsonObject.getString("message").equalsIgnoreCase("fail")) {

                                        } else {

                                        }
                                    }

                                } catch (JSONException e) {
                                    // A reply that is not JSON, or has no message, closes the
                                    // dialog and shows a generic error toast.
                                    e.printStackTrace();
                                    dialog.dismiss();
                                    Helper_Method.toaster(activity, activity.getString(R.string.error_something_wrong));
                                }

                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // Network and HTTP errors are logged with TAG, toasted and close
                                // the dialog.
                                Log.e(TAG, "onErrorResponse: ", error);
                                Helper_Method.toaster(activity, activity.getString(R.string.error_something_wrong));
                                dialog.dismiss();
                            }
                        }) {
                            @Override
                            public Map<String, String> getHeaders() throws AuthFailureError {

                                // A form-encoded Content-Type header is sent along with the GET.
                                Map<String, String> header = new HashMap<String, String>();
                                header.put("Content-Type", "application/x-www-form-urlencoded");
                                return header;
                            }
                        };

                        // Each Delete tap builds its own Volley queue from the activity for this
                        // one request.
                        RequestQueue requestQueue = Volley.newRequestQueue(activity);
                        requestQueue.add(stringRequest);

                    }
                });
                // Cancel closes the dialog without sending anything.
                tvCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                // Shown only after both buttons are wired.
                dialog.show();

            }
        });
    }


}
