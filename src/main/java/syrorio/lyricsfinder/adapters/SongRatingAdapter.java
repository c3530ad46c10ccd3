/*
 * Shows one row per song as a list of CommentGroup items, each cast to CommentsResponse. A row
 * holds the title, artist, cover art, average rating as text and star icons, a rating bar, a
 * hidden comment line, and a preview player. The first rating the user picks on a row opens the
 * comment line, records the position in ratedPositions and calls submitReview. submitReview writes
 * the review to the Firebase Realtime Database and then chains updates to a review counter, song
 * metadata, the user's and the artist's rated songs, and a lastUpdate timestamp. Rows share one
 * MediaPlayer through the adapter's player, animators and playingIcons fields, so starting a
 * preview stops one that is already playing. Clicks to view ratings, open the artist, delete a
 * review or refresh go to a SongRatingListener set through setListener.
 */
package syrorio.lyricsfinder.adapters;

import android.animation.ObjectAnimator;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.UserInfo;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ServerValue;
import com.google.firebase.database.ValueEventListener;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import d.a.a.a.a_2;
import syrorio.lyricsfinder.R;
import syrorio.lyricsfinder.comments.model.CommentsResponse;
import syrorio.lyricsfinder.explib.CommentGroup;
import syrorio.lyricsfinder.model.SongReview;
import syrorio.lyricsfinder.utils.Analytics;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SongRatingAdapter extends RecyclerView.Adapter<SongRatingAdapter.SongRatingViewHolder>{

    /**
     * Last row inflated by onCreateViewHolder; a submit started from the rating bar uses it only
     * as the context for its toasts.
     */
    private View inflatedView;
    /**
     * Every element is cast to CommentsResponse when it is bound and when it is submitted, and
     * callbacks read it again by position.
     */
    private List<CommentGroup> reviews;
    /**
     * The one player shared by all rows; stopPlayback sets it back to null after releasing it.
     */
    private MediaPlayer player;
    private SongRatingListener listener;
    /**
     * Together with playingIcons, this holds the rotating animator and play icon of the row that
     * started playback, so a stopPlayback call from any holder can reset that row.
     */
    private ArrayList<ObjectAnimator> animators = new ArrayList<>();
    private ArrayList<ImageView> playingIcons = new ArrayList<>();
    /**
     * Positions whose comment line stays open when the row is bound again.
     */
    private ArrayList<Integer> ratedPositions = new ArrayList<>();

    /**
     * Read once when the adapter is built; later Firebase paths take the uid from FirebaseAuth
     * again.
     */
    private FirebaseUser currentUser = FirebaseAuth.getInstance().getCurrentUser();
    /**
     * This fixed default is what Picasso loads when no user is signed in; the constructor replaces
     * it otherwise.
     */
    private String avatarUrl = "56655554";
    private DatabaseReference database = FirebaseDatabase.getInstance().getReference();

    public SongRatingAdapter(List<CommentGroup> reviews){
        super();
        new HashMap<>();
        this.reviews = reviews;

        if(currentUser != null){
            String facebookId = "";
            // Looks for a Facebook provider entry; if there are several, the uid of the last one
            // wins.
            for (UserInfo profile : currentUser.getProviderData()) {
                if ("facebook.com".equals(profile.getProviderId())) {
                    facebookId = profile.getUid();
                }
            }
            // With a Facebook uid the avatar is its Graph picture at height 500. Otherwise it is
            // the profile photo URL, and String.valueOf turns a null photo URL into the text
            // "null".
            if(facebookId != "") {
                avatarUrl = "https://graph.facebook.com/" + facebookId + "/picture?height=500";
            }
            else {
                avatarUrl = String.valueOf(currentUser.getPhotoUrl());
            }
        }
    }

    @Override
    public void onBindViewHolder(final SongRatingViewHolder holder, final int position) {
        final CommentsResponse item = (CommentsResponse) reviews.get(position);

        holder.titleLabel.setText(item.getSong().getTitle());
        holder.artistLabel.setText(item.getSong().getArtist());
        // Only artist ids that differ from this fixed id get the accent color; the artist label
        // click below passes the id on to the listener.
        if(!item.getSong().getArtistId().equalsIgnoreCase("0LyfQWJT6nXafLPZqxe9Of"))
            holder.artistLabel.setTextColor(holder.artistLabel.getContext().getResources().getColor(R.color.colorAccent));
        float rating = item.getAverageRating();
        // One decimal in the default locale, so an average of 4.25 shows as "4.3".
        holder.ratingLabel.setText(String.format("%.1f", rating));
        // The wording follows the count: 3 gives "View all 3 ratings", 1 gives "View 1 rating",
        // and 0 gives "View 0 rating".
        if (item.getRatingCount() > 1) {
            holder.viewAllLabel.setText("View all " + String.valueOf(item.getRatingCount()) + " ratings");
        }
        else {
            holder.viewAllLabel.setText("View " + String.valueOf(item.getRatingCount()) + " rating");
        }

        // shared image transformation for the cover art and the user avatar
        final Transformation transform = new a_2(2, 2);
        Picasso.get().load(reviews.get(position).getImageUrl())
                .transform(transform)
                .into(holder.coverArt);

        // keep the rate line open for songs already rated
        if(ratedPositions.contains(position)){
            holder.commentInput.setVisibility(View.VISIBLE);
            holder.submitButton.setVisibility(View.VISIBLE);
            holder.userAvatar.setVisibility(View.VISIBLE);
            Picasso.get().load(avatarUrl)
                    .transform(transform)
                    .into(holder.userAvatar);
        }
        else {
            // A reused holder can carry another row's input, so the text, the comment line and the
            // bar are reset here. The stored rating read further down can then overwrite the 0.
            holder.commentInput.setText("");
            holder.commentInput.setVisibility(View.GONE);
            holder.submitButton.setVisibility(View.GONE);
            holder.userAvatar.setVisibility(View.GONE);
            holder.ratingBar.setRating(0);
        }

        // This listener replaces the one from the holder's previous bind and captures this holder
        // and position. Calls to setRating made by code arrive with fromUser false and are
        // ignored.
        holder.ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // skip if autocalled
                if(!fromUser)
                    return;

                // open the rate line
                if(holder.commentInput.getVisibility() != View.VISIBLE) {
                    Analytics.logEvent("Rated Song Tab", "Rate song", String.valueOf(ratingBar.getNumStars()));
                    holder.commentInput.setVisibility(View.VISIBLE);
                    holder.commentInput.requestFocus();
                    holder.submitButton.setVisibility(View.VISIBLE);
                    Picasso.get().load(avatarUrl)
                            .transform(transform)
                            .into(holder.userAvatar);
                    holder.userAvatar.setVisibility(View.VISIBLE);

                    // Remembering the position keeps the line open when this row is bound again
                    // after scrolling.
                    ratedPositions.add(position);

                    // Submits right away with the picked rating and whatever comment is typed,
                    // usually none yet. Later rating changes while the line is open are sent only
                    // through the submit button.
                    submitReview(inflatedView, position, holder);
                    holder.stopPlayback();
                }
            }
        });

        // Thresholds round at .5: an average of 3.5 shows star2 to star4, 3.4 shows star2 and
        // star3, and below 1.5 none of these are shown.
        holder.star5.setVisibility(View.GONE);
        holder.star4.setVisibility(View.GONE);
        holder.star3.setVisibility(View.GONE);
        holder.star2.setVisibility(View.GONE);
        // These icons follow the item's average, not the user's rating bar.
        if(rating > 4.4) {
            holder.star5.setVisibility(View.VISIBLE);
            holder.star4.setVisibility(View.VISIBLE);
            holder.star3.setVisibility(View.VISIBLE);
            holder.star2.setVisibility(View.VISIBLE);
        }
        else if(rating > 3.4){
            holder.star4.setVisibility(View.VISIBLE);
            holder.star3.setVisibility(View.VISIBLE);
            holder.star2.setVisibility(View.VISIBLE);
        }
        else if(rating > 2.4){
            holder.star3.setVisibility(View.VISIBLE);
            holder.star2.setVisibility(View.VISIBLE);
        }
        else if(rating > 1.4){
            holder.star2.setVisibility(View.VISIBLE);
        }

        holder.submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The rounded rating must be at least 1 (0.4 rounds to 0, 0.5 to 1) and the
                // comment 1 to 280 characters long. Each failed rule shows its own toast, so no
                // rating and no comment gives two toasts.
                if(Math.round(holder.ratingBar.getRating()) < 1 || holder.commentInput.getText().length() < 1 || holder.commentInput.getText().length() > 280){
                    if(Math.round(holder.ratingBar.getRating()) < 1)
                        Toast.makeText(view.getContext(),"You must rate the song in order to submit!", Toast.LENGTH_SHORT).show();
                    if(holder.commentInput.getText().length() < 1)
                        Toast.makeText(view.getContext(),"You must write comment for the song in order to submit!", Toast.LENGTH_SHORT).show();
                    if(holder.commentInput.getText().length() > 280)
                        Toast.makeText(view.getContext(),"Your comment is to long!", Toast.LENGTH_SHORT).show();
                }
                else {
                    // Here the toast context is the clicked button, not inflatedView.
                    submitReview(view, position, holder);
                }
            }
        });

        // The signed-in user's own stars; the cast below requires the stored "harts" value to be
        // a Long.
        if (FirebaseAuth.getInstance().getCurrentUser() != null)
        database.child("proba").child(((CommentsResponse) reviews.get(position)).getTrackId()).child(FirebaseAuth.getInstance().getCurrentUser().getUid()).child("harts").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Runs once per bind. A stored value replaces the 0 set above; with nothing
                // stored, the bar keeps its value.
                if(dataSnapshot != null && dataSnapshot.getValue() != null) {
                    long val = (long) dataSnapshot.getValue();
                    if(holder.ratingBar != null)
                        holder.ratingBar.setRating(val);
                }
            }
            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
        final int pos = position;
        holder.viewAllLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Does nothing until setListener has been called.
                if(listener != null)
                    listener.onViewRatingsClicked(pos);
            }
        });

        // The text "null" marks a song without a preview, and the play button is hidden for it.
        if(item.getSong().getPreview().equalsIgnoreCase("null")){
            holder.playButton.setVisibility(View.GONE);
        }
        else {
            holder.playButton.setVisibility(View.VISIBLE);
        }

        holder.artistLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null)
                    listener.onArtistClicked(item.getSong().getArtistId());
            }
        });

        holder.menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                PopupMenu popup = new PopupMenu(view.getContext(), view);
                // Icons are forced on before the menu resource is inflated into the popup.
                showMenuIcons(popup);
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {
                        // Only the delete item is handled, and it passes this row's bind position
                        // to the listener.
                        if (item.getItemId() == R.id.delete_review) {
                            listener.onReviewDeleted(position);
                        }
                        return false;
                    }
                });
                popup.inflate(R.menu.menu_context_rating);
                popup.show();
            }
        });

    }

    /**
     * Forces the popup menu to show the icons of its items.
     */
    public static void showMenuIcons(PopupMenu popup) {
        try {
            // getDeclaredFields lists only the fields declared on the runtime class itself, which
            // is PopupMenu for the popups built above.
            Field[] fields = popup.getClass().getDeclaredFields();
            for (Field field : fields) {
                if ("mPopup".equals(field.getName())) {
                    field.setAccessible(true);
                    Object menuPopupHelper = field.get(popup);
                    Class<?> classPopupHelper = Class.forName(menuPopupHelper.getClass().getName());
                    Method setForceIcons = classPopupHelper.getMethod("setForceShowIcon", boolean.class);
                    // Tells PopupMenu's internal helper to show item icons, which the menu hides
                    // by default.
                    setForceIcons.invoke(menuPopupHelper, true);
                    break;
                }
            }
        } catch (Throwable e) {
            // Any failure, such as a missing field or method, is only printed, and the menu then
            // shows without icons.
            e.printStackTrace();
        }
    }
    
    /**
     * Writes the review under proba/<trackId>/<user>, then chains the follow-up writes. Each
     * callback re-reads reviews.get(position), so the list must not change while writes are
     * pending. The rating is rounded to an int, so 3.5 becomes 4. ServerValue.TIMESTAMP is
     * replaced with the server's time on write. With no user signed in, it only asks the user to
     * log in.
     */
    private void submitReview(View view, int position, final SongRatingViewHolder holder){
        if (currentUser == null) {
            Toast.makeText(view.getContext(), "You should login first!", Toast.LENGTH_SHORT).show();
            return;
        }
        // save the review and update the related database entries
        SongReview review = new SongReview(holder.commentInput.getText().toString(),
                currentUser.getDisplayName(),
                avatarUrl,
                Math.round(holder.ratingBar.getRating()),
                ServerValue.TIMESTAMP);

        // The review node is keyed by the uid from FirebaseAuth, so a new submit by the same user
        // replaces their earlier review for this track.
        database.child("proba").child(((CommentsResponse) reviews.get(position)).getTrackId()).child(FirebaseAuth.getInstance().getCurrentUser().getUid()).setValue(review, new DatabaseReference.CompletionListener() {
            @Override
            public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                // On a failed write only the error toast shows, and none of the follow-up writes
                // run.
                if(databaseError != null) {
                    Toast.makeText(view.getContext(), databaseError.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    // Stores the whole song under the user's ratedSongs, keyed by track id,
                    // replacing any earlier entry.
                    database.child("users")
                            .child(FirebaseAuth.getInstance().getCurrentUser().getUid())
                            .child("ratedSongs")
                            .child(((CommentsResponse) reviews.get(position)).getTrackId())
                            .setValue(((CommentsResponse) reviews.get(position)).getSong());
                    // Reads the counter once and writes back that value plus one, so 4 becomes 5;
                    // with no counter it is set to 1.
                    database.child("proba").child(((CommentsResponse) reviews.get(position)).getTrackId())
                            .child("revCounter").addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            if(dataSnapshot.getValue() != null) {
                                database.child("proba").child(((CommentsResponse) reviews.get(position)).getTrackId())
                                        .child("revCounter")
                                        .setValue(Long.valueOf(Long.valueOf(dataSnapshot.getValue().toString()) + +1));
                            }
                            else {
                                database.child("proba").child(((CommentsResponse) reviews.get(position)).getTrackId())
                                        .child("revCounter")
                                        .setValue(1);
                            }
                        }
                        @Override
                        public void onCancelled(DatabaseError databaseError) {

                        }
                    });
                    database.child("proba").child(((CommentsResponse) reviews.get(position)).getTrackId()).addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            // Metadata is written only if absent, from this row's song.
                            if(!dataSnapshot.hasChild("songMetadata")) {
                                database.child("proba").child(((CommentsResponse) reviews.get(position)).getTrackId())
                                        .child("songMetadata")
                                        .setValue(((CommentsResponse) reviews.get(position)).getSong());
                            }
                            // Read from a fresh root reference; each child of lastUpdate is
                            // handled in the loop below.
                            final DatabaseReference lastUpdateRef = FirebaseDatabase.getInstance().getReference()
                                    .child("lastUpdate");
                            lastUpdateRef.addListenerForSingleValueEvent(new ValueEventListener() {
                                @Override
                                public void onDataChange(DataSnapshot dataSnapshot) {
                                    for(DataSnapshot s : dataSnapshot.getChildren()){
                                        // For each child whose value differs from the row's
                                        // timestamp, both edited and lastUpdate/timestamp are set
                                        // to that value plus one. For example, a row timestamp of
                                        // 100 and a child value of 105 write 106 to both.
                                        if(((CommentsResponse) reviews.get(position)).getTimestamp() != Long.valueOf(s.getValue().toString())) {
                                            database.child("proba").child(((CommentsResponse) reviews.get(position)).getTrackId())
                                                    .child("edited")
                                                    .setValue(Long.valueOf(Long.valueOf(s.getValue().toString()) + 1));

                                            lastUpdateRef.child("timestamp").setValue(Long.valueOf(Long.valueOf(s.getValue().toString()) + 1));
                                        }
                                    }
                                }

                                @Override
                                public void onCancelled(DatabaseError databaseError) {

                                }
                            });
                            // A refresh with position 0 is asked for only when a comment was
                            // typed, so a rating-only submit from the rating bar does not refresh.
                            if(holder.commentInput.getText().toString().length() > 0) {
                                listener.onRefreshRequested(0);
                            }
                        }
                        @Override
                        public void onCancelled(DatabaseError databaseError) {

                        }
                    });
                    // Shown as soon as the main write succeeds, while the follow-up reads and
                    // writes are still running.
                    Toast.makeText(view.getContext(), "Successfully submitted", Toast.LENGTH_SHORT).show();

                    // Adds the track id and title under the artist's ratedSongs only if the track
                    // is not there yet, so an existing title is kept.
                    if(((CommentsResponse) reviews.get(position)).getSong() != null)
                        database.child("artists")
                            .child(((CommentsResponse) reviews.get(position)).getSong().getArtistId())
                            .child("ratedSongs")
                            .addListenerForSingleValueEvent(new ValueEventListener() {
                                @Override
                                public void onDataChange(DataSnapshot dataSnapshot) {
                                    if(!dataSnapshot.hasChild(((CommentsResponse) reviews.get(position)).getTrackId())){
                                        database.child("artists")
                                                .child(((CommentsResponse) reviews.get(position)).getSong().getArtistId())
                                                .child("ratedSongs")
                                                .child(((CommentsResponse) reviews.get(position)).getTrackId())
                                                .setValue((Object) ((CommentsResponse) reviews.get(position)).getSong().getTitle());
                                    }
                                }

                                @Override
                                public void onCancelled(DatabaseError databaseError) {

                                }
                            });

                    // save firebase custom event
                    try {
                        // Any exception here only drops the analytics event.
                        Bundle params = new Bundle();
                        params.putString("trackId", ((CommentsResponse) reviews.get(position)).getTrackId());
                        params.putString("song_title", ((CommentsResponse) reviews.get(position)).getSong().getTitle());
                        params.putString("artist", ((CommentsResponse) reviews.get(position)).getSong().getArtist());
                        FirebaseAnalytics.getInstance(view.getContext()).logEvent("Song_review_submitted", params);

                    } catch (Exception e){ e.printStackTrace(); }
                }
            }
        });
    }

    @Override
    public SongRatingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // The row is stored in inflatedView so that rating-bar submits have a context for their
        // toasts.
        inflatedView = inflater.inflate(R.layout.item_user_song_rating, parent, false);
        return new SongRatingViewHolder(inflatedView);
    }


    class SongRatingViewHolder extends RecyclerView.ViewHolder {

        private ImageView coverArt;
        private ImageView playButton;
        private TextView titleLabel;
        private TextView artistLabel;
        private ImageView menuButton;
        private RatingBar ratingBar;
        private ImageView star2;
        private ImageView star3;
        private ImageView star4;
        private ImageView star5;
        private TextView ratingLabel;
        private TextView viewAllLabel;
        private MaterialEditText commentInput;
        private ImageView userAvatar;
        private ImageView submitButton;
        /**
         * Rotation of this row's cover while its preview plays; it is also added to the shared
         * animators list.
         */
        private ObjectAnimator animator;
        /**
         * Per-row toggle that decides whether the next play click starts or stops playback.
         */
        private boolean isPlaying = false;

        SongRatingViewHolder(View itemView) {
            super(itemView);

            coverArt = itemView.findViewById(R.id.coverArt);
            playButton = itemView.findViewById(R.id.play_song);
            ratingBar = itemView.findViewById(R.id.rating_bar);
            commentInput = itemView.findViewById(R.id.comment_input);
            ratingLabel = itemView.findViewById(R.id.ratingNumber);
            viewAllLabel = itemView.findViewById(R.id.view_reviews);
            titleLabel = itemView.findViewById(R.id.title_label_list);
            artistLabel = itemView.findViewById(R.id.artist_label_list);
            menuButton = itemView.findViewById(R.id.menu_button_rating);
            ImageView star1 = itemView.findViewById(R.id.star2);
            // Fields are offset from the layout ids: star2 holds R.id.star3 and star5 holds
            // R.id.star6.
            star2 = itemView.findViewById(R.id.star3);
            star3 = itemView.findViewById(R.id.star4);
            star4 = itemView.findViewById(R.id.star5);
            star5 = itemView.findViewById(R.id.star6);
            submitButton = itemView.findViewById(R.id.submit_button);
            userAvatar = itemView.findViewById(R.id.user_avatar);

            // Set once per holder, so the row is found again with getAdapterPosition when the
            // click happens, not when the holder is bound.
            playButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (!isPlaying) {
                        Analytics.logEvent("Rated Song Tab", "Player", "Play");

                        final CommentsResponse item = (CommentsResponse) reviews.get(getAdapterPosition());

                        // first stop the currently playing song
                        if(player != null && player.isPlaying()){
                            // Stops the shared player even when another row started it; that row's
                            // icon is reset through playingIcons.
                            stopPlayback();
                        }

                        // init the cover rotation and start the preview
                        try {
                            // One full turn every 15 seconds, restarting from 0 and repeating
                            // without end.
                            animator = ObjectAnimator.ofFloat(coverArt, "rotation", 0f, 360f);
                            animator.setDuration(15000);
                            animator.setRepeatCount(ObjectAnimator.INFINITE);
                            animator.setRepeatMode(ObjectAnimator.RESTART);
                            // MediaPlayer.create returns null if the preview cannot be set up. The
                            // following start then throws and is caught, and the null check below
                            // takes the stop path.
                            player = MediaPlayer.create(v.getContext(), Uri.parse(item.getSong().getPreview()));
                            player.start();

                            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                @Override
                                public void onCompletion(MediaPlayer mp) {
                                    // Animator pause and isPaused exist only from KitKat on, which
                                    // is why every use of them is guarded by this version check.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && !animator.isPaused()) {
                                        animator.pause();
                                    }
                                    playButton.setImageResource(R.drawable.ic_play_arrow_white_24dp);
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if (player != null) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                // The animator and play icon are recorded so that a later
                                // stopPlayback from any row can cancel and reset them.
                                animators.add(animator);
                                if (animator.isPaused()) {
                                    animator.resume();
                                } else {
                                    animator.start();
                                }
                            }
                            playButton.setImageResource(R.drawable.ic_pause_white_24dp);
                            playingIcons.add(playButton);
                        } else {
                            stopPlayback();
                        }
                    } else {
                        Analytics.logEvent("Rated Song Tab", "Player", "Stop");
                        stopPlayback();
                    }

                    // Flips the flag whichever branch ran, so the next click takes the other
                    // branch.
                    if (isPlaying) {
                        isPlaying = false;
                    } else {
                        isPlaying = true;
                    }

                    playButton.requestFocus();
                }
            });
        }

        void stopPlayback() {

            // Stop, reset and release run only while the shared player is playing. Setting player
            // to null afterwards makes the next play create a new one.
            if (player != null && player.isPlaying()) {
                player.stop();
                player.reset();
                player.release();
                player = null;
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && animators.size() > 0) {
                // Cancels the first recorded animator and resets the first recorded icon, then
                // clears both lists.
                animators.get(0).cancel();
                animators.clear();
                playingIcons.get(0).setImageResource(R.drawable.ic_play_arrow_white_24dp);
                playingIcons.clear();
            }
            // This holder's own icon is reset as well, whether or not it was the one playing.
            playButton.setImageResource(R.drawable.ic_play_arrow_white_24dp);
        }
    }

    public int getItemCount() {
        // A null list yields 0 rows.
        return reviews != null ? reviews.size() : 0;
    }

    public void setListener(SongRatingListener listener) {
        this.listener = listener;
    }

    /**
     * onRefreshRequested is called with 0 after a submit that includes a comment. onReviewDeleted
     * and onViewRatingsClicked get the row's bind position.
     */
    public interface SongRatingListener {
        void onViewRatingsClicked(int position);
        void onArtistClicked(String artistId);
        void onReviewDeleted(int position);
        void onRefreshRequested(int position);
    }

}
