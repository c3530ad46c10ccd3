// Stand-in for the design library's BaseTransientBottomBar under its obfuscated name: only its
// callback m, whose a(bar, event) is told when the bar is dismissed and why.
package android.support.design.widget;

public class b_2 {
    public abstract static class m<B> {
        public void a(B transientBottomBar, int event) {
        }
    }
}
