/*
 * Binds a list of Song objects to RecyclerView rows showing title and album art, highlights rows
 * whose title matches the song at GlobalState.currentSongIndex, and gives each row a popup menu.
 * Row clicks and the menu's play actions post a message to SongsListActivityNew.updateHandler and
 * then set GlobalState.currentSongIndex. The menu can also delete the song's file, which updates
 * this list and GlobalState.songs, or register the file as the default ringtone. Find-lyrics and
 * long presses go to a SongActionListener that setActionListener must supply first, and the static
 * visualizerHandler is recreated on each bind.
 */
package syrorio.lyricsfinder.adapters;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import syrorio.lyricsfinder.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ontbee.legacyforks.cn.pedant.SweetAlert.SweetAlertDialog;

import syrorio.lyricsfinder.MusicVisualizer;
import syrorio.lyricsfinder.SongsListActivityNew;
import syrorio.lyricsfinder.playback.PlaybackControls;
import syrorio.lyricsfinder.utils.Analytics;
import syrorio.lyricsfinder.utils.CircleImageView;
import syrorio.lyricsfinder.utils.GlobalState;
import syrorio.lyricsfinder.utils.Song;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

/**
 * Keeps the caller's list reference, so a deletion through the menu removes the song from that
 * same list.
 */
public class SongListAdapter2 extends ViewTypeAdapter<SongListAdapter2.SongViewHolder> {
    private List<Song> songs;
    private AppCompatActivity activity;
    /**
     * Chooses between the compact and the full row layout in onCreateViewHolder.
     */
    private boolean compact;
    /**
     * Static and replaced on every bind, so a message reaches only the handler created by the
     * latest onBindViewHolder call.
     */
    public static Handler visualizerHandler;
    /**
     * Not null-checked where it is used, so find-lyrics and long presses need setActionListener
     * called first.
     */
    private SongActionListener actionListener;

    public SongListAdapter2(AppCompatActivity activity, List<Song> songs, boolean compact, boolean isAlbum) {
        this.songs = songs;
        this.activity = activity;
        this.compact = compact;
    }

