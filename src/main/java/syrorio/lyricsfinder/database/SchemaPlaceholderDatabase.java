/*
 * Declares the SchemaPlaceholder database at version 1 and registers its two table adapters with
 * the holder that builds it.
 */
package syrorio.lyricsfinder.database;

/**
 * Definition of the {@link SchemaPlaceholder} database (SchemaPlaceholder.db) and its tables, as
 * DBFlow's annotation processor would generate it.
 */
public final class SchemaPlaceholderDatabase extends com.raizlabs.android.dbflow.config.DatabaseDefinition {
  public SchemaPlaceholderDatabase(com.raizlabs.android.dbflow.config.DatabaseHolder holder) {
    // Each adapter gets both the holder and this definition, which ties its table to this
    // database.
    addModelAdapter(new HistoryItemAdapter(holder, this), holder);
    addModelAdapter(new LastPlayedSongAdapter(holder, this), holder);
  }

  @Override
  public final String getDatabaseName() {
    return "SchemaPlaceholder";
  }

  @Override
  public final int getDatabaseVersion() {
    return 1;
  }
}
