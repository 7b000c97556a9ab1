// Stand-in for the banner view of the mobile ads SDK, which is not served here: an empty view
// that keeps its size and unit id and fetches nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
    private AdSize adSize;
    private String adUnitId;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    /**
     * Empty in this stub, unlike the mobile ads SDK, whose loadAd fetches and shows a banner.
     */
    public void loadAd(AdRequest request) {
    }
}
