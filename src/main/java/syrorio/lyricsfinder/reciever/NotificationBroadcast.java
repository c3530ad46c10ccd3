/*
 * Receives media button presses and the app's own notification action broadcasts and turns each
 * into a playback call. Media buttons are decoded from the KeyEvent extra and return early. The
 * custom actions play, pause, skip, stop SongService or open SongsListActivityNew, then close
 * system dialogs.
 */
package syrorio.lyricsfinder.reciever;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import syrorio.lyricsfinder.SongsListActivityNew;
import syrorio.lyricsfinder.playback.PlaybackControls;
import syrorio.lyricsfinder.service.SongService;
import syrorio.lyricsfinder.utils.GlobalState;

/**
 * Handles media button presses and notification action broadcasts.
 */
public class NotificationBroadcast extends BroadcastReceiver {


    public String getClassName() {
        return NotificationBroadcast.class.getName();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction()
                .equals(Intent.ACTION_MEDIA_BUTTON)) {
            KeyEvent event = (KeyEvent) intent
                    .getExtras().get(Intent.EXTRA_KEY_EVENT);

            // Each press delivers a down event and an up event; acting only on ACTION_DOWN keeps
            // one press from being handled twice.
            if (event.getAction() != KeyEvent.ACTION_DOWN)
                return;

            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_HEADSETHOOK:
                case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                    // Headset hook and play/pause choose by GlobalState.autoPlayEnabled, pausing
                    // when it is false and playing when it is true, rather than by the current
                    // playback state.
                    if(!GlobalState.autoPlayEnabled){
                        PlaybackControls.pause(context);
                    }else{
                        PlaybackControls.play(context);
                    }
                    break;
                case KeyEvent.KEYCODE_MEDIA_PLAY:
                    break;
                case KeyEvent.KEYCODE_MEDIA_PAUSE:
                    break;
                case KeyEvent.KEYCODE_MEDIA_STOP:
                    break;
                case KeyEvent.KEYCODE_MEDIA_NEXT:

                    PlaybackControls.next(context);
                    break;
                case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                    PlaybackControls.previous(context);
            }
            // media button presses do not close system dialogs
            return;
        }else if(intent.getAction().equals("syrorio.lyricsfinder.play")) {
            PlaybackControls.play(context);
        }else if(intent.getAction().equals("syrorio.lyricsfinder.pause")) {
            PlaybackControls.pause(context);

        }else if(intent.getAction().equals("syrorio.lyricsfinder.next")){
            PlaybackControls.next(context);
        }
        else if(intent.getAction().equals("syrorio.lyricsfinder.delete")){
            // The delete action stops SongService directly instead of going through
            // PlaybackControls.
            Intent players = new Intent(context, SongService.class);
            context.stopService(players);
        }
        else if(intent.getAction().equals("syrorio.lyricsfinder.previous")){
            PlaybackControls.previous(context);
        }
        else if(intent.getAction().equals("syrorio.lyricsfinder.image")){
            // Marks playback as ongoing before opening the list screen; NEW_TASK is needed because
            // a receiver's Context is not an Activity.
            GlobalState.isPlaying = true;
            Intent i = new Intent( context, SongsListActivityNew.class );
            i.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
            context.startActivity(i);
        }
        // Reached after every action that is not a media button, including unrecognised ones, so
        // the notification shade collapses after a tap.
        context.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));

    }
}
