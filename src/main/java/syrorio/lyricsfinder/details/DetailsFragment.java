/*
 * Shows details for the track held in the static PlayerState: title, artist, album art, a streamed
 * preview, and buttons for sharing, YouTube and Spotify. onCreateView reads PlayerState once to
 * fill the views, prepares the preview in a MediaPlayer, and wires a tap on the album art that
 * toggles playback and a spinning animation together. The pause, resume and visibility callbacks
 * stop the preview and call Paging when the fragment is hidden, and resume Paging when it is
 * shown. One second after the view is built, the track's node in the Firebase database is read
 * once and may trigger a review dialog. When there is no current track, the hosting activity is
 * told through DataMissingListener if it implements that interface.
 */
package syrorio.lyricsfinder.details;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import com.google.firebase.auth.FirebaseAuth;
import com.squareup.picasso.Picasso;

import syrorio.lyricsfinder.R;
import syrorio.lyricsfinder.events.ShareLogger;
import syrorio.lyricsfinder.model.DResponse;
import syrorio.lyricsfinder.utils.AppInitializer;
import syrorio.lyricsfinder.utils.Analytics;
import syrorio.lyricsfinder.utils.CircleImageView;
import syrorio.lyricsfinder.utils.PlayerState;
import syrorio.lyricsfinder.utils.Paging;
import syrorio.lyricsfinder.widget.SongReviewDialog;

import java.io.IOException;

public class DetailsFragment extends Fragment {

    private TextView titleView;
    private TextView artistView;
    private ImageView youtubeButton;
    private ObjectAnimator rotationAnimator;
    /**
     * True while the preview plays, as the album-art toggle sees it; each tap flips it, and both
     * completion and stopPlayback set it back to false.
     */
    private boolean playing = false;
    /**
     * Created with the fragment and released when it is destroyed. onCreateView gives it the
     * preview of the track that is current at that moment, so later changes to PlayerState do not
     * reach this player.
     */
    private MediaPlayer mediaPlayer = new MediaPlayer();
    /**
     * Set by the prepared listener once prepareAsync finishes; until then, taps on the album art
     * do nothing and a preparation error hides the play icon.
     */
    private boolean prepared;
    /**
     * Assigned only when onCreateView finds a current track, so this field and rotationAnimator
     * can still be null when stopPlayback runs.
     */
    private ImageView playPauseIcon;
    private View rootView;
    private ImageView shareButton;
    private ImageView spotifyButton;
    private DataMissingListener listener;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The listener is the hosting activity only if it implements the interface; otherwise
        // missing data goes unreported.
        if (getActivity() instanceof DataMissingListener) {
            listener = (DataMissingListener) getActivity();
        }

