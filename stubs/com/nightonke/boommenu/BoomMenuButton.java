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

import com.nightonke.boommenu.c.g_2;

import java.util.ArrayList;
import java.util.List;

public class BoomMenuButton extends FrameLayout {

    private final GradientDrawable background = new GradientDrawable();
    private final List<g_2.b_2> builders = new ArrayList<>();
    private com.nightonke.boommenu.i.d_2 piecePlaceEnum = com.nightonke.boommenu.i.d_2.HAM_6;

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
                a();
            }
        });
    }

    public void setNormalColor(int color) {
        background.setColor(color);
    }

    public void setButtonEnum(e_2 buttonEnum) {
    }

    public void setPiecePlaceEnum(com.nightonke.boommenu.i.d_2 piecePlaceEnum) {
        this.piecePlaceEnum = piecePlaceEnum;
    }

    public com.nightonke.boommenu.i.d_2 getPiecePlaceEnum() {
        return piecePlaceEnum;
    }

    public void setButtonPlaceEnum(com.nightonke.boommenu.c.e_2 buttonPlaceEnum) {
    }

    /** Adds an entry. */
    public void a(g_2.b_2 builder) {
        builders.add(builder);
    }

    /** Opens the menu. */
    public void a() {
        final Dialog dialog = new Dialog(getContext());
        LinearLayout list = new LinearLayout(getContext());
        list.setOrientation(LinearLayout.VERTICAL);
        for (int index = 0; index < builders.size(); index++) {
            final g_2.b_2 builder = builders.get(index);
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
                        builder.listener.a(position);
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
