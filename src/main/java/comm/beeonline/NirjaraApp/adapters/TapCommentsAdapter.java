/*
 * Shows a list of comments, one row per TapComments_Data item, with the commenter's name and the
 * comment text. Before the comment is shown it is Java-unescaped and then URL-decoded. Rows are
 * inflated from recycler_gallery_comment, and each ViewHolder looks up its views once. The adapter
 * keeps the caller's list itself rather than a copy, so getItemCount and each bind read its
 * current contents.
 */
package comm.beeonline.NirjaraApp.adapters;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import comm.beeonline.NirjaraApp.R;
import comm.beeonline.NirjaraApp.getset_classes.TapComments_Data;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;

import org.apache.commons.lang3.StringEscapeUtils;

public class TapCommentsAdapter extends RecyclerView.Adapter<TapCommentsAdapter.ViewHolder> {

    /**
     * Same list object the caller passed in; the adapter never changes it.
     */
    private ArrayList<TapComments_Data> recyclerData;
    private Activity activity;

    public TapCommentsAdapter(Activity activity, ArrayList<TapComments_Data> recyclerData) {
        this.activity = activity;
        this.recyclerData = recyclerData;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with the parent but attachToRoot false gives the row the parent's layout
        // params and leaves attaching to RecyclerView.
        return new ViewHolder(LayoutInflater.from(activity)
                .inflate(R.layout.recycler_gallery_comment,parent,false));
    }

    @Override
    public int getItemCount() {
        return recyclerData.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        TapComments_Data data = recyclerData.get(position);
        holder.txtTemp.setText(data.getDetail());
        // Reads back the detail text just set on txtTemp.
        String which_item = holder.txtTemp.getText().toString();

        String member_comment = data.getComment();
        member_comment = StringEscapeUtils.unescapeJava(member_comment);

        // If decoding fails (a "%" not followed by two hex digits, as in a typed percentage) the
        // unescaped text is still shown, since member_comment keeps its previous value.
        try {
            // URL decoding also turns "+" into a space: "good+day%21" becomes "good day!".
            member_comment = URLDecoder.decode(member_comment, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            e.printStackTrace();
        }

        holder.memberComment.setText(member_comment);
        holder.memberName.setText(data.getName());

        holder.rv_cell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
    }

    /**
     * Holds the row's views so each bind skips the findViewById lookups.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        LinearLayout rv_cell;
        TextView txtTemp, memberName,memberComment;

        ViewHolder(View itemView) {
            super(itemView);

            rv_cell = itemView.findViewById(R.id.rv_cell);
            txtTemp = itemView.findViewById(R.id.txtTemp);
            memberName = itemView.findViewById(R.id.memberName);
            memberComment = itemView.findViewById(R.id.memberComment);

        }
    }
}
