/*
 * Lists Jain mantras in a RecyclerView and opens each mantra's audio or texts on demand.
 * onBindViewHolder fills in the id and a title-cased title, and wires the play icon to open
 * MantraAudioFragment through the host HomeActivity when the audio URL looks playable. Each of
 * four book icons turns orange and gets a listener only when its text is non-empty. Those
 * listeners call showDialog, which uses the content's suffix to choose between an image dialog
 * loaded with Picasso and a text dialog that renders the content as HTML. The activity must be a
 * HomeActivity for the audio path, since it is cast there.
 */
package comm.beeonline.NirjaraApp.adapters;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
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

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import comm.beeonline.NirjaraApp.HomeActivity;
import comm.beeonline.NirjaraApp.R;
import comm.beeonline.NirjaraApp.fragments_more.MantraAudioFragment;
import comm.beeonline.NirjaraApp.getset_classes.Jain_Mantras_Data;
import comm.beeonline.NirjaraApp.utilities.Helper_Method;

import java.util.ArrayList;

public class JainMantraAdapter extends RecyclerView.Adapter<JainMantraAdapter.ViewHolder> {
    /**
     * Host activity, used for inflation, resources and dialogs, and cast to HomeActivity to open
     * the audio fragment.
     */
    private Activity activity;
    /**
     * The caller's list is kept by reference and read by position on each bind.
     */
    private ArrayList<Jain_Mantras_Data> recyclerData;

    public JainMantraAdapter(Activity act, ArrayList<Jain_Mantras_Data> recyclerDataArrayList) {
        activity = act;
        recyclerData = recyclerDataArrayList;
    }

