// Stand-in for the BoomMenu library's BoomMenuButton: a round "Menu" button that opens its entries
// (icon, text, sub-text on the entry's colour) in a dialog; tapping an entry closes it and tells the
// entry's listener its index.
package com.nightonke.boommenu;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nightonke.boommenu.BoomButtons.ButtonPlaceEnum;
import com.nightonke.boommenu.BoomButtons.HamButton;
import com.nightonke.boommenu.Piece.PiecePlaceEnum;

import java.util.ArrayList;
import java.util.List;

public class BoomMenuButton extends FrameLayout {

    private final GradientDrawable background = new GradientDrawable();
    private final List<HamButton.Builder> builders = new ArrayList<>();
    private PiecePlaceEnum piecePlaceEnum = PiecePlaceEnum.HAM_6;

    public BoomMenuButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        background.setShape(GradientDrawable.OVAL);
        background.setColor(Color.DKGRAY);
        setBackground(background);
        TextView label = new TextView(context);
        label.setText("Menu");
        label.setTextColor(Color.WHITE);
        addView(label, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                boom();
            }
        });
    }

    public void setNormalColor(int color) {
        background.setColor(color);
    }

    /**
     * Ignored in this stub, which always draws Ham-style rows; in the library the button enum
     * picks the kind of boom buttons.
     */
    public void setButtonEnum(ButtonEnum buttonEnum) {
    }

    public void setPiecePlaceEnum(PiecePlaceEnum piecePlaceEnum) {
        this.piecePlaceEnum = piecePlaceEnum;
    }

    public PiecePlaceEnum getPiecePlaceEnum() {
        return piecePlaceEnum;
    }

    /**
     * Ignored in this stub; in the library the place enum sets where the buttons land on screen.
     */
    public void setButtonPlaceEnum(ButtonPlaceEnum buttonPlaceEnum) {
    }

    /** Adds an entry. */
    public void addBuilder(HamButton.Builder builder) {
        builders.add(builder);
    }

    /** Opens the menu. */
    public void boom() {
        // A plain dialog list stands in for the library's animated boom of buttons out of the menu
        // button.
        final Dialog dialog = new Dialog(getContext());
        LinearLayout list = new LinearLayout(getContext());
        list.setOrientation(LinearLayout.VERTICAL);
        for (int index = 0; index < builders.size(); index++) {
            final HamButton.Builder builder = builders.get(index);
            final int position = index;
            LinearLayout row = new LinearLayout(getContext());
            row.setBackgroundColor(builder.color);
            row.setPadding(16, 8, 16, 8);
            ImageView icon = new ImageView(getContext());
            icon.setImageResource(builder.imageRes);
            row.addView(icon, new LinearLayout.LayoutParams(64, 64));
            LinearLayout texts = new LinearLayout(getContext());
            texts.setOrientation(LinearLayout.VERTICAL);
            texts.setPadding(16, 0, 0, 0);
            TextView text = new TextView(getContext());
            text.setText(builder.text);
            text.setTextColor(Color.WHITE);
            text.setTypeface(Typeface.DEFAULT_BOLD);
            TextView subText = new TextView(getContext());
            subText.setText(builder.subText);
            subText.setTextColor(Color.WHITE);
            texts.addView(text);
            texts.addView(subText);
            row.addView(texts);
            row.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (builder.listener != null) {
                        builder.listener.onBoomButtonClick(position);
                    }
                }
            });
            list.addView(row);
        }
        ScrollView scroll = new ScrollView(getContext());
        scroll.addView(list);
        dialog.setContentView(scroll);
        dialog.show();
    }
}
