/*
 * Streams one mantra's audio with MediaPlayer, and a single button toggles pause and play.
 * onCreateView builds the player, sets its listeners and starts asynchronous preparation from
 * audioUrl. onPrepared starts playback and enables the button, and onDestroyView releases the
 * player. The audio address comes from the serialized mantra object in the arguments.
 */
package comm.beeonline.NirjaraApp.fragments_more;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import comm.beeonline.NirjaraApp.HomeActivity;
import comm.beeonline.NirjaraApp.R;
import comm.beeonline.NirjaraApp.getset_classes.Jain_Mantras_Data;
import comm.beeonline.NirjaraApp.utilities.Helper_Method;

import java.io.IOException;

/**
 * Plays the chosen mantra's audio as soon as it is loaded; the button pauses and resumes it.
 */
public class MantraAudioFragment extends Fragment {

    static final String ARG_PARAM1 = "param1";
    static final String ARG_PARAM2 = "param2";
    static final String ARG_PARAM3 = "param3";

    String mParam1;
    String mParam2;
    private Activity activity;
    private MediaPlayer mediaPlayer;
    private TextView btnPlay;

    public static MantraAudioFragment newInstance(String param1, String param2, Jain_Mantras_Data data) {
        MantraAudioFragment fragment = new MantraAudioFragment();
        fragment.setArguments(arguments(param1, param2, data));
        return fragment;
    }

    /**
     * Accepts any Serializable, but audioUrl casts the stored value to Jain_Mantras_Data, so a
     * bundle holding another type needs audioUrl overridden.
     */
    static Bundle arguments(String param1, String param2, java.io.Serializable data) {
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        args.putSerializable(ARG_PARAM3, data);
        return args;
    }

    /** The URL this page plays. */
    String audioUrl() {
        return ((Jain_Mantras_Data) getArguments().getSerializable(ARG_PARAM3)).getListenaudio();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
        activity = getActivity();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_audio_player, container, false);
        if (getActivity() != null) {
            ((HomeActivity) activity).updateToolbarTitle(mParam1, mParam2);
        }
        ((TextView) view.findViewById(R.id.txtAudioTitle)).setText(Helper_Method.toTitleCase(mParam1.toLowerCase()));
        btnPlay = view.findViewById(R.id.btnPlay);
        // Disabled until onPrepared, so the click handler never queries a player that is still
        // preparing.
        btnPlay.setEnabled(false);
        btnPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                    btnPlay.setText(R.string.audio_play);
                } else {
                    mediaPlayer.start();
                    btnPlay.setText(R.string.audio_pause);
                }
            }
        });

        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
                btnPlay.setEnabled(true);
                btnPlay.setText(R.string.audio_pause);
            }
        });
        // After the track ends the label returns to play; the next press calls start, which plays
        // the track again from the beginning.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                btnPlay.setText(R.string.audio_play);
            }
        });
        try {
            // Spaces in the address are escaped, so my mantra.mp3 becomes my%20mantra.mp3; other
            // characters pass unchanged. If setDataSource throws, the button stays disabled.
            mediaPlayer.setDataSource(audioUrl().replace(" ", "%20"));
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
            Helper_Method.toaster(activity, getString(R.string.error_something_wrong));
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Each view creates its own player, so releasing it here frees it before a new one is made
        // the next time the view is created.
        mediaPlayer.release();
    }
}