    @Override
    public void onBindViewHolder(final SongViewHolder holder, final int position) {
        Song song = songs.get(position);
        holder.titleView.setText(song.getTitle());

        Uri sArtWorkUri = Uri
                .parse("content://media/external/audio/albumart");

        Uri uri = ContentUris.withAppendedId(sArtWorkUri, song.getAlbumId());

        // The placeholder is shown while loading, for an empty URI and on failure;
        // resetViewBeforeLoading clears a recycled row's previous image first.
        ImageLoader.getInstance().displayImage(uri.toString(), holder.albumArtView, new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .showImageOnLoading(R.drawable.placeholder)
                .showImageForEmptyUri(R.drawable.placeholder).showImageOnFail(R.drawable.placeholder).resetViewBeforeLoading(true).build());

        // updateNowPlayingState indexes GlobalState.songs with currentSongIndex; if that throws,
        // the exception is caught and ignored and the row keeps the styling its recycled views
        // already had.
        try {
            updateNowPlayingState(position, holder);
        } catch (Exception e) {
            e.getMessage();
        }
        visualizerHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                // A message flips the visualizer of the row bound last, then notifyDataSetChanged
                // rebinds every row, which reruns updateNowPlayingState and creates a new handler.
                if (holder.visualizer.isShown()) {
                    holder.visualizer.setVisibility(View.GONE);
                } else {
                    holder.visualizer.setVisibility(View.VISIBLE);
                }
                notifyDataSetChanged();
                return false;
            }
        });
        setupItemMenu(holder, holder.getAdapterPosition());
    }

    @Override
    public SongViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (compact) {
            // Rows are inflated without a parent, so the layout root's own layout parameters are
            // not applied.
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.song_layout_compact, null);
            return new SongViewHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.song_layout, null);
            return new SongViewHolder(v);
        }
    }

    /**
     * The position argument is not used by the listeners. They read the position when an item is
     * clicked, not a value captured at bind time.
     */
    private void setupItemMenu(SongViewHolder holder, final int position) {
        holder.menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // The popup is anchored to the clicked menu button and built anew on each click.
                PopupMenu popup = new PopupMenu(activity, view);
                // Called before show so forced icons are in effect when the menu first appears.
                forceShowMenuIcons(popup);
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            // Lyrics lookup is left to actionListener, given the row's adapter
                            // position at click time.
                            case R.id.find_lyrics:
                                Analytics.logEvent("Songs List Activity", "List popup menu", "Find lrc");
                                actionListener.onSongAction(holder.getAdapterPosition());
                                break;
                            case R.id.play_song_popup_list: {
                                Analytics.logEvent("Songs List Activity", "List popup menu", "PLAY");
                                // sendMessage only queues the message. If updateHandler runs on
                                // this thread, it handles the message after this listener returns,
                                // by which time currentSongIndex below has been set.
                                Handler playHandler = SongsListActivityNew.updateHandler;
                                playHandler.sendMessage(playHandler.obtainMessage());
                                GlobalState.currentSongIndex = holder.getAdapterPosition();
                                break;
                            }
                            case R.id.play_next:
                                Analytics.logEvent("Songs List Activity", "List popup menu", "Play next");
                                // With autoplay on, the song after this row is played by index,
                                // wrapping to 0 past the end. With 5 songs and this row at 4,
                                // the index becomes 0. Otherwise PlaybackControls decides what
                                // comes next.
                                if (GlobalState.autoPlayEnabled) {
                                    Handler playHandler = SongsListActivityNew.updateHandler;
                                    playHandler.sendMessage(playHandler.obtainMessage());
                                    int nextSongIndex = holder.getAdapterPosition() + 1;
                                    if (!(nextSongIndex > songs.size() - 1)) {
                                        GlobalState.currentSongIndex = nextSongIndex;
                                    } else {
                                        GlobalState.currentSongIndex = 0;
                                    }
                                } else {
                                    PlaybackControls.handlePlayNext(view.getContext());
                                }
                                break;
                            case R.id.delete_song_from_device: {
                                Analytics.logEvent("Songs List Activity", "List popup menu", "Delete song from device");
                                // The path comes from this adapter's songs; the song is removed
                                // from them and, as that same song, from GlobalState.songs.
                                File file = new File(songs.get(holder.getAdapterPosition()).getPath());
                                // deleted only decides the toast; the song is removed from both
                                // lists even when the file could not be deleted.
                                boolean deleted = file.delete();
                                // The scan broadcast reads the song at this position, so it must
                                // come before the removal below, which shifts later songs down one
                                // place.
                                view.getContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                        Uri.fromFile(new File(songs.get(holder.getAdapterPosition()).getPath()))));
                                // remove(int) takes the row's song out of this adapter's list,
                                // remove(Object) that song from the shared list (a no-op when
                                // both are the same list).
                                GlobalState.songs.remove(songs.remove(holder.getAdapterPosition()));
                                // The shared change handler may not be set, so it is signalled
                                // only when non-null.
                                Handler songsChangedHandler = GlobalState.songsChangedHandler;
                                if (songsChangedHandler != null) {
                                    songsChangedHandler.sendMessage(songsChangedHandler.obtainMessage());
                                }
                                // Full refresh, since every position after the deleted row has
                                // shifted.
                                notifyDataSetChanged();
                                if (deleted) {
                                    Toast.makeText(activity, "Song is deleted from your device", Toast.LENGTH_SHORT).show();
                                }
                            }
                            break;
                            case R.id.set_ringtone: {
                                Analytics.logEvent("Songs List Activity", "List popup menu", "Set as ringtone");
                                // Runs only on API 23 and above; on older versions choosing this
                                // item has no effect.
                                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                                    // Setting the default ringtone needs the write-settings
                                    // permission, which the user grants in system settings;
                                    // without it the dialog below offers to open that screen.
                                    boolean settingsCanWrite = Settings.System.canWrite(activity);
                                    if (settingsCanWrite) {
                                        File songFile = new File(songs.get(holder.getAdapterPosition()).getPath());

                                        // Describes the file as a media store row flagged as a
                                        // ringtone and as music, not as a notification or alarm
                                        // sound.
                                        ContentValues values = new ContentValues();
                                        values.put(MediaStore.MediaColumns.DATA, songFile.getAbsolutePath());
                                        values.put(MediaStore.MediaColumns.TITLE, songs.get(holder.getAdapterPosition()).getTitle());
                                        values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");
                                        values.put(MediaStore.MediaColumns.SIZE, songFile.length());
                                        values.put(MediaStore.Audio.Media.ARTIST, activity.getString(R.string.app_name));
                                        values.put(MediaStore.Audio.Media.DURATION, 230);
                                        values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
                                        values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
                                        values.put(MediaStore.Audio.Media.IS_ALARM, false);
                                        values.put(MediaStore.Audio.Media.IS_MUSIC, true);

                                        //Insert it into the database
                                        Uri uri = MediaStore.Audio.Media.getContentUriForPath(songFile.getAbsolutePath());
                                        // Rows with the same file path are deleted first, so after
                                        // a successful insert the table holds one row for this
                                        // path.
                                        activity.getContentResolver().delete(uri, MediaStore.MediaColumns.DATA + "=?", new String[]{songFile.getAbsolutePath()});
                                        // newUri points at the inserted row and is what becomes
                                        // the default ringtone.
                                        Uri newUri = activity.getContentResolver().insert(uri, values);

                                        try {
                                            // Any exception here is printed and the success toast
                                            // is skipped.
                                            RingtoneManager.setActualDefaultRingtoneUri(
                                                    activity,
                                                    RingtoneManager.TYPE_RINGTONE,
                                                    newUri
                                            );
                                            Toast.makeText(activity, "Successfully changed ringtone", Toast.LENGTH_SHORT).show();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                    } else {
                                        // Confirming cancels the dialog and opens the
                                        // write-settings screen; the ringtone is not set in this
                                        // pass, so the user picks the menu item again after
                                        // granting.
                                        SweetAlertDialog pDialog = new SweetAlertDialog(activity, SweetAlertDialog.NORMAL_TYPE);
                                        pDialog.setTitleText("Allow permission");
                                        pDialog.setContentText("In order to set a new ringtone you should allow permission to change system settings. Do you want to continue?");
                                        pDialog.setCancelText("No");
                                        pDialog.setConfirmText("Yes, of course");
                                        pDialog.showCancelButton(true);
                                        pDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                sweetAlertDialog.cancel();
                                            }
                                        });
                                        pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                sweetAlertDialog.cancel();
                                                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                                                // The package: URI opens the settings screen at this
                                                // app's own entry.
                                                intent.setData(Uri.parse("package:" + activity.getPackageName()));
                                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                activity.startActivity(intent);
                                            }
                                        });
                                        pDialog.show();
                                    }
                                }
                            }
                            break;
                        }
                        // Returns false for every item, so the click is reported as not consumed.
                        return false;
                    }
                });

                // The menu resource is inflated after the listener is set and just before show.
                popup.inflate(R.menu.songs_popup_menu);
                popup.show();
            }
        });
    }

    // find currently playing song and color it
    private void updateNowPlayingState(int position, SongViewHolder holder) {
        // Matches by title, not by index or path: if the song at currentSongIndex in
        // GlobalState.songs is titled Intro, every row titled Intro takes this branch.
        if (GlobalState.songs.get(GlobalState.currentSongIndex).getTitle().equals(songs.get(position).getTitle())) {
            // The highlight appears only while autoplay is off; with autoplay on, the matching row
            // gets the same default style as any other.
            if (!GlobalState.autoPlayEnabled) {
                holder.visualizer.setColor(Color.WHITE);
                holder.visualizer.setVisibility(View.VISIBLE);
                holder.titleView.setTextColor(Color.WHITE);
                // Marquee scrolling needs the view selected and single-line, hence these three
                // calls together.
                holder.titleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                holder.titleView.setSelected(true);
                holder.titleView.setSingleLine(true);
            } else {
                holder.visualizer.setVisibility(View.GONE);
                holder.titleView.setTextColor(Color.BLACK);
                holder.titleView.setSelected(false);
            }
        } else {
            // Rows are recycled, so a non-matching row must reset the visualizer and colour set
            // for an earlier song.
            holder.visualizer.setVisibility(View.GONE);
            holder.titleView.setTextColor(Color.BLACK);
            holder.titleView.setSelected(false);
        }
    }

    @Override
    public int getItemCount() {
        // A null list shows as empty.
        return songs != null ? songs.size() : 0;
    }

    /**
     * Views are looked up once per inflated row, so each bind only sets content.
     */
    public class SongViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        protected TextView titleView;
        protected ImageView menuButton;
        private CircleImageView albumArtView;
        private MusicVisualizer visualizer;

        public SongViewHolder(View view) {
            super(view);
            this.titleView = view.findViewById(R.id.song_name);
            TextView artistView = view.findViewById(R.id.artist);
            this.albumArtView = view.findViewById(R.id.album_art);
            this.menuButton = view.findViewById(R.id.overflow_button);
            this.visualizer = view.findViewById(R.id.visualizer_view);
            view.setOnClickListener(this);
            // A row click signals updateHandler and then sets currentSongIndex to the row's
            // position at click time, in the same order as the play menu item.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Handler playHandler = SongsListActivityNew.updateHandler;
                    playHandler.sendMessage(playHandler.obtainMessage());
                    GlobalState.currentSongIndex = getAdapterPosition();
                    Analytics.logEvent("Songs List Activity", "Click on song", String.valueOf(getAdapterPosition()));
                }
            });

            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Reports the row's current position to actionListener; returning false marks
                    // the long press as not consumed.
                    actionListener.onSongAction(getAdapterPosition());
                    return false;
                }
            });

        }

        @Override
        public void onClick(View view) {

        }
    }

    /**
     * Called with a row's adapter position for the find-lyrics item and for long presses.
     */
    public interface SongActionListener {
        void onSongAction(int position);
    }


    public void setActionListener(SongActionListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * Reaches PopupMenu's private mPopup field by reflection and calls its setForceShowIcon(true)
     * so item icons are drawn. If the field or method is absent or access fails, the Throwable is
     * printed and the menu shows with its default icon handling.
     */
    public static void forceShowMenuIcons(PopupMenu popupMenu) {
        try {
            Field[] fields = popupMenu.getClass().getDeclaredFields();
            for (Field field : fields) {
                if ("mPopup".equals(field.getName())) {
                    // The field is private, so access must be opened before it is read.
                    field.setAccessible(true);
                    Object menuPopupHelper = field.get(popupMenu);
                    Class<?> classPopupHelper = Class.forName(menuPopupHelper
                            .getClass().getName());
                    Method setForceIcons = classPopupHelper.getMethod(
                            "setForceShowIcon", boolean.class);
                    setForceIcons.invoke(menuPopupHelper, true);
                    // Stops at the first field with that name.
                    break;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
