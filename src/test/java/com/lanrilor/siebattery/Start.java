/*
 * Builds the battery intent from system properties and sends it before the activity exists.
 * Because the broadcast is sticky, the activity's receiver gets it as soon as it registers. The
 * test then prints the action bar title and the four battery texts.
 */
package com.lanrilor.siebattery;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// Starts the app with the battery broadcast made of -D properties and prints its screen (see README).
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() {
        // The technology extra is null when -Dtechnology is not given.
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("technology", System.getProperty("technology"));
        for(String key : new String[] {"level", "status", "health", "plugged", "voltage", "temperature", "current_avg"})
            battery.putExtra(key, Integer.getInteger(key, 0));
        RuntimeEnvironment.getApplication().sendStickyBroadcast(battery);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        System.out.println("\n" + activity.getSupportActionBar().getTitle());
        for(int id : new int[] {R.id.lev, R.id.mA, R.id.time, R.id.textViewBatteryInfo})
            System.out.println(((TextView) activity.findViewById(id)).getText());
    }
}
