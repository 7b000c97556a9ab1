// Stand-in for the interstitial, resume and exit ad service, which is not served here: no ad is
// shown; showExitAd finishes the activity, so the back key still leaves the app.
package ad;

import android.app.Activity;

public class Mob {

    public static void loadInterstitialAd(Activity activity) {
    }

    public static void showInterstitialAd() {
    }

    public static void prepareResume(Activity activity) {
    }

    public static void showResume() {
    }

    public static void showExitAd(Activity activity) {
        activity.finish();
    }
}
