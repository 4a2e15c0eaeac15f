package com.philips.hueswitcher.quickstart;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.philips.lighting.hue.sdk.wrapper.domain.Bridge;
import com.philips.lighting.hue.sdk.wrapper.domain.resource.Scene;

import java.util.ArrayList;
import java.util.List;

public class HueSwitcher extends Activity
        implements NavigationDrawerFragment.NavigationDrawerCallbacks, ManageGroupsFragment.ManageGroupsCallbacks{

    private FirebaseAnalytics mFirebaseAnalytics;
    int width;

    /**
     * This fragment shows room seven's header and, on each resume, either redirects to
     * reconnection or shows ads, the getting-started dialog and analytics.
     */
    public static class RoomFragmentSeven extends Fragment {
        private TextView roomNameText;
        private Bridge bridge;
        private FirebaseAnalytics mFirebaseAnalytics;
        private View rootView;

        private int width;

        @Override
        public void onResume() {
            // The Fragment lifecycle requires super.onResume() to be called, or the framework
            // throws SuperNotCalledException.
            super.onResume();
            // Both a missing and a disconnected bridge open the same reconnect screen. Ads,
            // analytics and the header update run only while the static bridge is connected.
            if (BridgeConnectionActivity.bridge == null){
                Intent reconnectingIntent = new Intent(getActivity(), FCMNotificationHandler.class);
                reconnectingIntent.putExtra("reconnecting", "reconnecting");
                startActivity(reconnectingIntent);
            }else if (BridgeConnectionActivity.bridge.isConnected() == false){
                Intent reconnectingIntent = new Intent(getActivity(), FCMNotificationHandler.class);
                reconnectingIntent.putExtra("reconnecting", "reconnecting");
                startActivity(reconnectingIntent);
            }else {
                //ADS
                @SuppressWarnings("ConstantConditions") InterstitialAdControl interstitialAdControl = new InterstitialAdControl(getActivity());
                interstitialAdControl.showAd(1);

                new GettingStartedDialog(getActivity(), 6, width).showGettingStarted();

                // Obtain the FirebaseAnalytics instance.
                mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());

                Bundle bundleTracker = new Bundle();
                bundleTracker.putString(FirebaseAnalytics.Param.ITEM_ID, "016");
                mFirebaseAnalytics.logEvent("room_seven_onresume", bundleTracker);

                // Getting room name from sharedPreferences, and setting the icon and text on the Top Textview
                @SuppressWarnings("ConstantConditions") final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
                // Falls back to "Room Seven" when the user has never renamed this room.
                String roomNameString = prefs.getString("ROOM_SEVEN_NAME", "Room Seven");
                // The header is only updated once a root view is set. Without one, the name is
                // read but not shown.
                if (rootView != null) {
                    roomNameText = (TextView) rootView.findViewById(R.id.roomName);
                    roomNameText.setText(roomNameString);
                    // The cast requires this fragment to be hosted by HueSwitcher, or it throws
                    // ClassCastException. If no icon has been saved, the index defaults to 0.
                    Drawable icon = ((HueSwitcher) getActivity()).getIcon(prefs.getInt("ROOM_SEVEN_ICON", 0));
                    roomNameText.setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);
                }

            }
        }
    }

    public static class RoomFragmentSix extends Fragment {
        private static final String ARG_SECTION_NUMBER = "2";
        public static final String TAG = "HueSwitcher";
        private TextView roomNameText;
        private String roomNameForAdapter = "roomsixscenes";
        private String roomNameForAdapterPrefs = "roomsixsceneIDs1";
        private ArrayList<String> result = new ArrayList<>();

        private ArrayList<String> sceneIDs = new ArrayList<>();
        private ArrayList<String> sceneIDs2= new ArrayList<>();
        private ArrayList<String> sceneIDs3 = new ArrayList<>();
        private ArrayList<String[]> sceneColors = new ArrayList<>();
        private ArrayList<Integer[]> sceneBrightnesses = new ArrayList<>();
        private Bridge bridge;
        private ArrayList<String> sceneIDsTruncator = new ArrayList<>();
        private List<Scene> truncatedScenes99 = new ArrayList<>();
        private ArrayList<String> resultHolder = new ArrayList<>();
        private ArrayList<String> sceneIDs3Holder = new ArrayList<>();
        private ArrayList<String[]> sceneColorsHolder = new ArrayList<>();
        private ArrayList<Integer[]> sceneBrightnessesHolder = new ArrayList<>();
        private CustomAdapterRooms3 customerAdapterRooms2;
        private boolean customAdapterCreated = false;
        private View rootView;
        private FirebaseAnalytics mFirebaseAnalytics;
        private ListView lv2;
        private int adCounterInt;
        private int height;
        private int width;
        private ArrayList<String> foundSceneIDs = new ArrayList<>();

        /**
         * Arguments set here survive recreation, because the framework rebuilds fragments with the
         * no-arg constructor and restores the bundle. The section number is stored under the key
         * "2", not as the value 2.
         */
        public static RoomFragmentSix newInstance(int sectionNumber) {
            RoomFragmentSix fragment = new RoomFragmentSix();
            Bundle args = new Bundle();
            args.putInt(ARG_SECTION_NUMBER, sectionNumber);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public void onCreate(final Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
        }

    }

}
