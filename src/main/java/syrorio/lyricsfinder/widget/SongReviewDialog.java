/*
 * Shows a non-cancellable two-page rating dialog for the current track and writes the finished
 * review to the Firebase Realtime Database. The submit button first moves from page 0 to page 1,
 * then on its second press sends message 1 to RatingPagerAdapter.handler; the write itself runs
 * whenever any message reaches the static reviewHandler, which each call replaces. A signed-out
 * user gets a login snackbar instead of a write. A successful write chains further reads and
 * writes for song metadata, edit counters, the user's and the artist's rated songs, comments and
 * analytics, all keyed by PlayerState.currentTrackId.
 */
package syrorio.lyricsfinder.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ServerValue;
import com.google.firebase.database.ValueEventListener;

import syrorio.lyricsfinder.R;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.UserInfo;
import com.squareup.picasso.Picasso;

import syrorio.lyricsfinder.AuthActivity;
import syrorio.lyricsfinder.adapters.RatingPagerAdapter;
import syrorio.lyricsfinder.comments.CommentLoader;
import syrorio.lyricsfinder.model.SongReview;
import syrorio.lyricsfinder.utils.Analytics;
import syrorio.lyricsfinder.utils.CircleImageViewWithBorder;
import syrorio.lyricsfinder.utils.PlayerState;

/**
 * Builds and shows a two-page review dialog. The static fields are shared by all instances, so
 * whatever reviewText and rating hold when the submit message arrives is what gets written.
 */
