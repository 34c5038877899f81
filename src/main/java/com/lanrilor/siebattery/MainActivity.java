/*
 * Shows live battery state on one screen. onCreate sets up the toolbar, ad banner, gauge and text
 * views, then registers a receiver for battery-change broadcasts, and onDestroy unregisters it.
 * For each broadcast the receiver reads level, status, health, plug type, temperature, voltage and
 * an average-current extra. It fills the gauge and labels and estimates time to full or to empty
 * from the capacity that getBatteryCapacity reads by reflection. The floating button opens the
 * system battery usage screen, and the menu opens an about screen or a rating prompt.
 */
package com.lanrilor.siebattery;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.cardiomood.android.controls.gauge.BatteryIndicatorGauge;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.trncic.library.DottedProgressBar;

import org.codechimp.apprater.AppRater;

public class MainActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private BatteryIndicatorGauge gauge;
    private TextView batteryInfo;
    private TextView mAV;
    private TextView timeV;
    private TextView lev;
    private FloatingActionButton usage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        AppRater.app_launched(MainActivity.this);

        toolbar = (Toolbar) findViewById(R.id.app_bar);
        toolbar.setTitle(getResources().getString(R.string.app_name));
        setSupportActionBar(toolbar);

        AdView adView = (AdView) findViewById(R.id.adMob1);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        adView.loadAd(adRequest);

        batteryInfo = (TextView) findViewById(R.id.textViewBatteryInfo);
        lev = (TextView) findViewById(R.id.lev);
        mAV = (TextView) findViewById(R.id.mA);
        timeV = (TextView) findViewById(R.id.time);

        gauge = (BatteryIndicatorGauge) findViewById(R.id.gauge);
        gauge.setMin(0);
        gauge.setMax(100);

        usage = (FloatingActionButton) findViewById(R.id.share);
        usage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the platform's power usage summary, not a screen of this app.
                Intent intentBatteryUsage = new Intent(Intent.ACTION_POWER_USAGE_SUMMARY);
                startActivity(intentBatteryUsage);
            }
        });

        DottedProgressBar progressBar = (DottedProgressBar) findViewById(R.id.progress);
        progressBar.startProgress();

        // Registration comes after every view lookup because the receiver writes to those fields.
        // ACTION_BATTERY_CHANGED is sticky, so the current state is delivered soon after
        // registering.
        registerReceiver(batteryInfoReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreate; leaving it out leaks the receiver past the
        // activity.
        unregisterReceiver(batteryInfoReceiver);
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if(id == R.id.about){
            Intent it = new Intent(this, AboutActivity.class);
            startActivity(it);
        }
        else if(id == R.id.rate){
            AppRater.rateNow(MainActivity.this);
        }
        else{
            // Unhandled items return the superclass result; handled ones fall to the final return
            // true.
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    private BroadcastReceiver batteryInfoReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            Bundle bundle = intent.getExtras();

            int health = intent.getIntExtra(BatteryManager.EXTRA_HEALTH, 0);
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
            int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
            int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0);
            String technology = bundle.getString(BatteryManager.EXTRA_TECHNOLOGY);
            int temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
            int voltage = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0);

            String stat="";
            String heal="";
            // Sign used below: 1 charging, -1 discharging, 0 full. Any other status keeps the
            // initial 1, so it takes the charging path.
            int charg=1;

            gauge.setValue(level);
            lev.setText(level + "%");

            // Statuses not listed leave stat empty in the summary text.
            switch(status) {
                case BatteryManager.BATTERY_STATUS_CHARGING:
                    stat="Charging";
                    charg=1;
                    break;
                case BatteryManager.BATTERY_STATUS_DISCHARGING:
                    stat="Discharging";
                    charg=-1;
                    break;
                case BatteryManager.BATTERY_STATUS_FULL:
                    stat="Full";
                    charg=0;
                    break;
            }

            // Health values not listed leave heal empty.
            switch(health) {
                case BatteryManager.BATTERY_HEALTH_COLD:
                    heal="Cold";
                    break;
                case BatteryManager.BATTERY_HEALTH_DEAD:
                    heal="Dead";
                    break;
                case BatteryManager.BATTERY_HEALTH_GOOD:
                    heal="Good";
                    break;
                case BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE:
                    heal="Over Voltage";
                    break;
            }

            // Read from the extras bundle. If the extra is absent, getInt yields 0, which blanks
            // the time label below. Multiplying by charg turns a discharging reading of -450 into
            // "450mA" and shows "0mA" when full.
            int cur = bundle.getInt("current_avg");
            mAV.setText((cur*charg) + "mA");

            double cap = getBatteryCapacity();
            // Charge now held, for example level 40 with cap 3000 gives 1200 mAh.
            double curCap = ((level/100.0)*cap);

            // Stays "No" unless the charging branch finds a known plug type, so discharging and
            // full report "No".
            String plug="No";
            if(charg == 1) {
                // Hours left to fill, for example (3000 - 1200) / 900 = 2.0.
                double time = (cap-curCap)/cur;
                // Splits fractional hours, for example time 2.5 gives iTime 2, dTime 0.5, mn 30,
                // shown as "2h 30mn".
                long iTime = (long)time;
                double dTime = time-iTime;
                double mn = 60*dTime;
                String eTime = (iTime + "h " + (long)mn + "mn");
                switch (plugged) {
                    case BatteryManager.BATTERY_PLUGGED_AC:
                        plug = "AC";
                        break;
                    case BatteryManager.BATTERY_PLUGGED_USB:
                        plug = "USB";
                        break;
                    case BatteryManager.BATTERY_PLUGGED_WIRELESS:
                        plug = "Wireless";
                        break;
                }
                // With cur 0 the division above gives no finite time, so the label is cleared
                // rather than showing it.
                timeV.setText(cur == 0 ? "" : "Time to charge : " + eTime);
            }
            else if(charg == -1) {
                // cur is negative while discharging.
                double time = curCap/-cur;
                // For example curCap 1200 and cur -600 give 2.0 hours, shown as "2h 0mn".
                long iTime = (long)time;
                double dTime = time-iTime;
                double mn = 60*dTime;
                String eTime = (iTime + "h " + (long)mn + "mn");
                timeV.setText(cur == 0 ? "" : "Remaining Battery Time : " + eTime);
            }

            // When full, neither branch above runs, so timeV keeps whatever text it last had.
            // Temperature arrives in tenths of a degree (315 shows 31.5 °C), and voltage in
            // millivolts (4200 shows 4.2 V).
            batteryInfo.setText("Health: " + heal + "\n"
                    + "Status: " + stat + "\n"
                    + "Plugged: " + plug + " Charger\n"
                    + "Technology: " + technology + "\n"
                    + "Temperature: " + (temperature/10.0) + " °C\n"
                    + "Capacity : " + cap + " mAh\n"
                    + "Voltage: " + (voltage/1000.0) + " V\n");
        }
    };

    /**
     * Returns the capacity in mAh from the platform power profile. It returns 0 when either
     * reflective step fails, which makes curCap 0 and the charging estimate "0h 0mn".
     */
    double getBatteryCapacity() {
        double battCapacity = 0;

        Object powerProfile = null;

        final String POWER_PROFILE_CLASS = "com.android.internal.os.PowerProfile";
        Log.d("Debug", "in getBatteryCapacity()");

        try {
            // Built with the activity as Context. If this fails, powerProfile stays null, the
            // instance-method invoke below throws, and that exception is caught so 0 is returned.
            powerProfile = Class.forName(POWER_PROFILE_CLASS)
                    .getConstructor(Context.class).newInstance(this);
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("Debug", "Try 1 - Exception e: " + e.toString());
        }

        try {
            // The reflective call returns a boxed Double, which is unboxed into battCapacity.
            battCapacity = (Double) Class.forName(POWER_PROFILE_CLASS)
                    .getMethod("getAveragePower", String.class)
                    .invoke(powerProfile, "battery.capacity");
            // "battery.capacity" is the key name of the battery capacity in the power profile
            Log.d("Debug", "battCapacity is now: " + battCapacity);
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("Debug", "Try 2 - Exception e: " + e.toString());
        }
        Log.d("Debug", "Leaving getBatteryCapacity()");
        return battCapacity;
    }
}
