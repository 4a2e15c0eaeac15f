/*
 * Acts as a landing activity that decides in onResume where to send the user, based on extras in
 * the intent that started it. A "loadamazonad" string opens a web link, and a "stoplava" flag
 * sends LavaService an intent with zeroed extras and resets the stored lava choice. A "gotolava"
 * flag forwards to BridgeConnectionActivity with that flag; otherwise it may show a reconnecting
 * toast and then opens BridgeConnectionActivity. Each handled extra is removed from the intent, so
 * the same request is not handled twice.
 */
package com.philips.hueswitcher.quickstart;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

public class FCMNotificationHandler extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // remove extra before calling activity again.
        if(getIntent().getStringExtra("loadamazonad")!= null) {
            getIntent().removeExtra("loadamazonad");

            String amazonLink = "https://www.amazon.com/stores/Philips+Hue/Philips+Hue/page/EF2AA00C-FB75-49B9-9E42-34192D1A8227?&_encoding=UTF8&tag=YOUR_ASSOCIATE_TAG&linkCode=ur2&linkId=YOUR_LINK_ID&camp=1789&creative=9325";

            // A "link" extra replaces the default link and is consumed as well.
            if(getIntent().getStringExtra("link")!= null){
                amazonLink = getIntent().getStringExtra("link");
                getIntent().removeExtra("link");
            }

            // ACTION_VIEW with the parsed URI lets the system choose an app that can open it.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(amazonLink));
            startActivity(intent);
            Log.w("loadamazonad", "asdgabe");
        } else if(getIntent().getBooleanExtra("stoplava", false)){
            // Without removal, resuming with the same intent would send the stop request again.
            getIntent().removeExtra("stoplava");

            // Every extra is zero or "0", including toggleService.
            Intent mServiceIntent = new Intent(getApplicationContext(), LavaService.class);
            mServiceIntent.putExtra("groupID", "0");
            mServiceIntent.putExtra("lavaName", "0");
            mServiceIntent.putExtra("lavaSpeed", 0);
            mServiceIntent.putExtra("lavaBrightness", 0);
            mServiceIntent.putExtra("toggleService", 0);

            // start foreground if API 26 or higher.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                try {
                    getApplicationContext().startForegroundService(mServiceIntent);
                } catch (Exception e) {
                    Log.w("Exception", e);
                }
            } else {
                try {
                    getApplicationContext().startService(mServiceIntent);
                } catch (Exception e) {
                    Log.w("Exception", e);
                }
            }

            // Resets the "lava" preferences to position 0 and "none"; commit writes them
            // synchronously, before the next activity is launched.
            SharedPreferences sp = getApplicationContext().getSharedPreferences("lava", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putInt("groupPositioninList", 0);
            editor.putString("currentlava", "none");
            editor.commit();

            Intent mIntent2 = new Intent(getApplicationContext(), BridgeConnectionActivity.class);
            mIntent2.putExtra("gotolava", true);
            startActivity(mIntent2);

            Log.w("stoplava", "asdgabe");
        } else if(getIntent().getBooleanExtra("gotolava", false)){

            // Forwards the flag without touching the service or the preferences.
            Intent mIntent2 = new Intent(getApplicationContext(), BridgeConnectionActivity.class);
            mIntent2.putExtra("gotolava", true);
            startActivity(mIntent2);
        } else {

        // Only the presence of the "reconnecting" string matters, and it is removed so the toast
        // does not repeat on the next resume. onResume already runs on the main thread, so
        // runOnUiThread runs the toast at once.
        if(getIntent().getStringExtra("reconnecting") != null) {
            getIntent().removeExtra("reconnecting");
            // show the reconnecting toast on the UI thread
            runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    Toast.makeText(
                            FCMNotificationHandler.this,
                            R.string.reconnecting,
                            Toast.LENGTH_SHORT).show();
                }
            });
        }

        // Reached on every resume that falls through to this branch, with or without the toast.
        Intent intent = new Intent(getApplicationContext(), BridgeConnectionActivity.class);
        startActivity(intent);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        try {
            // Removing the extra again on pause has no effect when onResume already consumed it; a
            // failure here is only logged.
            getIntent().removeExtra("loadamazonad");
        } catch (Exception e) {
            Log.w("loadamazonad", "removeExtra(loadamazonad)");
        }
    }

}
