/*
 * Feeds a RecyclerView of mantra entries where each item's data type picks either a header row or
 * a data row. Header rows show only a title. Data rows show a title and five icons. Four of those
 * icons turn orange and open a dialog when their text field is filled, and turn grey with no click
 * action when it is empty. The dialog loads an image with Picasso when the field ends in an image
 * extension, and otherwise renders the field as HTML. Titles in both kinds of row go through the
 * same fallback and the same setText visibility rule.
 */
package comm.beeonline.NirjaraApp.adapters;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import comm.beeonline.NirjaraApp.R;
import comm.beeonline.NirjaraApp.getset_classes.Jain_Mantras_Data;
import comm.beeonline.NirjaraApp.top_side_pages.JainMantrasFragment;
import comm.beeonline.NirjaraApp.utilities.Helper_Method;

import java.util.ArrayList;

public class JainMantra_Mapping_Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Activity activity;
    private ArrayList<Jain_Mantras_Data> dataArrayList;

    /**
     * Keeps the activity for inflating layouts, reading strings and building dialogs, and keeps
     * the list by reference for every count and bind.
     */
    public JainMantra_Mapping_Adapter(Activity activity, ArrayList<Jain_Mantras_Data> dataArrayList) {
        this.activity = activity;
        this.dataArrayList = dataArrayList;
    }

    @Override
    public int getItemCount() {
        return dataArrayList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The item's data type doubles as the view type, so it must equal
        // JainMantrasFragment.HEADER or DATA for onCreateViewHolder to build a holder for it.
        return dataArrayList.get(position).getData_type();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The layout is chosen from the view type that getItemViewType returned for this position.
        if (viewType == JainMantrasFragment.HEADER) {
            return new Header_ViewHolder(LayoutInflater.from(activity).inflate(R.layout.recycler_mantras_header, parent, false));
        } else if (viewType == JainMantrasFragment.DATA) {
            return new Data_ViewHolder(LayoutInflater.from(activity).inflate(R.layout.recycler_mantras_list, parent, false));
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Binding dispatches on the holder's class rather than the view type, and each branch
        // looks up the same item by position.
        if (holder instanceof Header_ViewHolder) {
            Header_ViewHolder vHolder = (Header_ViewHolder) holder;
            Jain_Mantras_Data data = dataArrayList.get(position);
            String titleName;

            // A null or empty title falls back to the jain and mantras strings joined by a space.
            // Otherwise the title is lowercased first, so only toTitleCase decides which letters
            // end up capitalised.
            if (data.getTitle() == null || data.getTitle().isEmpty()) {
                titleName = activity.getString(R.string.jain) + " " + activity.getString(R.string.mantras);
            } else {
                titleName = Helper_Method.toTitleCase(data.getTitle().toLowerCase());
            }
            setText(vHolder.txt_Header, titleName);

        } else if (holder instanceof Data_ViewHolder) {
            final Data_ViewHolder vHolder = (Data_ViewHolder) holder;
            final Jain_Mantras_Data data = dataArrayList.get(position);
            String titleName;

            // The id is shown lowercased, and nothing is written to txtText when it is null.
            if (data.getId() != null) {
                vHolder.txtText.setText(data.getId().toLowerCase());
                String temp = vHolder.txtText.getText().toString();
            }

            if (data.getTitle() == null || data.getTitle().isEmpty()) {
                titleName = activity.getString(R.string.jain) + " " + activity.getString(R.string.mantras);
            } else {
                titleName = Helper_Method.toTitleCase(data.getTitle().toLowerCase());
            }
            setText(vHolder.txt_titleName, titleName);

            // set importance image view
            if (data.getTxtimp() != null && !data.getTxtimp().isEmpty()) {
                vHolder.icImp.setImageResource(R.drawable.ic_book_orange);
                vHolder.icImp.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The dialog title is read from the title view at click time, so it is the
                        // text after the fallback and title-casing above.
                        showDialog(activity, vHolder.txt_titleName.getText().toString(), data.getTxtimp());
                    }
                });
            } else {
                vHolder.icImp.setImageResource(R.drawable.ic_book_grey);
                vHolder.icImp.setOnClickListener(null);
            }

            // set labh image view
            if (data.getTxtlabh() != null && !data.getTxtlabh().isEmpty()) {
                vHolder.icLabh.setImageResource(R.drawable.ic_book_orange);
                vHolder.icLabh.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showDialog(activity, vHolder.txt_titleName.getText().toString(), data.getTxtlabh());
                    }
                });
            } else {
                vHolder.icLabh.setImageResource(R.drawable.ic_book_grey);
                vHolder.icLabh.setOnClickListener(null);
            }

            // set vidhi image view
            if (data.getTxtvidhi() != null && !data.getTxtvidhi().isEmpty()) {
                vHolder.icVidhi.setImageResource(R.drawable.ic_book_orange);
                vHolder.icVidhi.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showDialog(activity, vHolder.txt_titleName.getText().toString(), data.getTxtvidhi());
                    }
                });
            } else {
                vHolder.icVidhi.setImageResource(R.drawable.ic_book_grey);
                vHolder.icVidhi.setOnClickListener(null);
            }

            // set read image view
            if (data.getTxtread() != null && !data.getTxtread().isEmpty()) {
                vHolder.icRead.setImageResource(R.drawable.ic_book_orange);
                vHolder.icRead.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showDialog(activity, vHolder.txt_titleName.getText().toString(), data.getTxtread());
                    }
                });
            } else {
                vHolder.icRead.setImageResource(R.drawable.ic_book_grey);
                vHolder.icRead.setOnClickListener(null);
            }

            // set play audio image view
            if (data.getListenaudio() != null && !data.getListenaudio().isEmpty()) {
                vHolder.icPlay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Helper_Method.warnUser(activity, "Jain Mantra Audio", activity.getString(R.string.coming_soon), true);
                    }
                });
            } else {
                vHolder.icPlay.setOnClickListener(null);
            }
        }
    }

    /**
     * Chooses the dialog by the link's suffix. A link ending in .jpg, .jpeg or .png (a
     * case-sensitive endsWith) opens a full-screen image dialog, and anything else is treated as
     * HTML text. The link parameter therefore carries either a URL or the content itself, and
     * titleName is used only in the text branch.
     */
    private void showDialog(Activity activity, String titleName, final String link) {
        if (link.endsWith(".jpg") || link.endsWith(".jpeg") || link.endsWith(".png")) {
            final Dialog dialog = new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_jain_mantra_image);

            Drawable d = new ColorDrawable(Color.WHITE);
            // Alpha runs from 0 to 255, so 30 leaves the image dialog's white backdrop mostly
            // see-through, while the text dialog below uses 230 to stay nearly opaque.
            d.setAlpha(30);
            dialog.getWindow().setBackgroundDrawable(d);

            // The current window attributes are copied first so that only width and height change,
            // which makes the dialog fill the screen in both directions.
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.copyFrom(dialog.getWindow().getAttributes());
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            dialog.getWindow().setAttributes(lp);

            final ImageView mantraImage = dialog.findViewById(R.id.mantraImage);

            // The display size comes back in pixels from Helper_Method. The square derived from it
            // below has the same area as the screen.
            Point s = Helper_Method.getDisplaySize(activity.getWindowManager().getDefaultDisplay());
            int targetWidth = s.x;
            int targetHeight = s.y;

            // square target whose side is the geometric mean of the display dimensions
            targetWidth = (int) Math.ceil(Math.sqrt(targetWidth * targetHeight));
            // For a 1080 by 1920 display the product is 2073600, whose square root is exactly
            // 1440, so Picasso is asked for a 1440 by 1440 bitmap.
            targetHeight = targetWidth;

            // Only spaces are percent-encoded, so a link containing them still loads. Every other
            // character is passed to Picasso unchanged.
            String imgUrl = link.replace(" ", "%20");

            // centerInside keeps the whole image inside the square without cropping, and the same
            // streaming icon shows while loading and on error. On success the scale type switches
            // to FIT_CENTER so the loaded bitmap is fitted to the view.
            Picasso.with(activity.getApplicationContext())
                    .load(imgUrl)
                    .resize(targetWidth, targetHeight)
                    .centerInside()
                    .error(R.drawable.icons8_streaming_32)
                    .placeholder(R.drawable.icons8_streaming_32)
                    .into(mantraImage, new com.squareup.picasso.Callback() {
                        @Override
                        public void onSuccess() {
                            mantraImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
                            mantraImage.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onError() {
                            // On failure the streaming icon is set explicitly, matching the error
                            // drawable configured above.
                            mantraImage.setImageResource(R.drawable.icons8_streaming_32);
                        }
                    });

            // The dialog shows at once. Picasso fills the image view later, so the placeholder
            // appears first.
            dialog.show();
        } else {

            final Dialog dialog = new Dialog(activity, R.style.Full_Width_Dialog);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_jain_mantra_text);

            Drawable d = new ColorDrawable(Color.WHITE);
            d.setAlpha(230);
            dialog.getWindow().setBackgroundDrawable(d);

            TextView dlgText = dialog.findViewById(R.id.mantraContent);
            TextView dlgHead = dialog.findViewById(R.id.mantraTitle);
            TextView dlgClose = dialog.findViewById(R.id.dlgClose);

            String html = link;

            // Removes every occurrence of a blank line pair followed by an empty
            // non-breaking-space paragraph, so that filler does not reach the rendered text. The
            // contains check only skips the replace when the sequence is absent.
            if (html.contains("\r\n\r\n" +
                    "<p>&nbsp;</p>")) {
                html = html.replace("\r\n\r\n" +
                        "<p>&nbsp;</p>", "");
            }

            dlgHead.setText(Helper_Method.toTitleCase(titleName.toLowerCase()));
            // FROM_HTML_MODE_COMPACT needs API 24 (N), so older devices fall back to the
            // single-argument fromHtml, which is deprecated from N onward.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                dlgText.setText(Html.fromHtml(html, Html.FROM_HTML_MODE_COMPACT));
            } else {
                dlgText.setText(Html.fromHtml(html));
            }

            // The close view dismisses the dialog. Back presses and outside touches are left to
            // the Dialog's own defaults.
            dlgClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            dialog.show();
        }
    }

    /**
     * Hides the view when str is empty or equals "null" in any letter case, and shows it
     * otherwise. Visibility is set in both branches because holders are recycled. str itself must
     * not be null.
     */
    private void setText(TextView textView, String str) {
        if (str.isEmpty() || str.equalsIgnoreCase("null")) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setText(str);
            textView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Holder for header rows inflated from recycler_mantras_header.
     */
    class Header_ViewHolder extends RecyclerView.ViewHolder {
        private TextView txt_Header, txtText;

        Header_ViewHolder(View headView) {
            super(headView);
            txt_Header = headView.findViewById(R.id.txt_Header);
            txtText = headView.findViewById(R.id.txtText);
        }
    }

    /**
     * Holder for data rows. It caches the five icons and two text views so binding does not search
     * the view tree again.
     */
    class Data_ViewHolder extends RecyclerView.ViewHolder {
        private ImageView icImp, icLabh, icRead, icPlay, icVidhi;
        private TextView txt_titleName, txtText;

        Data_ViewHolder(View dataView) {
            super(dataView);
            icImp = dataView.findViewById(R.id.icImp);
            icLabh = dataView.findViewById(R.id.icLabh);
            icRead = dataView.findViewById(R.id.icRead);
            icPlay = dataView.findViewById(R.id.icPlay);
            icVidhi = dataView.findViewById(R.id.icVidhi);

            txtText = dataView.findViewById(R.id.txtText);
            txt_titleName = dataView.findViewById(R.id.txt_titleName);
        }
    }



}
