// Stand-in for the BoomMenu library: a Ham button (icon, text, sub-text, colour, click listener).
package com.nightonke.boommenu.BoomButtons;

public class HamButton {

    /** Builder of one menu entry, as BoomMenuButton.addBuilder(builder) takes it. */
    public static class Builder {
        public int color;
        public int imageRes;
        public String text;
        public String subText;
        public OnBMClickListener listener;

        public Builder normalColor(int normalColor) {
            color = normalColor;
            return this;
        }

        public Builder normalImageRes(int normalImageRes) {
            imageRes = normalImageRes;
            return this;
        }

        public Builder normalText(String normalText) {
            text = normalText;
            return this;
        }

        public Builder subNormalText(String subNormalText) {
            subText = subNormalText;
            return this;
        }

        public Builder listener(OnBMClickListener onBoomListener) {
            listener = onBoomListener;
            return this;
        }
    }
}
