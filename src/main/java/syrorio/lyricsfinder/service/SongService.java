/*
 * Plays the song at GlobalState.currentSongIndex in a foreground service, using one MediaPlayer
 * per service instance. onCreate makes the player and progress timer; each onStartCommand plays
 * the current song, shows the notification and installs the global handlers that later switch
 * songs, seek and play or pause. While a song plays, a timer posts position, duration and percent
 * every 300 ms to the lyrics handlers. Each played song is stamped in the LastPlayedSong table,
 * and on ICS or newer a RemoteControlClient receives media buttons and metadata.
 * GlobalState.autoPlayEnabled is true while paused or stopped and picks which notification button
 * is shown.
 */
package syrorio.lyricsfinder.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.RemoteControlClient;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.raizlabs.android.dbflow.sql.language.SQLite;

import syrorio.lyricsfinder.AudioPlayerActivity;
import syrorio.lyricsfinder.NowPlayingActivity;
import syrorio.lyricsfinder.R;
import syrorio.lyricsfinder.SongsListActivityNew;
import syrorio.lyricsfinder.adapters.SongListAdapter2;
import syrorio.lyricsfinder.database.LastPlayedSong;
import syrorio.lyricsfinder.database.LastPlayedSongAdapter;
import syrorio.lyricsfinder.database.LyricsDownloader;
import syrorio.lyricsfinder.playback.PlaybackControls;
import syrorio.lyricsfinder.reciever.NotificationBroadcast;
import syrorio.lyricsfinder.utils.DebugLog;
import syrorio.lyricsfinder.utils.GlobalState;
import syrorio.lyricsfinder.utils.MediaUtils;
import syrorio.lyricsfinder.utils.PlayerState;
import syrorio.lyricsfinder.utils.Song;

