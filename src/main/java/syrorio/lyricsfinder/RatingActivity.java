/*
 * Shows a rating screen and records what the user chose under "rating_count" in the
 * "TextgramSettings" preferences. Sad and happy set the count to 0, show a thank-you toast and
 * close the screen. Fantastic also sets 0, then swaps the first layout for a second one with a
 * store link, a later option and a no option. Later writes 0, No writes 1000, and the store button
 * opens the listing and closes without writing. Back is ignored, so the screen closes only through
 * these buttons.
 */
package syrorio.lyricsfinder;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

//Class used for showing the rating dialog and handling the buttons
public class RatingActivity extends AppCompatActivity{

    private SharedPreferences preferences;
    /**
     * Created once in onCreate and shared by every click handler; each handler calls commit
     * itself.
     */
    private SharedPreferences.Editor preferencesEditor;

    /**
     * These code points lie above U+FFFF, so each one turns into a two-char surrogate pair in
     * codePointToString.
     */
    int happyEmoji = 0x1F60A;
    int sadEmoji = 0x1F61E;
    int fantasticEmoji = 0x1F604;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_rating);
        getSupportActionBar().hide();

        // Mode 0 is MODE_PRIVATE, so only this app can read the file.
        preferences = getSharedPreferences("TextgramSettings", 0);
        preferencesEditor = preferences.edit();

        //Handles sad button press
        Button sadBtn = findViewById(R.id.sadBtn);
        sadBtn.setText(codePointToString(sadEmoji));
        findViewById(R.id.sadBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle params = new Bundle();
                params.putString("rate", "sad");

                preferencesEditor.putInt("rating_count", 0);
                // commit writes synchronously, so the value is stored before finish closes the
                // screen.
                preferencesEditor.commit();

                Toast.makeText(RatingActivity.this, R.string.rating_thank_you, Toast.LENGTH_LONG).show();
                RatingActivity.this.finish();
            }
        });

        //Handles happy button press
        Button happyBtn = findViewById(R.id.happyBtn);
        happyBtn.setText(codePointToString(happyEmoji));
        findViewById(R.id.happyBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle params = new Bundle();
                params.putString("rate", "happy");

                preferencesEditor.putInt("rating_count", 0);
                preferencesEditor.commit();

                Toast.makeText(RatingActivity.this, R.string.rating_thank_you, Toast.LENGTH_LONG).show();
                RatingActivity.this.finish();
            }
        });

        //Handles fantastic button press
        Button fantasticBtn = findViewById(R.id.fantasticBtn);
        fantasticBtn.setText(codePointToString(fantasticEmoji));
        findViewById(R.id.fantasticBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle params = new Bundle();
                params.putString("rate", "fantastic");

                preferencesEditor.putInt("rating_count", 0);
                preferencesEditor.commit();

                // Stays in this activity: only the second layout's buttons close it after a
                // fantastic rating.
                findViewById(R.id.first_rating_layout).setVisibility(View.GONE);
                findViewById(R.id.second_rating_layout).setVisibility(View.VISIBLE);
            }
        });

        findViewById(R.id.rate_playstore_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Makes no write of its own, so the 0 stored by the fantastic button is kept.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=syrorio.lyricsfinder")));
                RatingActivity.this.finish();
            }
        });

        findViewById(R.id.btnLater).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                preferencesEditor.putInt("rating_count", 0);
                preferencesEditor.commit();

                RatingActivity.this.finish();
            }
        });

        findViewById(R.id.btnNo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 1000 is the only value other than 0 written on this screen, and only the No
                // button writes it.
                preferencesEditor.putInt("rating_count", 1000);
                preferencesEditor.commit();

                RatingActivity.this.finish();
            }
        });

    }

    //Gets the emoji string
    public String codePointToString(int codePoint) {
        // For 0x1F60A, toChars returns a char array of length 2, and the String is built from both
        // chars.
        return new String(Character.toChars(codePoint));
    }

    /**
     * Without a call to super, back neither closes the screen nor skips the rating.
     */
    @Override
    public void onBackPressed() {
        //Do nothing on back press
    }

}
