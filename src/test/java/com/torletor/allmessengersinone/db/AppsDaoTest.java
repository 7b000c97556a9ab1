/*
 * Tests AppsDao against a real SQLite store whose queries return JSON text, which
 * AppJsonUtil.parseApps turns into AppInfo lists. Each test starts from an empty store and inserts
 * rows. It then checks that increaseClick and updateShow change only the named row and that both
 * queries sort by clicks, most first.
 */
package com.torletor.allmessengersinone.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.torletor.allmessengersinone.model.AppInfo;
import com.torletor.allmessengersinone.util.AppJsonUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppsDaoTest {
    private AppsDao dao;

    @Before
    public void setUp() {
        dao = new AppsDao();
        // getDbHelper must run before any query, because it binds the DAO to the application's
        // database.
        dao.getDbHelper(RuntimeEnvironment.getApplication());
    }

    @Test
    public void emptyStoreListsNothingAndShowsNothing() {
        assertEquals(0, AppJsonUtil.parseApps(dao.queryAllApps()).size());
        // When no row has Show 1, queryShownApps gives null rather than an empty list, even with
        // rows present.
        assertNull(dao.queryShownApps());
        dao.insert(new AppInfo(0, 0, "ic_viber", "com.viber.voip", "Viber"));
        assertNull(dao.queryShownApps());
    }

    @Test
    public void clicksAndShowChangeOnlyTheNamedAppAndSetTheOrder() {
        dao.insert(new AppInfo(0, 1, "ic_whatsapp", "com.whatsapp", "WhatsApp"));
        dao.insert(new AppInfo(0, 0, "ic_viber", "com.viber.voip", "Viber"));
        dao.insert(new AppInfo(0, 1, "ic_skype", "com.skype.raider", "Skype"));
        dao.increaseClick("Skype");
        dao.increaseClick("Skype");
        dao.increaseClick("Viber");
        // An unknown name changes nothing and does not throw.
        dao.increaseClick("Nobody");
        dao.updateShow("Viber", 1);
        dao.updateShow("WhatsApp", 0);

        // Clicks of 2, 1 and 0 give the order Skype, Viber, WhatsApp.
        List<AppInfo> all = AppJsonUtil.parseApps(dao.queryAllApps());
        assertEquals(3, all.size());
        AppInfo first = all.get(0);
        assertEquals("Skype", first.getAppName());
        assertEquals(2, first.getClick());
        assertEquals("ic_skype", first.getPhotoPath());
        assertEquals("com.skype.raider", first.getToPath());
        assertEquals("Viber", all.get(1).getAppName());
        assertEquals(0, all.get(2).getClick());

        // Only Show 1 rows remain: WhatsApp was hidden and Viber shown, still in click order.
        List<AppInfo> shown = AppJsonUtil.parseApps(dao.queryShownApps());
        assertEquals(2, shown.size());
        assertEquals("Skype", shown.get(0).getAppName());
        assertEquals("Viber", shown.get(1).getAppName());
    }
}
