// Stand-in for the PlayPauseView library: a button that shows "Play" or "Pause".
package com.ohoussein.playpause;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class PlayPauseView extends Button {

    public PlayPauseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        change(true);
    }

    /** Shows the play state when true, else the pause state. */
    public void change(boolean play) {
        setText(play ? "Play" : "Pause");
    }
}
