/*
 * Shows vrath records as cards with a timestamp, a title and a note. Each card has three tap
 * targets: two play temple or sthanak audio through a VrathAudioFragment that HomeActivity shows,
 * and one opens a dialog with the pachkan mantra. Bind lowercases and title-cases the title,
 * strips paragraph tags from the note, and uses setText to hide any field that is empty or "null".
 * The audio buttons check the stored URL on each tap and warn the user instead of opening the
 * player when it fails the check.
 */
package comm.beeonline.NirjaraApp.adapters;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import comm.beeonline.NirjaraApp.HomeActivity;
import comm.beeonline.NirjaraApp.R;
import comm.beeonline.NirjaraApp.fragments_more.VrathAudioFragment;
import comm.beeonline.NirjaraApp.getset_classes.VrathPachakkan_Data;
import comm.beeonline.NirjaraApp.utilities.Helper_Method;
import comm.beeonline.NirjaraApp.utilities.SharedPreferenceManager;

import java.util.ArrayList;

public class VrathPachakkanAdapter extends RecyclerView.Adapter<VrathPachakkanAdapter.ViewHolder> {

    private static final String TAG = "VrathPachakkanAdapter ";
    /**
     * The caller's list, read directly by getItemCount and bind.
     */
    private ArrayList<VrathPachakkan_Data> recyclerData;
    private Activity activity;
    private SharedPreferenceManager sharedPreferenceManager;

    /**
     * The activity must be a HomeActivity, because the play handlers cast it to one.
     */
    public VrathPachakkanAdapter(Activity activity, ArrayList<VrathPachakkan_Data> data) {
        this.activity = activity;
        this.recyclerData = data;
        this.sharedPreferenceManager = new SharedPreferenceManager(activity);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater;
        View view;
        inflater = LayoutInflater.from(activity);
        view = inflater.inflate(R.layout.recycler_vrath_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return recyclerData.size();
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        final VrathPachakkan_Data data = recyclerData.get(position);

        holder.txtTemp.setText(data.getId());
        holder.txtTemp.getText().toString();

        // The title is lowercased before Helper_Method.toTitleCase, so all-caps input is recased
        // like any other.
        String title = Helper_Method.toTitleCase(data.getTitle().toLowerCase());
        String phal = data.getNote();

        // Removes every literal "<p>" and "</p>" but leaves other tags. For example, "<p>Good</p>"
        // becomes "Good". getNote must not be null.
        if (phal.contains("<p>")) {
            phal = phal.replace("<p>", "");
        }
        if (phal.contains("</p>")) {
            phal = phal.replace("</p>", "");
        }
        // Each field goes through setText, which shows or hides the view for this item.
        setText(holder.txt_titleTime, data.getTimestamp());
        setText(holder.txt_titleName, title);
        setText(holder.txt_phal, phal);

        // The audio URL is checked on each tap, using the record captured at bind.
        holder.playTemple.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String audio = data.getTemple_audio();
                // Audio plays only if the URL is non-empty, is not the bare admin prefix, and ends
                // in .wav, .aac or .mp3 (case sensitive).
                boolean playable = ((!audio.isEmpty() && !audio.equalsIgnoreCase("http://app-backend.example/admin/")) &&
                        ((audio.endsWith(".wav") || audio.endsWith(".aac")) || audio.endsWith(".mp3")));
                // For example, a URL ending "a.mp3" opens the player, while one ending "a.MP3"
                // shows the "No Audio present." warning.
                if (playable) {
                    ((HomeActivity) activity).updateFragment(
                            "playTemple",
                            VrathAudioFragment.newInstance(data.getTitle(), "playTemple", data)
                    );
                } else {
                    Helper_Method.warnUser(activity, "Audio", "No Audio present." , true);
                }
            }
        });

        // Applies the same playability rule to the sthanak audio and passes the "playSthanak"
        // marker to the fragment.
        holder.playSthanak.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String audio = data.getSthanak_audio();
                boolean playable = ((!audio.isEmpty() && !audio.equalsIgnoreCase("http://app-backend.example/admin/")) &&
                        ((audio.endsWith(".wav") || audio.endsWith(".aac")) || audio.endsWith(".mp3")));
                if (playable) {
                    ((HomeActivity) activity).updateFragment(
                            "playSthanak",
                            VrathAudioFragment.newInstance(data.getTitle(), "playSthanak", data)
                    );
                } else {
                    Helper_Method.warnUser(activity, "Audio", "No Audio present." , true);
                }
            }
        });

        // The listener and orange icon are set only when a mantra exists; otherwise the icon goes
        // back to grey with no listener, as a recycled holder may still carry the previous item's.
        if (!data.getPachkan_mantra().isEmpty()) {
            holder.popImg.setImageResource(R.drawable.ic_book_orange);
            holder.popInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDialog(activity, data);
                }
            });
        } else {
            holder.popImg.setImageResource(R.drawable.ic_book_grey);
            holder.popInfo.setOnClickListener(null);
        }
    }

    /**
     * Uses its activity parameter, not the field, to build a dialog showing the record's
     * title-cased title and its mantra.
     */
    private void showDialog(Activity activity, VrathPachakkan_Data data) {
        final Dialog dialog = new Dialog(activity);
        ColorDrawable dialogColor = new ColorDrawable(Color.WHITE);
        // Alpha 210 out of 255 gives a translucent white background.
        dialogColor.setAlpha(210);
        // The title feature must be requested before setContentView, or Android rejects it.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_pachkan_mantra);
        dialog.getWindow().setBackgroundDrawable(dialogColor);

        final TextView mantraText = dialog.findViewById(R.id.mantraContent);
        final TextView mantraTitle = dialog.findViewById(R.id.mantraTitle);
        TextView dlgClose = dialog.findViewById(R.id.dlgClose);


        String title = Helper_Method.toTitleCase(data.getTitle().toLowerCase());
        String mantra = data.getPachkan_mantra();

        // Strips the same paragraph tags as the card note, so "<p>text</p>" shows as "text".
        if (mantra.contains("<p>")) {
            mantra = mantra.replace("<p>", "");
        }
        if (mantra.contains("</p>")) {
            mantra = mantra.replace("</p>", "");
        }
        mantraTitle.setText(title);
        mantraText.setText(mantra);

        // Close only dismisses the dialog.
        dlgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Hides the view for empty text or the string "null" in any case. Otherwise it shows the view
     * and writes the text. Setting visibility in both branches resets recycled views. The text
     * must not be null.
     */
    private void setText(TextView textView, String text) {
        if (!text.isEmpty() && !text.equalsIgnoreCase("null")) {
            textView.setVisibility(View.VISIBLE);
            textView.setText(text);
        } else {
            textView.setVisibility(View.GONE);
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView txt_phal, txtTemp, txt_titleTime, txt_titleName;
        RelativeLayout playTemple,playSthanak, popInfo;
        ImageView popImg;

        ViewHolder(View view) {
            super(view);
            txt_titleTime = view.findViewById(R.id.txt_titleTime);
            txt_titleName = view.findViewById(R.id.txt_titleName);
            playSthanak = view.findViewById(R.id.playSthanak);
            playTemple = view.findViewById(R.id.playTemple);
            txt_phal = view.findViewById(R.id.txt_phal);
            popInfo = view.findViewById(R.id.popInfo);
            txtTemp = view.findViewById(R.id.txtTemp);
            popImg = view.findViewById(R.id.popImg);

            // The note starts hidden. Bind makes it visible through setText whenever the note has
            // content.
            txt_phal.setVisibility(View.GONE);
        }
    }

}
