package syrorio.lyricsfinder.database;

import android.content.ContentValues;
import android.database.Cursor;

import b.f.a.a.f.d.o;

/**
 * Maps {@link HistoryItem} objects to and from rows of the HistoryItem table.
 */
public final class  HistoryItemAdapter extends b.f.a.a.g.f_2<HistoryItem> {
  /**
   * The property names must match the column names in the CREATE and INSERT strings.
   */
  public static final b.f.a.a.f.d.t.c_2 idProperty = new b.f.a.a.f.d.t.c_2(HistoryItem.class, "id");
  public static final b.f.a.a.f.d.t.f_2<String> artistProperty = new b.f.a.a.f.d.t.f_2<String>(HistoryItem.class, "artist");
  public static final b.f.a.a.f.d.t.f_2<String> titleProperty = new b.f.a.a.f.d.t.f_2<String>(HistoryItem.class, "title");

  static {
    b.f.a.a.f.d.t.b_2[] allColumnProperties = new b.f.a.a.f.d.t.b_2[]{idProperty, artistProperty, titleProperty};
  }

  public HistoryItemAdapter(com.raizlabs.android.dbflow.config.c_2 holder, com.raizlabs.android.dbflow.config.b_2 databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<HistoryItem> d() {
    return HistoryItem.class;
  }

  @Override
  public final String h() {
    return "CREATE TABLE IF NOT EXISTS `HistoryItem`(`id` INTEGER PRIMARY KEY AUTOINCREMENT,`artist` TEXT,`title` TEXT);";
  }

  @Override
  public final String j() {
    // id is left out so AUTOINCREMENT assigns it. The artist, title order must match the binding
    // order.
    return "INSERT INTO `HistoryItem`(`artist`,`title`) VALUES (?,?)";
  }

  @Override
  public final void a(ContentValues contentValues, HistoryItem model) {
    String artistRefValue = model.artist;
    contentValues.put("`artist`", artistRefValue != null ? artistRefValue : null);
    String titleRefValue = model.title;
    contentValues.put("`title`", titleRefValue != null ? titleRefValue : null);
  }

  @Override
  public final void b(ContentValues contentValues, HistoryItem model) {
    // Same as the method above, with id added first.
    contentValues.put("`id`", model.id);
    a(contentValues, model);
  }

  @Override
  public final void a(b.f.a.a.g.k.f_2 statement,
      HistoryItem model, int start) {
    String artistRefValue = model.artist;
    if (artistRefValue != null) {
      statement.a(start + 1, artistRefValue);
    } else {
      statement.a(start + 1);
    }
    String titleRefValue = model.title;
    if (titleRefValue != null) {
      statement.a(start + 2, titleRefValue);
    } else {
      statement.a(start + 2);
    }
  }

  @Override
  public final void a(Cursor cursor, HistoryItem model) {
    // A missing or NULL column gives id 0 or a null string, so a partial cursor still fills the
    // model.
    int index_id = cursor.getColumnIndex("id");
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
  public final boolean a(HistoryItem model, b.f.a.a.g.k.g_2 wrapper) {
    // An id of 0 or less counts as absent without querying.
    return model.id > 0 && o.b().a(HistoryItem.class).a(a(model)).b(wrapper);
  }

  @Override
  public final b.f.a.a.f.d.e_2 a(
      HistoryItem model) {
    b.f.a.a.f.d.e_2 clause = b.f.a.a.f.d.e_2.k();
    clause.a(idProperty.a(model.id));
    return clause;
  }

  @Override
  public final void a(HistoryItem model,
      Number id) {
    // Keys above Integer.MAX_VALUE do not fit the int id.
    model.id = id.intValue();
  }

  @Override
  public final String a() {
    return "`HistoryItem`";
  }

  @Override
  public final HistoryItem g() {
    return new HistoryItem();
  }
}
