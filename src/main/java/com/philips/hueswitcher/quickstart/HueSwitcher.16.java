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
        implements NavigationDrawerFragment.NavigationDrawerCallbacks, ManageGroupsFragment.ManageGroupsCallbacks {

    private FirebaseAnalytics mFirebaseAnalytics;
    int width;

    /**
     * 8th room page fragment
     */
    public static class RoomFragmentEight extends Fragment {

        private TextView roomNameText;
        private View rootView;
        private FirebaseAnalytics mFirebaseAnalytics;
        private Bridge bridge;
        private int width;

        @Override
        public void onResume() {
            super.onResume();
            // With no bridge at all, the resume only starts the reconnect flow. Everything else is
            // in the else branch and is skipped.
            if (BridgeConnectionActivity.bridge == null) {
                Intent dare = new Intent(getActivity(), FCMNotificationHandler.class);
                dare.putExtra("reconnecting", "reconnecting");
                startActivity(dare);
            } else {
                // A bridge that exists but is not connected also goes to the reconnect flow. The
                // early return skips the ad, the guide, analytics and the room label.
                if(!BridgeConnectionActivity.bridge.isConnected()){
                    Intent dare = new Intent(getActivity(), FCMNotificationHandler.class);
                    dare.putExtra("reconnecting", "reconnecting");
                    startActivity(dare);
                    return;
                }
                InterstitialAdControl interstitialAdOnResume = new InterstitialAdControl(getActivity());
                interstitialAdOnResume.showAd(1);
                GettingStartedDialog gettingStartedDialog = new GettingStartedDialog(getActivity(), 6, width);
                gettingStartedDialog.showGettingStarted();
                mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
                Bundle params = new Bundle();
                String name = "017";
                params.putString("item_id", name);
                mFirebaseAnalytics.logEvent("room_eight_onresume", params);
                SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getActivity());
                // Without saved preferences the page shows "Room Eight" and icon index 0.
                String roomEightName = settings.getString("ROOM_EIGHT_NAME", "Room Eight");
                int icon8 = settings.getInt("ROOM_EIGHT_ICON", 0);
                // The stored name and icon are read every time, but they are applied only when
                // rootView is set.
                if (rootView != null) {
                    roomNameText = (TextView) rootView.findViewById(R.id.roomName);
                    roomNameText.setText(roomEightName);
                    // The cast requires this fragment to be hosted by HueSwitcher. Any other
                    // activity throws ClassCastException here.
                    Drawable imgIcon = ((HueSwitcher) getActivity()).getIcon(icon8);
                    roomNameText.setCompoundDrawablesWithIntrinsicBounds(null, imgIcon, null, null);
                }
            }
        }
    }


    /**
     * 7th room page fragment
     */
    public static class RoomFragmentSeven extends Fragment {

        private TextView roomNameText;
        private View rootView;
        private ListView lv2;
        private CustomAdapterRooms3 customerAdapterRooms2;
        private String roomNameForAdapter = "roomsevenscenes";
        private String roomNameForAdapterPrefs = "roomsevensceneIDs1";
        private ArrayList<String> result = new ArrayList<>();
        private ArrayList<String> sceneIDs = new ArrayList<>();
        private ArrayList<String> sceneIDs2 = new ArrayList<>();
        private ArrayList<String> sceneIDs3 = new ArrayList<>();
        private ArrayList<String[]> sceneColors = new ArrayList<>();
        private ArrayList<Integer[]> sceneBrightnesses = new ArrayList<>();
        private ArrayList<String> sceneIDsTruncator = new ArrayList<>();
        private List<Scene> truncatedScenes99 = new ArrayList<>();
        private ArrayList<String> resultHolder = new ArrayList<>();
        private ArrayList<String> sceneIDs3Holder = new ArrayList<>();
        private ArrayList<String[]> sceneColorsHolder = new ArrayList<>();
        private ArrayList<Integer[]> sceneBrightnessesHolder = new ArrayList<>();
        private boolean customAdapterCreated = false;
        private ArrayList<String> foundSceneIDs = new ArrayList<>();
        /**
         * The fragment argument representing the section number for a
         * fragment.
         */
        private static final String ARG_SECTION_NUMBER = "2";
        private FirebaseAnalytics mFirebaseAnalytics;
        private Bridge bridge;
        private int width;
        private int height;
        private int adCounterInt;
        /**
         * Returns a new instance of this fragment for the given section
         * number.
         */
        public static RoomFragmentSeven newInstance(int sectionNumber) {
            RoomFragmentSeven fragment = new RoomFragmentSeven();
            Bundle args = new Bundle();
            // ARG_SECTION_NUMBER is the key in the arguments bundle. The section number passed in
            // is the value stored under it.
            args.putInt(ARG_SECTION_NUMBER, sectionNumber);
            fragment.setArguments(args);
            return fragment;
        }

        /**
         * Android recreates fragments through a public no-argument constructor, so this one must
         * stay.
         */
        public RoomFragmentSeven() {

        }

        public static final String TAG = "HueSwitcher";

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

        }


    }

}
