// Stand-in for the banner sizes of the mobile ads SDK, which is not served here.
package com.google.android.gms.ads;

public class AdSize {
    public static final AdSize SMART_BANNER = new AdSize();
}
