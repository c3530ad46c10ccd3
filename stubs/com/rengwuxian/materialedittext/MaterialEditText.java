// Stand-in for MaterialEditText: an EditText whose character limit comes from the layout
// attribute app:met_maxCharacters (0 means no limit).
package com.rengwuxian.materialedittext;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.EditText;

public class MaterialEditText extends EditText {
    private int maxCharacters;

    public MaterialEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        int attr = context.getResources().getIdentifier("met_maxCharacters", "attr", context.getPackageName());
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{attr});
        maxCharacters = a.getInt(0, 0);
        a.recycle();
    }

    public int getMaxCharacters() {
        // When no limit is set, this gives Integer.MAX_VALUE, while MaterialEditText itself
        // returns the 0 it holds.
        return maxCharacters == 0 ? Integer.MAX_VALUE : maxCharacters;
    }
}
