// Stand-in for FancyShowCase's DismissListener: told when the showcase is dismissed or skipped.
package me.toptas.fancyshowcase;

public interface DismissListener {
    void onDismiss(String id);

    void onSkipped(String id);
}
