/*
 * Pins two edge cases of AppJsonUtil. Parsing a JSON list stops at the first entry that lacks a
 * field rather than skipping that entry. A config without its show count yields no entries and
 * leaves the saved count at its default.
 */
package com.torletor.allmessengersinone.util;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.torletor.allmessengersinone.activity.HomeActivity;
import com.torletor.allmessengersinone.model.AppInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppJsonUtilTest {

    @Test
    public void parsingStopsAtTheFirstIncompleteEntry() {
        // B lacks Click, so C after it is never read even though it is complete.
        String json = "{\"apps\":[{\"Id\":1,\"Click\":2,\"Show\":1,\"Photo_path\":\"p\",\"To_path\":\"t\",\"App_name\":\"A\"},"
                + "{\"Id\":2,\"Show\":1,\"Photo_path\":\"p\",\"To_path\":\"t\",\"App_name\":\"B\"},"
                + "{\"Id\":3,\"Click\":0,\"Show\":1,\"Photo_path\":\"p\",\"To_path\":\"t\",\"App_name\":\"C\"}]}";
        List<AppInfo> apps = AppJsonUtil.parseApps(json);
        assertEquals(1, apps.size());
        assertEquals(1, apps.get(0).getId());
        assertEquals(2, apps.get(0).getClick());
    }

    @Test
    public void configWithoutShowCountGivesNothingAndKeepsTheDefault() {
        // buildActivity without setup gives a Context but does not run onCreate, so nothing is
        // seeded or saved beforehand.
        Activity activity = Robolectric.buildActivity(HomeActivity.class).get();
        assertEquals(0, AppJsonUtil.parseAppsConfig(activity,
                "{\"appsdata\":[{\"Show\":1,\"Photo_path\":\"p\",\"To_path\":\"t\",\"App_name\":\"A\"}]}").size());
        // The saved count is still the default of 4 because the failed parse stored nothing.
        assertEquals(4, AppJsonUtil.getSavedShowCount(activity));
    }
}
