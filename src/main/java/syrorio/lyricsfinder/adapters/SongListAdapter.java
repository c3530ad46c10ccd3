/*
 * Backs a ListView with Song objects, each row showing the song's toString text and a duration
 * formatted by MediaUtils. getView reuses rows through convertView. It caches each row's child
 * views in a SongViewHolder stored as the row's tag, so findViewById runs only when a row is first
 * inflated.
 */
package syrorio.lyricsfinder.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import syrorio.lyricsfinder.R;
import syrorio.lyricsfinder.utils.MediaUtils;
import syrorio.lyricsfinder.utils.Song;

import java.util.ArrayList;

public class SongListAdapter extends ArrayAdapter<Song> {

    ArrayList<Song> songs;
    LayoutInflater inflater;
    SongViewHolder holder;

    public SongListAdapter(Context context, int layout, ArrayList<Song> songs) {
        super(context, layout, songs);
        this.songs = songs;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View songView = convertView;
        // A null convertView means there is no row to recycle, so one is inflated and gets its
        // holder through setTag; otherwise the holder is read back from the tag.
        if (songView == null) {

            songView = inflater.inflate(R.layout.item_song, parent, false);
            holder = new SongViewHolder();
            holder.title = songView.findViewById(R.id.title);
            holder.artist = songView.findViewById(R.id.artist);
            holder.duration = songView.findViewById(R.id.duration);
            songView.setTag(holder);
        } else
            holder = (SongViewHolder) songView.getTag();

        // Indexes the list passed to the constructor, which ArrayAdapter also uses for its count.
        Song currentSong = songs.get(position);
        holder.title.setText(currentSong.toString());
        holder.duration.setText(MediaUtils.formatDuration(currentSong.getDuration()));
        return songView;
    }

    private class SongViewHolder {
        TextView title;
        TextView artist;
        TextView duration;
    }
}
