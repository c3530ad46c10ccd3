package syrorio.lyricsfinder.details;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.takusemba.multisnaprecyclerview.MultiSnapRecyclerView;

import syrorio.lyricsfinder.R;
import syrorio.lyricsfinder.adapters.AlbumListAdapter;
import syrorio.lyricsfinder.adapters.ThumbnailListAdapter;
import syrorio.lyricsfinder.service.SpotifyMetadataLoader;
import syrorio.lyricsfinder.utils.PlayerState;

/**
 * Shows thumbnails and albums from PlayerState in horizontal snapping lists.
 */
public class SnapCarouselFragment extends Fragment {

    /**
     * Static, so it is shared across all instances. It holds the last tapped thumbnail position.
     */
    public static int selectedIndex = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.layout_carousel, container, false);
        SongInfoBottomSheet songInfoSheet = new SongInfoBottomSheet();
        InfoBottomSheet infoSheet = new InfoBottomSheet();

        while (true) {
            try {
                // The adapters read PlayerState lists when the view is created; an album's tracks,
                // once fetched, are shown by telling the track adapter.
                final ThumbnailListAdapter adapter = new ThumbnailListAdapter(PlayerState.thumbnails);
                RecyclerView recyclerView = (MultiSnapRecyclerView) view.findViewById(R.id.thumbnailListView);
                recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext(), LinearLayoutManager.HORIZONTAL, false));
                recyclerView.setAdapter(adapter);
                adapter.setListener(new ThumbnailListAdapter.OnThumbnailClickListener() {

                    @Override
                    public void onItemClick(int position) {
                        // Set before the sheet is shown, so anything reading it at that moment
                        // sees the tapped position.
                        selectedIndex = position;
                        songInfoSheet.showSongInfo(getActivity());
                    }
                });

                AlbumListAdapter albumAdapter = new AlbumListAdapter(PlayerState.albums);
                RecyclerView albumRecycler = (MultiSnapRecyclerView) view.findViewById(R.id.listView);
                albumRecycler.setLayoutManager(new LinearLayoutManager(view.getContext(), LinearLayoutManager.HORIZONTAL, false));
                albumRecycler.setAdapter(albumAdapter);
                albumAdapter.setListener(new AlbumListAdapter.OnAlbumClickListener() {
                    @Override
                    public void onAlbumClick(String albumId) {
                        // Each album tap starts a fetch for that album's id using this fragment's
                        // context; the track carousel is redrawn once its tracks are in.
                        SpotifyMetadataLoader.fetchAlbum(getContext(), albumId, adapter::notifyDataSetChanged);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            // one pass: nothing can mark the details screen open while this runs on the main thread
            break;
        }
        return view;
    }
}
