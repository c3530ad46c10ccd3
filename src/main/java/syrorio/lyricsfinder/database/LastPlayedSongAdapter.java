/*
 * Maps LastPlayedSong objects to and from the LastPlayedSong SQLite table for DBFlow. The creation
 * and insert SQL, the statement binding, the ContentValues binding and the cursor loading all walk
 * the same column order: title, artist, album, path, composer, duration, albumId, playedTime, with
 * id handled separately. Inserts leave id to AUTOINCREMENT, updateAutoIncrement stores a supplied
 * key into the model, and exists and getPrimaryConditionClause identify a row by that id alone.
 * Adding a column means changing each of these in step.
 */
package syrorio.lyricsfinder.database;

import android.content.ContentValues;
import android.database.Cursor;

import com.raizlabs.android.dbflow.sql.language.SQLite;

/**
 * Maps {@link LastPlayedSong} objects to and from rows of the LastPlayedSong table.
 */
public final class  LastPlayedSongAdapter extends com.raizlabs.android.dbflow.structure.ModelAdapter<LastPlayedSong> {
  /**
   * Typed column references, one per table column; idProperty builds the primary-key condition.
   */
  public static final com.raizlabs.android.dbflow.sql.language.property.IntProperty idProperty = new com.raizlabs.android.dbflow.sql.language.property.IntProperty(LastPlayedSong.class, "id");
  public static final com.raizlabs.android.dbflow.sql.language.property.Property<String> titleProperty = new com.raizlabs.android.dbflow.sql.language.property.Property<String>(LastPlayedSong.class, "title");
  public static final com.raizlabs.android.dbflow.sql.language.property.Property<String> artistProperty = new com.raizlabs.android.dbflow.sql.language.property.Property<String>(LastPlayedSong.class, "artist");
  public static final com.raizlabs.android.dbflow.sql.language.property.Property<String> albumProperty = new com.raizlabs.android.dbflow.sql.language.property.Property<String>(LastPlayedSong.class, "album");
  public static final com.raizlabs.android.dbflow.sql.language.property.Property<String> pathProperty = new com.raizlabs.android.dbflow.sql.language.property.Property<String>(LastPlayedSong.class, "path");
  public static final com.raizlabs.android.dbflow.sql.language.property.Property<String> composerProperty = new com.raizlabs.android.dbflow.sql.language.property.Property<String>(LastPlayedSong.class, "composer");
  /**
   * duration, albumId and playedTime are long-valued, matching the model's primitive long fields.
   */
  public static final com.raizlabs.android.dbflow.sql.language.property.LongProperty durationProperty = new com.raizlabs.android.dbflow.sql.language.property.LongProperty(LastPlayedSong.class, "duration");
  public static final com.raizlabs.android.dbflow.sql.language.property.LongProperty albumIdProperty = new com.raizlabs.android.dbflow.sql.language.property.LongProperty(LastPlayedSong.class, "albumId");
  public static final com.raizlabs.android.dbflow.sql.language.property.LongProperty playedTimeProperty = new com.raizlabs.android.dbflow.sql.language.property.LongProperty(LastPlayedSong.class, "playedTime");

  static {
    com.raizlabs.android.dbflow.sql.language.property.IProperty[] allColumnProperties = new com.raizlabs.android.dbflow.sql.language.property.IProperty[]{idProperty, titleProperty, artistProperty, albumProperty, pathProperty, composerProperty, durationProperty, albumIdProperty, playedTimeProperty};
  }

