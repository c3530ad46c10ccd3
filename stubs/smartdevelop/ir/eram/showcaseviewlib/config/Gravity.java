// Stand-in for GuideView (smartdevelop.ir.eram.showcaseviewlib): where the message box sits
// (auto: under or over the target; center: also centred on the screen's width).
package smartdevelop.ir.eram.showcaseviewlib.config;

public enum Gravity {
    auto, center
}
