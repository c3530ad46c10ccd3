/*
 * Holds metadata for one played track: title, artist, album, file path, composer, duration, album
 * id and a play timestamp, plus a row id. LastPlayedSongAdapter reads and writes every field
 * directly through package access, since id, composer, albumId and playedTime have no getters.
 */
package syrorio.lyricsfinder.database;

public class LastPlayedSong extends com.raizlabs.android.dbflow.structure.BaseModel {



    int id;

    String title;

    String artist;

    String album;

    String path;

    String composer;

    long duration;

    long albumId;

    long playedTime;

    public LastPlayedSong(){

    }

    public void setAlbum(String album){
        this.album = album;

    }

    public void setArtist(String artist){
        this.artist = artist;
    }

    public void setPlayedTime(long timestamp){
        playedTime = timestamp;

    }

    public void setPath(String path){
        this.path = path;
    }

    public void setTitle(String title){
        this.title = title;
    }

    public String getArtist(){
        return artist;
    }

    public long getDuration(){
        return duration;
    }

    public String getPath(){
        return path;
    }


    public String getTitle(){
        return title;
    }

    public void setAlbumId(long id){
        albumId = id;
    }

    public void setDuration(long d){
        duration = d;
    }

    public void setComposer(String comp){
        composer = comp;
    }

    public String getAlbum() {
        return album;
    }

}
