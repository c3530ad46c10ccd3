// Stand-in for the PhotoEditor library: the kinds of view an editor holds.
package ja.burhanrashid52.photoeditor;

public enum ViewType {
    BRUSH_DRAWING, TEXT, IMAGE, EMOJI
}
