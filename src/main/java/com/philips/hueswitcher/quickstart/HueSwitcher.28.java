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
 * Hosts the room fragments and receives callbacks from the navigation drawer and manage-groups
 * fragments.
 */
public class HueSwitcher extends Activity
        implements NavigationDrawerFragment.NavigationDrawerCallbacks,ManageGroupsFragment.ManageGroupsCallbacks{

	private FirebaseAnalytics mFirebaseAnalytics;

	int width; 

	public static class RoomFragmentTwo extends Fragment{

		private FirebaseAnalytics mFirebaseAnalytics;

		// Local Bridge object
		private Bridge bridge;

		private TextView roomNameText;

		private int width;

		private View rootView;

		@Override
		public void onResume(){
			super.onResume();

			// A missing bridge and a disconnected bridge both send the user to
			// FCMNotificationHandler with the "reconnecting" extra, so nothing below runs without
			// a live connection.
			if (BridgeConnectionActivity.bridge == null){
				Intent connectIntent = new Intent(getActivity(), FCMNotificationHandler.class);
				connectIntent.putExtra("reconnecting", "reconnecting");
				startActivity(connectIntent);
			}else if (!BridgeConnectionActivity.bridge.isConnected()){
				Intent connectIntent = new Intent(getActivity(), FCMNotificationHandler.class);
				connectIntent.putExtra("reconnecting", "reconnecting");
				startActivity(connectIntent);
			}else{

				// The ad, the first-run dialog and the analytics event run on every resume that
				// finds the bridge connected.
				InterstitialAdControl interstitialAdControl = new InterstitialAdControl(getActivity());
				interstitialAdControl.showAd(1);

				//show first-run dialog box
				GettingStartedDialog dialog = new GettingStartedDialog(getActivity(), 6, width);
				dialog.showGettingStarted();

				mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
				Bundle bundle = new Bundle();
				bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "011");
				mFirebaseAnalytics.logEvent("room_two_onresume", bundle);

				SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getActivity());
				String tempRoomText = sharedPref.getString("ROOM_TWO_NAME", "Room Two");
				
				// The name and icon are refreshed only once a view exists; otherwise the
				// preferences read above go unused on this resume.
				if(rootView != null){
					roomNameText = (TextView)rootView.findViewById(R.id.roomName);

					roomNameText.setText(tempRoomText);

					// An unset icon falls back to index 0, and an unset name to "Room Two".
					int currentRoomTwoIcon = sharedPref.getInt("ROOM_TWO_ICON", 0);
					// The cast assumes this fragment is always hosted by HueSwitcher; any other
					// host activity throws ClassCastException here.
					Drawable roomIcon = ((HueSwitcher) getActivity()).getIcon(currentRoomTwoIcon);
					roomNameText.setCompoundDrawablesWithIntrinsicBounds(null, roomIcon, null, null);
				}
			}
		}						
	}	

	public static class RoomFragmentOne extends Fragment{
		public static final String TAG = "HueSwitcher";
		private static final String ARG_SECTION_NUMBER = "2";
		
		// Local Bridge object
		private Bridge bridge;
		
		// Counter for Interstitial Advert display
		private int adCounterInt;

		//custom array adapter for the list view
		private CustomAdapterRooms3 customerAdapterRooms2;
		
		private FirebaseAnalytics mFirebaseAnalytics;

		//List view for holding scene buttons
		private ListView lv2;

		private String roomNameForAdapter = "roomonescenes";

		private String roomNameForAdapterPrefs = "roomonesceneIDs1";

		private TextView roomNameText;

		private int width;
		private int height;

		//view for getting root
		private View rootView;

		//list to hold a subset of scene names
		private ArrayList<String> result = new ArrayList<String>();

		//lists to hold scene ids
		private ArrayList<String> 	sceneIDs = new ArrayList<String>();

		private ArrayList<String> 	sceneIDs2 = new ArrayList<String>();

		private ArrayList<String> 	sceneIDs3 = new ArrayList<String>();

		private ArrayList<String[]>	sceneColors = new ArrayList<String[]>();

		private ArrayList<Integer[]> sceneBrightnesses = new ArrayList<Integer[]>();

		//temp array for truncating scene ids
		private ArrayList<String>	sceneIDsTruncator = new ArrayList<String>();

		//temp array to hold scenes that have been truncated
		private List<Scene> truncatedScenes99 = new ArrayList<Scene>();

		//holder arrays for making adapter refresh
		private ArrayList<String> resultHolder = new ArrayList<String>();

		private ArrayList<String> sceneIDs3Holder = new ArrayList<String>();

		private ArrayList<String[]>	sceneColorsHolder = new ArrayList<String[]>();

		private ArrayList<Integer[]> sceneBrightnessesHolder = new ArrayList<Integer[]>();

		//boolean value to determine when adapter is created
		private boolean customAdapterCreated = false;

		private ArrayList<String> foundSceneIDs = new ArrayList<String>();

		/**
		 * Returns a new instance of this fragment for the given section number.
		 */
		public static RoomFragmentOne newInstance(int sectionNumber) {
			// Use this factory instead of the constructor so the section number is stored in the
			// arguments Bundle, which Android restores when it re-creates the fragment.
			RoomFragmentOne fragment = new RoomFragmentOne();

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
