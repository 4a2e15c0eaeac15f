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
        implements NavigationDrawerFragment.NavigationDrawerCallbacks,
       ManageGroupsFragment.ManageGroupsCallbacks {

    private FirebaseAnalytics mFirebaseAnalytics;
    int width;

    public static class RoomFragmentTen extends Fragment {

        public static final String TAG = "HueSwitcher";
        private View rootView;
        private Bridge bridge;
        private TextView roomNameText;
        private String roomNameForAdapter = "roomtenscenes";
        private String roomNameForAdapterPrefs = "roomtensceneIDs1";
        private CustomAdapterRooms3 customerAdapterRooms2;
        private ListView lv2;
        private ArrayList<String> result = new ArrayList<>();
        private ArrayList<String> sceneIDs = new ArrayList<>();
        private ArrayList<String> sceneIDs2 = new ArrayList<>();
        private ArrayList<String> sceneIDs3 = new ArrayList<>();
        private ArrayList<String[]> sceneColors = new ArrayList<>();
        private ArrayList<Integer[]> sceneBrightnesses = new ArrayList<>();
        private int height;
        private int width;
        private ArrayList<String> sceneIDsTruncator = new ArrayList<>();
        private int adCounterInt;

        private List<Scene> truncatedScenes99 = new ArrayList<>();

        private ArrayList<String> resultHolder = new ArrayList<>();
        private ArrayList<String> sceneIDs3Holder = new ArrayList<>();
        private ArrayList<String[]> sceneColorsHolder = new ArrayList<>();

        private ArrayList<Integer[]> sceneBrightnessesHolder = new ArrayList<>();
        private boolean customAdapterCreated = false;

        private FirebaseAnalytics mFirebaseAnalytics;

        private ArrayList<String> foundSceneIDs = new ArrayList<>();

        /**
         * This is the bundle key under which the section number is stored, not the section number
         * itself.
         */
        private static final String ARG_SECTION_NUMBER = "2";

        /**
         * The section number is passed through setArguments, so it is kept when the framework
         * recreates the fragment.
         */
        public static RoomFragmentTen newInstance(int sectionNumber) {
            RoomFragmentTen fragment = new RoomFragmentTen();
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

    public static class RoomFragmentEleven extends Fragment {

        private View rootView;
        private Bridge bridge;
        private TextView roomNameText;
        private int width;
        private FirebaseAnalytics mFirebaseAnalytics;

        @Override
        public void onResume() {
            super.onResume();

            // A missing bridge and a disconnected bridge both start FCMNotificationHandler with
            // the "reconnecting" extra. The ad, overlay, analytics and room label below run only
            // when a connected bridge exists.
            if (BridgeConnectionActivity.bridge == null) {
                Intent intent = new Intent(getActivity(), FCMNotificationHandler.class);
                intent.putExtra("reconnecting", "reconnecting");
                startActivity(intent);
            } else if (!BridgeConnectionActivity.bridge.isConnected()) {
                Intent intent = new Intent(getActivity(), FCMNotificationHandler.class);
                intent.putExtra("reconnecting", "reconnecting");
                startActivity(intent);
            } else {

                InterstitialAdControl interstitialAdControl = new InterstitialAdControl(getActivity());

                interstitialAdControl.showAd(1);

                GettingStartedDialog gettingStartedOverlay = new GettingStartedDialog(getActivity(), 6, width);
                gettingStartedOverlay.showGettingStarted();

                mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());

                Bundle bundle11 = new Bundle();
                // Every resume of this room logs the same fixed item id, "020".
                bundle11.putString(FirebaseAnalytics.Param.ITEM_ID, "020");

                mFirebaseAnalytics.logEvent("room_eleven_onresume", bundle11);

                SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getActivity());
                // Falls back to "Room Eleven" until a name is saved under this key.
                String roomName = pref.getString("ROOM_ELEVEN_NAME", "Room Eleven");

                // With no stored view there is nothing to label, so the name and icon are left as
                // they are. The ad and analytics calls above still run.
                if (rootView != null) {
                    roomNameText = ((TextView) rootView.findViewById(R.id.roomName));
                    roomNameText.setText(roomName);

                    // Icon index 0 is used when no icon has been saved for this room.
                    Drawable icon = ((HueSwitcher) getActivity()).getIcon(pref.getInt("ROOM_ELEVEN_ICON", 0));
                    roomNameText.setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);
                }
            }
        }
    }
}
