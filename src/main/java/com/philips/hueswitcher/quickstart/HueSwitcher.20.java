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

public class HueSwitcher extends Activity implements
        NavigationDrawerFragment.NavigationDrawerCallbacks, ManageGroupsFragment.ManageGroupsCallbacks {

    private FirebaseAnalytics mFirebaseAnalytics;
    int width;

    /**
     * Static nested with a public no-argument constructor, so Android can re-create the fragment
     * itself after a configuration change.
     */
    public static class RoomFragmentSix extends Fragment {
        private Bridge bridge;
        public RoomFragmentSix() {
        }
        private View rootView;

        private TextView roomNameText;

        @Override
        public void onResume()
        {
            super.onResume();

            // Without a connected bridge, hand over to the reconnection flow
            if (BridgeConnectionActivity.bridge == null){
                Intent i = new Intent(getActivity(), FCMNotificationHandler.class);
                i.putExtra("reconnecting","reconnecting");
                startActivity(i);

            }else if(!BridgeConnectionActivity.bridge.isConnected()) {
                Intent i = new Intent(getActivity(), FCMNotificationHandler.class);
                i.putExtra("reconnecting","reconnecting");
                startActivity(i);

            }else{
                InterstitialAdControl myAds3 = new InterstitialAdControl(getActivity());
                myAds3.showAd(1);

                // This width is the fragment's own field, not HueSwitcher's. A static nested class
                // cannot reach the outer instance field.
                GettingStartedDialog gs = new GettingStartedDialog(getActivity(), 6, width);
                gs.showGettingStarted();

                // Logs an analytics event on every resume that reaches this branch.
                mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
                Bundle bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "015");
                mFirebaseAnalytics.logEvent("room_six_onresume", bundle);

                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
                // Falls back to "Room Six" until a custom name is saved.
                String roomNameSetting = prefs.getString("ROOM_SIX_NAME", "Room Six");
                // The room name and icon are only applied when rootView is set; otherwise this
                // resume leaves the label untouched.
                if(rootView != null) {
                    roomNameText = (TextView) rootView.findViewById(R.id.roomName);
                    roomNameText.setText(roomNameSetting);

                    // The cast assumes the fragment is hosted by HueSwitcher; any other activity
                    // throws ClassCastException. Without a saved icon, index 0 is passed to
                    // getIcon.
                    final Drawable rt = ((HueSwitcher) getActivity()).getIcon(prefs.getInt("ROOM_SIX_ICON", 0));
                    roomNameText.setCompoundDrawablesWithIntrinsicBounds(null, rt, null, null);
                }

            }
        }
        private FirebaseAnalytics mFirebaseAnalytics;
        private int width;
    }
    public static class RoomFragmentFive extends Fragment {

        private Bridge bridge;
        /**
         * The bundle key is the string "2", and newInstance stores the section number under it.
         */
        private static final String ARG_SECTION_NUMBER = "2";
        public RoomFragmentFive() {
        }
        private View rootView;
        public static RoomFragmentFive newInstance(int sectionNumber) {
            RoomFragmentFive fragment = new RoomFragmentFive();
            Bundle args = new Bundle();
            args.putInt(ARG_SECTION_NUMBER, sectionNumber);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
        }

        private ListView lv2;
        private FirebaseAnalytics mFirebaseAnalytics;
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
        private boolean customAdapterCreated = false;
        private ArrayList<String> foundSceneIDs = new ArrayList<String>();

        private CustomAdapterRooms3 customerAdapterRooms2;

        private int width;
        private TextView roomNameText;
        private String roomNameForAdapter = "roomfivescenes";
        private String roomNameForAdapterPrefs = "roomfivesceneIDs1";
        private int adCounterInt;
        public static final String TAG = "HueSwitcher";

        private int height;
    }

}
