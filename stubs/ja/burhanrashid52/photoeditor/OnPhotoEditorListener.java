// Stand-in for the PhotoEditor library: events of the editor; a(View, String, int) is a tap on a
// text (its view, text and colour) asking to edit it.
package ja.burhanrashid52.photoeditor;

import android.view.View;

public interface OnPhotoEditorListener {
    void a(View rootView, String text, int colorCode);

    void a(ViewType viewType, int numberOfAddedViews);

    void a(int numberOfAddedViews);

    void a(ViewType viewType);

    void b(ViewType viewType);
}
