/*
 * Runs MainActivity under Robolectric and checks what the user sees. Battery tests send sticky
 * ACTION_BATTERY_CHANGED intents and then let the main looper run, so the activity's receiver
 * updates the views before anything is read. Drawing tests draw a view onto a recording canvas and
 * compare the recorded calls. Menu and button tests check the next intent the activity started.
 */
package com.lanrilor.siebattery;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * JUnit builds a new test instance for each test, so each test starts with a fresh, resumed
     * activity.
     */
    private MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

    // Status 2 is charging, 3 discharging, 5 full; plugged 1 is AC; health 2 is good.
    private void battery(int level, int status, Integer current) {
        // The fixed extras give the expected lines on the info screen: voltage 3800 shows as 3.8
        // V, and temperature 315 shows as 31.5 °C.
        Intent intent = new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", level).putExtra("status", status)
                .putExtra("health", 2).putExtra("plugged", 1).putExtra("voltage", 3800).putExtra("temperature", 315)
                .putExtra("technology", "Li-ion");
        // Passing null leaves current_avg out, to exercise the screen's handling of a missing
        // current.
        if(current != null) intent.putExtra("current_avg", current);
        activity.sendStickyBroadcast(intent);
        // The receiver runs on the main looper, so the looper must be idled before any view is
        // read.
        ShadowLooper.idleMainLooper();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Returns the canvas's shadow, which records each drawing call so a test can inspect it.
     */
    private ShadowCanvas draw(int id) {
        Canvas canvas = new Canvas();
        activity.findViewById(id).draw(canvas);
        return shadowOf(canvas);
    }

    @Test
    public void batteryScreen() {
        battery(40, 2, 300);
        // The expected times agree with the 1000 mAh capacity shown: the missing 60% is 600 mAh,
        // which at 300 mA takes 2 h.
        assertEquals("40% 300mA Time to charge : 2h 0mn", text(R.id.lev) + " " + text(R.id.mA) + " " + text(R.id.time));
        assertEquals("Health: Good\nStatus: Charging\nPlugged: AC Charger\nTechnology: Li-ion\n"
                + "Temperature: 31.5 °C\nCapacity : 1000.0 mAh\nVoltage: 3.8 V\n", text(R.id.textViewBatteryInfo));
        battery(40, 3, -500);
        // Discharging from 40% leaves 400 mAh, which at 500 mA lasts 0.8 h, or 48 min; the current
        // is shown without its sign.
        assertEquals("500mA Remaining Battery Time : 0h 48mn", text(R.id.mA) + " " + text(R.id.time));
        assertTrue(text(R.id.textViewBatteryInfo).contains("Status: Discharging\nPlugged: No"));
        battery(100, 5, 500);
        // A full battery shows 0mA, even though current_avg is 500.
        assertEquals("0mA", text(R.id.mA));
        battery(40, 3, null);
        // Without current_avg, the current reads 0mA and the time text is empty.
        assertEquals("0mA ", text(R.id.mA) + " " + text(R.id.time));
        Robolectric.buildActivity(MainActivity.class).setup().destroy();
        // The second activity was destroyed, so its receiver must be gone, leaving only the
        // receiver of the live activity.
        assertEquals(1, shadowOf(activity.getApplication()).getRegisteredReceivers().size());
    }

    @Test
    public void usageButtonOpensBatteryUsage() {
        activity.findViewById(R.id.share).performClick();
        assertEquals("android.intent.action.POWER_USAGE_SUMMARY", shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void aboutOpensAboutScreen() {
        shadowOf(activity).clickMenuItem(R.id.about);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        ArrayList<View> found = new ArrayList<>();
        // Starts AboutActivity with the intent the menu produced and counts views showing
        // about_text.
        Robolectric.buildActivity(AboutActivity.class, intent).setup().get().getWindow().getDecorView()
                .findViewsWithText(found, activity.getString(R.string.about_text), View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, found.size());
    }

    @Test
    public void rateOpensStoreListing() {
        shadowOf(activity).clickMenuItem(R.id.rate);
        assertEquals("market://details?id=com.lanrilor.siebattery", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void ratePromptOnSeventhLaunch() {
        // The field's activity is launch 1, so launches 2 to 6 must not show the prompt; launch 7
        // must.
        for(int launch = 2; launch <= 6; launch++) Robolectric.buildActivity(MainActivity.class).setup();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void gaugeFillsInProportionToLevel() {
        battery(25, 3, -500);
        // The last rectangle drawn is the fill, and its width is proportional to the level, so
        // 100% must be four times 25%.
        float quarter = draw(R.id.gauge).getLastDrawnRect().rect.width();
        battery(100, 5, 500);
        assertEquals(4*quarter, draw(R.id.gauge).getLastDrawnRect().rect.width(), 0.01);
    }

    @Test
    public void highlightedDotMovesOn() {
        ShadowCanvas before = draw(R.id.progress);
        // Advancing 300 ms moves the lit dot from 0 to 1. The earlier canvas still holds dot 0
        // lit, and the new drawing must give that same paint to dot 1.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertNotEquals(before.getDrawnCircle(0).paint, before.getDrawnCircle(1).paint);
        assertEquals(before.getDrawnCircle(0).paint, draw(R.id.progress).getDrawnCircle(1).paint);
    }

    @Test
    public void adBannerShowsPlaceholder() {
        assertEquals("Ad", text(R.id.adMob1));
    }
}
