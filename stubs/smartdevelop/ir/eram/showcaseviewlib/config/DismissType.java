// Stand-in for GuideView (smartdevelop.ir.eram.showcaseviewlib): where a tap dismisses the guide.
package smartdevelop.ir.eram.showcaseviewlib.config;

public enum DismissType {
    outside, anywhere, targetView
}
