/*
 * Declares an empty public class with no fields or methods.
 */
package syrorio.lyricsfinder.database;

public class SchemaPlaceholder {
}
