/*
 * Maps HistoryItem objects to and from the HistoryItem SQLite table for DBFlow. It supplies the
 * table's creation and insert SQL, binds model fields to insert placeholders or ContentValues,
 * fills models from cursors, and identifies rows by id alone. Inserts leave id out so SQLite
 * assigns it, updateAutoIncrement stores a supplied key into the model, and exists relies on that
 * id being above zero.
 */
package syrorio.lyricsfinder.database;

import android.content.ContentValues;
import android.database.Cursor;

import com.raizlabs.android.dbflow.sql.language.SQLite;

/**
 * Maps {@link HistoryItem} objects to and from rows of the HistoryItem table.
 */
public final class  HistoryItemAdapter extends com.raizlabs.android.dbflow.structure.ModelAdapter<HistoryItem> {
  /**
   * Typed column references whose names match the table's columns; idProperty builds the
   * primary-key condition in getPrimaryConditionClause.
   */
  public static final com.raizlabs.android.dbflow.sql.language.property.IntProperty idProperty = new com.raizlabs.android.dbflow.sql.language.property.IntProperty(HistoryItem.class, "id");
  public static final com.raizlabs.android.dbflow.sql.language.property.Property<String> artistProperty = new com.raizlabs.android.dbflow.sql.language.property.Property<String>(HistoryItem.class, "artist");
  public static final com.raizlabs.android.dbflow.sql.language.property.Property<String> titleProperty = new com.raizlabs.android.dbflow.sql.language.property.Property<String>(HistoryItem.class, "title");

  static {
    com.raizlabs.android.dbflow.sql.language.property.IProperty[] allColumnProperties = new com.raizlabs.android.dbflow.sql.language.property.IProperty[]{idProperty, artistProperty, titleProperty};
  }

  public HistoryItemAdapter(com.raizlabs.android.dbflow.config.DatabaseHolder holder, com.raizlabs.android.dbflow.config.DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<HistoryItem> getModelClass() {
    return HistoryItem.class;
  }

  @Override
  public final String getCreationQuery() {
    // IF NOT EXISTS keeps a repeated creation call from failing on an existing table.
    return "CREATE TABLE IF NOT EXISTS `HistoryItem`(`id` INTEGER PRIMARY KEY AUTOINCREMENT,`artist` TEXT,`title` TEXT);";
  }

  @Override
  public final String getInsertStatementQuery() {
    // Omits id so AUTOINCREMENT assigns it; the two placeholders are filled in artist, title order
    // by bindToInsertStatement.
    return "INSERT INTO `HistoryItem`(`artist`,`title`) VALUES (?,?)";
  }

  @Override
  public final void bindToInsertValues(ContentValues contentValues, HistoryItem model) {
    String artistRefValue = model.artist;
    // A null artist or title is put as a null value, which is stored as SQL NULL.
    contentValues.put("`artist`", artistRefValue != null ? artistRefValue : null);
    String titleRefValue = model.title;
    contentValues.put("`title`", titleRefValue != null ? titleRefValue : null);
  }

  @Override
  public final void bindToContentValues(ContentValues contentValues, HistoryItem model) {
    // Adds id for full-row writes, then reuses the insert binding for the other two columns.
    contentValues.put("`id`", model.id);
    bindToInsertValues(contentValues, model);
  }

  @Override
  public final void bindToInsertStatement(com.raizlabs.android.dbflow.structure.database.DatabaseStatement statement,
      HistoryItem model, int start) {
    String artistRefValue = model.artist;
    if (artistRefValue != null) {
      // Placeholders are 1-based and offset by start; with start 0, artist binds at 1 and title at
      // 2, matching the insert query's column order.
      statement.bindString(start + 1, artistRefValue);
    } else {
      statement.bindNull(start + 1);
    }
    String titleRefValue = model.title;
    if (titleRefValue != null) {
      statement.bindString(start + 2, titleRefValue);
    } else {
      statement.bindNull(start + 2);
    }
  }

  @Override
  public final void loadFromCursor(Cursor cursor, HistoryItem model) {
    int index_id = cursor.getColumnIndex("id");
    // getColumnIndex gives -1 when the cursor lacks the column; a missing or NULL column resets
    // the field to 0 or null, so a reused model keeps no earlier values.
    if (index_id != -1 && !cursor.isNull(index_id)) {
      model.id = cursor.getInt(index_id);
    } else {
      model.id = 0;
    }
    int index_artist = cursor.getColumnIndex("artist");
    if (index_artist != -1 && !cursor.isNull(index_artist)) {
      model.artist = cursor.getString(index_artist);
    } else {
      model.artist = null;
    }
    int index_title = cursor.getColumnIndex("title");
    if (index_title != -1 && !cursor.isNull(index_title)) {
      model.title = cursor.getString(index_title);
    } else {
      model.title = null;
    }
  }

  @Override
  public final boolean exists(HistoryItem model, com.raizlabs.android.dbflow.structure.database.DatabaseWrapper wrapper) {
    // An id of 0, the default for an unsaved model, returns false without querying; otherwise a
    // count query on that id decides.
    return model.id > 0 && SQLite.selectCountOf().from(HistoryItem.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final com.raizlabs.android.dbflow.sql.language.OperatorGroup getPrimaryConditionClause(
      HistoryItem model) {
    com.raizlabs.android.dbflow.sql.language.OperatorGroup clause = com.raizlabs.android.dbflow.sql.language.OperatorGroup.clause();
    clause.and(idProperty.eq(model.id));
    return clause;
  }

  @Override
  public final void updateAutoIncrement(HistoryItem model,
      Number id) {
    // intValue narrows the key to int; a key above Integer.MAX_VALUE would wrap.
    model.id = id.intValue();
  }

  @Override
  public final String getTableName() {
    return "`HistoryItem`";
  }

  @Override
  public final HistoryItem newInstance() {
    return new HistoryItem();
  }
}
