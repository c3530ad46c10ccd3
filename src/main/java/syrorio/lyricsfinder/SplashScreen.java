/*
 * Splash screen built on AwesomeSplash that sets up its reveal, logo and title animations and
 * sends the user on when they end. The first launch is tracked by a "firstTime" flag in the "tut"
 * preferences. On that launch it adds a home-screen shortcut, clears the flag and opens
 * TutActivityNew; later launches open Main2Activity. requestStoragePermission and
 * onRequestPermissionsResult use awaitingPermission so that a pending storage request holds back
 * navigation until its result arrives.
 */
package syrorio.lyricsfinder;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.widget.Toast;

import com.daimajia.androidanimations.library.Techniques;
import com.viksaa.sssplash.lib.activity.AwesomeSplash;
import com.viksaa.sssplash.lib.model.ConfigSplash;

public class SplashScreen
        extends AwesomeSplash {

    private static final String TAG = SplashScreen.class.getSimpleName();
    /**
     * True while a storage permission request is pending. animationsFinished() then leaves opening
     * the next screen to onRequestPermissionsResult.
     */
    private boolean awaitingPermission = false;
    /**
     * Compared with requestCode in onRequestPermissionsResult; any other code takes the branch
     * that asks again.
     */
    public static int permissionRequestCode = 1001;
    private static String[] permissions = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    /**
     * Kept from initSplash so requestStoragePermission can apply the configuration again when
     * permission is already held.
     */
    ConfigSplash splashBuilder;

    public SplashScreen() {
        int sdk = Build.VERSION.SDK_INT;
    }

    private void createShortcut() {
        // The shortcut relaunches this splash screen through ACTION_MAIN.
        Intent shortcutIntent = new Intent(getApplicationContext(), SplashScreen.class);
        shortcutIntent.setAction(Intent.ACTION_MAIN);
        shortcutIntent.putExtra("duplicate", false);

        Intent intent = new Intent();
        intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
        intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, "Soly");

        Intent.ShortcutIconResource iconResource = Intent.ShortcutIconResource.fromContext(
                getApplicationContext(), R.mipmap.ic_launcher_color);
        intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconResource);
        // Sent as a broadcast to launchers listening for this action; no result comes back here.
        intent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
        getApplicationContext().sendBroadcast(intent);
    }

    private boolean isFirstLaunch() {
        SharedPreferences pref = getSharedPreferences("tut", MODE_PRIVATE);
        // Defaults to true, so a missing preference counts as a first launch.
        boolean next = pref.getBoolean("firstTime", true);
        return next;
    }

    private void markFirstLaunchDone() {
        SharedPreferences pref = getSharedPreferences("tut", MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("firstTime", false);
        // apply() writes to disk asynchronously, but reads that follow already see false.
        editor.apply();
    }

    @Override
    public void initSplash(ConfigSplash builder) {
        splashBuilder = builder;
        configureSplash(splashBuilder);
    }

    @Override
    public void animationsFinished() {
        Log.d(TAG, "animationsFinished: ");
        // Without a pending request this is the only call to openNextScreen from the animation
        // path.
        if (!awaitingPermission)
            openNextScreen();
    }

    public void openNextScreen() {
        // Each branch calls finish(), so Back from the next screen does not return to the splash.
        if (isFirstLaunch()) {
            createShortcut();
            markFirstLaunchDone();
            startActivity(new Intent(this, TutActivityNew.class));
            finish();
        } else {
            startActivity(new Intent(this, Main2Activity.class));
            finish();
        }
    }

    public void requestStoragePermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            Log.d(TAG, "solicitarPermisos: ");
            ActivityCompat.requestPermissions(this, permissions,
                    permissionRequestCode);
            // Set right after the request so that animationsFinished() does not navigate away while the
            // dialog is open.
            awaitingPermission = true;
        } else {
            // Permission is already granted here, so the splash settings are simply applied again
            // and awaitingPermission stays false.
            configureSplash(splashBuilder);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // For this request code navigation follows whatever grantResults holds. Other codes
        // request permission again and show a toast.
        if (requestCode == permissionRequestCode) {
            Log.d(TAG, "onRequestPermissionsResult: ");
            openNextScreen();
        } else {
            requestStoragePermission();
            Toast.makeText(this, "Permissions have not been granted", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Reveal, logo and title durations are in milliseconds: 500, 500 and 1000.
     */
    public void configureSplash(ConfigSplash builder) {
        // Reveal, logo and title settings of the splash
        builder.setBackgroundColor(R.color.colorPrimaryDark);
        builder.setAnimCircularRevealDuration(500);
        builder.setRevealFlagX(4);
        builder.setRevealFlagY(2);

        builder.setLogoSplash(R.drawable.ic_music);
        builder.setAnimLogoSplashDuration(500);
        builder.setAnimLogoSplashTechnique(Techniques.DropOut);

        builder.setTitleSplash("Soly");
        builder.setTitleTextColor(R.color.white);
        builder.setTitleTextSize(60.0F);
        builder.setAnimTitleDuration(1000);
        builder.setAnimTitleTechnique(Techniques.FlipInX);
        builder.setTitleFont("fonts/streatwear.otf");
    }
}
