package com.torletor.allmessengersinone.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.widget.FrameLayout;
import android.widget.GridView;

import com.google.android.gms.ads.AdView;
import com.torletor.allmessengersinone.R;
import com.torletor.allmessengersinone.model.AppInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @Test
    public void startsOnFreshInstall() {
        HomeActivity activity = Robolectric.setupActivity(HomeActivity.class);

        GridView home = activity.findViewById(R.id.lvHome);
        assertEquals(6, home.getAdapter().getCount());
        GridView chosen = activity.findViewById(R.id.gvHome);
        assertEquals(4, chosen.getAdapter().getCount());
        assertEquals("null", ((AppInfo) chosen.getAdapter().getItem(3)).getActivityName());
        assertFalse(activity.getSharedPreferences("phone", Context.MODE_PRIVATE).getBoolean("firststart", true));
        FrameLayout banner = activity.findViewById(R.id.flHome);
        assertTrue(banner.getChildAt(0) instanceof AdView);
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(shadowOf(manager).getNotification(1));
    }
}
