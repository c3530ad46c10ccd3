/*
 * Sets up app-wide services once per process, before any activity starts. It keeps the application
 * context in a static field for getAppContext, and turns on Firebase offline persistence. It also
 * creates the notification channel that SongService posts to on API 26 and later. Finally it
 * starts DBFlow and Mobile Ads, then BannerUrls and StartupLoader.
 */
package syrorio.lyricsfinder;

import android.support.multidex.MultiDex;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.google.firebase.database.FirebaseDatabase;

import com.google.android.gms.ads.MobileAds;
import com.raizlabs.android.dbflow.config.FlowConfig;
import com.raizlabs.android.dbflow.config.FlowManager;

import syrorio.lyricsfinder.service.SongService;
import syrorio.lyricsfinder.utils.BannerUrls;
import syrorio.lyricsfinder.utils.StartupLoader;

public class SolyApplication extends Application {

    //If true uses test ad ids, if false uses real ad ids
    public static boolean useTestAds;
    public static boolean analyticsEnabled;

    /**
     * Set at the start of onCreate; getAppContext returns null if called before that.
     */
    private static Context appContext;

    public static Context getAppContext() {
        return appContext;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs in attachBaseContext, before onCreate, so classes in the extra dex files can load
        // on older devices.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();

        FirebaseDatabase database = FirebaseDatabase.getInstance();
        // Firebase requires this call before any other use of the database instance, which is why
        // it comes first.
        database.setPersistenceEnabled(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel channel = new NotificationChannel(SongService.notificationChannelId, "Soly Music Player", NotificationManager.IMPORTANCE_LOW);
            // Notification channels exist only from API 26, hence the version check.
            notificationManager.createNotificationChannel(channel);
        }

        FlowManager.init(new FlowConfig.Builder(this).build());

        // A static boolean defaults to false and this class never assigns it, so the production
        // branch runs unless the field is set before onCreate.
        if (useTestAds) {
            try {
                // Failures are only logged, so startup continues without ads.
                MobileAds.initialize(this, "ca-app-pub-3940256099942544~3347511713");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            //Initialize with the production AdMob app id
            try {
                MobileAds.initialize(this, "YOUR_ADMOB_APP_ID");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        //Load banner urls
        BannerUrls.init(getBaseContext());

        StartupLoader.init(getBaseContext());
    }

}
