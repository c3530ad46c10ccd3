/*
 * Loads song reviews from the Firebase Realtime Database node "proba" and turns each song node
 * into a CommentsResponse holding its metadata, its reviews newest first, an average rating and a
 * review count. Three entry points share the same parsing: the constructor pages through songs by
 * their "edited" value for the home list, loadSongComments reads one song by key, and
 * loadArtistComments reads every song whose metadata carries a given artist id. Results go into
 * the instance list returned by getComments or into the static songComments and artistComments
 * lists. Each load signals completion by posting an empty message to a Main2Activity handler. All
 * queries are one-shot listeners, so callers read the lists only after that message; no message is
 * sent when a query is cancelled or finds no song.
 */
package syrorio.lyricsfinder.comments;

import android.util.Log;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import syrorio.lyricsfinder.Main2Activity;
import syrorio.lyricsfinder.model.DResponse;
import syrorio.lyricsfinder.model.SongReview;
import syrorio.lyricsfinder.utils.Paging;
import syrorio.lyricsfinder.comments.model.CommentItem;
import syrorio.lyricsfinder.comments.model.CommentsResponse;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CommentLoader {
    /**
     * Tag passed to every Log.d call in this class.
     */
    private static final String TAG = "b";
    /**
     * Shared across instances and filled by loadArtistComments; it is cleared at the start of each
     * accepted artist load, so readers should take its contents after the commentsHandler message.
     */
    public static List<syrorio.lyricsfinder.explib.CommentGroup> artistComments = new ArrayList<>();
    /**
     * Shared across instances and rebuilt by loadSongComments, which clears it first and then adds
     * the entry for the requested song.
     */
    public static List<syrorio.lyricsfinder.explib.CommentGroup> songComments = new ArrayList<>();

    /**
     * Created only by the home constructor; for an instance built with forHome false it stays
     * null, and getComments then returns null.
     */
    private List<syrorio.lyricsfinder.explib.CommentGroup> comments;
    /**
     * Per-instance count of song entries still to parse in the current snapshot; the constructor
     * and the artist load count it down to zero to know when to notify.
     */
    long childCount;
    /**
     * This static guard lets only one artist load run at a time across all instances. It is
     * cleared on an empty result, after the last entry, or when the query is cancelled.
     */
    private static boolean loadingArtist = false;

    /**
     * Value read from the "lastUpdate" node; it is the upper end of the range of "edited" values
     * that home paging walks down from.
     */
    private int lastUpdate;


    /**
     * With forHome false the object only serves loadSongComments and loadArtistComments. With
     * true, it reads "lastUpdate" once and then requests the next page of songs; because each such
     * construction advances the shared Paging.pageOffset by 20, building another home loader
     * fetches the next older page.
     */
    public CommentLoader(boolean forHome) {
        if (!forHome)
            return;

        this.comments = new ArrayList<>();

        FirebaseDatabase.getInstance().getReference().child("lastUpdate").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Each child of "lastUpdate" is handled in turn, and each one sets lastUpdate,
                // advances the offset and issues its own page query.
                for (final DataSnapshot child : dataSnapshot.getChildren()) {
                    // The stored value must print as a whole number; any other text makes
                    // Integer.valueOf throw NumberFormatException inside the callback.
                    lastUpdate = Integer.valueOf(child.getValue().toString());

                    Query probaRef = FirebaseDatabase.getInstance().getReference().child("proba");

                    // Once the offset has reached lastUpdate there are no older pages: listHandler
                    // still gets a message, with no entries added, and the return also skips any
                    // remaining children.
                    if (Paging.pageOffset >= lastUpdate) {
                        Main2Activity.listHandler.sendMessage(Main2Activity.listHandler.obtainMessage());
                        return;
                    }

                    // The offset is static and grows after the check above, so the first page
                    // covers the 20 values up to lastUpdate, and a last page may start below 1.
                    Paging.pageOffset += 20;

                    // For example, with lastUpdate 100 and offset 0, the offset becomes 20 and the
                    // page starts at 81. The next call gives 61.
                    int lastPageVal = lastUpdate + 1 - Paging.pageOffset;

                    // Ordering by "edited", startAt and limitToFirst(20) return the 20 songs with
                    // the lowest "edited" values at or above lastPageVal, in ascending order; with
                    // lastPageVal 81 and every value from 81 to 100 present, that is exactly those
                    // 20 songs.
                    probaRef.orderByChild("edited").startAt(lastPageVal).limitToFirst(20).addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            // The counter starts at the number of songs in this page and is
                            // decremented once per parsed song.
                            childCount = dataSnapshot.getChildrenCount();

                            // An empty page ends here without a handler message and without
                            // touching comments.
                            if (dataSnapshot.getValue() == null)
                                return;

                            // The snapshot value maps each song key to that song's node, itself a
                            // map; each song becomes one CommentsResponse keyed by its node key.
                            for (Map.Entry<String, Object> p : ((HashMap<String, Object>) dataSnapshot.getValue()).entrySet()) {
                                CommentsResponse commentsResponse = new CommentsResponse();
                                commentsResponse.setKey(p.getKey());

                                List<CommentItem> commentItems = new ArrayList<>();
                                float rate = 0;
                                HashMap<String, Object> map = (HashMap<String, Object>) p.getValue();
                                // Inside a song node, songMetadata, edited and revCounter are
                                // fixed children, and every other child is treated as one review
                                // map.
                                for (Map.Entry<String, Object> h : (Set<Map.Entry<String, Object>>) map.entrySet()) {

                                    // The fixed keys are compared ignoring case, while the switch
                                    // below matches metadata fields exactly and skips unknown
                                    // ones; title, artist and picture are copied to both the
                                    // metadata object and the response itself.
                                    if (h.getKey().equalsIgnoreCase("songMetadata")) {
                                        DResponse dResponse = new DResponse();
                                        for (Map.Entry<String, Object> m : ((HashMap<String, Object>) h.getValue()).entrySet()) {
                                            switch (m.getKey()) {
                                                case "title":
                                                    dResponse.setTitle(m.getValue().toString());
                                                    commentsResponse.setTitle(m.getValue().toString());
                                                    break;
                                                case "artist":
                                                    dResponse.setArtist(m.getValue().toString());
                                                    commentsResponse.setArtist(m.getValue().toString());
                                                    break;
                                                case "picture":
                                                    dResponse.setPicture(m.getValue().toString());
                                                    commentsResponse.setPicture(m.getValue().toString());
                                                    break;
                                                case "artistId":
                                                    dResponse.setArtistId(m.getValue().toString());
                                                    break;
                                                case "preview":
                                                    dResponse.setPreview(m.getValue().toString());
                                                    break;
                                            }
                                        }
                                        commentsResponse.setSongMetadata(dResponse);
                                    } else if (h.getKey().equalsIgnoreCase("edited")) {
                                        // edited is read through toString, so any stored type that
                                        // prints as a whole number is accepted.
                                        commentsResponse.setEdited(Long.valueOf(h.getValue().toString()));
                                    } else if (h.getKey().equalsIgnoreCase("revCounter")) {
                                        //empty
                                    }
                                    else {
                                        SongReview response = new SongReview();

                                        HashMap<String, Object> innerMap = (HashMap<String, Object>) h.getValue();
                                        CommentItem r = new CommentItem();
                                        for (Map.Entry<String, Object> m : (Set<Map.Entry<String, Object>>) innerMap.entrySet()) {
                                            switch (m.getKey()) {
                                                case "displayName":
                                                    r.setDisplayName(m.getValue().toString());
                                                    break;
                                                // harts serves both as the item's shown rating and
                                                // as a term in the song's sum; a value that prints
                                                // with a decimal point makes Integer.valueOf throw.
                                                case "harts":
                                                    response.setHarts(Integer.valueOf(m.getValue().toString()));
                                                    r.setRating(Float.valueOf(m.getValue().toString()));
                                                    rate += Integer.valueOf(m.getValue().toString());
                                                    break;
                                                case "photoUrl":
                                                    r.setPhotoUrl((String) m.getValue());
                                                    break;
                                                case "reviewText":
                                                    r.setReviewText((String) m.getValue());
                                                    break;
                                                case "timestamp":
                                                    // The timestamp is taken as milliseconds since the
                                                    // epoch and formatted in the device's default time
                                                    // zone as day-month-year with 24-hour time; the
                                                    // comparator below parses this same pattern back.
                                                    Long s = Long.valueOf(m.getValue().toString());
                                                    DateFormat simple = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
                                                    Calendar cal = Calendar.getInstance();
                                                    cal.setTimeInMillis(s);
                                                    r.setDate(simple.format(cal.getTime()));
                                                    break;
                                            }
                                        }
                                        // An empty text is replaced with a fixed placeholder so
                                        // every item shows some text.
                                        if (r.getReviewText().isEmpty())
                                            r.setReviewText("Review without a comment.");

                                        commentItems.add(r);

                                        // The list is sorted and reversed after each review is
                                        // added, so after the last review it holds the newest
                                        // first: items at 10:00:00 and 12:00:00 on the same day
                                        // sort to 10 then 12 and reverse to 12 then 10. A date
                                        // that fails to parse makes the pair compare as equal.
                                        Collections.sort(commentItems, new Comparator<CommentItem>() {
                                            @Override
                                            public int compare(CommentItem lhs, CommentItem rhs) {
                                                try {
                                                    DateFormat f = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
                                                    return f.parse(lhs.getDate()).compareTo(f.parse(rhs.getDate()));
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                                return 0;
                                            }
                                        });

                                        Collections.reverse(commentItems);
                                    }

                                }
                                commentsResponse.setComments(commentItems);
                                // songMetadata, edited and revCounter are not reviews
                                commentsResponse.setRating(rate / (map.size() - 3));
                                commentsResponse.setReviewCount(map.size() - 3);
                                // contains relies on CommentsResponse equality, so whether a
                                // repeated entry is skipped depends on how that class defines
                                // equals.
                                if (!comments.contains(commentsResponse))
                                    comments.add(commentsResponse);
                                // Every song of the page is parsed in this one callback, so the
                                // count reaches zero on the last loop iteration and the block
                                // below runs once per page.
                                childCount--;
                                if (childCount == 0) {
                                    Log.d(TAG, "onDataChange: childNumber == 0 ");

                                    // Copying through a HashSet drops entries that are equal under
                                    // equals and hashCode; the order afterwards follows the set's
                                    // iteration, and the reverse applies to that order.
                                    HashSet<syrorio.lyricsfinder.explib.CommentGroup> hs = new HashSet<>();
                                    hs.addAll(comments);
                                    comments.clear();
                                    comments.addAll(hs);
                                    Collections.reverse(comments);
                                    // The empty message only signals that getComments now holds
                                    // the parsed page.
                                    Main2Activity.listHandler.sendMessage(Main2Activity.listHandler.obtainMessage());
                                }

                            }
                        }

                        // A cancelled page query leaves comments as it is and sends no message.
                        @Override
                        public void onCancelled(DatabaseError databaseError) {

                        }
                    });


                }
            }

            // If reading lastUpdate is cancelled, no page query is made.
            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    /**
     * Reads one song's node under "proba" by its key, rebuilds songComments from it, then posts to
     * viewAllHandler. The static list is cleared before the query, so until the message arrives
     * readers see it empty.
     */
    public void loadSongComments(final String trackId) {
        Log.d(TAG, "getListByArtistId: ");
        if (songComments.size() > 0)
            songComments.clear();

        FirebaseDatabase.getInstance().getReference().child("proba").child(trackId).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onCancelled(DatabaseError databaseError) {
                Log.d(TAG, "onCancelled: " + databaseError.getMessage());
            }

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                childCount = dataSnapshot.getChildrenCount();
                CommentsResponse commentsResponse = new CommentsResponse();

                List<CommentItem> commentItems = new ArrayList<>();
                float rate = 0;
                HashMap<String, Object> map = (HashMap<String, Object>) dataSnapshot.getValue();
                // A key with no song node gives no value: nothing is added and no notification
                // is sent.
                if (map == null)
                    return;

                // The key is the trackId passed in, matching the node keys used as entry keys by
                // the other two loads.
                commentsResponse.setKey(dataSnapshot.getKey());

                for (Map.Entry<String, Object> h : (Set<Map.Entry<String, Object>>) map.entrySet()) {

                    if (h.getKey().equalsIgnoreCase("songMetadata")) {
                        DResponse dResponse = new DResponse();
                        for (Map.Entry<String, Object> m : ((HashMap<String, Object>) h.getValue()).entrySet()) {
                            switch (m.getKey()) {
                                case "title":
                                    dResponse.setTitle(m.getValue().toString());
                                    commentsResponse.setTitle(m.getValue().toString());
                                    break;
                                case "artist":
                                    dResponse.setArtist(m.getValue().toString());
                                    commentsResponse.setArtist(m.getValue().toString());
                                    break;
                                case "picture":
                                    dResponse.setPicture(m.getValue().toString());
                                    commentsResponse.setPicture(m.getValue().toString());
                                    break;
                                case "artistId":
                                    dResponse.setArtistId(m.getValue().toString());
                                    break;
                                case "preview":
                                    dResponse.setPreview(m.getValue().toString());
                                    break;
                            }
                        }
                        commentsResponse.setSongMetadata(dResponse);
                    } else if (h.getKey().equalsIgnoreCase("edited")) {
                        commentsResponse.setEdited(Long.valueOf(h.getValue().toString()));
                    } else if (h.getKey().equalsIgnoreCase("revCounter")) {
                        //empty
                    }
                    else {
                        // Only this load wraps each review in a try: a review that fails to parse
                        // is logged and left out of the list, yet it is still counted by
                        // map.size() - 3 below, and any harts it had already added stay in the
                        // sum.
                        try {

                            Log.d(TAG, "onDataChange1: " + h.getValue());
                            SongReview response = new SongReview();

                            HashMap<String, Object> innerMap = (HashMap<String, Object>) h.getValue();
                            CommentItem r = new CommentItem();
                            for (Map.Entry<String, Object> m : (Set<Map.Entry<String, Object>>) innerMap.entrySet()) {
                                switch (m.getKey()) {
                                    case "displayName":
                                        r.setDisplayName(m.getValue().toString());
                                        break;
                                    case "harts":
                                        response.setHarts(Integer.valueOf(m.getValue().toString()));
                                        r.setRating(Float.valueOf(m.getValue().toString()));
                                        rate += Integer.valueOf(m.getValue().toString());
                                        break;
                                    case "photoUrl":
                                        r.setPhotoUrl((String) m.getValue());
                                        break;
                                    case "reviewText":
                                        r.setReviewText((String) m.getValue());
                                        break;
                                    case "timestamp":
                                        // The timestamp is cast straight to Long, which matches
                                        // how Firebase returns whole numbers; another stored type
                                        // throws ClassCastException, which the surrounding try
                                        // catches.
                                        Long s = (Long) m.getValue();
                                        DateFormat simple = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
                                        Calendar cal = Calendar.getInstance();
                                        cal.setTimeInMillis(s);
                                        r.setDate(simple.format(cal.getTime()));
                                        break;
                                }
                            }
                            if (r.getReviewText().isEmpty())
                                r.setReviewText("Review without a comment.");

                            commentItems.add(r);

                            Collections.sort(commentItems, new Comparator<CommentItem>() {
                                @Override
                                public int compare(CommentItem lhs, CommentItem rhs) {
                                    try {
                                        DateFormat f = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
                                        return f.parse(lhs.getDate()).compareTo(f.parse(rhs.getDate()));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    return 0;
                                }
                            });

                            Collections.reverse(commentItems);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }
                commentsResponse.setComments(commentItems);
                // songMetadata, edited and revCounter are not reviews
                commentsResponse.setRating(rate / (map.size() - 3));
                commentsResponse.setReviewCount(map.size() - 3);
                if (!songComments.contains(commentsResponse))
                    songComments.add(commentsResponse);
                childCount--;

                // The HashSet copy removes entries that equals and hashCode treat as the same,
                // such as one added by an overlapping earlier call; viewAllHandler is then told
                // the list is ready.
                HashSet<syrorio.lyricsfinder.explib.CommentGroup> hs = new HashSet<>();
                hs.addAll(songComments);
                songComments.clear();
                songComments.addAll(hs);
                Main2Activity.viewAllHandler.sendMessage(Main2Activity.viewAllHandler.obtainMessage());

            }

        });
    }

    /**
     * Returns the live list filled by the home constructor, not a copy, so its contents are
     * complete only after listHandler receives the page message; for a loader built with forHome
     * false it is null.
     */
    public List<syrorio.lyricsfinder.explib.CommentGroup> getComments() {
        return comments;
    }

    /**
     * Reads every song whose songMetadata/artistId equals artistId, rebuilds artistComments, and
     * posts to commentsHandler after the last song. A call made while another artist load is
     * pending, or with an empty id, returns at once without clearing the list or sending a
     * message; a null id throws NullPointerException at the check.
     */
    public void loadArtistComments(final String artistId) {

        if (loadingArtist || artistId.equalsIgnoreCase(""))
            return;

        // The flag is set before the query is issued, so any call arriving before the result is
        // dropped by the check above.
        loadingArtist = true;

        if (artistComments.size() > 0)
            artistComments.clear();

        // Ordering by the nested path and filtering with equalTo matches songs whose stored
        // artistId equals this text exactly, case included, unlike the case-insensitive empty
        // check above.
        FirebaseDatabase
                .getInstance()
                .getReference()
                .child("proba")
                .orderByChild("songMetadata/artistId")
                .equalTo(artistId)
                .addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onCancelled(DatabaseError databaseError) {
                Log.d(TAG, "onCancelled: " + databaseError.getMessage());
                loadingArtist = false;
            }

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // childCount starts at the number of matching songs and is counted down once per
                // song in the loop below.
                childCount = dataSnapshot.getChildrenCount();

                HashMap<String, Object> object = (HashMap<String, Object>) dataSnapshot.getValue();
                // No matching song: the guard is released and no message is sent, leaving
                // artistComments empty from the clear above.
                if (object == null) {
                    loadingArtist = false;
                    return;
                }

                // Each matching song is parsed the same way as a home page entry.
                for (Map.Entry<String, Object> p : object.entrySet()) {
                    CommentsResponse commentsResponse = new CommentsResponse();
                    commentsResponse.setKey(p.getKey());

                    List<CommentItem> commentItems = new ArrayList<>();
                    float rate = 0;
                    HashMap<String, Object> map = (HashMap<String, Object>) p.getValue();
                    for (Map.Entry<String, Object> h : (Set<Map.Entry<String, Object>>) map.entrySet()) {

                        if (h.getKey().equalsIgnoreCase("songMetadata")) {
                            DResponse dResponse = new DResponse();
                            for (Map.Entry<String, Object> m : ((HashMap<String, Object>) h.getValue()).entrySet()) {
                                switch (m.getKey()) {
                                    case "title":
                                        dResponse.setTitle(m.getValue().toString());
                                        commentsResponse.setTitle(m.getValue().toString());
                                        break;
                                    case "artist":
                                        dResponse.setArtist(m.getValue().toString());
                                        commentsResponse.setArtist(m.getValue().toString());
                                        break;
                                    case "picture":
                                        dResponse.setPicture(m.getValue().toString());
                                        commentsResponse.setPicture(m.getValue().toString());
                                        break;
                                    case "artistId":
                                        dResponse.setArtistId(m.getValue().toString());
                                        break;
                                    case "preview":
                                        dResponse.setPreview(m.getValue().toString());
                                        break;
                                }
                            }
                            commentsResponse.setSongMetadata(dResponse);
                        } else if (h.getKey().equalsIgnoreCase("edited")) {
                            commentsResponse.setEdited(Long.valueOf(h.getValue().toString()));
                        } else if (h.getKey().equalsIgnoreCase("revCounter")) {
                            //empty
                        }
                        else {
                            SongReview response = new SongReview();

                            HashMap<String, Object> innerMap = (HashMap<String, Object>) h.getValue();
                            CommentItem r = new CommentItem();
                            for (Map.Entry<String, Object> m : (Set<Map.Entry<String, Object>>) innerMap.entrySet()) {
                                switch (m.getKey()) {
                                    case "displayName":
                                        r.setDisplayName(m.getValue().toString());
                                        break;
                                    case "harts":
                                        response.setHarts(Integer.valueOf(m.getValue().toString()));
                                        r.setRating(Float.valueOf(m.getValue().toString()));
                                        rate += Integer.valueOf(m.getValue().toString());
                                        break;
                                    case "photoUrl":
                                        r.setPhotoUrl((String) m.getValue());
                                        break;
                                    case "reviewText":
                                        r.setReviewText((String) m.getValue());
                                        break;
                                    case "timestamp":
                                        // The cast needs a whole-number value, and unlike the song
                                        // load there is no try here, so a bad review throws out of
                                        // the callback before the guard-releasing code is reached.
                                        Long s = (Long) m.getValue();
                                        DateFormat simple = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
                                        Calendar cal = Calendar.getInstance();
                                        cal.setTimeInMillis(s);
                                        r.setDate(simple.format(cal.getTime()));
                                        break;
                                }
                            }
                            if (r.getReviewText().isEmpty())
                                r.setReviewText("Review without a comment.");

                            commentItems.add(r);

                            Collections.sort(commentItems, new Comparator<CommentItem>() {
                                @Override
                                public int compare(CommentItem lhs, CommentItem rhs) {
                                    try {
                                        DateFormat f = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
                                        return f.parse(lhs.getDate()).compareTo(f.parse(rhs.getDate()));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    return 0;
                                }
                            });

                            Collections.reverse(commentItems);
                        }

                    }
                    commentsResponse.setComments(commentItems);
                    // songMetadata, edited and revCounter are not reviews
                    commentsResponse.setRating(rate / (map.size() - 3));
                    commentsResponse.setReviewCount(map.size() - 3);
                    if (!artistComments.contains(commentsResponse))
                        artistComments.add(commentsResponse);
                    childCount--;

                    // After the last entry, the guard is released together with the
                    // notification.
                    if (childCount == 0) {
                        // The set copy removes entries equal under equals and hashCode before
                        // commentsHandler is notified.
                        HashSet<syrorio.lyricsfinder.explib.CommentGroup> hs = new HashSet<>();
                        hs.addAll(artistComments);
                        artistComments.clear();
                        artistComments.addAll(hs);
                        Main2Activity.commentsHandler.sendMessage(Main2Activity.commentsHandler.obtainMessage());

                        loadingArtist = false;
                    }

                }
            }

        });
    }
}
