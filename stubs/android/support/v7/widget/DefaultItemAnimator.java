// Stand-in for the support library's DefaultItemAnimator. The stand-in RecyclerView shows item
// changes at once, so there is nothing to animate.
package android.support.v7.widget;

/**
 * Nothing is animated here, unlike the library's DefaultItemAnimator, which fades and moves added,
 * removed and changed items.
 */
public class DefaultItemAnimator extends RecyclerView.ItemAnimator {
}
