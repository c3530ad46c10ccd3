// Stand-in for the BoomMenu library: a Ham button (icon, text, sub-text, colour, click listener).
package com.nightonke.boommenu.c;

public class g_2 {

    /** Builder of one menu entry, as BoomMenuButton.a(builder) takes it. */
    public static class b_2 {
        public int color;
        public int imageRes;
        public String text;
        public String subText;
        public i listener;

        public b_2 b(int normalColor) {
            color = normalColor;
            return this;
        }

        public b_2 c(int normalImageRes) {
            imageRes = normalImageRes;
            return this;
        }

        public b_2 a(String normalText) {
            text = normalText;
            return this;
        }

        public b_2 b(String subNormalText) {
            subText = subNormalText;
            return this;
        }

        public b_2 a(i onBoomListener) {
            listener = onBoomListener;
            return this;
        }
    }
}
