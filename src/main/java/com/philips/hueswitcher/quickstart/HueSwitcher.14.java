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

    int width;

    private FirebaseAnalytics mFirebaseAnalytics;


    /**
     * Static nested so the framework can recreate the fragment through its no-argument constructor
     * without an outer activity instance.
     */
    public static class RoomFragmentNine extends Fragment {
        private FirebaseAnalytics mFirebaseAnalytics;
        private Bridge bridge;
        private TextView roomNameText;
        private View rootView;
        private int width;

        @Override
        public void onResume() {
            super.onResume();

            // Without a connected bridge, hand over to the reconnect flow
            if( BridgeConnectionActivity.bridge == null ){

                Intent i = new Intent(getActivity(), FCMNotificationHandler.class);
                i.putExtra("reconnecting", "reconnecting");
                startActivity(i);


            }else if (BridgeConnectionActivity.bridge.isConnected() == false) {
                Intent i = new Intent(getActivity(), FCMNotificationHandler.class);
                i.putExtra("reconnecting", "reconnecting");
                startActivity(i);
            } else {

                // The ad and getting-started steps run on every resume, but only while the bridge
                // is connected.
                new InterstitialAdControl(getActivity()).showAd(1);

                new GettingStartedDialog(getActivity(), 6, width).showGettingStarted();

                mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
                Bundle bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "018");
                mFirebaseAnalytics.logEvent("room_nine_onresume", bundle);

                SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(getActivity());
                // Falls back to "Room Nine" until the user saves a name under ROOM_NINE_NAME.
                String roomNameFetched = shared.getString("ROOM_NINE_NAME", "Room Nine");

                // The name text and icon are refreshed only while a root view is held; otherwise
                // the resume skips them.
                if (rootView != null){

                    roomNameText = (TextView) rootView.findViewById(R.id.roomName);
                    roomNameText.setText(roomNameFetched);

                    Drawable FLROOM_NINE_SYMBOL;

                    // The cast requires the host activity to be a HueSwitcher, or it throws
                    // ClassCastException. With no icon saved, index 0 is used.
                    FLROOM_NINE_SYMBOL = (((HueSwitcher)getActivity()).getIcon(shared.getInt("ROOM_NINE_ICON", 0)));

                    roomNameText.setCompoundDrawablesWithIntrinsicBounds(null, FLROOM_NINE_SYMBOL, null, null);

                }

            }
        }
    }

    public static class RoomFragmentEight extends Fragment {
        public static final String TAG = "HueSwitcher";
        private static final String ARG_SECTION_NUMBER = "2";
        private Bridge bridge;
        private FirebaseAnalytics mFirebaseAnalytics;
        private ArrayList<String> result = new ArrayList<String>();
        private int height;
        private int adCounterInt;

        private View rootView;
        private ListView lv2;
        private String roomNameForAdapter = "roomeightscenes";
        private String roomNameForAdapterPrefs = "roomeightsceneIDs1";
        private CustomAdapterRooms3 customerAdapterRooms2;
        private TextView roomNameText;


        private ArrayList<String> sceneIDs = new ArrayList<String>();
        private ArrayList<String> sceneIDs2 = new ArrayList<String>();
        private ArrayList<String> sceneIDs3 = new ArrayList<String>();
        private ArrayList<String[]> sceneColors = new ArrayList<String[]>();
        private ArrayList<Integer[]> sceneBrightnesses = new ArrayList<Integer[]>();
        private ArrayList<String> sceneIDsTruncator = new ArrayList<String>();
        private List<Scene> truncatedScenes99 = new ArrayList<Scene>();
        private int width;

        private ArrayList<String> resultHolder = new ArrayList<String>();
        private ArrayList<String> sceneIDs3Holder = new ArrayList<String>();
        private ArrayList<String[]> sceneColorsHolder = new ArrayList<String[]>();
        private ArrayList<Integer[]> sceneBrightnessesHolder = new ArrayList<Integer[]>();
        private boolean customAdapterCreated = false;
        private ArrayList<String> foundSceneIDs = new ArrayList<String>();

        /**
         * The section number goes into the arguments bundle rather than a field, so it survives
         * when the framework recreates the fragment.
         */
        public static RoomFragmentEight newInstance(int sectionNumber) {
            RoomFragmentEight fragment = new RoomFragmentEight();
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