public class SongReviewDialog {

/**
 * Nothing in this class assigns or clears it, so a value left from an earlier review is reused
 * unless it's changed.
 */
public static String reviewText;
/**
 * Logged as the star count and sent with the review; it starts at 0 and is never reset in this
 * class.
 */
public static int rating = 0;
/**
 * Overwritten by every showReviewDialog call, so only the newest dialog's callback, with its own
 * dialog, user and photoUrl, handles messages.
 */
public static Handler reviewHandler;
/**
 * One indicator per adapter page; index i tracks pager position i.
 */
private ImageView[] dots;
LinearLayout dotsLayout;
private int pageCount;
/**
 * Set once the snackbar's OK opens the login screen, which stops the snackbar's dismissal from
 * reopening the dialog.
 */
private boolean loginRequested = false;
/**
 * Swiping is off until the first submit press, so at first pages change only through the button.
 */
CustomViewPager viewPager;
private FirebaseAnalytics analytics;


public void showReviewDialog(Activity activity, String msg){
    analytics = FirebaseAnalytics.getInstance(activity);
    final Dialog dialog = new Dialog(activity);
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    // Back presses and outside touches don't close it; only the cancel button or reviewHandler's
    // callback dismiss it.
    dialog.setCancelable(false);
    dialog.setContentView(R.layout.dialog_song_review);
    // Transparent window background so only the layout's own drawing shows.
    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));


    final Button submit = (Button) dialog.findViewById(R.id.submitButton);
    final Button cancel = (Button) dialog.findViewById(R.id.btnDismiss);

    cancel.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Analytics.trackEvent("Details Activity","Tab - 2","CANCEL submit review");
            dialog.dismiss();
        }
    });


    FirebaseAuth mAuth = FirebaseAuth.getInstance();
    // Read once here; the handler's callback keeps this snapshot, so signing in later doesn't
    // change what this dialog sees.
    final FirebaseUser user = mAuth.getCurrentUser();
    final String photoUrl;

    if(user != null){
        String facebookUserId = "";
        // If several Facebook entries appear, the last one's uid is used.
        for(UserInfo profile : user.getProviderData()) {

            if("facebook.com".equals(profile.getProviderId())) {
                facebookUserId = profile.getUid();
            }

        }

        // construct the URL to the profile picture, with a custom height
        if(facebookUserId != "") {
            photoUrl = "https://graph.facebook.com/" + facebookUserId + "/picture?height=500";
        }
        else {
            // String.valueOf turns a missing photo URL into the text "null", not a null reference.
            photoUrl = String.valueOf(user.getPhotoUrl());

        }

    }
    else {
        photoUrl = "56655554";

    }


     reviewHandler= new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {

            // A signed-out user gets no write: the dialog closes and a snackbar offers the login
            // screen.
            if(user == null){
                dialog.dismiss();
               Snackbar snackbar = Snackbar.make(activity.getWindow().getDecorView(), "You should login first!", Snackbar.LENGTH_LONG);
                snackbar.getView().setBackgroundColor(Color.parseColor("#4c61de"));
                TextView textView = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
                textView.setTextColor(Color.parseColor("#ffffff"));
                snackbar.setAction("OK", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Set before AuthActivity starts, because the snackbar's own dismissal
                        // after the action click still reaches onDismissed, which would otherwise
                        // reopen the dialog.
                        loginRequested = true;
                        activity.startActivity(new Intent(activity, AuthActivity.class));
                    }
                });
                snackbar.setActionTextColor(ContextCompat.getColor(activity, R.color.icons));
                snackbar.addCallback(new android.support.design.widget.BaseTransientBottomBar.BaseCallback<Snackbar>() {
                    @Override
                    public void onDismissed(Snackbar transientBottomBar, int event) {
                        super.onDismissed(transientBottomBar, event);

                        if(loginRequested){
                            return;
                        }
                        // Any other dismissal opens a fresh dialog. The new instance starts with
                        // loginRequested false and shares the static reviewText and rating.
                        new SongReviewDialog().showReviewDialog(activity, "OTP has been sent to your Mail ");
                    }
                });
                snackbar.show();

            }

            else{

                // Logs the star count before the write, so it's recorded even if the write fails.
                Analytics.trackEvent("Details Activity","Number of stars given for a song",String.valueOf(rating));

                // ServerValue.TIMESTAMP is a placeholder the Firebase server replaces with its own
                // time when the value is stored.
                final SongReview review = new SongReview(reviewText,user.getDisplayName(),photoUrl,rating,
                        ServerValue.TIMESTAMP);
                // The user id is the last path key, so resubmitting for the same track replaces
                // that user's earlier review instead of adding one.
                final DatabaseReference ref = FirebaseDatabase.getInstance().getReference();

                // The path uses PlayerState.currentTrackId and the signed-in user's id.
                ref.child("proba").child(PlayerState.currentTrackId).child(FirebaseAuth.getInstance().getCurrentUser().getUid())
                        .setValue(review, new DatabaseReference.CompletionListener(){
                            @Override
                            public void onComplete(DatabaseError error, DatabaseReference reference) {
                                // On failure only the error message is shown; none of the
                                // follow-up updates run.
                                if (error != null) {
                                    Toast.makeText(activity, error.getMessage(), Toast.LENGTH_SHORT).show();
                                } else {

                                    // The follow-up steps below run only after the review is
                                    // stored, each as its own asynchronous read or write.
                                    ref.child("proba").child(PlayerState.currentTrackId).addListenerForSingleValueEvent(new ValueEventListener() {
                                        @Override
                                        public void onDataChange(DataSnapshot snapshot) {
                                            // Metadata is copied from PlayerState.currentSong only
                                            // when the track node has no songMetadata child yet.
                                            if (!snapshot.hasChild("songMetadata")) {
                                                ref.child("proba").child(PlayerState.currentTrackId).child("songMetadata").setValue(PlayerState.currentSong);
                                            }

                                            final DatabaseReference lastUpdateRef = FirebaseDatabase.getInstance().getReference().child("lastUpdate");
                                            lastUpdateRef.addListenerForSingleValueEvent(new ValueEventListener() {
                                                @Override
                                                public void onDataChange(DataSnapshot lastUpdateSnapshot) {

                                                    // Each child of lastUpdate sets both edited and
                                                    // lastUpdate/timestamp to its value plus one; with
                                                    // timestamp 41, both become 42. With several
                                                    // children, the last one processed wins, and a
                                                    // non-numeric value makes Long.valueOf throw.
                                                    for (DataSnapshot data : lastUpdateSnapshot.getChildren()) {
                                                        ref.child("proba").child(PlayerState.currentTrackId).child("edited").setValue(Long.valueOf(Long.valueOf(data.getValue().toString()) + 1));
                                                        lastUpdateRef.child("timestamp").setValue(Long.valueOf(Long.valueOf(data.getValue().toString()) + 1));

                                                    }
                                                }

                                                @Override
                                                public void onCancelled(DatabaseError databaseError) {

                                                }
                                            });





                                            //Update rateSongs
                                            ref.child("users").child(FirebaseAuth.getInstance().getCurrentUser().getUid()).child("ratedSongs").child(PlayerState.currentTrackId).setValue(PlayerState.currentSong);



                                            //Update revCounter
                                            ref.child("proba").child(PlayerState.currentTrackId).child("revCounter").addListenerForSingleValueEvent(new ValueEventListener() {
                                                @Override
                                                public void onDataChange(DataSnapshot counterSnapshot) {
                                                    // A missing counter is written as 1; a stored 4 is
                                                    // parsed from its text and written back as 5.
                                                    if(counterSnapshot.getValue()!=null) {
                                                        ref.child("proba").child(PlayerState.currentTrackId).child("revCounter").setValue(Long.valueOf(Long.valueOf(counterSnapshot.getValue().toString()) + 1));
                                                    }
                                                    else {
                                                        ref.child("proba").child(PlayerState.currentTrackId).child("revCounter").setValue(1);
                                                    }
                                                }

                                                @Override
                                                public void onCancelled(DatabaseError databaseError) {

                                                }
                                            });


                                        }

                                        @Override
                                        public void onCancelled(DatabaseError databaseError) {

                                        }
                                    });

                                    // Shown as soon as the review itself is stored; the follow-up
                                    // updates above may still be in flight.
                                    Toast.makeText(activity, "Successfully submitted", Toast.LENGTH_SHORT).show();



                                    // The artist update needs currentSong for its artist id, so
                                    // it's skipped when no song is set.
                                    if (PlayerState.currentSong != null) {

                                        ref.child("artists").child(PlayerState.currentSong.getArtistId()).child("ratedSongs").addListenerForSingleValueEvent(new ValueEventListener() {
                                            @Override
                                            public void onDataChange(DataSnapshot ratedSnapshot) {
                                                // The track id is added under the artist only once,
                                                // with the song title as its value.
                                                if (!ratedSnapshot.hasChild(PlayerState.currentTrackId)) {
                                                    ref.child("artists").child(PlayerState.currentSong.getArtistId()).child("ratedSongs").child(PlayerState.currentTrackId).setValue((Object) PlayerState.currentSong.getTitle());
                                                }
                                            }

                                            @Override
                                            public void onCancelled(DatabaseError databaseError) {

                                            }
                                        });
                                    }

                                    // Comments reload only when enabled, replacing
                                    // PlayerState.commentGroups with a fresh CommentLoader result.
                                    if(PlayerState.commentsEnabled){
                                        PlayerState.commentGroups = new CommentLoader(true).getComments();
                                    }

                                    // Any exception here, such as a NullPointerException when
                                    // currentSong is null, is printed and dropped, so only the
                                    // analytics event is skipped.
                                    try{
                                        Bundle newBundle = new Bundle();
                                        newBundle.putString("trackId", PlayerState.currentTrackId);
                                        newBundle.putString("song_title", PlayerState.currentSong.getTitle());
                                        newBundle.putString("artist", PlayerState.currentSong.getArtist());
                                        analytics.logEvent("Song_review_submitted", newBundle);
                                    }
                                    catch (Exception e){
                                        e.printStackTrace();
                                    }

                                }
                            }
                        });

                // Closes the dialog as soon as the write is issued, before its completion listener
                // runs, so the result toasts appear after it's gone.
                dialog.dismiss();
            }

            // Returning false marks the message as not consumed by this callback.
            return false;
        }
    });

     viewPager = (CustomViewPager)dialog.findViewById(R.id.viewPager);
    viewPager.setPagingEnabled(false);


    dotsLayout = dialog.findViewById(R.id.dotsLayout);

    RatingPagerAdapter adapter = new RatingPagerAdapter(activity);
    viewPager.setAdapter(adapter);

    // Dot count follows the adapter's page count; dots[0] below assumes at least one page.
    pageCount = adapter.getCount();
    dots = new ImageView[pageCount];

    for (int i = 0; i < pageCount; i++) {

        dots[i] = new ImageView(dialog.getContext());
        dots[i].setImageDrawable(ContextCompat.getDrawable(activity.getApplicationContext(), R.drawable.page_indicator));

        LinearLayout.LayoutParams params =  new LinearLayout.LayoutParams(ViewPager.LayoutParams.WRAP_CONTENT, ViewPager.LayoutParams.WRAP_CONTENT);
        // Margins are raw pixels, not dp, so the spacing varies with screen density.
        params.setMargins(8, 0, 8, 0);


        dotsLayout.addView(dots[i], params);
    }

    dots[0].setImageDrawable(ContextCompat.getDrawable(activity.getApplicationContext(), R.drawable.page_indicator_selected));

    viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {


            // Page 0 shows lowerText and labels the button Submit; page 1 shows linearLayout and
            // labels it Finish. The submit listener checks this label to choose its action, so
            // both places must use the same strings. Other positions only move the highlighted
            // dot.
            switch (position){


                case 0: viewPager.findViewById(R.id.lowerText).setVisibility(View.VISIBLE);
                        viewPager.findViewById(R.id.linearLayout).setVisibility(View.GONE);

                        submit.setText("Submit");
                    break;

                case 1: viewPager.findViewById(R.id.lowerText).setVisibility(View.GONE);
                        viewPager.findViewById(R.id.linearLayout).setVisibility(View.VISIBLE);
                        submit.setText("Finish");

                        break;
            }

            // Clears every dot, then highlights the selected one, so exactly one dot is marked.
            for (int i = 0; i< pageCount; i++) {
                dots[i].setImageDrawable(ContextCompat.getDrawable(activity.getApplicationContext(), R.drawable.page_indicator));
            }

            dots[position].setImageDrawable(ContextCompat.getDrawable(activity.getApplicationContext(), R.drawable.page_indicator_selected));

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    });

    submit.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Unlocks swiping on the first press, so after that the user can swipe between both
            // pages.
            viewPager.setPagingEnabled(true);

            // Trace: the first press reads Submit and moves to page 1, whose onPageSelected
            // relabels the button Finish; the second press then sends message 1.
            if(submit.getText().toString().equals("Submit")){
                viewPager.setCurrentItem(1);
            }
            else if(submit.getText().toString().equals("Finish")){

                Analytics.trackEvent("Details Activity", "Number of stars given for a song", "SUBMIT review");
               // Sends through RatingPagerAdapter's static handler, not reviewHandler, with
               // message what 1.
               Handler handler = RatingPagerAdapter.handler;
               handler.sendMessage(handler.obtainMessage(1));
            }

        }
    });




    CircleImageViewWithBorder image = (CircleImageViewWithBorder)dialog.findViewById(R.id.imgProfile);

    // ic_account shows while the picture loads and stays if loading fails.
    Picasso.get().load(photoUrl).placeholder(R.drawable.ic_account).error(R.drawable.ic_account).into(image);

    // Skips showing when the activity is finishing, because its window may already be going away.
    if (activity != null && !activity.isFinishing()) {
        dialog.show();
       }
    }




}