    @Override
    @NonNull
    public JainMantraAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(activity).inflate(R.layout.recycler_mantras_list,parent,false);
        return new ViewHolder(itemView);
    }

    @Override
    public int getItemCount() { return recyclerData.size();    }

    /**
     * Holds the row's two text views and five icons; four icons share the orange/grey book scheme
     * and open showDialog, while icPlay starts the audio.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView txtText,txt_titleName;
        private ImageView icImp,icLabh,icVidhi,icPlay,icRead;
        
        ViewHolder(View itemView) {
            super(itemView);
            icImp = itemView.findViewById(R.id.icImp);
            icLabh= itemView.findViewById(R.id.icLabh);
            icRead= itemView.findViewById(R.id.icRead);
            icPlay = itemView.findViewById(R.id.icPlay);
            icVidhi= itemView.findViewById(R.id.icVidhi);
            txtText=  itemView.findViewById(R.id.txtText);
            txt_titleName= itemView.findViewById(R.id.txt_titleName);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull JainMantraAdapter.ViewHolder holder, int position) {
        final Jain_Mantras_Data data = recyclerData.get(position);

        // txtText shows the item's id.
        holder.txtText.setText(data.getId());
        holder.txtText.getText().toString();

        // The title is lower-cased first so toTitleCase starts from uniform lower case, whatever
        // the stored casing.
        String title = Helper_Method.toTitleCase(data.getTitle().toLowerCase());
        // The helper below hides the title view instead of showing an empty or "null" title.
        setText(holder.txt_titleName,title);

        holder.icPlay.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                String listenAudio = data.getListenaudio();
                boolean playable = false;
                // Audio counts as playable only when the URL is non-empty, differs (ignoring case)
                // from one fixed admin URL, and ends in .wav, .aac or .mp3. The suffix test is
                // case-sensitive, so "a.mp3" plays but "a.MP3" gets the warning.
                if (!listenAudio.isEmpty() && !listenAudio.equalsIgnoreCase("http://app-server.example/admin/"))
                    if (listenAudio.endsWith(".wav") || listenAudio.endsWith(".aac") ||listenAudio.endsWith(".mp3")){
                      playable = true;
                    }
                if (playable) {
                    ((HomeActivity) activity).updateFragment("playListen",
                            MantraAudioFragment.newInstance(data.getTitle(), "playListen", data));
                } else {
                    // Any other value, including an empty URL, shows a warning instead of
                    // navigating.
                    Helper_Method.warnUser(activity,"Audio", "No Audio present.",true);
                }
            }
        });

        // Icons with empty text go back to grey with no listener, as a recycled holder may still
        // show the orange icon and the listener left over from its previous item.
        if (!data.getTxtimp().isEmpty()){
            holder.icImp.setImageResource(R.drawable.ic_book_orange);
            holder.icImp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDialog(activity,data.getTitle(),data.getTxtimp());
                }
            });
        } else {
            holder.icImp.setImageResource(R.drawable.ic_book_grey);
            holder.icImp.setOnClickListener(null);
        }

        if (!data.getTxtlabh().isEmpty()){
            holder.icLabh.setImageResource(R.drawable.ic_book_orange);
            holder.icLabh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDialog(activity,data.getTitle(),data.getTxtlabh());
                }
            });
        } else {
            holder.icLabh.setImageResource(R.drawable.ic_book_grey);
            holder.icLabh.setOnClickListener(null);
        }

        if (!data.getTxtvidhi().isEmpty()){
            holder.icVidhi.setImageResource(R.drawable.ic_book_orange);
            holder.icVidhi.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDialog(activity,data.getTitle(),data.getTxtvidhi());
                }
            });
        } else {
            holder.icVidhi.setImageResource(R.drawable.ic_book_grey);
            holder.icVidhi.setOnClickListener(null);
        }

        if (!data.getTxtread().isEmpty()){
            holder.icRead.setImageResource(R.drawable.ic_book_orange);
            holder.icRead.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDialog(activity,data.getTitle(),data.getTxtread());
                }
            });
        } else {
            holder.icRead.setImageResource(R.drawable.ic_book_grey);
            holder.icRead.setOnClickListener(null);
        }
    }

    /**
     * Content ending in .jpg, .jpeg or .png is treated as an image URL and anything else as HTML
     * text; the suffix test is case-sensitive, so ".JPG" takes the text path.
     */
    private void showDialog(Activity activity, String title, String content){
        if (content.endsWith(".jpg") || content.endsWith(".jpeg") || content.endsWith(".png")){
            final Dialog dialog = new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_jain_mantra_image);

            ColorDrawable backgroundDrawable = new ColorDrawable(Color.WHITE);
            // Alpha 30 of 255 leaves the white backing almost transparent behind the image, while
            // the text dialog below uses 230, which is nearly opaque.
            backgroundDrawable.setAlpha(30);
            dialog.getWindow().setBackgroundDrawable(backgroundDrawable);
            // set layout to Match parent
            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            // Copying the current attributes first keeps the window's other settings, so only the
            // width and height change to fill the screen.
            params.copyFrom(dialog.getWindow().getAttributes());
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            dialog.getWindow().setAttributes(params);

            final ImageView mantraImage = dialog.findViewById(R.id.mantraImage);

            // load the correct image at correct size
            Point display = Helper_Method.getDisplaySize(activity.getWindowManager().getDefaultDisplay());
            // The target side is the square root of the screen's pixel area: 1080 × 1920 =
            // 2,073,600 pixels gives 1440, and centerInside then fits the image within a 1440 ×
            // 1440 box while keeping its aspect ratio.
            int largestDim = (int)Math.ceil(Math.sqrt(display.x*display.y));

            // Only spaces are escaped to %20; every other character in the URL reaches Picasso
            // unchanged.
            String imgUrl = content.replace(" ","%20");
            // The same streaming icon serves as both the placeholder while loading and the error
            // image.
            Picasso.with(activity.getApplicationContext()).load(imgUrl).resize(largestDim,largestDim).centerInside()
                    .error(R.drawable.icons8_streaming_32).placeholder(R.drawable.icons8_streaming_32)
                    .into(mantraImage, new Callback() {
                        @Override
                        public void onSuccess() {
                            mantraImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
                            mantraImage.setVisibility(View.VISIBLE);
                        }
                        @Override
                        public void onError() {
                            // On failure the fallback icon is set again directly on the view, in
                            // addition to Picasso's error drawable.
                            mantraImage.setImageResource(R.drawable.icons8_streaming_32);
                        }
                    });
            dialog.show();

        } else {
            // The text dialog gets its width from the Full_Width_Dialog style, rather than from
            // window layout params as the image dialog does.
            final Dialog dialog = new Dialog(activity, R.style.Full_Width_Dialog);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_jain_mantra_text);

            ColorDrawable backgroundDrawable = new ColorDrawable(Color.WHITE);
            backgroundDrawable.setAlpha(230);
            dialog.getWindow().setBackgroundDrawable(backgroundDrawable);

            TextView mantraContent = dialog.findViewById(R.id.mantraContent);
            TextView mantraTitle = dialog.findViewById(R.id.mantraTitle);
            TextView dlgClose = dialog.findViewById(R.id.dlgClose);

            mantraTitle.setText(Helper_Method.toTitleCase(title.toLowerCase()));
            String html = content;
            // Two CRLF line breaks followed by a paragraph holding only a non-breaking space would
            // render as a blank gap; replace drops every occurrence of it.
            String yuck =  "\r\n\r\n<p>&nbsp;</p>";
            if (html.contains(yuck)){
                html = html.replace(yuck, "");
            }
            // The fromHtml overload that takes flags exists from Android N onward, so older
            // versions use the one-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                mantraContent.setText(Html.fromHtml(html, Html.FROM_HTML_MODE_COMPACT));
            } else {
                mantraContent.setText(Html.fromHtml(html));
            }

            // The close text is the dialog's own control for dismissing it.
            dlgClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            dialog.show();
        }
    }

    /**
     * Hides the view rather than showing an empty line or the literal text "null". The comparison
     * ignores case, so "Null" and "NULL" are hidden too, and a recycled holder is made visible
     * again when it gets a real title.
     */
    private void setText(TextView textView, String title){
        if (!title.isEmpty() && !title.equalsIgnoreCase("null")){
            textView.setText(title);
            textView.setVisibility(View.VISIBLE);
        } else {
            textView.setVisibility(View.GONE);
        }
    }
}
