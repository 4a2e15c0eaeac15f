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
 * Hosts the room fragments, which cast getActivity() to this class to look up room icons, so they
 * must be attached to a HueSwitcher.
 */
public class HueSwitcher extends Activity
        implements NavigationDrawerFragment.NavigationDrawerCallbacks, ManageGroupsFragment.ManageGroupsCallbacks {

    private FirebaseAnalytics mFirebaseAnalytics;
    int width;

    public static class RoomFragmentTwelve extends Fragment {
        private View rootView;
        private Bridge bridge;

        private TextView roomNameText;


        /**
         * Fragments need an empty public constructor so the framework can recreate them after a
         * configuration change or process death.
         */
        public RoomFragmentTwelve() {
        }

        private FirebaseAnalytics mFirebaseAnalytics;
        private int width;



        @Override
        public void onResume() {
            super.onResume();
            // Without a connected bridge, hand over to the reconnect flow.
            if (BridgeConnectionActivity.bridge == null) {
                Intent toHome = new Intent(getActivity(), FCMNotificationHandler.class);
                toHome.putExtra("reconnecting", "reconnecting");
                startActivity(toHome);
                // Returning here skips the ad, the getting started dialog, analytics and the view
                // update while reconnecting.
                return;
            } else if (!BridgeConnectionActivity.bridge.isConnected()) {
                Intent toHome = new Intent(getActivity(), FCMNotificationHandler.class);
                toHome.putExtra("reconnecting", "reconnecting");
                startActivity(toHome);
                return;
            }

            InterstitialAdControl adControl = new InterstitialAdControl(getActivity());
            adControl.showAd(1);

            GettingStartedDialog gettingStartedDialog = new GettingStartedDialog(getActivity(), 6, width);
            gettingStartedDialog.showGettingStarted();



            // Obtain the FirebaseAnalytics instance.
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "021");
            mFirebaseAnalytics.logEvent("room_twelve_onresume", bundle);

            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
            // Unset preferences fall back to the name "Room Twelve" and icon index 0.
            String roomNamePref = prefs.getString("ROOM_TWELVE_NAME", "Room Twelve");
            int roomIconPref = prefs.getInt("ROOM_TWELVE_ICON", 0);

            // If no view is held, the saved name and icon are not applied.
            if (rootView != null) {

                roomNameText = (TextView) rootView.findViewById(R.id.roomName);
                roomNameText.setText(roomNamePref);

                // Throws ClassCastException if the host activity is not a HueSwitcher.
                Drawable left = ((HueSwitcher) getActivity()).getIcon(roomIconPref);
                // The drawable goes in the top slot, above the name, and the other three slots are
                // cleared.
                roomNameText.setCompoundDrawablesWithIntrinsicBounds(null, left, null, null);
            }

        }

    }



    public static class RoomFragmentEleven extends Fragment {
        /**
         * The fragment argument representing the section number for a fragment.
         */
        private static final String ARG_SECTION_NUMBER = "2";

        public static final String TAG = "HueSwitcher";

        private View rootView;
        private Bridge bridge;
        private ListView lv2;

        private TextView roomNameText;
        private CustomAdapterRooms3 customerAdapterRooms2;

        private String roomNameForAdapter = "roomelevenscenes";

        private String roomNameForAdapterPrefs = "roomelevensceneIDs1";


        private ArrayList<String> result = new ArrayList<>();

        private ArrayList<String> sceneIDs = new ArrayList<>();
        private ArrayList<String> sceneIDs2 = new ArrayList<>();

        private ArrayList<String> sceneIDs3 = new ArrayList<>();

        private ArrayList<String[]> sceneColors = new ArrayList<>();

        private ArrayList<Integer[]> sceneBrightnesses = new ArrayList<>();

        private ArrayList<String> sceneIDsTruncator = new ArrayList<>();

        private List<Scene> truncatedScenes99 = new ArrayList<Scene>();

        private ArrayList<String> resultHolder = new ArrayList<>();

        private ArrayList<String> sceneIDs3Holder = new ArrayList<>();

        private ArrayList<String[]> sceneColorsHolder = new ArrayList<>();

        private ArrayList<Integer[]> sceneBrightnessesHolder = new ArrayList<>();

        private boolean customAdapterCreated = false;

        private ArrayList<String> foundSceneIDs = new ArrayList<>();

        private FirebaseAnalytics mFirebaseAnalytics;

        private int height;
        private int width;

        private int adCounterInt;

        /**
         * Returns a new instance of this fragment for the given section
         * number.
         */
        public static RoomFragmentEleven newInstance(int sectionNumber) {
            RoomFragmentEleven fragment = new RoomFragmentEleven();
            Bundle args = new Bundle();
            // Arguments set here are kept by the framework and restored with the fragment when it
            // is recreated.
            args.putInt(ARG_SECTION_NUMBER, sectionNumber);
            fragment.setArguments(args);
            return fragment;
        }

        /**
         * Needed for framework re-instantiation. Use newInstance to supply the section number.
         */
        public RoomFragmentEleven() {
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

        }


    }



}
