package syrorio.lyricsfinder.details;

import android.support.v7.app.AppCompatActivity;

/**
 * Base of the details screen's activity.
 */
public class BaseActivity extends AppCompatActivity {
}
