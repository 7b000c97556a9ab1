// Stand-in for the ad configuration service, which is not served here: it hands out an ad unit
// id per platform and position, made from the app's package name.
package ad;

import android.content.Context;

public class Config {
    private static String packageName;

    public static class PlatformAdInfo {
        public String platformAdId;
    }

    public static void init(Context context) {
        packageName = context.getPackageName();
    }

    public static PlatformAdInfo getPlatformAdInfo(String platform, String position) {
        PlatformAdInfo info = new PlatformAdInfo();
        info.platformAdId = packageName + "/" + platform + "/" + position;
        return info;
    }
}
