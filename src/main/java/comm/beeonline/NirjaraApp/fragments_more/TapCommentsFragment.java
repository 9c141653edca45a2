/*
 * Reuses the anumodna page's request, argument layout and reply handling. It changes only the
 * endpoint and turns each row into a comment item for TapCommentsAdapter.
 */
package comm.beeonline.NirjaraApp.fragments_more;

import android.support.v7.widget.RecyclerView;

import comm.beeonline.NirjaraApp.adapters.TapCommentsAdapter;
import comm.beeonline.NirjaraApp.getset_classes.TapComments_Data;
import comm.beeonline.NirjaraApp.utilities.Server_Url;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The comments on one tapasya (param3 the tapasvi id, param4 the tapassya id): the anumodna page's list, of comments.
 */
public class TapCommentsFragment extends TapAnumodnasFragment {

    public static TapCommentsFragment newInstance(String param1, String param2, String param3, String param4) {
        // Goes through withArguments so the four values land under the same keys the parent's
        // onCreate reads.
        return withArguments(new TapCommentsFragment(), param1, param2, param3, param4);
    }

    @Override
    protected String listUrl() {
        return Server_Url.GET_TAPASVI_COMMENTS;
    }

    @Override
    protected RecyclerView.Adapter listAdapter(JSONArray rows) throws JSONException {
        // Each row needs comment_id, member_name and comment, and comment_id becomes the item's
        // detail. A single missing key throws, and the parent then shows the generic error toast
        // instead of the list.
        ArrayList<TapComments_Data> data = new ArrayList<>();
        for (int i = 0; i < rows.length(); i++) {
            TapComments_Data comment = new TapComments_Data();
            comment.setDetail(rows.getJSONObject(i).getString("comment_id"));
            comment.setName(rows.getJSONObject(i).getString("member_name"));
            comment.setComment(rows.getJSONObject(i).getString("comment"));
            data.add(comment);
        }
        return new TapCommentsAdapter(activity, data);
    }
}
