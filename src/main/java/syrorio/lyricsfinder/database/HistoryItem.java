/*
 * Holds an artist and title for one history row; the id has no accessor and is read and set
 * directly by HistoryItemAdapter through package access.
 */
package syrorio.lyricsfinder.database;

public class HistoryItem extends com.raizlabs.android.dbflow.structure.BaseModel {

    int id;

    String artist;
    String title;


    public HistoryItem(){
          }

    public void setArtist(String artist){
        this.artist = artist;

    }

    public void setTitle(String title){
        this.title = title;
    }

    public String getArtist(){
        return artist;
    }


    public String getTitle(){
        return title;
    }
}
