/*
 * Registers the SchemaPlaceholder database with DBFlow: building this holder builds
 * SchemaPlaceholderDatabase, which adds its table adapters to it.
 */
package syrorio.lyricsfinder.database;

/**
 * The app's database holder, in the place of the one DBFlow's annotation processor generates:
 * FlowManager.init loads it and it creates the app's database with its tables.
 */
public final class GeneratedDatabaseHolder extends com.raizlabs.android.dbflow.config.DatabaseHolder {
  public GeneratedDatabaseHolder() {
    new SchemaPlaceholderDatabase(this);
  }
}
