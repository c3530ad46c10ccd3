// Stand-in for the PhotoEditor library's PhotoEditorView: the canvas (dark, with an image view for
// a source picture) on which the editor places its texts.
package ja.burhanrashid52.photoeditor;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class PhotoEditorView extends RelativeLayout {

    public PhotoEditorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.rgb(40, 40, 60));
        ImageView source = new ImageView(context);
        addView(source, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }
}
