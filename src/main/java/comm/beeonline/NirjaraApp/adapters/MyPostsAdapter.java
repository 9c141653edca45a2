/*
 * Lists the user's business posts in a RecyclerView, each with a package badge, description,
 * owner, mobile, address, products, and edit and remove controls. Edit asks the hosting
 * HomeActivity to open EditBusinessFragment with the post's business data. Remove opens a
 * confirmation dialog. Confirming sends a GET delete request with the user's language and member
 * id from shared preferences. A "success" reply removes the post from the adapter's list, which is
 * the caller's own list, and closes the dialog, while parse and network errors close the dialog
 * and show a toast.
 */
package comm.beeonline.NirjaraApp.adapters;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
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

import comm.beeonline.NirjaraApp.HomeActivity;
import comm.beeonline.NirjaraApp.R;
import comm.beeonline.NirjaraApp.add_edit_pages.EditBusinessFragment;
import comm.beeonline.NirjaraApp.getset_classes.My_Post_Data;
import comm.beeonline.NirjaraApp.utilities.Helper_Method;
import comm.beeonline.NirjaraApp.utilities.IconTextView;
import comm.beeonline.NirjaraApp.utilities.Server_Url;
import comm.beeonline.NirjaraApp.utilities.SharedPreferenceManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyPostsAdapter extends RecyclerView.Adapter<MyPostsAdapter.ViewHolder> {
    private static final String TAG = "MyPostsAdapter ";

    private Activity activity;
    /**
     * The caller's list, assigned without copying, so a successful delete also removes the entry
     * from the caller's list.
     */
    private ArrayList<My_Post_Data> recyclerData;
    /**
     * Read on each delete for the language and member id sent to the server.
     */
    private SharedPreferenceManager sharedPreferenceManager;

    public MyPostsAdapter(Activity activity, ArrayList<My_Post_Data> recyclerData) {
        this.activity = activity;
        this.recyclerData = recyclerData;
        sharedPreferenceManager = new SharedPreferenceManager(activity);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(activity);
        View itemView = layoutInflater.inflate(R.layout.recycler_post_listing, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return recyclerData.size();
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        // Kept final so the delete callback can find this post again with indexOf when the reply
        // arrives.
        final My_Post_Data dataSetGet = recyclerData.get(position);

        holder.txtTemp.setText(dataSetGet.getId());
        holder.txtTemp.getText().toString();

        // Only "silver" and "gold" set a package image; any other package shows none.
        if (dataSetGet.getPackage_name().equalsIgnoreCase("silver"))
            holder.imgPackage.setImageResource(R.drawable.busi_silver);
        else if (dataSetGet.getPackage_name().equalsIgnoreCase("gold"))
            holder.imgPackage.setImageResource(R.drawable.busi_gold);
        else
            holder.imgPackage.setImageDrawable(null);

        // These fields are set as given; unlike the gallery rows, no view is hidden when a value
        // is empty.
        holder.listDesc.setText(dataSetGet.getDesc());
        holder.listOwner.setText(dataSetGet.getOwner());
        holder.listMobile.setText(dataSetGet.getMobile());
        holder.listAddress.setText(dataSetGet.getAddress());
        holder.listProducts.setText(dataSetGet.getProduct());


        //region Listeners
        holder.rv_cell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        holder.iconEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title combines the edit label with the business-information label. The cast
                // below requires the hosting activity to be a HomeActivity, and the fragment
                // receives the post's business data object.
                String toolbar_title_edit = HomeActivity.color_title(activity.getString(R.string.edit), activity.getString(R.string.add_label_business_information));
                ((HomeActivity) activity).updateFragment("busi_iconEdit", EditBusinessFragment.newInstance(toolbar_title_edit, "busi_iconEdit", dataSetGet.getBusinessData()));
            }
        });

        holder.iconRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // White at alpha 220 of 255, which is about 86% opaque.
                Drawable dialogBg = new ColorDrawable(Color.WHITE);
                dialogBg.setAlpha(220);
                final Dialog dialog_delete = new Dialog(activity);
                // The no-title feature is requested before setContentView, because Android rejects
                // window feature requests once content has been added.
                dialog_delete.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog_delete.setContentView(R.layout.dialog_delete_confirm);
                dialog_delete.getWindow().setBackgroundDrawable(dialogBg);

                // Both buttons come from dialog_delete_confirm. A new dialog and new listeners are
                // built on every remove tap.
                TextView dialog_delete_cancel = dialog_delete.findViewById(R.id.dlgCancel);
                TextView dialog_delete_delete = dialog_delete.findViewById(R.id.dlgDelete);

                dialog_delete_delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The business is identified by the post's detail value rather than the id
                        // shown in txtTemp.
                        String deleteUrl = Server_Url.DELETE_BUSINESS +
                                "?lang=" + sharedPreferenceManager.getUserLang()
                                + "&member_id=" + sharedPreferenceManager.getUserMemberId()
                                + "&business_id=" + dataSetGet.getDetail();
                        StringRequest stringRequest_delete = new StringRequest(Request.Method.GET, deleteUrl,
                                new Response.Listener<String>() {
                                    @Override
                                    public void onResponse(String response) {
                                        try {
                                            JSONObject jsonObject = new JSONObject(response);

                                            // Only "success" changes the list and closes the
                                            // dialog. A "fail" reply or any other message leaves
                                            // the dialog open and the list as it was.
                                            if (jsonObject.getString("message").equalsIgnoreCase("success")) {
                                                // The post's position is looked up when the
                                                // reply arrives, since other rows may have been
                                                // removed while the request was pending.
                                                int position = recyclerData.indexOf(dataSetGet);
                                                if (position != -1) {
                                                    recyclerData.remove(position);
                                                    notifyItemRemoved(position);
                                                    // Rebinds rows from the removed index onward. For
                                                    // example, deleting index 0 of three posts leaves
                                                    // two and calls notifyItemRangeChanged(0, 2).
                                                    notifyItemRangeChanged(position, recyclerData.size());
                                                }
                                                dialog_delete.dismiss();
                                            } else if (jsonObject.getString("message").equalsIgnoreCase("fail")) {
                                            }
                                        } catch (JSONException e) {
                                            // An unparseable reply or a missing message field ends
                                            // here. The dialog closes and a generic error toast is
                                            // shown.
                                            e.printStackTrace();
                                            dialog_delete.dismiss();
                                            Helper_Method.toaster(activity, activity.getString(R.string.error_something_wrong));

                                        }
                                    }
                                }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // Network or HTTP failures also close the dialog with the generic
                                // error toast and leave the post in the list.
                                Log.e(TAG, "onErrorResponse: ", error);
                                Helper_Method.toaster(activity, activity.getString(R.string.error_something_wrong));
                                dialog_delete.dismiss();
                            }
                        }) {
                            @Override
                            public Map<String, String> getHeaders() throws AuthFailureError {
                                Map<String, String> headers = new HashMap<>();
                                headers.put("Content-Type", "application/x-www-form-urlencoded");
                                return headers;
                            }
                        };
                        // A fresh Volley queue is built per confirm tap. Replies reach the
                        // listeners above on the main thread, where the adapter may be updated.
                        RequestQueue requestQueue_delete = Volley.newRequestQueue(activity);
                        requestQueue_delete.add(stringRequest_delete);
                    }
                });

                dialog_delete_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cancelling only dismisses the dialog; no request is made.
                        dialog_delete.dismiss();
                    }
                });
                dialog_delete.show();
            }
        });

        //endregion
    }

    /**
     * Holds a row's views. txtTemp receives the post id, and iconEdit and iconRemove take the edit
     * and remove taps.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        LinearLayout rv_cell;

        TextView txtTemp;

        ImageView imgPackage;

        TextView listDesc;
        TextView listOwner;
        TextView listAddress;
        TextView listMobile;
        TextView listProducts;

        IconTextView iconEdit;
        IconTextView iconRemove;

        ViewHolder(View itemView) {
            super(itemView);

            txtTemp = itemView.findViewById(R.id.txtTemp);
            rv_cell = itemView.findViewById(R.id.rv_cell);

            imgPackage = itemView.findViewById(R.id.imgPackage);

            listDesc = itemView.findViewById(R.id.listDesc);
            listOwner = itemView.findViewById(R.id.listOwner);
            listAddress = itemView.findViewById(R.id.listAddress);
            listMobile = itemView.findViewById(R.id.listMobile);
            listProducts = itemView.findViewById(R.id.listProducts);

            iconRemove = itemView.findViewById(R.id.iconRemove);
            iconEdit = itemView.findViewById(R.id.iconEdit);
        }
    }
}