  public LastPlayedSongAdapter(com.raizlabs.android.dbflow.config.DatabaseHolder holder, com.raizlabs.android.dbflow.config.DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<LastPlayedSong> getModelClass() {
    return LastPlayedSong.class;
  }

  @Override
  public final String getCreationQuery() {
    // The three long fields map to INTEGER columns; text columns accept NULL, while the numeric
    // ones are always written as plain values.
    return "CREATE TABLE IF NOT EXISTS `LastPlayedSong`(`id` INTEGER PRIMARY KEY AUTOINCREMENT,`title` TEXT,`artist` TEXT,`album` TEXT,`path` TEXT,`composer` TEXT,`duration` INTEGER,`albumId` INTEGER,`playedTime` INTEGER);";
  }

  @Override
  public final String getInsertStatementQuery() {
    // Eight placeholders, one per non-id column, in the order bindToInsertStatement fills them.
    return "INSERT INTO `LastPlayedSong`(`title`,`artist`,`album`,`path`,`composer`,`duration`,`albumId`,`playedTime`) VALUES (?,?,?,?,?,?,?,?)";
  }

  @Override
  public final void bindToInsertValues(ContentValues contentValues, LastPlayedSong model) {
    String titleRefValue = model.title;
    // A null string is put as a null value, which is stored as SQL NULL.
    contentValues.put("`title`", titleRefValue != null ? titleRefValue : null);
    String artistRefValue = model.artist;
    contentValues.put("`artist`", artistRefValue != null ? artistRefValue : null);
    String albumRefValue = model.album;
    contentValues.put("`album`", albumRefValue != null ? albumRefValue : null);
    String pathRefValue = model.path;
    contentValues.put("`path`", pathRefValue != null ? pathRefValue : null);
    String composerRefValue = model.composer;
    contentValues.put("`composer`", composerRefValue != null ? composerRefValue : null);
    // Primitive longs are always present, so an unset duration, albumId or playedTime is written
    // as 0, not NULL.
    contentValues.put("`duration`", model.duration);
    contentValues.put("`albumId`", model.albumId);
    contentValues.put("`playedTime`", model.playedTime);
  }

  @Override
  public final void bindToContentValues(ContentValues contentValues, LastPlayedSong model) {
    // Full-row writes add id first, then reuse the insert binding for the remaining eight columns.
    contentValues.put("`id`", model.id);
    bindToInsertValues(contentValues, model);
  }

  @Override
  public final void bindToInsertStatement(com.raizlabs.android.dbflow.structure.database.DatabaseStatement statement,
      LastPlayedSong model, int start) {
    // Positions run from start + 1 to start + 8; with start 0, title binds at 1 and playedTime at
    // 8, matching the insert query.
    String titleRefValue = model.title;
    if (titleRefValue != null) {
      statement.bindString(start + 1, titleRefValue);
    } else {
      statement.bindNull(start + 1);
    }
    String artistRefValue = model.artist;
    if (artistRefValue != null) {
      statement.bindString(start + 2, artistRefValue);
    } else {
      statement.bindNull(start + 2);
    }
    String albumRefValue = model.album;
    if (albumRefValue != null) {
      statement.bindString(start + 3, albumRefValue);
    } else {
      statement.bindNull(start + 3);
    }
    String pathRefValue = model.path;
    if (pathRefValue != null) {
      statement.bindString(start + 4, pathRefValue);
    } else {
      statement.bindNull(start + 4);
    }
    String composerRefValue = model.composer;
    if (composerRefValue != null) {
      statement.bindString(start + 5, composerRefValue);
    } else {
      statement.bindNull(start + 5);
    }
    // The longs are bound directly with no null branch, since primitives can't be null.
    statement.bindLong(start + 6, model.duration);
    statement.bindLong(start + 7, model.albumId);
    statement.bindLong(start + 8, model.playedTime);
  }

  @Override
  public final void loadFromCursor(Cursor cursor, LastPlayedSong model) {
    // Each column is looked up by name, and -1 means the cursor lacks it; a missing or NULL column
    // resets the field, so a reused model never keeps an earlier row's value.
    int index_id = cursor.getColumnIndex("id");
    if (index_id != -1 && !cursor.isNull(index_id)) {
      model.id = cursor.getInt(index_id);
    } else {
      model.id = 0;
    }
    int index_title = cursor.getColumnIndex("title");
    if (index_title != -1 && !cursor.isNull(index_title)) {
      model.title = cursor.getString(index_title);
    } else {
      model.title = null;
    }
    int index_artist = cursor.getColumnIndex("artist");
    if (index_artist != -1 && !cursor.isNull(index_artist)) {
      model.artist = cursor.getString(index_artist);
    } else {
      model.artist = null;
    }
    int index_album = cursor.getColumnIndex("album");
    if (index_album != -1 && !cursor.isNull(index_album)) {
      model.album = cursor.getString(index_album);
    } else {
      model.album = null;
    }
    int index_path = cursor.getColumnIndex("path");
    if (index_path != -1 && !cursor.isNull(index_path)) {
      model.path = cursor.getString(index_path);
    } else {
      model.path = null;
    }
    int index_composer = cursor.getColumnIndex("composer");
    if (index_composer != -1 && !cursor.isNull(index_composer)) {
      model.composer = cursor.getString(index_composer);
    } else {
      model.composer = null;
    }
    int index_duration = cursor.getColumnIndex("duration");
    if (index_duration != -1 && !cursor.isNull(index_duration)) {
      model.duration = cursor.getLong(index_duration);
    } else {
      // A NULL duration reads back as 0, the same as a stored 0, so the two can't be told apart
      // here.
      model.duration = 0;
    }
    int index_albumId = cursor.getColumnIndex("albumId");
    if (index_albumId != -1 && !cursor.isNull(index_albumId)) {
      model.albumId = cursor.getLong(index_albumId);
    } else {
      model.albumId = 0;
    }
    int index_playedTime = cursor.getColumnIndex("playedTime");
    if (index_playedTime != -1 && !cursor.isNull(index_playedTime)) {
      model.playedTime = cursor.getLong(index_playedTime);
    } else {
      model.playedTime = 0;
    }
  }

  @Override
  public final boolean exists(LastPlayedSong model, com.raizlabs.android.dbflow.structure.database.DatabaseWrapper wrapper) {
    // An id of 0, the default before insert or when the cursor lacked id, returns false with no
    // query; otherwise a count query on that id decides.
    return model.id > 0 && SQLite.selectCountOf().from(LastPlayedSong.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final com.raizlabs.android.dbflow.sql.language.OperatorGroup getPrimaryConditionClause(
      LastPlayedSong model) {
    com.raizlabs.android.dbflow.sql.language.OperatorGroup clause = com.raizlabs.android.dbflow.sql.language.OperatorGroup.clause();
    // The condition holds only the id, so two rows with equal fields but different ids stay
    // distinct.
    clause.and(idProperty.eq(model.id));
    return clause;
  }

  @Override
  public final void updateAutoIncrement(LastPlayedSong model,
      Number id) {
    // The key arrives as a Number and is narrowed with intValue; a key past Integer.MAX_VALUE
    // would wrap negative, which exists then treats as absent.
    model.id = id.intValue();
  }

  @Override
  public final String getTableName() {
    // Backticks quote the name the same way the creation and insert queries do.
    return "`LastPlayedSong`";
  }

  @Override
  public final LastPlayedSong newInstance() {
    // Returns a blank model with every field at its default: id 0, strings null, longs 0.
    return new LastPlayedSong();
  }
}
