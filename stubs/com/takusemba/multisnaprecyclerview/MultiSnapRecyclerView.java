// Stand-in for MultiSnapRecyclerView: the support library's RecyclerView, without snapping.
package com.takusemba.multisnaprecyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class MultiSnapRecyclerView extends RecyclerView {

    public MultiSnapRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