        // This runs after onCreateView, so the views were already built without track data, and
        // only the share, YouTube and Spotify buttons are wired.
        if (PlayerState.currentTrack == null) {
            if (listener != null) {
                listener.onDataMissing();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.activity_main2, container, false);

        final LinearLayout mainLayout = (LinearLayout) rootView.findViewById(R.id.details_image_layout);

        AppInitializer.setup(mainLayout, getActivity());


        titleView = ((TextView) rootView.findViewById(R.id.details_title));
        artistView = ((TextView) rootView.findViewById(R.id.details_artist));

        shareButton = (ImageView) rootView.findViewById(R.id.details_share);

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a current track there is nothing to share.
                if (PlayerState.currentTrack == null) {
                    return;
                }
                // Track ids are compared ignoring case, so "abc" and "ABC" count as the same track
                // and the action is logged.
                if (PlayerState.sourceTrackId.equalsIgnoreCase(PlayerState.trackId)) {
                    ShareLogger.logAction(getContext(), PlayerState.currentTrack.getArtist(), PlayerState.trackId, "Share");
                }
                Analytics.logEvent("Details Activity", "Tab - 2", "Share");
                String shareBody = "Hey! I have found " + PlayerState.currentTrack.getArtist() + " - " + PlayerState.currentTrack.getTitle() + " by Soly https://play.google.com/store/apps/details?id=com.example.songapp";

                Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Found song by Soly");
                sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                startActivity(Intent.createChooser(sharingIntent, "Share via:"));
            }
        });

        youtubeButton = (ImageView) rootView.findViewById(R.id.details_youtube);

        youtubeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PlayerState.currentTrack != null && PlayerState.sourceTrackId.equalsIgnoreCase(PlayerState.trackId)) {
                    ShareLogger.logAction(getContext(), PlayerState.currentTrack.getArtist(), PlayerState.trackId, "YouTube");
                }
                Analytics.logEvent("Details Activity", "Tab - 2", "YT");
                // An empty message from the handler's pool, with no what, arg or obj set here, is
                // posted to the static messageHandler of EasyTabTextExample2Activity.
                EasyTabTextExample2Activity.messageHandler.sendMessage(EasyTabTextExample2Activity.messageHandler.obtainMessage());
            }
        });

        spotifyButton = (ImageView) rootView.findViewById(R.id.details_spotify);

        spotifyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PlayerState.currentTrack != null && PlayerState.sourceTrackId.equalsIgnoreCase(PlayerState.trackId)) {
                    ShareLogger.logAction(getContext(), PlayerState.currentTrack.getArtist(), PlayerState.trackId, "Spotify");
                }
                // startActivity throws ActivityNotFoundException when no installed app handles the
                // spotify: scheme; the catch then opens an https track page for the same id, which
                // a browser can handle.
                try {
                    String uri = "spotify:track:" + PlayerState.trackId;
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
                    startActivity(i);
                } catch (Exception e) {
                    e.printStackTrace();
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://open.spotify.com/track/" + PlayerState.trackId)));
                }
            }
        });

        if (PlayerState.currentTrack != null) {

            titleView.setText(PlayerState.currentTrack.getTitle());
            artistView.setText(PlayerState.currentTrack.getArtist());

            playPauseIcon = ((ImageView) rootView.findViewById(R.id.details_play));

            final CircleImageView albumArt = ((CircleImageView) rootView.findViewById(R.id.details_image));
            // The window goes fullscreen only when a current track exists.
            getActivity().getWindow().setFlags(android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN, android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);


            // The preview is prepared in the background; tapping the album art plays it once it is
            // ready. If it fails, the play icon is hidden, but tapping the album art is still wired up.
            try {
                if (PlayerState.currentTrack != null) {
                    mediaPlayer.setDataSource(PlayerState.currentTrack.getPreview());
                    mediaPlayer.setOnPreparedListener(player -> prepared = true);
                    // Only a failed preparation is handled here; later errors return false and end playback.
                    mediaPlayer.setOnErrorListener((player, what, extra) -> {
                        if (!prepared) {
                            playPauseIcon.setVisibility(View.GONE);
                        }
                        return !prepared;
                    });
                    mediaPlayer.prepareAsync();
                }
            } catch (IOException e) {
                e.printStackTrace();
                playPauseIcon.setVisibility(View.GONE);
            }

            try {
                // If this load throws, the same load is retried once after 3000 ms on a Handler
                // for this thread; the retry has no catch of its own.
                Picasso.get().load(PlayerState.currentTrack.getPicture()).into(albumArt);
            } catch (Exception e) {
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Picasso.get().load(PlayerState.currentTrack.getPicture()).into(albumArt);
                    }
                }, 3000);
                e.printStackTrace();
            }

            // One full turn from 0 to 360 degrees takes 15000 ms and restarts from 0 without end,
            // so the art spins at 24 degrees per second while the preview plays.
            rotationAnimator = ObjectAnimator.ofFloat(albumArt, "rotation", 0, 360);
            rotationAnimator.setDuration(15000);
            rotationAnimator.setRepeatCount(ObjectAnimator.INFINITE);
            rotationAnimator.setRepeatMode(ObjectAnimator.RESTART);
            // When the preview ends, the icon and the flag return to the play state, so the next
            // tap calls start, which plays the preview again from the beginning.
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    // Animator pause, resume and isPaused exist only from API 19, so on older
                    // devices the art never spins; the same guard wraps every animator call below.
                    if (Build.VERSION.SDK_INT >= 19) {
                        if (!rotationAnimator.isPaused()) {
                            rotationAnimator.pause();
                        }
                    }
                    playPauseIcon.setImageResource(R.drawable.play_icon);
                    playing = false;
                }
            });

            rotationAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {

                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });

            albumArt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Nothing to play until the preview is prepared.
                    if (!prepared) {
                        return;
                    }
                    if (!playing) {

                        Analytics.logEvent("Details Activity", "Tab - 2", "PLAY song");
                        mediaPlayer.start();
                        if (Build.VERSION.SDK_INT >= 19) {
                            // A paused animator resumes at its current angle; the first play
                            // starts it from 0 degrees.
                            if (rotationAnimator.isPaused()) {
                                rotationAnimator.resume();
                            } else {
                                rotationAnimator.start();
                            }
                        }
                        playPauseIcon.setImageResource(R.drawable.play_icon_big_pause);


                    } else {

                        Analytics.logEvent("Details Activity", "Tab - 2", "STOP song");
                        mediaPlayer.pause();
                        if (Build.VERSION.SDK_INT >= 19) {
                            rotationAnimator.pause();
                        }
                        playPauseIcon.setImageResource(R.drawable.play_icon);

                    }

                    // The flag is flipped after both branches, so taps alternate between play and
                    // pause.
                    if (playing) {
                        playing = false;
                    } else {
                        playing = true;
                    }
                }
            });
            // One second after the view is built, the song's reviews are read under "proba"/trackId.
            // The review dialog shows when there is no signed-in user, when the read is cancelled,
            // or when the snapshot check on the user fails.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    // trackId is read when the runnable fires, not when it is posted, so a change
                    // during that second decides which node is read.
                    if (PlayerState.trackId != null) {
                        FirebaseDatabase.getInstance().getReference().child("proba").child(PlayerState.trackId).addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                // A signed-in user who already has a child keyed by their uid
                                // under this track is not asked again; otherwise the dialog is
                                // shown.
                                if (FirebaseAuth.getInstance().getCurrentUser() != null) {
                                    if (!dataSnapshot.hasChild(FirebaseAuth.getInstance().getCurrentUser().getUid())) {
                                        showReviewDialog(rootView);

                                    }
                                } else {
                                    showReviewDialog(rootView);
                                }

                            }

                            @Override
                            public void onCancelled(DatabaseError databaseError) {
                                showReviewDialog(rootView);
                            }
                        });
                    }
                }
            }, 1000);
        }

        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen stops the preview and pauses Paging; onResume restarts only Paging,
        // not the preview.
        stopPlayback();
    }

    @Override
    public void onResume() {
        super.onResume();
        resumeTracking();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A released player cannot be used again, and this fragment instance never creates another
        // one.
        mediaPlayer.release();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {
            resumeTracking();
        } else {
            stopPlayback();
        }
    }

    private void stopPlayback() {
        Paging.pause();
        // pause is called only on a playing player, because MediaPlayer rejects pause in states
        // such as idle.
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
        // Reset even when nothing was playing, so the next tap on the album art starts the preview
        // rather than pausing it.
        playing = false;
        if (Build.VERSION.SDK_INT >= 19) {
            if (rotationAnimator != null) {
                rotationAnimator.pause();
            }
        }

        if (playPauseIcon != null) {
            playPauseIcon.setImageResource(R.drawable.play_icon);
        }
    }

    private void resumeTracking() {
        // Only Paging resumes; the preview stays paused until the user taps the album art again.
        Paging.resume();
    }

    private void showReviewDialog(View view){
        SongReviewDialog dialog = new SongReviewDialog();
        // The database callback can arrive after the user has left, so the dialog is shown only
        // while the activity exists and is not finishing; the view's context is cast to Activity
        // for the dialog.
        if (getActivity() != null && !getActivity().isFinishing()) {
            dialog.showReviewDialog((Activity) view.getContext(), "OTP has been sent to your Mail ");
        }
    }

    /**
     * Implemented by a hosting activity that wants to know when this fragment starts without a
     * current track in PlayerState.
     */
    public interface DataMissingListener {
        void onDataMissing();
    }
}
