/*
 * Shows details of the song selected in the carousel, PlayerState.songs at
 * SnapCarouselFragment.selectedIndex, in a bottom sheet and plays its audio preview. showSongInfo
 * shows the sheet and then starts preparing a MediaPlayer asynchronously. The play/pause button
 * built in onCreateDialog toggles playback only after preparation finishes. onDismiss releases the
 * player through stopPlayback. The mediaPlayer and prepared fields are shared by these paths.
 */
package syrorio.lyricsfinder.details;

import android.app.Dialog;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.ohoussein.playpause.PlayPauseView;

import syrorio.lyricsfinder.R;
import syrorio.lyricsfinder.utils.PlayerState;

import java.io.IOException;

public class SongInfoBottomSheet extends BottomSheetDialogFragment {

    /**
     * The sheet layout inflated in onCreateDialog.
     */
    private View contentView;
    private MediaPlayer mediaPlayer;
    private PlayPauseView playPauseView;
    /**
     * Set true by the OnPreparedListener; the play/pause handler ignores taps until then.
     */
    private boolean prepared;

    /**
     * A player is created only when the song has a preview URL. It is prepared in the background;
     * the play button works once it is ready.
     */
    private void prepareMediaPlayer() {
        try {
            // The index is read at call time, so the preview belongs to the song selected when the
            // sheet was shown; a song without a preview URL leaves mediaPlayer null.
            if (PlayerState.songs.get(SnapCarouselFragment.selectedIndex).getPreviewUrl() != null) {
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setDataSource(PlayerState.songs.get
                        (SnapCarouselFragment.selectedIndex).getPreviewUrl());
                // Cleared before prepareAsync so a taps during preparation are ignored.
                prepared = false;
                mediaPlayer.setOnPreparedListener(player -> prepared = true);
                mediaPlayer.prepareAsync();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Always releases the player and drops the reference, so play/pause taps after this do
     * nothing. stop() is called only while playing.
     */
    public void stopPlayback() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        } else {
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
            mediaPlayer = null;
        }
    }

    /**
     * Fills the sheet from the selected song each time the dialog is built; type and release date
     * are always shown, the album only when it is non-null.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        contentView = View.inflate(getContext(), R.layout.content_song_info_sheet, null);
        dialog.setContentView(contentView);

        TextView textView = (TextView) contentView.findViewById(R.id.title);
        textView.setText(PlayerState.songs.get
                (SnapCarouselFragment.selectedIndex).getTitle());

        textView = (TextView) contentView.findViewById(R.id.release_type);
        textView.setText("Song type: " + PlayerState.songs.get
                (SnapCarouselFragment.selectedIndex).getType());

        textView = (TextView) contentView.findViewById(R.id.release_date);
        textView.setText("Release date: " + PlayerState.songs.get
                (SnapCarouselFragment.selectedIndex).getReleaseDate());

        // The view with this id holds the album line, not a date.
        textView = (TextView) contentView.findViewById(R.id.release_date_text);

        if (PlayerState.songs.get
                (SnapCarouselFragment.selectedIndex).getAlbum() != null) {
            textView.setText("Album: " + PlayerState.songs.get
                    (SnapCarouselFragment.selectedIndex).getAlbum());
        } else {
            textView.setVisibility(View.GONE);
        }

        playPauseView = (PlayPauseView) contentView.findViewById(R.id.btn_player_play_pause);
        playPauseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No preview, not prepared yet, or the sheet was already dismissed.
                if (mediaPlayer == null || !prepared) {
                    return;
                }

                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                } else {
                    mediaPlayer.start();
                }

                if (mediaPlayer != null) {
                    // Passes true after a pause and false after a start, so the icon follows the
                    // player state.
                    playPauseView.change(!mediaPlayer.isPlaying());
                } else {
                    playPauseView.change(true);
                }
            }
        });

        // The button is hidden exactly when the song has no preview URL, which is also when
        // prepareMediaPlayer creates no player.
        playPauseView.setVisibility(PlayerState.songs.get(SnapCarouselFragment.selectedIndex)
                .getPreviewUrl() != null ? View.VISIBLE : View.GONE);

        BottomSheetBehavior.from((View) contentView.getParent());

        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        // Runs on every dismissal, so the preview stops and the player is released however the
        // sheet is closed.
        stopPlayback();
    }

    public void showSongInfo(FragmentActivity context) {
        show(context.getSupportFragmentManager(), "MyBottomSheet");
        // show() only commits a transaction, so the player is being prepared here before the
        // sheet's button can be tapped.
        prepareMediaPlayer();
    }
}
