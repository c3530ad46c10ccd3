// Stand-in for FancyShowCase (me.toptas.fancyshowcase.DismissListener): a = onDismiss, b = onSkipped.
package me.toptas.fancyshowcase;

public interface c_2 {
    void a(String id);

    void b(String id);
}