import java.io.IOException;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class SongService extends Service implements AudioManager.OnAudioFocusChangeListener {
	/**
	 * Channel id given to NotificationCompat.Builder on the API 26+ notification path.
	 */
	public static String notificationChannelId = "syrorio.lyricsfinder";
	/**
	 * Made in onCreate and cancelled in onDestroy; a cancelled Timer cannot schedule again, so
	 * each service instance needs a new one.
	 */
	private static Timer progressTimer;
	/**
	 * True on Jelly Bean or newer, where the expanded notification layout is set.
	 */
	private static boolean showBigView;
	private static boolean remoteControlEnabled;
	/**
	 * The legacy path uses notificationId and the channel path notificationIdAlt; startForeground
	 * with the same id replaces the notification in place, so repeated calls update it.
	 */
	int notificationId = 1111;
	int notificationIdAlt = 2222;
	AudioManager audioManager;
	/**
	 * Artwork last sent to the remote control client.
	 */
	Bitmap artwork;
	private MediaPlayer mediaPlayer;
	private RemoteControlClient remoteControlClient;
	private ComponentName mediaButtonReceiver;

	/**
	 * Created on the thread that builds the service (the main thread), so MediaPlayer is only read
	 * here and not on the Timer thread. The same Integer[] {position ms, duration ms, percent}
	 * goes to both lyrics handlers.
	 */
	private final Handler progressHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (mediaPlayer != null) {
				try {
					// Percent played uses integer arithmetic, so 45000 ms of 180000 ms gives 25. A
					// zero duration throws ArithmeticException, which lands in the catch and
					// notifies restartHandler instead.
					int percentPlayed = mediaPlayer.getCurrentPosition()*100 / mediaPlayer.getDuration();

					Integer[] progress = {
							mediaPlayer.getCurrentPosition(),
							mediaPlayer.getDuration(),
							percentPlayed
					};

					GlobalState.lyricsHandler.sendMessage(GlobalState.lyricsHandler.obtainMessage(0, progress));

					// floatingLyricsHandler is set by FloatingLyricsService and may still be null.
					if (GlobalState.floatingLyricsHandler != null){
						GlobalState.floatingLyricsHandler.sendMessage(GlobalState.floatingLyricsHandler.obtainMessage(0, progress));
					}
				} catch (Exception e) {
					e.printStackTrace();
					if(GlobalState.restartHandler != null){
						GlobalState.restartHandler.sendMessage(GlobalState.restartHandler.obtainMessage());
					}

				}
			}
		}
	};

	/**
	 * Registered as the focus listener in updateRemoteMetadata; focus changes are ignored and
	 * playback goes on.
	 */
	@Override
	public void onAudioFocusChange(int i) {

	}

	/**
	 * Runs on the Timer's background thread and only posts a message to progressHandler.
	 */
	private class ProgressTask extends TimerTask {
		public void run() {
			progressHandler.sendEmptyMessage(0);
		}
	}

	@Override
	public void onCreate() {
		mediaPlayer = new MediaPlayer();
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

		showBigView = MediaUtils.isJellyBeanOrNewer();
		remoteControlEnabled = MediaUtils.isIcsOrNewer();

		progressTimer = new Timer();

        // setup termination of playback when song completes (or skip to next)
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {

				// Each listener gets its notice before PlaybackControls.onPlaybackEnded runs; the
				// visualizer handler may be null and is checked.
				if (SongListAdapter2.visualizerHandler != null) {
					SongListAdapter2.visualizerHandler.sendMessage(SongListAdapter2.visualizerHandler.obtainMessage());
				}

				try {
					// The list's updateHandler may be null; the exception is caught so the steps
					// below still run.
					SongsListActivityNew.updateHandler.sendMessage(SongsListActivityNew.updateHandler.obtainMessage());
				} catch (Exception e){
					e.printStackTrace();
				}
                				
				// Notify that playback has ended
                try {
					// playbackHandler is installed by the full player and may still be null.
					if (GlobalState.playbackHandler != null)
						GlobalState.playbackHandler.sendMessage(GlobalState.playbackHandler.obtainMessage(0,""));
					// Any exception from here is ignored in the catch below.
					PlaybackControls.onPlaybackEnded(getApplicationContext());

				} catch (Exception e){
                }
            }
        });

		super.onCreate();
	}

	@Override
	public void onDestroy() {

		// Release (which stops it in any state, also after a failed load) and drop the player
		// first, because the handlers check mediaPlayer for null and then ignore messages. The
		// progress timer of this service ends with it.
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		progressTimer.cancel();

		super.onDestroy();

		// Set after the player is gone so the UI and any later notification show the play button.
		GlobalState.autoPlayEnabled = true;

		if (GlobalState.isShuffled){
			GlobalState.serviceStoppedHandler.sendMessage(GlobalState.serviceStoppedHandler.obtainMessage());
		}

		// refreshHandler may be null while no player screen exists; the exception is ignored.
		try {
			AudioPlayerActivity.refreshHandler.sendMessage(AudioPlayerActivity.refreshHandler.obtainMessage());
		} catch (Exception e){

		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * Every start command plays the current song from its start and installs new global handlers
	 * in place of the earlier ones. The intent is never read, so the null intent of a sticky
	 * restart is fine.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		DebugLog.log( "SONG_SERVICE", "onStartCommand");

		try {

			// The song list is loaded only when empty, for example after the process has been
			// restarted.
			if (GlobalState.songs.size() <=0) {
				GlobalState.songs = MediaUtils.loadSongs(getApplicationContext());
			}

			// An index out of range throws here; the catch at the end then skips playback,
			// handlers and notification, yet START_STICKY is still returned.
			Song playSong = GlobalState.songs.get(GlobalState.currentSongIndex);
			String songPath = playSong.getPath();

			// Registered before playSong, which sets the playback state on remoteControlClient.
			if (remoteControlEnabled) {
				registerMediaButton();
			}

			// setup song playback
			playSong(songPath, playSong);

			// API 26 and later require notifications to name a channel, hence the split.
			if (Build.VERSION.SDK_INT >= 26) {
				showChannelNotification();
			} else {
				showLegacyNotification();
			}

			// Sent after GlobalState.currentSongIndex changes; -1 means no song is chosen and the
			// message is ignored. The notification is rebuilt for the new song, then it plays and
			// the screens refresh.
			GlobalState.updateHandler  = new Handler(new Handler.Callback() {
				@Override
				public boolean handleMessage(Message msg) {

					if(GlobalState.currentSongIndex > -1){
						Song playSong = GlobalState.songs.get(GlobalState.currentSongIndex);
						String songPath = playSong.getPath();

						if (Build.VERSION.SDK_INT >= 26) {
							showChannelNotification();
						} else {
							showLegacyNotification();
						}

						try {
							playSong(songPath,playSong);
							NowPlayingActivity.refreshNowPlaying();
							AudioPlayerActivity.reloadHandler.sendMessage(AudioPlayerActivity.reloadHandler.obtainMessage());
						} catch (Exception e) {
							e.printStackTrace();
						}

						// Kept in its own try so a missing visualizer handler or list screen does
						// not undo the playback started above.
						try {
							SongListAdapter2.visualizerHandler.sendMessage(SongListAdapter2.visualizerHandler.obtainMessage());
							SongsListActivityNew.refreshPlayerUi();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					return false;
				}
			});

			// Installed only after a start command, so seeks sent earlier have no handler.
			GlobalState.seekHandler  = new Handler(new Handler.Callback() {
				@Override
				public boolean handleMessage(Message msg) {
					if(mediaPlayer != null){
						// msg.obj is a percent from 0 to 100, converted to ms, so 25 of 180000 ms
						// seeks to 45000. The product is computed as int before the cast.
						int seekValue = (int) ((double) ((int) msg.obj * mediaPlayer.getDuration() / 100));
					     mediaPlayer.seekTo(seekValue);
					}
					return false;
				}
			});

			// Always returns false; the notification and screens are refreshed for any action once
			// a player exists.
			GlobalState.playPauseHandler  = new Handler(new Handler.Callback() {
				@Override
				public boolean handleMessage(Message msg) {

					// msg.obj is an action string compared, ignoring case, with R.string.play and
					// R.string.pause. Any other value only refreshes the notification and UI.
					String action = (String) msg.obj;

				   // After onDestroy the player is null and play or pause requests are dropped
				   // without refreshing anything.
				   if (mediaPlayer == null) {
					   return false;
				   }

				   // Clearing autoPlayEnabled makes the rebuilt notification show the pause button
				   // instead of play.
				   if (action.equalsIgnoreCase(getResources().getString(R.string.play))) {
					   GlobalState.autoPlayEnabled = false;

					   if (remoteControlEnabled) {
						   remoteControlClient.setPlaybackState(RemoteControlClient.PLAYSTATE_PLAYING);
					   }
					   mediaPlayer.start();
					   if (SongListAdapter2.visualizerHandler != null)
						   SongListAdapter2.visualizerHandler.sendMessage(SongListAdapter2.visualizerHandler.obtainMessage());
				   } else if (action.equalsIgnoreCase(getResources().getString(R.string.pause))) {
					   // Setting autoPlayEnabled makes the rebuilt notification show the play
					   // button again.
					   GlobalState.autoPlayEnabled = true;
					   if (remoteControlEnabled) {
						   remoteControlClient.setPlaybackState(RemoteControlClient.PLAYSTATE_PAUSED);
					   }

					   mediaPlayer.pause();

					   if (SongListAdapter2.visualizerHandler != null)
						   SongListAdapter2.visualizerHandler.sendMessage(SongListAdapter2.visualizerHandler.obtainMessage());

				   }

					   // The activities' static members may be unset when their screens are
					   // closed; such exceptions are ignored.
					   try {
						   if (Build.VERSION.SDK_INT >= 26) {
							   showChannelNotification();
						   } else {
							   showLegacyNotification();
						   }
						   SongsListActivityNew.updatePlayPauseVisibility();
						   NowPlayingActivity.updateControls();
						   AudioPlayerActivity.refreshHandler.sendMessage(AudioPlayerActivity.refreshHandler.obtainMessage());
					   } catch (Exception e){}

				   return false;
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}

		return START_STICKY;
	}

	/**
	 * Notification for releases before API 26: custom RemoteViews replace the builder's default
	 * content, and startForeground keeps the service in the foreground under notificationId.
	 */
	@SuppressLint("NewApi")
	private void showLegacyNotification() {

		String songTitle = GlobalState.songs.get(GlobalState.currentSongIndex).getTitle();
    	String songAlbum = GlobalState.songs.get(GlobalState.currentSongIndex).getAlbum();

		RemoteViews normalView = new RemoteViews(getApplicationContext().getPackageName(), R.layout.notification);
		RemoteViews bigView = new RemoteViews(getApplicationContext().getPackageName(), R.layout.notification_expanded);
		Notification notification =
				new NotificationCompat.Builder(getApplicationContext())
						.setSmallIcon(R.drawable.ic_note)
						.setContentTitle(songTitle)
						.build();

		bindNotificationActions(normalView);
		bindNotificationActions(bigView);

		// Set after build(), so these custom views replace the content the builder produced.
		notification.contentView = normalView;

        if (showBigView) {
            notification.bigContentView = bigView;
        }

		try {
			// The album id, despite the variable name; without art for it the no_album_art
			// drawable is shown.
			long songId = GlobalState.songs.get(GlobalState.currentSongIndex).getAlbumId();

			Bitmap songArt = MediaUtils.loadAlbumArt(getApplicationContext(), songId);
			if (songArt != null) {
				notification.contentView.setImageViewBitmap(R.id.image, songArt);

				if (showBigView) {
					notification.bigContentView.setImageViewBitmap(R.id.image, songArt);
				}
			} else {
				notification.contentView.setImageViewResource(R.id.image, R.drawable.no_album_art);

				if (showBigView) {
					notification.bigContentView.setImageViewResource(R.id.image, R.drawable.no_album_art);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

        // autoPlayEnabled true means not playing, so play is visible and pause hidden; false shows
        // the reverse.
        if (GlobalState.autoPlayEnabled){
            notification.contentView.setViewVisibility(R.id.pause, View.GONE);
            notification.contentView.setViewVisibility(R.id.play, View.VISIBLE);

            if (showBigView) {
                notification.bigContentView.setViewVisibility(R.id.pause, View.GONE);
                notification.bigContentView.setViewVisibility(R.id.play, View.VISIBLE);
            }

        }
        else {
            notification.contentView.setViewVisibility(R.id.pause, View.VISIBLE);
            notification.contentView.setViewVisibility(R.id.play, View.GONE);

            if (showBigView) {
                notification.bigContentView.setViewVisibility(R.id.pause, View.VISIBLE);
                notification.bigContentView.setViewVisibility(R.id.play, View.GONE);
            }
        }

		notification.contentView.setTextViewText(R.id.text, songTitle);
		notification.contentView.setTextViewText(R.id.text2, songAlbum);

		if (showBigView) {
			notification.bigContentView.setTextViewText(R.id.text, songTitle);
			notification.bigContentView.setTextViewText(R.id.text2, songAlbum);
		}

		// An ongoing notification cannot be swiped away while the song plays.
		notification.flags |= Notification.FLAG_ONGOING_EVENT;

		startForeground(notificationId, notification);
	}

	/**
	 * Same views, art, buttons and texts as the legacy notification, but built on the channel,
	 * marked ongoing with high priority and the service category, and posted as notificationIdAlt.
	 */
	private void showChannelNotification() {

		String songTitle = GlobalState.songs.get(GlobalState.currentSongIndex).getTitle();
		String songAlbum = GlobalState.songs.get(GlobalState.currentSongIndex).getAlbum();

		RemoteViews normalView = new RemoteViews(getApplicationContext().getPackageName(), R.layout.notification);
		RemoteViews bigView = new RemoteViews(getApplicationContext().getPackageName(), R.layout.notification_expanded);
		Notification notification =
				new NotificationCompat.Builder(this, notificationChannelId)
						.setOngoing(true)
						.setSmallIcon(R.drawable.ic_note)
						.setContentTitle(songTitle)
						.setPriority(Notification.PRIORITY_HIGH)
						.setCategory(Notification.CATEGORY_SERVICE)
						.build();

		bindNotificationActions(normalView);
		bindNotificationActions(bigView);

		notification.contentView = normalView;

		if (showBigView) {
			notification.bigContentView = bigView;
		}

		try {
			long songId = GlobalState.songs.get(GlobalState.currentSongIndex).getAlbumId();

			Bitmap songArt = MediaUtils.loadAlbumArt(getApplicationContext(), songId);
			if (songArt != null) {
				notification.contentView.setImageViewBitmap(R.id.image, songArt);

				if (showBigView) {
					notification.bigContentView.setImageViewBitmap(R.id.image, songArt);
				}
			} else {
				notification.contentView.setImageViewResource(R.id.image, R.drawable.no_album_art);

				if (showBigView) {
					notification.bigContentView.setImageViewResource(R.id.image, R.drawable.no_album_art);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		if (GlobalState.autoPlayEnabled){
			notification.contentView.setViewVisibility(R.id.pause, View.GONE);
			notification.contentView.setViewVisibility(R.id.play, View.VISIBLE);

			if (showBigView) {
				notification.bigContentView.setViewVisibility(R.id.pause, View.GONE);
				notification.bigContentView.setViewVisibility(R.id.play, View.VISIBLE);
			}

		}
		else {
			notification.contentView.setViewVisibility(R.id.pause, View.VISIBLE);
			notification.contentView.setViewVisibility(R.id.play, View.GONE);

			if (showBigView) {
				notification.bigContentView.setViewVisibility(R.id.pause, View.VISIBLE);
				notification.bigContentView.setViewVisibility(R.id.play, View.GONE);
			}
		}

		notification.contentView.setTextViewText(R.id.text, songTitle);
		notification.contentView.setTextViewText(R.id.text2, songAlbum);

		if (showBigView) {
			notification.bigContentView.setTextViewText(R.id.text, songTitle);
			notification.bigContentView.setTextViewText(R.id.text2, songAlbum);
		}

		notification.flags |= Notification.FLAG_ONGOING_EVENT;

		startForeground(notificationIdAlt, notification);
	}

	/**
	 * Adds a history row with the song's fields and the current time as played time.
	 */
	private void saveToHistory(Song selectedSong){

		LastPlayedSong lastPlayedSongs = new LastPlayedSong();

		lastPlayedSongs.setTitle(selectedSong.getTitle());
		lastPlayedSongs.setArtist(selectedSong.getArtist());
		lastPlayedSongs.setAlbum(selectedSong.getAlbum());
		lastPlayedSongs.setPath(selectedSong.getPath());
		lastPlayedSongs.setDuration(selectedSong.getDuration());
		lastPlayedSongs.setAlbumId(selectedSong.getAlbumId());
		lastPlayedSongs.setComposer(selectedSong.getComposer());
		lastPlayedSongs.setPlayedTime(System.currentTimeMillis());
		lastPlayedSongs.save();

	}

	/**
	 * Each of the six buttons sends its own action to NotificationBroadcast. All use request code
	 * 0, but the actions differ and the action takes part in intent equality, so each gets a
	 * separate PendingIntent; FLAG_UPDATE_CURRENT reuses one that exists.
	 */
	public void bindNotificationActions(RemoteViews view) {

        Intent i1 = new Intent(this, NotificationBroadcast.class); // Previous
        i1.setAction("syrorio.lyricsfinder.previous");
        Intent i2 = new Intent(this, NotificationBroadcast.class); // Delete
		i2.setAction("syrorio.lyricsfinder.delete");
        Intent i3 = new Intent(this, NotificationBroadcast.class); // Pause
	    i3.setAction("syrorio.lyricsfinder.pause");
        Intent i4 = new Intent(this, NotificationBroadcast.class); // Next
		i4.setAction("syrorio.lyricsfinder.next");
        Intent i5 = new Intent(this, NotificationBroadcast.class); // Play
		i5.setAction("syrorio.lyricsfinder.play");
        Intent i6 = new Intent(this, NotificationBroadcast.class); // Image
		i6.setAction("syrorio.lyricsfinder.image");

		view.setOnClickPendingIntent(R.id.previous, PendingIntent.getBroadcast(getApplicationContext(), 0, i1, PendingIntent.FLAG_UPDATE_CURRENT));
		view.setOnClickPendingIntent(R.id.delete, PendingIntent.getBroadcast(getApplicationContext(), 0, i2, PendingIntent.FLAG_UPDATE_CURRENT));
		view.setOnClickPendingIntent(R.id.pause, PendingIntent.getBroadcast(getApplicationContext(), 0, i3, PendingIntent.FLAG_UPDATE_CURRENT));
		view.setOnClickPendingIntent(R.id.next, PendingIntent.getBroadcast(getApplicationContext(), 0, i4, PendingIntent.FLAG_UPDATE_CURRENT));
		view.setOnClickPendingIntent(R.id.play, PendingIntent.getBroadcast(getApplicationContext(), 0, i5, PendingIntent.FLAG_UPDATE_CURRENT));
		view.setOnClickPendingIntent(R.id.image, PendingIntent.getBroadcast(getApplicationContext(), 0, i6, PendingIntent.FLAG_UPDATE_CURRENT));
	}


	@SuppressLint("NewApi")
	private void playSong(String currentSong, Song song) {

		try {
			if (remoteControlEnabled) {
				// update remote metadata
				updateRemoteMetadata(song);

			// set remote client to playing
			remoteControlClient.setPlaybackState(RemoteControlClient.PLAYSTATE_PLAYING);
		   }

			// Loading the song
			mediaPlayer.reset();
			mediaPlayer.setDataSource(currentSong);
			mediaPlayer.prepare();

			// Starting playback
			mediaPlayer.start();

			// The first progress message is posted at once, then every 300 ms.
			progressTimer.scheduleAtFixedRate(new ProgressTask(), 0, 300);

			// The audio session id of the new playback is stored in PlayerState.sessionId for
			// other classes to read.
			PlayerState.sessionId = mediaPlayer.getAudioSessionId();

			List<LastPlayedSong> dbSongs = SQLite.select().from(LastPlayedSong.class)
					.orderBy(LastPlayedSongAdapter.playedTimeProperty, true).queryList();
			
			Boolean found = false;
			// Every row matching title, artist, album, path and duration gets a new played time.
			// Only when the last row has been checked with no match is the song saved; with three
			// rows and none matching it is saved once, at x equal to 2.
			for (int x =0; x < dbSongs.size(); x++){
				
				if ( dbSongs.get(x).getTitle().equals(song.getTitle()) &&
	                        dbSongs.get(x).getArtist().equals(song.getArtist()) &&
	                        dbSongs.get(x).getAlbum().equals(song.getAlbum()) &&
	                        dbSongs.get(x).getPath().equals(song.getPath()) &&
	                        dbSongs.get(x).getDuration() == song.getDuration() )
	                {
					dbSongs.get(x).setPlayedTime(System.currentTimeMillis());
					dbSongs.get(x).update();
					found = true;

                }
				
				if (x == dbSongs.size() -1){
					
					if (!found){
						
						Log.d("dddd", "onResume: ");
						saveToHistory(song);
					}
				}
				
			}
			
			// With an empty table the loop never runs, so this saves the first entry.
			if (dbSongs.size() == 0){
				saveToHistory(song);
			}
			

		} catch (IOException e) {
			e.printStackTrace();

			LyricsDownloader core = new LyricsDownloader(getApplicationContext());
			core.download(GlobalState.songs.get(GlobalState.currentSongIndex).getTitle()+".mp3");

			GlobalState.missingSongHandler.sendMessage(GlobalState.missingSongHandler.obtainMessage(0, ""));
		}
	}

	@SuppressLint("NewApi")
	private void registerMediaButton() {
		mediaButtonReceiver = new ComponentName(getApplicationContext(), new NotificationBroadcast().getClassName());

		try {
			if (remoteControlClient == null) {
				// register this app as the media button receiver
				audioManager.registerMediaButtonEventReceiver(mediaButtonReceiver);

				// set pending intents for remote
				Intent intent = new Intent(Intent.ACTION_MEDIA_BUTTON);
				intent.setComponent(mediaButtonReceiver);

				PendingIntent mediaPendingIntent = PendingIntent.getBroadcast(this, 0, intent, 0);
				remoteControlClient = new RemoteControlClient(mediaPendingIntent);

				audioManager.registerRemoteControlClient(remoteControlClient);
			}
			// add flags
			remoteControlClient.setTransportControlFlags(
				RemoteControlClient.FLAG_KEY_MEDIA_PLAY |
				RemoteControlClient.FLAG_KEY_MEDIA_PAUSE |
				RemoteControlClient.FLAG_KEY_MEDIA_PLAY_PAUSE |
				RemoteControlClient.FLAG_KEY_MEDIA_NEXT |
				RemoteControlClient.FLAG_KEY_MEDIA_PREVIOUS |
				RemoteControlClient.FLAG_KEY_MEDIA_STOP);

		} catch (Exception e) {
		}
	}

	@SuppressLint("NewApi")
	private void updateRemoteMetadata(Song activeSong) {
		if (remoteControlClient == null) {
			return;
		}

		RemoteControlClient.MetadataEditor editor = remoteControlClient.editMetadata(true);
		editor.putString(MediaMetadataRetriever.METADATA_KEY_ALBUM, activeSong.getAlbum());
		editor.putString(MediaMetadataRetriever.METADATA_KEY_ARTIST, activeSong.getArtist());
		editor.putString(MediaMetadataRetriever.METADATA_KEY_TITLE, activeSong.getTitle());

		artwork = MediaUtils.loadAlbumArt(getApplicationContext(), activeSong.getAlbumId());

		if (artwork == null) {
			artwork = BitmapFactory.decodeResource(getResources(), R.drawable.no_album_art);
		}

		editor.putBitmap(RemoteControlClient.MetadataEditor.BITMAP_KEY_ARTWORK, artwork);
		editor.apply();

		audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
	}

}
