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

/**
 * Activity hosting the room fragments; it implements the drawer and group-management callbacks and
 * supplies room icons to its fragments.
 */
public class HueSwitcher extends Activity
        implements NavigationDrawerFragment.NavigationDrawerCallbacks, ManageGroupsFragment.ManageGroupsCallbacks {

    int width;

    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Room page that shows the room's saved name and icon, or opens the reconnect flow when no
     * usable bridge is available.
     */
    public static class RoomFragmentFive extends Fragment {

        private View rootView;

        private TextView roomNameText;

        private int width;

        private FirebaseAnalytics mFirebaseAnalytics;

        /**
         * Our connection to the bridge.
         */
        private Bridge bridge;

        /**
         * Runs on every return to the foreground, so while connected the ad, the getting-started
         * dialog and the analytics event fire on each resume.
         */
        @Override
        public void onResume() {
            super.onResume();

            // Without a connected bridge, hand over to the reconnect flow.
            if ((BridgeConnectionActivity.bridge)==null){
                Intent intent = new Intent(getActivity(), FCMNotificationHandler.class);
                intent.putExtra("reconnecting",
                        "reconnecting");
                startActivity(intent);

            } else {
                // Checked only after the null test, since calling isConnected on a null bridge
                // would throw; a bridge that exists but is disconnected gets the same reconnect
                // intent.
                if (!BridgeConnectionActivity.bridge.isConnected()){

                    Intent intent = new Intent(getActivity(), FCMNotificationHandler.class);
                    intent.putExtra("reconnecting",
                            "reconnecting");
                    startActivity(intent);
                }else{

                    InterstitialAdControl interstitialAdControl = new
                            InterstitialAdControl
                                    (getActivity());
                    interstitialAdControl.showAd(1);

                    GettingStartedDialog gettingStartedDialog = new GettingStartedDialog(getActivity
                            (), 6, width);

                    gettingStartedDialog.showGettingStarted();

                    // Obtain the FirebaseAnalytics instance.
                    mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());

                    Bundle bundle = new Bundle();
                    bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "014");
                    mFirebaseAnalytics.logEvent("room_five_onresume", bundle);

                    SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences
                            (getActivity());
                    String preferences1 = "ROOM_FIVE_NAME";
                    // A room that was never renamed shows "Room Five".
                    String roomWalloNames = sharedPrefs.getString(preferences1, "Room Five");

                    final String preferences2 = "ROOM_FIVE_ICON";

                    // With no saved icon, icon index 0 is used.
                    int iconNumber = sharedPrefs.getInt(preferences2, 0);

                    // When there is no view, the saved name and icon are read but never shown.
                    if (rootView != null) {

                        roomNameText = (TextView) rootView.findViewById(R.id.roomName);
                        roomNameText.setText(roomWalloNames);
                        // The cast assumes the host activity is a HueSwitcher; any other host
                        // throws ClassCastException here.
                        Drawable image = ((HueSwitcher)getActivity()).getIcon(iconNumber);
                        // Places the room icon above the name, with no drawable on the other three
                        // sides.
                        roomNameText.setCompoundDrawablesWithIntrinsicBounds(null, image,
                                null, null);


                    }
                }
            }
        }

    }

    public static class RoomFragmentFour extends Fragment {

        public static final String TAG = "HueSwitcher";

        /**
         * The fragment argument representing the section number for a fragment.
         */

        private static final String ARG_SECTION_NUMBER = "2";

        /**
         * Our connection to the bridge.
         */
        private Bridge bridge;

        /**
         * Preference key names used for this room's scene data.
         */
        private String roomNameForAdapter = "roomfourscenes";

        private String roomNameForAdapterPrefs = "roomfoursceneIDs1";

        private ArrayList<String> result = new ArrayList<String>();
        private ArrayList<String> sceneIDs = new ArrayList<String>();
        private ArrayList<String> sceneIDs2 = new ArrayList<String>();
        private ArrayList<String> sceneIDs3 = new ArrayList<String>();
        private ArrayList<String[]> sceneColors = new ArrayList<String[]>();
        private ArrayList<Integer[]> sceneBrightnesses = new ArrayList<Integer[]>();
        private ArrayList<String> sceneIDsTruncator = new ArrayList<String>();
        private List<Scene> truncatedScenes99 = new ArrayList<Scene>();

        private ArrayList<String> resultHolder = new ArrayList<String>();
        private ArrayList<String> sceneIDs3Holder = new ArrayList<String>();
        private ArrayList<String[]> sceneColorsHolder = new ArrayList<String[]>();
        private ArrayList<Integer[]> sceneBrightnessesHolder = new ArrayList<Integer[]>();

        private CustomAdapterRooms3 customerAdapterRooms2;

        private ListView lv2;

        private boolean customAdapterCreated = false;

        private int adCounterInt;

        private TextView roomNameText;

        private View rootView;

        private int width, height;

        private ArrayList<String> foundSceneIDs = new ArrayList<String>();

        private FirebaseAnalytics mFirebaseAnalytics;

        /**
         * Returns a new instance of this fragment for the given section
         * number.
         */
        public static RoomFragmentFour newInstance(int sectionNumber){
            RoomFragmentFour fragment = new RoomFragmentFour();
            Bundle args = new Bundle();
            args.putInt(ARG_SECTION_NUMBER, sectionNumber);
            fragment.setArguments(args);
            return fragment;
        }


        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);


        }

    }

}
