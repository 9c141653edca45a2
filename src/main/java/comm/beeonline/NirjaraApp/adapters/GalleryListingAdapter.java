/*
 * Binds gallery posts into list rows: title, member name, date, member photo, large image and the
 * anumodna, darshan and comment counts, with the user's own anumodna and darshan state shown by
 * icon and text colour. Taps on the count areas or the comment icon swap in a counts or comments
 * fragment through the hosting HomeActivity, passing the post id. Taps on the anumodna or darshan
 * icon go to hitPop, which sends a GET and, from the reply, updates both the row and the
 * Gallery_Data item so later binds agree. The block icon opens a confirm dialog whose successful
 * request removes the post from the shared list.
 */
package comm.beeonline.NirjaraApp.adapters;

import android.animation.ObjectAnimator;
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
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import at.blogc.android.views.ExpandableTextView;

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
import comm.beeonline.NirjaraApp.fragments_more.AnumodnasFragment;
import comm.beeonline.NirjaraApp.fragments_more.CommentsFragment;
import comm.beeonline.NirjaraApp.fragments_more.DarshansFragment;
import comm.beeonline.NirjaraApp.getset_classes.Gallery_Data;
import comm.beeonline.NirjaraApp.utilities.CircleTransform;
import comm.beeonline.NirjaraApp.utilities.Helper_Method;
import comm.beeonline.NirjaraApp.utilities.Server_Url;
import comm.beeonline.NirjaraApp.utilities.SharedPreferenceManager;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringEscapeUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GalleryListingAdapter extends RecyclerView.Adapter<GalleryListingAdapter.ViewHolder> {

    /**
     * Host activity: inflates rows, supplies resources and dialogs, and must be a HomeActivity,
     * since the navigation taps cast it to one.
     */
    private Activity activity;
    /**
     * The caller's list itself, not a copy; a successful block removes items from it, so the
     * caller sees the change.
     */
    private ArrayList<Gallery_Data> recyclerData;
    private SharedPreferenceManager sharedPreferenceManager;
    /**
     * Set by each navigation tap just before it builds the fragment, so it holds the title of the
     * last one opened.
     */
    private String toolbarTitle;
    /**
     * Left null until the first anumodna or darshan tap; see hitPop.
     */
    private RequestQueue requestQueue;
    private final static String TAG = "GalleryListingAdapter ";


    /**
     * Keeps the given list reference and builds the preference manager that supplies the user's
     * language and member id for every request.
     */
    public GalleryListingAdapter(Activity activity, ArrayList<Gallery_Data> recyclerData) {

        this.activity = activity;
        this.recyclerData = recyclerData;
        sharedPreferenceManager = new SharedPreferenceManager(activity);
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView adds the row itself; the parent is passed
        // only so the layout params resolve.
        return new ViewHolder(LayoutInflater.from(activity).inflate(R.layout.recycler_gallery_listing, parent, false));
    }

    @Override
    public int getItemCount() {

        return recyclerData.size();
    }

    /**
     * Animates maxLines up to the text's current line count over 200 ms, so every line shows.
     */
    private void expandTextView(TextView textView) {

        ObjectAnimator animation = ObjectAnimator.ofInt(textView, "maxLines", textView.getLineCount());
        animation.setDuration(200).start();

    }

    /**
     * Animates maxLines down to numLines over 200 ms.
     */
    private void collapseTextView(TextView textView, int numLines) {
        ObjectAnimator animation = ObjectAnimator.ofInt(textView, "maxLines", numLines);
        animation.setDuration(200).start();

    }

    /**
     * Treats the view as collapsed only when maxLines equals minLines exactly; any other limit
     * makes the call collapse it to minLines.
     */
    private void toggleTextView(TextView textView, int minLines) {
        boolean isCollapsed = textView.getMaxLines() == minLines;

        if (isCollapsed) {
            expandTextView(textView);
        } else {
            collapseTextView(textView, minLines);

        }
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder viewHolder, int position) {
        final Gallery_Data data = recyclerData.get(position);
        viewHolder.txtTemp.setText(data.getId());
        // The post id is written into txtTemp and read back as a String; each bind replaces the
        // listeners below, so a recycled holder always carries the id of the post it shows now.
        final String which_item = viewHolder.txtTemp.getText().toString();

        viewHolder.llTitle.setVisibility(View.VISIBLE);
        // Java escape sequences are undone first, then the text is URL-decoded, so "+" and %XX
        // sequences become plain characters. A "%" not followed by two hex digits (a typed
        // percentage) can't be decoded; then the unescaped text is kept.
        String str_title = StringEscapeUtils.unescapeJava(data.getTitle());
        try {
            str_title = URLDecoder.decode(str_title, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            e.printStackTrace();
        }
        // The decoded title still goes through setLayoutText, so an empty or "null" title hides
        // the text view.
        setLayoutText(viewHolder.txtTitle, str_title);
        setLayoutText(viewHolder.txtMember, data.getMember_name());
        // Rewrites the server's year-month-day date as day, full month name and year before the
        // same empty or "null" check.
        setLayoutText(viewHolder.txtDate, Helper_Method.formatDateString("yyyy-MM-dd", "dd, MMMM yyyy", data.getDate()));
        viewHolder.txtTitle.setInterpolator(new OvershootInterpolator());
        // Each bind starts the title collapsed, so a recycled row doesn't keep another post's
        // expanded state; taps then toggle it.
        viewHolder.txtTitle.collapse();
        viewHolder.txtTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewHolder.txtTitle.toggle();
            }
        });
        // Counts are shown as given, wrapped in parentheses: a count of 12 shows as (12).
        viewHolder.txtAnumodna.setText(String.format("(%s)", data.getAnumodnaCount()));
        viewHolder.txtComments.setText(String.format("(%s)", data.getCommentCount()));
        viewHolder.txtDarshan.setText(String.format("(%s)", data.getDarshanCount()));

        // Comments have no per-user state, so their count is always note_color.
        viewHolder.txtComments.setTextColor(activity.getResources().getColor(R.color.note_color));

        // Either "true" from the list data or "liked", the error_msg that hitPop stores after a
        // tap, counts as the user's own anumodna, ignoring case; anything else shows the plain
        // icon and note_color. Both branches set icon, tag and colours, so a recycled row never
        // keeps a previous post's state.
        if (data.getAnumodan_liked().equalsIgnoreCase("true") || data.getAnumodan_liked().equalsIgnoreCase("liked")) {
            viewHolder.iconAnumodna.setTag("1");
            viewHolder.iconAnumodna.setImageResource(R.drawable.anumodna_orange_100);
            viewHolder.txtAnumodna.setTextColor(activity.getResources().getColor(R.color.colorPrimary));
            viewHolder.strTxtAnumodna.setTextColor(activity.getResources().getColor(R.color.colorPrimary));
        } else {
            viewHolder.iconAnumodna.setTag("0");
            viewHolder.iconAnumodna.setImageResource(R.drawable.anumodna);
            viewHolder.txtAnumodna.setTextColor(activity.getResources().getColor(R.color.note_color));
            viewHolder.strTxtAnumodna.setTextColor(activity.getResources().getColor(R.color.note_color));
        }
        // Same rule for the darshan state.
        if (data.getDarshan_liked().equalsIgnoreCase("true") || data.getDarshan_liked().equalsIgnoreCase("liked")) {
            viewHolder.iconDarshan.setTag("1");
            viewHolder.iconDarshan.setImageResource(R.drawable.darshan_orange);
            viewHolder.txtDarshan.setTextColor(activity.getResources().getColor(R.color.colorPrimary));
            viewHolder.strTxtDarshan.setTextColor(activity.getResources().getColor(R.color.colorPrimary));
        } else {
            viewHolder.iconDarshan.setTag("0");
            viewHolder.iconDarshan.setImageResource(R.drawable.darshan);
            viewHolder.txtDarshan.setTextColor(activity.getResources().getColor(R.color.note_color));
            viewHolder.strTxtDarshan.setTextColor(activity.getResources().getColor(R.color.note_color));
        }

        //Gallery Image Loading Code
        Point size = Helper_Method.getDisplaySize(activity.getWindowManager().getDefaultDisplay());
        // One square bound for both images: the side is the square root of the screen area,
        // rounded up. A 1080 × 1920 screen gives sqrt(2073600) = 1440, and centerInside scales
        // each image to fit within 1440 × 1440, keeping its aspect ratio.
        final int targetImageSize = (int) Math.ceil(Math.sqrt(size.x * size.y));
        // Member photo: the default icon shows while loading, the circle transform crops the
        // result, and on failure the default icon is set again in onError.
        Picasso.with(activity.getApplicationContext())
                .load(data.getMember_photo())
                .resize(targetImageSize, targetImageSize)
                .centerInside()
                .error(R.drawable.default_icon_new)
                .placeholder(R.drawable.default_icon_new)
                .transform(new CircleTransform())
                .into(viewHolder.imgAdIcon, new Callback() {
                    @Override
                    public void onSuccess() {
                        viewHolder.imgAdIcon.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onError() {
                        viewHolder.imgAdIcon.setImageResource(R.drawable.default_icon_new);

                    }
                });
        // Large post image with the same bound and fallbacks, but not cropped to a circle.
        Picasso.with(activity.getApplicationContext())
                .load(data.getLargeImage())
                .resize(targetImageSize, targetImageSize)
                .centerInside()
                .error(R.drawable.default_icon_new)
                .placeholder(R.drawable.default_icon_new)
                .into(viewHolder.imgAdImage, new Callback() {
                    @Override
                    public void onSuccess() {
                        viewHolder.imgAdImage.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onError() {
                        viewHolder.imgAdImage.setImageResource(R.drawable.default_icon_new);
                    }
                });

        sharedPreferenceManager.getUserJsonObject().optString("member_name");
        viewHolder.llAnumodna.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The anumodna count area opens the anumodna list for this post; the cast throws
                // for a host that is not a HomeActivity.
                toolbarTitle = HomeActivity.color_title(activity.getString(R.string.anumodna), "");
                ((HomeActivity) activity).updateFragment("llAnumodna", AnumodnasFragment.newInstance(toolbarTitle, "llAnumodna", which_item));
            }
        });
        viewHolder.llDarshan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same for the darshan list.
                toolbarTitle = HomeActivity.color_title(activity.getString(R.string.darshan), "");
                ((HomeActivity) activity).updateFragment("llDarshan", DarshansFragment.newInstance(toolbarTitle, "llDarshan", which_item));
            }
        });
        viewHolder.llComments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The comment count area and the comment icon open the same comments fragment and
                // differ only in the tag string passed.
                toolbarTitle = HomeActivity.color_title(activity.getString(R.string.comments), "");
                ((HomeActivity) activity).updateFragment("llComments", CommentsFragment.newInstance(toolbarTitle, "llComments", which_item));
            }
        });
        viewHolder.iconAnumodna.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // popType 1 posts an anumodna; see hitPop.
                hitPop(data, viewHolder, 1);
            }
        });
        viewHolder.iconDarshan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // popType 2 posts a darshan.
                hitPop(data, viewHolder, 2);
            }
        });

        viewHolder.iconBlock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the bind-time id and the holder; the dialog finds the post to remove
                // through the holder's current adapter position.
                showBlockDialog(which_item, viewHolder);
            }
        });

        viewHolder.iconComments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toolbarTitle = HomeActivity.color_title(activity.getString(R.string.comments), "");
                ((HomeActivity) activity).updateFragment("iconComments", CommentsFragment.newInstance(toolbarTitle, "iconComments", which_item));
            }
        });

    }

    private void setLayoutText(TextView textView, String data) {

        // Hides the view with GONE, so it takes no space, when the text is empty or the literal
        // "null" in any case; otherwise shows it with the text.
        if (data.equalsIgnoreCase("") || data.equalsIgnoreCase("null")) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
            textView.setText(data);
        }
    }

    /**
     * popType picks the endpoint: 1 posts an anumodna and any other value a darshan. The response
     * only updates the row for 1 or 2. The row is updated from the server reply, not
     * optimistically, so nothing changes until the reply arrives.
     */
    private void hitPop(final Gallery_Data data, final ViewHolder viewHolder, final int popType) {
        String which_url;
        if (popType == 1) {
            which_url = Server_Url.POST_ANUMODNAS;
        } else {
            which_url = Server_Url.POST_DARSHANS;
        }

        // The request is a GET with every value in the query string: the user's language and
        // member id, and the post id.
        String url = which_url + "?lang=" + sharedPreferenceManager.getUserLang() +
                "&member_id=" + sharedPreferenceManager.getUserMemberId() + "&gallery_id=" + data.getId();

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject objectResponse = new JSONObject(response);
                            // A "success" reply carries the new totals in data[0] and the user's
                            // new state in error_msg, where "liked" means the tap turned it on. A
                            // "fail" reply is ignored silently; any other message shows a toast.
                            if (objectResponse.getString("message").equalsIgnoreCase("success")) {
                                JSONArray dataArray = objectResponse.getJSONArray("data");
                                JSONObject messageObject = dataArray.getJSONObject(0);
                                if (popType == 1) {
                                    if (objectResponse.getString("error_msg").equalsIgnoreCase("liked")) {
                                        viewHolder.iconAnumodna.setImageResource(R.drawable.anumodna_orange_100);
                                    } else {
                                        viewHolder.iconAnumodna.setImageResource(R.drawable.anumodna);
                                    }
                                    // The Gallery_Data item gets the new total and state too, so
                                    // the next bind of this post shows what the reply said.
                                    data.setAnumodnaCount(messageObject.getString("total_anumodan"));
                                    data.setAnumodan_liked(objectResponse.getString("error_msg"));
                                    viewHolder.txtAnumodna.setText(String.format("(%s)", messageObject.getString("total_anumodan")));
                                    if (objectResponse.getString("error_msg").equalsIgnoreCase("liked")) {
                                        viewHolder.txtAnumodna.setTextColor(activity.getResources().getColor(R.color.colorPrimary));
                                        viewHolder.strTxtAnumodna.setTextColor(activity.getResources().getColor(R.color.colorPrimary));
                                    } else {
                                        viewHolder.txtAnumodna.setTextColor(activity.getResources().getColor(R.color.note_color));
                                        viewHolder.strTxtAnumodna.setTextColor(activity.getResources().getColor(R.color.note_color));
                                    }
                                } else if (popType == 2) {
                                    if (objectResponse.getString("error_msg").equalsIgnoreCase("liked")) {
                                        viewHolder.iconDarshan.setImageResource(R.drawable.darshan_orange);
                                    } else {
                                        viewHolder.iconDarshan.setImageResource(R.drawable.darshan);
                                    }
                                    // Mirrors the anumodna branch, reading total_darshan.
                                    data.setDarshanCount(messageObject.getString("total_darshan"));
                                    data.setDarshan_liked(objectResponse.getString("error_msg"));
                                    viewHolder.txtDarshan.setText(String.format("(%s)", messageObject.getString("total_darshan")));
                                    if (objectResponse.getString("error_msg").equalsIgnoreCase("liked")) {
                                        viewHolder.txtDarshan.setTextColor(activity.getResources().getColor(R.color.colorPrimary));
                                        viewHolder.strTxtDarshan.setTextColor(activity.getResources().getColor(R.color.colorPrimary));
                                    } else {
                                        viewHolder.txtDarshan.setTextColor(activity.getResources().getColor(R.color.note_color));
                                        viewHolder.strTxtDarshan.setTextColor(activity.getResources().getColor(R.color.note_color));
                                    }
                                }
                            } else if (!objectResponse.getString("message").equalsIgnoreCase("fail")) {
                                Helper_Method.toaster(activity, activity.getString(R.string.error_something_wrong));
                            }

                        } catch (JSONException e) {
                            // Raised when a key is missing, the reply is not JSON or data is
                            // empty; the row stays as it was and a toast is shown.
                            e.printStackTrace();
                            Helper_Method.toaster(activity, activity.getString(R.string.error_something_wrong));
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or HTTP failures leave the row unchanged and show a toast.
                Log.e(TAG, "onErrorResponse: ", error);
                Helper_Method.toaster(activity, activity.getString(R.string.error_something_wrong));
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                return headers;
            }
        };
        // One request queue, made at the first tap, serves every anumodna and darshan tap.
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(activity);
        requestQueue.add(stringRequest);
    }

    private void showBlockDialog(final String galleryId, final ViewHolder viewHolder) {
        // White at alpha 220 of 255, so the screen behind shows faintly through the dialog's
        // background.
        Drawable colorDrawable = new ColorDrawable(Color.WHITE);
        colorDrawable.setAlpha(220);
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_block_confirm);
        dialog.getWindow().setBackgroundDrawable(colorDrawable);
        // Back presses and outside touches don't close it; only the two buttons or a request
        // result do.
        dialog.setCancelable(false);
        TextView dlg_cancel = dialog.findViewById(R.id.dlgCancel);
        TextView dlg_ok = dialog.findViewById(R.id.dlgDone);
        dlg_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The post the row shows now, while the dialog keeps the list still.
                final Gallery_Data post = recyclerData.get(viewHolder.getAdapterPosition());
                // Sends the bind-time id as gallery_id and the current user's member id as
                // objection_mem_id.
                String url = Server_Url.BLOCK_GALLERY_IMAGE + "?lang=" + sharedPreferenceManager.getUserLang() +
                        "&objection_mem_id=" + sharedPreferenceManager.getUserMemberId() + "&gallery_id=" + galleryId;
                StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                try {
                                    JSONObject objectResponse = new JSONObject(response);
                                    // On success the dialog closes and the row is removed from the
                                    // shared list, and the adapter is told which position went
                                    // away. The post's position is looked up at that moment, not
                                    // taken from the bind-time position; a post already removed
                                    // (a second reply) gives -1 and changes nothing.
                                    if (objectResponse.getString("message").equalsIgnoreCase("success")) {
                                        dialog.dismiss();
                                        // !important | For Removing RowItem at particular position
                                        int position = recyclerData.indexOf(post);
                                        if (position != -1) {
                                            recyclerData.remove(position);
                                            notifyItemRemoved(position);
                                            // Rebinds the rows from the removed position on, since
                                            // each of them moved up by one.
                                            notifyItemRangeChanged(position, recyclerData.size());
                                        }
                                    } else if (!objectResponse.getString("message").equalsIgnoreCase("fail")) {
                                    }
                                } catch (JSONException e) {
                                    // A reply that isn't valid JSON or lacks message closes the
                                    // dialog with a toast; a message other than success leaves the
                                    // dialog open and the list unchanged.
                                    e.printStackTrace();
                                    dialog.dismiss();
                                    Helper_Method.toaster(activity, activity.getString(R.string.error_something_wrong));
                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e(TAG, "onErrorResponse: ", error);
                        // Network failures close the dialog and keep the post in the list.
                        dialog.dismiss();
                        Helper_Method.toaster(activity, activity.getString(R.string.error_something_wrong));
                    }
                }) {
                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        Map<String, String> headers = new HashMap<String, String>();
                        headers.put("Content-Type", "application/x-www-form-urlencoded");
                        return headers;
                    }
                };
                Volley.newRequestQueue(activity).add(stringRequest);
            }
        });
        dlg_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only closes the dialog; no request is sent.
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    /**
     * Looks up every view of one row once, when the row is created, so each bind reuses the
     * references instead of searching the layout again.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        ImageView imgAdIcon, imgAdImage, iconAnumodna, iconDarshan, iconComments, iconBlock;
        TextView txtTitleName, txtMember, txtAnumodna, txtDarshan, txtComments, txtDate, txtLocation, txtTemp, strTxtAnumodna, strTxtDarshan;
        ExpandableTextView txtTitle;
        LinearLayout llAnumodna, llDarshan, llComments, rv_cell, llTitle;

        ViewHolder(View itemView) {

            super(itemView);
            txtTemp = itemView.findViewById(R.id.txtTemp);
            llTitle = itemView.findViewById(R.id.llTitle);
            rv_cell = itemView.findViewById(R.id.rv_cell);
            txtTitleName = itemView.findViewById(R.id.txtTitleName);
            imgAdImage = itemView.findViewById(R.id.imgAdImage);
            imgAdIcon = itemView.findViewById(R.id.imgAdIcon);
            txtMember = itemView.findViewById(R.id.txtMember);
            txtDate = itemView.findViewById(R.id.txtDate);
            txtAnumodna = itemView.findViewById(R.id.txtAnumodna);
            strTxtAnumodna = itemView.findViewById(R.id.strTxtAnumodna);
            txtDarshan = itemView.findViewById(R.id.txtDarshan);
            strTxtDarshan = itemView.findViewById(R.id.strTxtDarshan);
            txtComments = itemView.findViewById(R.id.txtComments);
            iconAnumodna = itemView.findViewById(R.id.iconAnumodna);
            iconDarshan = itemView.findViewById(R.id.iconDarshan);
            iconComments = itemView.findViewById(R.id.iconComments);
            iconBlock = itemView.findViewById(R.id.iconBlock);
            llAnumodna = itemView.findViewById(R.id.llAnumodna);
            llDarshan = itemView.findViewById(R.id.llDarshan);
            llComments = itemView.findViewById(R.id.llComments);
            txtTitle = itemView.findViewById(R.id.txtTitle);
        }
    }
}
