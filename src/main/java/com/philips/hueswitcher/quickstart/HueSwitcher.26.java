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
 * Hosts the room fragments. RoomFragmentThree casts its activity to this class to look up room
 * icons.
 */
public class HueSwitcher extends Activity
		implements NavigationDrawerFragment.NavigationDrawerCallbacks, ManageGroupsFragment.ManageGroupsCallbacks {

	private FirebaseAnalytics mFirebaseAnalytics;

	int width;

	/**
	 * Fragment that shows Hue room three.
	 */
	public static class RoomFragmentThree extends Fragment {
		private TextView roomNameText;
		private FirebaseAnalytics mFirebaseAnalytics;
		private View rootView;
		private Bridge bridge;
		private int width;

		@Override
		public void onResume() {

			// Android requires the super call in lifecycle methods, or it throws
			// SuperNotCalledException.
			super.onResume();

			//Check to see if the app is connected to a bridge.  If not, start the reconnect handler and stop here.
			if (BridgeConnectionActivity.bridge == null) {
				// The null check must come before isConnected() below, which would otherwise throw
				// on a missing bridge.
				Intent intent = new Intent(getActivity(), FCMNotificationHandler.class);
				intent.putExtra("reconnecting", "reconnecting");
				startActivity(intent);
				// Returning here skips the ad, the analytics event and the name refresh while no
				// bridge is connected.
				return;

			} else if (!BridgeConnectionActivity.bridge.isConnected()) {
				Intent intent = new Intent(getActivity(), FCMNotificationHandler.class);
				intent.putExtra("reconnecting", "reconnecting");
				startActivity(intent);
				return;
			}

			//Showing an interstitial ad and also showing dialog pop-up of getting started information
			InterstitialAdControl iAdControl = new InterstitialAdControl(getActivity());
			iAdControl.showAd(1);
			GettingStartedDialog gettingStartedDialog = new GettingStartedDialog(getActivity(), 6, width);
			gettingStartedDialog.showGettingStarted();

			//Logs the event of resuming this room to firebase
			mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
			Bundle bundle = new Bundle();
			bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "012");
			mFirebaseAnalytics.logEvent("room_three_onresume", bundle);

			//Show the saved room name and icon
			SharedPreferences saveData = PreferenceManager.getDefaultSharedPreferences(getActivity());
			// "Room Three" is shown until the user saves a name.
			String roomName = saveData.getString("ROOM_THREE_NAME", "Room Three");

			// The name and icon are refreshed only when a view exists; without this guard,
			// findViewById would throw on null.
			if (rootView != null) {
				roomNameText = (TextView) rootView.findViewById(R.id.roomName);
				roomNameText.setText(roomName);
				//setting the icon drawable to what the room is set to in saved preferences.
				Drawable icon = ((HueSwitcher) getActivity()).getIcon(saveData.getInt("ROOM_THREE_ICON", 0));
				roomNameText.setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);
			}
		}
	}

	/* ******************************************************
	* *********ROOM FRAGMENT TWO*************
	********************************************************* */

	public static class RoomFragmentTwo extends Fragment {

		private int width, height;

		private static final String ARG_SECTION_NUMBER = "2";

		public static final String TAG = "HueSwitcher";

		private CustomAdapterRooms3 customerAdapterRooms2;

		private TextView roomNameText;

		private ListView lv2;

		private int adCounterInt;
		private View rootView;
		private Bridge bridge;

		private FirebaseAnalytics mFirebaseAnalytics;

		private String roomNameForAdapter = "roomtwoscenes";
		private String roomNameForAdapterPrefs = "roomtwosceneIDs1";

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
		 * Returns a new instance of this fragment for the given section
		 * number.
		 */
		public static RoomFragmentTwo newInstance(int sectionNumber) {
			RoomFragmentTwo fragment = new RoomFragmentTwo();
			Bundle args = new Bundle();
			// The number is stored under the key "2", so readers must use ARG_SECTION_NUMBER
			// rather than a literal.
			args.putInt(ARG_SECTION_NUMBER, sectionNumber);
			// The arguments bundle is kept when Android recreates the fragment, so the section
			// number survives.
			fragment.setArguments(args);
			return fragment;
		}

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
		}

	}
}
