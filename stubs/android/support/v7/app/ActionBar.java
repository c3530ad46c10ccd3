// Stand-in for the support library's ActionBar: hide() and setTitle(title). It acts on the
// activity's framework action bar; a window without one (e.g. after FEATURE_NO_TITLE) has no bar to
// show, so there is nothing to change.
package android.support.v7.app;

public class ActionBar {
    private final android.app.ActionBar bar;

    ActionBar(android.app.ActionBar bar) {
        this.bar = bar;
    }

    public void hide() {
        if (bar != null) {
            bar.hide();
        }
    }

    public void setTitle(CharSequence title) {
        if (bar != null) {
            bar.setTitle(title);
        }
    }
}
