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
 * The activity receives the callbacks from both the navigation drawer and group management
 * fragments.
 */
public class HueSwitcher extends Activity
        implements NavigationDrawerFragment.NavigationDrawerCallbacks, ManageGroupsFragment.ManageGroupsCallbacks  {

    private FirebaseAnalytics mFirebaseAnalytics;
    int width;

    public static class RoomFragmentTen extends Fragment {

        private Bridge bridge;
        private View rootView;
        private TextView roomNameText;
        private FirebaseAnalytics mFirebaseAnalytics;
        private int width;

        /**
         * Android re-creates fragments through a public no-argument constructor, so this must
         * stay.
         */
        public RoomFragmentTen() {
        }

        @Override
        public void onResume() {

            super.onResume();

            // Without a connected bridge, hand over to the reconnect flow
            if (BridgeConnectionActivity.bridge == null) {
                Intent intent = new Intent(getActivity(), FCMNotificationHandler.class);
                intent.putExtra("reconnecting", "reconnecting");
                startActivity(intent);
            }
            else if (!BridgeConnectionActivity.bridge.isConnected()) {
                Intent intent = new Intent(getActivity(), FCMNotificationHandler.class);
                intent.putExtra("reconnecting", "reconnecting");
                startActivity(intent);
            }
            else {

                new InterstitialAdControl(getActivity()).showAd(1);
                new GettingStartedDialog(getActivity(), 6, width).showGettingStarted();

                mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
                Bundle bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "019");
                mFirebaseAnalytics.logEvent("room_ten_onresume", bundle);

                android.content.SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getActivity());
                // If nothing is stored, the name falls back to "Room Ten" and the icon ID to 0.
                String  roomName = sharedPref.getString("ROOM_TEN_NAME", "Room Ten");
                int roomIconID = sharedPref.getInt("ROOM_TEN_ICON", 0);

                // Name and icon are only updated once rootView is set. Until then the stored
                // values are read but not shown.
                if (rootView != null) {
                    roomNameText = (TextView) rootView.findViewById(R.id.roomName);
                    roomNameText.setText(roomName);

                    // This cast assumes the fragment is hosted by HueSwitcher. Any other host
                    // activity throws ClassCastException here.
                    HueSwitcher hueSwitcher = (HueSwitcher) getActivity();
                    Drawable roomIcon = hueSwitcher.getIcon(roomIconID);

                    // The icon goes in the top slot, above the room name, at its intrinsic size.
                    roomNameText.setCompoundDrawablesWithIntrinsicBounds(null, roomIcon, null, null);
                }
            }
        }
    }

    public static class RoomFragmentNine extends Fragment {

        public static final String TAG = "HueSwitcher";

        private Bridge bridge;
        private View rootView;
        private TextView roomNameText;
        private String roomNameForAdapter = "roomninescenes";
        private String roomNameForAdapterPrefs = "roomninesceneIDs1";
        private ArrayList<String> result = new ArrayList<>();
        private ArrayList<String> sceneIDs = new ArrayList<>();
        private ArrayList<String> sceneIDs2 = new ArrayList<>();
        private ArrayList<String> sceneIDs3 = new ArrayList<>();
        private ArrayList<String[]> sceneColors = new ArrayList<>();
        private ArrayList<Integer[]> sceneBrightnesses = new ArrayList<>();
        private ArrayList<String> sceneIDsTruncator = new ArrayList<>();
        private List<Scene> truncatedScenes99 = new ArrayList<>();
        private CustomAdapterRooms3 customerAdapterRooms2;
        private ArrayList<String> resultHolder = new ArrayList<>();
        private ArrayList<String> sceneIDs3Holder = new ArrayList<>();
        private ArrayList<String[]> sceneColorsHolder = new ArrayList<>();
        private ArrayList<Integer[]> sceneBrightnessesHolder = new ArrayList<>();
        private boolean customAdapterCreated = false;
        private ListView lv2;
        private ArrayList<String> foundSceneIDs = new ArrayList<>();
        private int adCounterInt;
        private FirebaseAnalytics mFirebaseAnalytics;
        private int width;
        private int height;

        /**
         * This is the Bundle key, not the section number itself.
         */
        private static final String ARG_SECTION_NUMBER = "2";

        /**
         * Use this factory instead of the constructor. The section number goes into the arguments
         * Bundle, which Android restores when it re-creates the fragment.
         */
        public static RoomFragmentNine newInstance(int sectionNumber) {
            RoomFragmentNine fragment = new RoomFragmentNine();
            Bundle args = new Bundle();
            args.putInt(ARG_SECTION_NUMBER, sectionNumber);
            fragment.setArguments(args);
            return fragment;
        }

        public RoomFragmentNine() {
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

        }
    }
}
