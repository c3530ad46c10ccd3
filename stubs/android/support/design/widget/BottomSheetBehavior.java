// Stand-in for the design library's BottomSheetBehavior: from(sheet) gives the sheet's behaviour.
// The stand-in bottom sheet is always shown expanded, so it has no state to change.
package android.support.design.widget;

import android.view.View;

public class BottomSheetBehavior {
    public static BottomSheetBehavior from(View sheet) {
        return new BottomSheetBehavior();
    }
}
