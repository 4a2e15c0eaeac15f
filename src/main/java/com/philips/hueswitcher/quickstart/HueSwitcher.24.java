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

    /**
     * Fourth room screen. Every resume checks the bridge connection before any ad, analytics or
     * label work.
     */
    public static class RoomFragmentFour extends Fragment {

        private Bridge bridge;
        private View rootView;
        private TextView roomNameText;
        private FirebaseAnalytics mFirebaseAnalytics;
        private int width;

        @Override
        public void onResume() {
            super.onResume();
            // The static bridge is checked for null before isConnected is called on it. A missing
            // bridge and a disconnected one both open the same reconnect screen with the
            // "reconnecting" extra.
            if (BridgeConnectionActivity.bridge == null) {
                Intent i = new Intent(getActivity(), FCMNotificationHandler.class);
                i.putExtra("reconnecting", "reconnecting");
                startActivity(i);
            } else {
                if (BridgeConnectionActivity.bridge.isConnected()) {
                    // The ad, the getting-started dialog and analytics run only while the bridge
                    // is connected.
                    InterstitialAdControl interstitialAdControl = new InterstitialAdControl(getActivity());
                    interstitialAdControl.showAd(1);
                    GettingStartedDialog gettingStartedDialog = new GettingStartedDialog(getActivity(), 6, width);
                    gettingStartedDialog.showGettingStarted();
                    mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
                    Bundle bundle = new Bundle();
                    bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "013");
                    mFirebaseAnalytics.logEvent("room_four_onresume", bundle);
                    SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getActivity());
                    // Without a saved name the label falls back to "Room Four".
                    String roomNameFromPrefsString = sharedPref.getString("ROOM_FOUR_NAME", "Room Four");
                    // The name and icon are only applied while a root view is held; otherwise the
                    // label update is skipped.
                    if (rootView != null) {
                        roomNameText = (TextView) rootView.findViewById(R.id.roomName);
                        roomNameText.setText(roomNameFromPrefsString);
                        // The cast assumes this fragment is hosted by HueSwitcher; any other host
                        // activity throws ClassCastException. A room with no saved icon asks for
                        // icon index 0.
                        Drawable icon = ((HueSwitcher) getActivity()).getIcon(sharedPref.getInt("ROOM_FOUR_ICON", 0));
                        roomNameText.setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);
                    }
                } else {
                    // Same reconnect intent as the null-bridge branch; keep the two in step if the
                    // extra changes.
                    Intent i = new Intent(getActivity(), FCMNotificationHandler.class);
                    i.putExtra("reconnecting", "reconnecting");
                    startActivity(i);
                }
            }
        }

    }

    public static class RoomFragmentThree extends Fragment {
    /**
     * The fragment argument representing the section number for this fragment.
     */
    private static final String ARG_SECTION_NUMBER = "2";
    public static final String TAG = "HueSwitcher";

    private CustomAdapterRooms3 customerAdapterRooms2;
    private ListView lv2;
    private Bridge bridge;
    private View rootView;

    private TextView roomNameText;
    private int width;
    private int height;
    private String roomNameForAdapter = "roomthreescenes";
    private String roomNameForAdapterPrefs = "roomthreesceneIDs1";
    private ArrayList<String> result = new ArrayList<String>();
    private ArrayList<String> sceneIDs = new ArrayList<String>();
    private ArrayList<String> sceneIDs2= new ArrayList<String>();
    private ArrayList<String> sceneIDs3= new ArrayList<String>();
    private ArrayList<String[]> sceneColors = new ArrayList<>();
    private ArrayList<Integer[]> sceneBrightnesses = new ArrayList<>();
    private ArrayList<String> sceneIDsTruncator = new ArrayList<String>();
    private List<Scene> truncatedScenes99 = new ArrayList<Scene>();
    private ArrayList<String> resultHolder = new ArrayList<String>();
    private ArrayList<String> sceneIDs3Holder= new ArrayList<String>();
    private ArrayList<String[]> sceneColorsHolder = new ArrayList<String[]>();
    private ArrayList<Integer[]> sceneBrightnessesHolder = new ArrayList<Integer[]>();



    private FirebaseAnalytics mFirebaseAnalytics;
    private boolean customAdapterCreated = false;
    private int adCounterInt;
    private ArrayList<String> foundSceneIDs = new ArrayList<String>();


    /**
     * Returns a new instance of this fragment for the given section
     * number.
     */
    public static RoomFragmentThree newInstance(int sectionNumber) {
        RoomFragmentThree fragment = new RoomFragmentThree();
        Bundle args = new Bundle();
        // Arguments survive the system recreating the fragment, unlike constructor values, so the
        // section number is kept in the bundle.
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
