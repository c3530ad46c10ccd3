/*
 * Base screen for subclasses that supply their own body. onCreate inflates a shared frame with a
 * back button, a title and a slide layout, then places the subclass view inside the scroll
 * container. The back button and the slide layout's finished callback both close the activity.
 */
package syrorio.lyricsfinder;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import syrorio.lyricsfinder.widget.SlideRelativeLayout;

public abstract class BaseSlideActivity extends Activity {

    private TextView titleView;
    public ScrollView contentScroll;
    private SlideRelativeLayout slideLayout;

    /**
     * Only works after onCreate has looked up titleView; earlier calls hit a null field.
     */
    public void setTitleText(String text) {
        titleView.setText(text);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_slide);

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        titleView = (TextView) findViewById(R.id.title);
        contentScroll = (ScrollView) findViewById(R.id.scroll);
        slideLayout = (SlideRelativeLayout) findViewById(R.id._layout);

        slideLayout.setOnFinishedListener(new SlideRelativeLayout.OnFinishedListener() {
            @Override
            public void onFinished() {
                finish();
            }
        });
        // Runs last, so the frame views already exist when createContentView is called.
        contentScroll.addView(createContentView());
    }

    /**
     * Called once from onCreate; the returned view becomes the ScrollView's single direct child.
     */
    public abstract View createContentView();
}
