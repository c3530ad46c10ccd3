// Stand-in for the design library's BaseTransientBottomBar: only its callback BaseCallback, whose
// onDismissed(bar, event) is told when the bar is dismissed and why.
package android.support.design.widget;

public class BaseTransientBottomBar {
    public abstract static class BaseCallback<B> {
        public void onDismissed(B transientBottomBar, int event) {
        }
    }
}
