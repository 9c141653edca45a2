/*
 * Reuses ProfileTapAnumodnasFragment's request, dialog and list, changing only the endpoint and
 * how a row becomes text.
 */
package comm.beeonline.NirjaraApp.for_profile_page;

import comm.beeonline.NirjaraApp.R;
import comm.beeonline.NirjaraApp.utilities.Server_Url;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The comments on one of the member's tapasya posts, each with its writer's name.
 */
public class ProfileTapCommentsFragment extends ProfileTapAnumodnasFragment {

    public static ProfileTapCommentsFragment newInstance(String param1, String param2, String tapasviId, String tapassyaId) {
        return withArguments(new ProfileTapCommentsFragment(), param1, param2, tapasviId, tapassyaId);
    }

    @Override
    String listUrl() {
        return Server_Url.GET_TAPASVI_COMMENTS;
    }

    @Override
    String rowText(JSONObject row) throws JSONException {
        // R.string.comment_line gets the name and the comment as its two format arguments; a
        // missing key throws into the base class's catch.
        return getString(R.string.comment_line, row.getString("member_name"), row.getString("comment"));
    }
}
