// Stand-in for GuideView (smartdevelop.ir.eram.showcaseviewlib): told when the guide is dismissed.
package smartdevelop.ir.eram.showcaseviewlib.listener;

import android.view.View;

public interface GuideListener {
    void onDismiss(View view);
}
