// Stand-in for the walkthrough library's activity: shows the cards (FancyWalkthroughCard) one at a
// time with page dots (the current one larger), a bar with back and next buttons, and on the last
// card the finish button, which calls onFinishButtonPressed().
package com.shashank.sony.fancywalkthroughlib;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

public abstract class FancyWalkthroughActivity extends Activity {
    private List<FancyWalkthroughCard> cards;
    private int page;
    private String finishTitle = "Finish";
    private boolean navigation;
    private int barColor, activeColor, inactiveColor;

    private LinearLayout card, dots;
    private ImageView image;
    private TextView title, description;
    private Button back, next, finishButton;

    /** Called when the finish button of the last card is pressed. */
    public abstract void onFinishButtonPressed();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        card = new LinearLayout(this);
        card.setOrientation(LinearLayout.VERTICAL);
        card.setGravity(Gravity.CENTER);
        image = new ImageView(this);
        title = new TextView(this);
        title.setTextSize(22);
        title.setGravity(Gravity.CENTER);
        description = new TextView(this);
        description.setTextSize(16);
        description.setGravity(Gravity.CENTER);
        card.addView(image);
        card.addView(title);
        card.addView(description);
        dots = new LinearLayout(this);
        dots.setGravity(Gravity.CENTER);
        card.addView(dots);
        root.addView(card, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

        LinearLayout bar = new LinearLayout(this);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        back = new Button(this);
        back.setText("Back");
        next = new Button(this);
        next.setText("Next");
        finishButton = new Button(this);
        bar.addView(back);
        bar.addView(new View(this), new LinearLayout.LayoutParams(0, 0, 1));
        bar.addView(next);
        bar.addView(finishButton);
        root.addView(bar);
        setContentView(root);

        // Cards change only through these buttons, while the library's activity also lets the user
        // swipe between them.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { show(page - 1); }
        });
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { show(page + 1); }
        });
        finishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { onFinishButtonPressed(); }
        });
    }

    /** Title of the finish button. */
    public void setFinishButtonTitle(String text) { finishTitle = text; }

    /** Shows the back and next buttons. */
    public void showNavigationControls(boolean show) { navigation = show; }

    /** Colour resource of the bottom bar. */
    public void setColorBackground(int colorRes) { barColor = colorRes; }

    /** Colour resource of the dots of the other pages. */
    public void setInactiveIndicatorColor(int colorRes) { inactiveColor = colorRes; }

    /** Colour resource of the current page's dot. */
    public void setActiveIndicatorColor(int colorRes) { activeColor = colorRes; }

    /** The cards to show; shows the first. */
    public void setOnboardPages(List<FancyWalkthroughCard> pages) {
        cards = pages;
        // The finish title is applied only here, so a later setFinishButtonTitle call has no
        // effect, while the library's setter changes the button at once.
        finishButton.setText(finishTitle);
        ((View) next.getParent()).setBackgroundColor(color(barColor));
        show(0);
    }

    private void show(int index) {
        if (index < 0 || index >= cards.size())
            return;
        page = index;
        FancyWalkthroughCard c = cards.get(index);
        card.setBackgroundColor(color(c.backgroundColor));
        image.setImageResource(c.imageRes);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(c.imageWidth, c.imageHeight);
        params.setMargins(c.marginLeft, c.marginTop, c.marginRight, c.marginBottom);
        image.setLayoutParams(params);
        title.setText(c.title);
        title.setTextColor(color(c.titleColor));
        description.setText(c.description);
        description.setTextColor(color(c.descriptionColor));

        dots.removeAllViews();
        for (int i = 0; i < cards.size(); i++) {
            TextView dot = new TextView(this);
            dot.setText("\u25CF ");
            dot.setTextSize(i == index ? 24 : 14);
            dot.setTextColor(color(i == index ? activeColor : inactiveColor));
            dots.addView(dot);
        }
        boolean last = index == cards.size() - 1;
        back.setVisibility(navigation && index > 0 ? View.VISIBLE : View.INVISIBLE);
        next.setVisibility(navigation && !last ? View.VISIBLE : View.GONE);
        finishButton.setVisibility(last ? View.VISIBLE : View.GONE);
    }

    private int color(int colorRes) {
        return colorRes == 0 ? Color.TRANSPARENT : getResources().getColor(colorRes, getTheme());
    }
}
