package com.philips.hueswitcher.quickstart;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.philips.lighting.hue.sdk.wrapper.domain.Bridge;
import com.philips.lighting.hue.sdk.wrapper.domain.resource.Scene;

import java.util.ArrayList;
import java.util.List;

public class HueSwitcher extends Activity implements
		NavigationDrawerFragment.NavigationDrawerCallbacks,
		ManageGroupsFragment.ManageGroupsCallbacks {

	int width;


	private FirebaseAnalytics mFirebaseAnalytics;

	/**
	 * Static nested class, so the framework can recreate the fragment through its no-argument
	 * constructor without an enclosing activity instance.
	 */
	public static class AllScenesFragment extends Fragment {

		private FirebaseAnalytics mFirebaseAnalytics;
		private int width;

		@Override
		public void onResume() {
			super.onResume();

			// The null test must stay before isConnected(), which would otherwise be called on a
			// null bridge. A missing and a disconnected bridge both open the same reconnect
			// screen.
			if (BridgeConnectionActivity.bridge == null){
				Intent intent = new Intent(getActivity(), FCMNotificationHandler.class);
				intent.putExtra("reconnecting", "reconnecting");
				startActivity(intent);
			} else
			if (!BridgeConnectionActivity.bridge.isConnected()){
				Intent intent = new Intent(getActivity(), FCMNotificationHandler.class);
				intent.putExtra("reconnecting", "reconnecting");
				startActivity(intent);
			} else
			{
			// The ad, getting-started dialog and analytics run only with a connected bridge, and
			// again on every resume.
			InterstitialAdControl interstitialAdControl = new InterstitialAdControl(getActivity());
			interstitialAdControl.showAd(1);

			GettingStartedDialog gettingStartedDialog = new GettingStartedDialog(getActivity(), 3, width);
			gettingStartedDialog.showGettingStarted();

			mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
			Bundle bundle = new Bundle();
			// The item ID is fixed, so every resume of this screen logs the same value.
			bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "005");
			mFirebaseAnalytics.logEvent("all_scenes_onresume", bundle);
		}
		}


	}

	public static class RoomFragmentTwelve extends Fragment {
		/**
		 * The fragment argument representing the section number for a fragment.
		 */
		private static final String ARG_SECTION_NUMBER = "2";
		public static final String TAG = "HueSwitcher";
		private String roomNameForAdapter = "roomtwelvescenes";
		private String roomNameForAdapterPrefs = "roomtwelvesceneIDs1";
		private int adCounterInt;
		private TextView roomNameText;
		private ListView lv2;
		private int width;
		private int height;
		private View rootView;
		private Bridge bridge;
		private FirebaseAnalytics mFirebaseAnalytics;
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
		private CustomAdapterRooms3 customerAdapterRooms2;

		/**
		 * The section number goes in the arguments bundle, which the framework keeps when it
		 * recreates the fragment, unlike constructor parameters.
		 */
		public static RoomFragmentTwelve newInstance(int sectionNumber) {
			RoomFragmentTwelve fragment = new RoomFragmentTwelve();
			Bundle args = new Bundle();
			args.putInt(ARG_SECTION_NUMBER, sectionNumber);
			fragment.setArguments(args);
			return fragment;
		}

		@Override
		public void onCreate(Bundle savedInstanceState){
			super.onCreate(savedInstanceState);


		}

	}

}
