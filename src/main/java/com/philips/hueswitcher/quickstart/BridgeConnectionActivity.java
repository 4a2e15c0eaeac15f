/*
 * Connects the app to a Hue bridge on the local network and then hands off to the HueSwitcher
 * activity. onCreate chooses one of three paths: reconnect to the remembered bridge with the
 * newest last-connected time, list the remembered bridges, or start discovery through
 * BridgeConnectionController. Discovery and connection callbacks may fire off the UI thread, so
 * each one routes its view changes through runOnUiThread or updateUI. updateUI is a small state
 * machine that hides every control and then shows the set for one UIState. Reaching Connected
 * opens HueSwitcher at once, or on the next onResume if the activity was paused. The connected
 * bridge is kept in a public static field, so it outlives this activity.
 */
package com.philips.hueswitcher.quickstart;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.philips.lighting.hue.sdk.wrapper.connection.BridgeConnection;
import com.philips.lighting.hue.sdk.wrapper.connection.BridgeConnectionCallback;
import com.philips.lighting.hue.sdk.wrapper.connection.BridgeConnectionType;
import com.philips.lighting.hue.sdk.wrapper.connection.BridgeStateCacheType;
import com.philips.lighting.hue.sdk.wrapper.connection.BridgeStateUpdatedCallback;
import com.philips.lighting.hue.sdk.wrapper.connection.BridgeStateUpdatedEvent;
import com.philips.lighting.hue.sdk.wrapper.connection.ConnectionEvent;
import com.philips.lighting.hue.sdk.wrapper.connection.HeartbeatManager;
import com.philips.lighting.hue.sdk.wrapper.domain.Bridge;
import com.philips.lighting.hue.sdk.wrapper.domain.BridgeBuilder;
import com.philips.lighting.hue.sdk.wrapper.domain.HueError;
import com.philips.lighting.hue.sdk.wrapper.knownbridges.KnownBridge;
import com.philips.lighting.hue.sdk.wrapper.knownbridges.KnownBridges;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Handles the screen's four buttons through onClick and the bridge list through item click and
 * long click, so every listener is this activity.
 */
public class BridgeConnectionActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener
{
	/**
	 * Log tag for connection progress; discovery messages use their own tag.
	 */
	private static final String TAG = "HueSwitcherConnLog";


	/**
	 * Set to this in onCreate and used for adapters, dialogs and SharedPreferences; null before
	 * onCreate runs.
	 */
	private Context context;

	/**
	 * Each value selects the set of controls updateUI shows; every other control is hidden.
	 */
	enum UIState
	{
		Idle,
		BridgeDiscoveryRunning,
		BridgeDiscoveryResults,
		Connecting,
		Pushlinking,
		Connected
	}

	/**
	 * Holds only the most recently created progress dialog, so stopProgressDialog dismisses that
	 * one; null until showProgressDialog first runs.
	 */
	private ProgressDialog pdialog;
	private TextView bridgeConnectingTitle;
	private TextView statusTextView;
	private ListView bridgeDiscoveryListView;
	private TextView bridgeIpTextView;
	private View pushlinkImage;
	private Button bridgeDiscoveryButton;
	private Button manualIPEntryButton;
	private Button noBridgeButton;
	private Button stopLavaButton;

	/**
	 * IP strings backing the discovery adapter. The list is changed in place, so the adapter built
	 * over it sees new entries after notifyDataSetChanged, and a row position indexes it directly.
	 */
	private ArrayList<String> discoveredBridgesResults = new ArrayList<>();
	private BridgeDiscoveryResultAdapter bridgeDiscoveryResultAdapter;
	/**
	 * Decides in the BridgeDiscoveryResults state whether the list or the no-bridge button is
	 * shown. It is true by default, cleared when discovery starts or finds nothing, and set again
	 * on onResume.
	 */
	private boolean bridgeFoundDuringSearch = true;
	/**
	 * Static and written only through setHeartBeatRunning.
	 */
	private static boolean heartbeatRunning;
	/**
	 * Cleared in onPause and set in onResume; the Connected state reads it to decide between
	 * navigating now or later.
	 */
	private boolean isThisActivityOnScreen = true;
	/**
	 * Set when Connected arrives while the activity is paused; onResume then performs the
	 * navigation.
	 */
	private boolean activityWasntOnScreen = false;

	/**
	 * Public and static, so one bridge instance is shared across activity instances;
	 * connectToBridge replaces it and disconnectFromBridge clears it.
	 */
	public static Bridge bridge;
	/**
	 * Assigned only when the no-bridge button is tapped.
	 */
	private FirebaseAnalytics mFirebaseAnalytics;



////////STEP 3 Discover Bridges/////////
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bridge_connection_activity);

		// Must be assigned before any adapter, dialog or preference lookup below uses it.
		context = this;

		// A paused-then-resumed navigation from an earlier instance must not carry over into this
		// one.
		activityWasntOnScreen = false;
		isThisActivityOnScreen = true;

		bridgeConnectingTitle = (TextView) findViewById(R.id.bridge_connecting_title);
		statusTextView = (TextView) findViewById(R.id.status_text);
		bridgeDiscoveryListView = (ListView) findViewById(R.id.bridge_discovery_result_list);
		bridgeDiscoveryListView.setOnItemClickListener(this);
		bridgeDiscoveryListView.setOnItemLongClickListener(this);
		bridgeIpTextView = (TextView) findViewById(R.id.bridge_ip_text);
		pushlinkImage = findViewById(R.id.pushlink_image);
		bridgeDiscoveryButton = (Button) findViewById(R.id.bridge_discovery_button);
		bridgeDiscoveryButton.setOnClickListener(this);
		stopLavaButton = (Button) findViewById(R.id.stop_lava_button);
		stopLavaButton.setOnClickListener(this);
		manualIPEntryButton = (Button) findViewById(R.id.manual_ip_entry_button);
		manualIPEntryButton.setOnClickListener(this);
		noBridgeButton = (Button) findViewById(R.id.no_bridge_button);
		noBridgeButton.setOnClickListener(this);

		bridgeConnectingTitle.setText(R.string.connect_to_bridge);

		final Intent intent = getIntent();

		// Null only when no bridge has been remembered, which is the signal for discovery.
		String lastUsedBridgeIp = getLastUsedBridgeIp();
		if (lastUsedBridgeIp == null)
		{
			// No known bridges: start discovery
			startBridgeDiscovery();
		}
		else
		{
			// With the "haltsearch" extra, remembered bridges are only listed, never connected to
			// automatically. The adapter is built over KnownBridges.getAll(), and onItemClick
			// relies on that order.
			if(intent.getBooleanExtra("haltsearch",false))
			{
				if(KnownBridges.getAll().size()>0)
				{
					bridgeDiscoveryListView.setAdapter(new BridgesPreviouslyDiscoveredAdapter(context, KnownBridges.getAll()));
					updateUI(UIState.BridgeDiscoveryResults, "Tap a Hue Bridge below to connect, long hold to remove from list");
				}
			}
			else if(bridge!=null)//if we have a bridge already make sure its connected
			{
				// When a connected bridge already exists, the activity skips the connect flow and
				// finishes so back does not return here. The "gotolava" extra only adds the
				// "roomnumber" extra to the launch.
				if(bridge.isConnected()&&getIntent().getBooleanExtra("gotolava",false))
				{
					Intent launchIntent = new Intent(getApplicationContext(), HueSwitcher.class);
					launchIntent.putExtra("roomnumber","Manage Light Groups");
					startActivity(launchIntent);
					finish();
				}
                else if(bridge.isConnected())
                {
                    Intent launchIntent = new Intent(getApplicationContext(), HueSwitcher.class);
                    startActivity(launchIntent);
                    finish();
                }
                else
				{
					// The existing bridge is disconnected, so a fresh bridge is built for the most
					// recently used IP rather than reusing the old object.
					connectToBridge(lastUsedBridgeIp);
				}
			}
			else
			{
				connectToBridge(lastUsedBridgeIp);
			}
		}
	}

	////////STEP 4 Get Previously used Bridges/////////
	private String getLastUsedBridgeIp()
	{
		// Remembered bridges come from the Hue SDK's KnownBridges store.
		List<KnownBridge> knownBridges = KnownBridges.getAll();
		if (knownBridges.isEmpty())
		{
			return null;
		}

		// Collections.max keeps the first element on a tie, so with last-connected times t1 < t2
		// the bridge at t2 is chosen, and with equal times the earlier list entry wins.
		KnownBridge lastConnectedKnownBridge = Collections.max(knownBridges, new Comparator<KnownBridge>()
		{
			@Override
			public int compare(KnownBridge first, KnownBridge second)
			{
				return first.getLastConnected().compareTo(second.getLastConnected());
			}
		});

		return lastConnectedKnownBridge.getIpAddress(); // Bridge discovered with the 'newest' connected timestamp
	}
	
////////STEP 5 Start Bridge Discovery/////////
	private void startBridgeDiscovery()
	{
		// BridgeDiscoveryRunning also opens the progress dialog.
		updateUI(UIState.BridgeDiscoveryRunning, "Scanning the local area network for Hue Bridges...");

		// The flag and old results are cleared before discovery starts, so a previous run's
		// bridges cannot appear as new results.
		bridgeFoundDuringSearch = false;
		discoveredBridgesResults.clear();
		Log.d("HueSwitcherDiscovery","Start all Discovery methods");
		// This activity is passed as both arguments, with discoveryCallback receiving progress.
		BridgeConnectionController.getInstance().startDiscovery(this, this, discoveryCallback);
	}

//////////DISCOVERY METHOD CALLBACKS//////////
	private final BridgeConnectionController.DiscoveryCallback discoveryCallback = new BridgeConnectionController.DiscoveryCallback() {
		// Tracks whether this callback has already attached an adapter during the current run. The
		// first non-empty result creates the adapter and later results only notify it. onStarted
		// resets the flag for each new run.
		private boolean adapterSet=false;

		@Override
		public void onStarted()
		{
			// Every callback hops to the UI thread, because each one touches fields and views that
			// the UI thread also uses.
			BridgeConnectionActivity.this.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					adapterSet=false;
					Log.d("HueSwitcherDiscovery", "All Discovery Methods onStarted");
				}
			});
		}

		@Override
		public void onDiscoveredBridgesDataUpdated(final ArrayList<String> discoveredBridges)
		{
			BridgeConnectionActivity.this.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					// Each update carries the full current set, so the list is replaced rather
					// than appended to. For example, updates [A] and then [A, B] leave two rows,
					// not three.
					discoveredBridgesResults.clear();
					for (String bridgeIP : discoveredBridges)
					{
						discoveredBridgesResults.add(bridgeIP);
						Log.d("HueSwitcherDiscovery", "onDiscoveredBridgesDataUpdated:"+bridgeIP);
					}
					// An empty update changes nothing on screen; the "not found" case is handled
					// only when discovery finishes or fails.
					if (discoveredBridgesResults.size() > 0)
					{
						bridgeFoundDuringSearch = true;
						// Because this already runs on the UI thread, updateUI applies at once,
						// before the adapter is set below.
						updateUI(UIState.BridgeDiscoveryResults, "Tap a Hue Bridge below to connect. Please wait if your bridge is not yet shown.");

                        if(adapterSet==false)
                        {

                            bridgeDiscoveryResultAdapter = new BridgeDiscoveryResultAdapter(context, discoveredBridgesResults);
                            bridgeDiscoveryListView.setAdapter(bridgeDiscoveryResultAdapter);
                            adapterSet=true;
                        }
                        else
                        {
                            bridgeDiscoveryResultAdapter.notifyDataSetChanged();
                        }
					}

				}
			});
		}

		// Finishing and failing both end in the same check. When any bridge was listed, the
		// results screen stays as it is.
		@Override
		public void onFinished()
		{
			BridgeConnectionActivity.this.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					checkIfAnyBridgesFound();
				}
			});
		}

		@Override
		public void onStopped()
		{
			BridgeConnectionActivity.this.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					Log.d("HueSwitcherDiscovery", "All Discovery Methods onCanceled");
				}
			});
		}

		@Override
		public void onError()
		{
			BridgeConnectionActivity.this.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					checkIfAnyBridgesFound();
				}
			});
		}
	};

	//If no bridge was found, show the not-found message and the no-bridge button if the ad has not been used yet
	private void checkIfAnyBridgesFound()
	{
		// Acts only when the last update was empty or none arrived.
		if (discoveredBridgesResults.size() < 1)
		{
			bridgeFoundDuringSearch = false;
			// On the UI thread, updateUI runs synchronously, so the button visibility set below
			// agrees with the state it just applied.
			updateUI(UIState.BridgeDiscoveryResults,
				"Could not find Hue Bridge. Check Bridge connections and ensure your Wi-Fi is working, then tap Re-run Bridge Discovery below.");

			// The "showAd" flag defaults to true and is cleared once any connection succeeds.
			SharedPreferences prefs = context.getSharedPreferences("amazonBridgeAd", 0);
			if (prefs.getBoolean("showAd", true) == true)//the user hasnt used the ad yet, so show the button
			{
				noBridgeButton.setVisibility(View.VISIBLE);
			}

		}
	}

////////CONNECT TO BRIDGE, CALLBACKS AND RELATED REQUESTS//////////
	private void connectToBridge(String ipAddress)
	{
		Log.w(TAG, ": connectToBridge");
		activityWasntOnScreen = false;
		// Discovery is stopped first so late results cannot switch the screen back to the results
		// list while connecting.
		BridgeConnectionController.getInstance().stopDiscovery();
		// The old bridge is disconnected before the static reference is replaced, so no previous
		// connection stays open unreferenced.
		disconnectFromBridge();
		// Local connection identified by app name and device model. Both callbacks below are
		// attached before connect so that no early event is missed.
		bridge = new BridgeBuilder("HueSwitcher", Build.MODEL).setIpAddress(ipAddress)
			.setConnectionType(BridgeConnectionType.LOCAL)
			.setBridgeConnectionCallback(bridgeConnectionCallback)
			.addBridgeStateUpdatedCallback(bridgeStateUpdatedCallback)
			.build();
		bridge.connect();
		Log.w("bridgeIP2","-"+ipAddress+"-");
		// Shown in the Connecting, Pushlinking and Connected states.
		bridgeIpTextView.setText("Bridge IP: " + ipAddress);
		updateUI(UIState.Connecting, "Connecting to Hue Bridge...");
		// The dialog stays up until a failure, pushlink prompt, Connected state or onPause
		// dismisses it.
		showProgressDialog();
	}

	private void disconnectFromBridge()
	{
		if (bridge != null)
		{
			if (bridge.isConnected())
			{
				bridge.disconnect();
			}
			bridge = null;
		}
	}

	private BridgeConnectionCallback bridgeConnectionCallback = new BridgeConnectionCallback()
	{
		@Override
		public void onConnectionEvent(BridgeConnection connection, ConnectionEvent connectionEvent)
		{
			Log.w(TAG, ": " + connectionEvent.toString());
			switch (connectionEvent)
			{
				// Both events mean the bridge needs the link button pressed, so they share the
				// pushlink screen.
				case NOT_AUTHENTICATED:
				case LINK_BUTTON_NOT_PRESSED:
					updateUI(UIState.Pushlinking, "Press the link button to authenticate");
					break;

				// Reuses the Connecting layout with a failure message. Dismissing the dialog
				// leaves the discovery and manual IP buttons usable.
				case COULD_NOT_CONNECT:
					updateUI(UIState.Connecting, "Could not connect. Check Bridge connections and ensure Wi-Fi is working, " +
						"then hit back button to try again.");
					stopProgressDialog();
					break;

				case CONNECTION_LOST:
					updateUI(UIState.Connecting, "Connection lost. Attempting to reconnect.");
					stopProgressDialog();
					break;

				case CONNECTION_RESTORED:
					// Stops all heartbeats and then starts a full-config heartbeat every 5000 ms.
					// If this throws, the error is logged and the UI still moves to Connected,
					// which navigates away.
					try //try to kick off the heartbeat manager
					{
						HeartbeatManager mHeartbeatManager = connection.getHeartbeatManager();
						mHeartbeatManager.stopAllHeartbeats();
						mHeartbeatManager.startHeartbeat(BridgeStateCacheType.FULL_CONFIG, 5000);
						setHeartBeatRunning(true);
					}
					catch (Exception e)
					{
						Log.w("heartbeatManExc", e);
					}
					updateUI(UIState.Connected, "Connection restored");
					break;
			}
		}

		// Errors are only logged; the connection events above are what change the screen.
		@Override
		public void onConnectionError(BridgeConnection bridgeConnection, List<HueError> list)
		{
			for (HueError error : list)
			{
				Log.w(TAG, "Connection error: " + error.toString());
			}
		}
	};

	private BridgeStateUpdatedCallback bridgeStateUpdatedCallback = new BridgeStateUpdatedCallback()
	{
		@Override
		public void onBridgeStateUpdated(Bridge bridge, BridgeStateUpdatedEvent bridgeStateUpdatedEvent)
		{
			// The parameter named bridge shadows the static field inside this method.
			Log.w(TAG, "27: " + bridgeStateUpdatedEvent);
			switch (bridgeStateUpdatedEvent)
			{
				// Only INITIALIZED changes the UI. It moves to Connected, which navigates to
				// HueSwitcher; other events are only logged.
				case INITIALIZED:
					updateUI(UIState.Connected, "Connected");
			}
		}
	};

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
	{
		//if the list shows the stored bridges then bridges came from bridge memory, so the bridgeIP = bridgeDiscoveryListView position
		String bridgeIP;

		// When the list view shows the stored bridges, they are in KnownBridges.getAll() order.
		// The tapped position then indexes that list, so both lists have to keep the same order.
		if(adapterView.getAdapter() instanceof BridgesPreviouslyDiscoveredAdapter)
		{
			bridgeIP = (KnownBridges.getAll().get(position)).getIpAddress();
		}
		else
		{
			// Discovery rows map one to one onto discoveredBridgesResults.
			bridgeIP = discoveredBridgesResults.get(position);
			Log.w("bridgeIP1","-"+bridgeIP+"-");
		}
		connectToBridge(bridgeIP);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> adapterView, View view, final int position, long id)
	{
		// Only the remembered-bridge list supports removal. Returning true consumes the press, so
		// no item click follows it.
		if(!(adapterView.getAdapter() instanceof BridgesPreviouslyDiscoveredAdapter))
		{
			return true;
		}
		try
		{
			DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
			int width = displayMetrics.widthPixels;

			final Dialog dialog = new Dialog(context);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			try
			{
				// getWindow can return null; in that case the dialog keeps its default background.
				dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_popup_inset_background);
			}
			catch(NullPointerException e)
			{
				Log.w("NullPointerException", e);
			}
			dialog.setContentView(R.layout.custom_yes_no_dialog);

			TextView longClickTitle = (TextView) dialog.findViewById(R.id.textViewDialogTitle);
			longClickTitle.setText(R.string.delete_bridge_memory);

			// On a 1080 px wide screen the title becomes (int)(1080 * 0.85) = 918 px.
			int dialogWidth = (int) (width * 0.85); // Make the width 85% of the screen width
			longClickTitle.setWidth(dialogWidth);
			// Zero height, applied to the yes button below, collapses it, so only Remove and
			// Cancel remain visible.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);

			// Reads the entry at the long-pressed position, which assumes the list still has
			// KnownBridges.getAll() order.
			String deviceInfo = "Name: " + KnownBridges.getAll().get(position).getName() + "\n" + "Unique ID: " +
				KnownBridges.getAll().get(position).getUniqueId();

			TextView yesNo = (TextView) dialog.findViewById(R.id.textViewYesNo);
			yesNo.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
			yesNo.setAllCaps(false);
			yesNo.setText(deviceInfo);

			Button removeButton = (Button) dialog.findViewById(R.id.buttonYes);
			removeButton.setLayoutParams(params);

			Button buttonRemove = (Button) dialog.findViewById(R.id.buttonNo);
			buttonRemove.setText(R.string.remove);
			buttonRemove.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// The position is looked up again at tap time. The adapter is then rebuilt
					// from a fresh getAll(), so later positions match the shortened list.
					KnownBridges.forgetBridge(KnownBridges.getAll().get(position).getUniqueId());
					bridgeDiscoveryListView.setAdapter(new BridgesPreviouslyDiscoveredAdapter(context, KnownBridges.getAll()));
					updateUI(UIState.BridgeDiscoveryResults, "Tap a Hue Bridge below to connect, long hold to remove from list");
					dialog.dismiss();
				}
			});

			Button buttonCancel = (Button) dialog.findViewById(R.id.buttonCancel);
			buttonCancel.setText(R.string.cancel);
			buttonCancel.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					dialog.dismiss();
				}
			});

			dialog.show();
		}
		catch (Exception e)
		{
			// Any failure while building the dialog is logged, and the press is still consumed.
			Log.w("Exception", e);
		}
		return true;
	}

////////START BUTTON LISTENER/////////////
	@Override
	public void onClick(View view)
	{
		// Buttons are matched by identity against the fields set in onCreate.
		if (view == bridgeDiscoveryButton)
		{
			startBridgeDiscovery();
		}
		else if(view == noBridgeButton)
		{
			showAmazonAd();
		}
		else if (view == manualIPEntryButton)
		{
			manualIPEntryDialog();
		}
		else if(view==stopLavaButton)
		{
			// Sends LavaService an intent in which every extra is zero, including "toggleService".
			Intent serviceIntent = new Intent(this, LavaService.class);
			serviceIntent.putExtra("groupID", "0");
			serviceIntent.putExtra("lavaName", "0");
			serviceIntent.putExtra("lavaSpeed", 0);
			serviceIntent.putExtra("lavaBrightness", 0);
			serviceIntent.putExtra("toggleService", 0);
			// From API 26 the service is started as a foreground service, which requires it to
			// call startForeground soon after it starts. Failures on either path are only logged.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
			{
				try
				{
					startForegroundService(serviceIntent);
				}
				catch(Exception e)
				{
					Log.w("Exception", e);
				}
			}
			else
			{
				try
				{
					startService(serviceIntent);
				}
				catch(Exception e)
				{
					Log.w("Exception", e);
				}
			}
			//Reset the stored current lava selection
			SharedPreferences prefs = getSharedPreferences("lava", Context.MODE_PRIVATE);
			SharedPreferences.Editor ed = prefs.edit();
			ed.putInt("groupPositioninList",0);
			ed.putString("currentlava","none");
			ed.commit();
		}
	}

/////UPDATE THE UI////////
	private void updateUI(final UIState state, final String status)
	{
		// Safe to call from SDK or discovery threads; on the UI thread runOnUiThread runs the
		// block immediately.
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				Log.w(TAG, "Status: " + status);
				statusTextView.setText(status);
				// Everything is hidden first, so each case below lists exactly the controls that
				// end up visible.
				bridgeDiscoveryListView.setVisibility(View.GONE);
				bridgeIpTextView.setVisibility(View.GONE);
				pushlinkImage.setVisibility(View.GONE);
				bridgeDiscoveryButton.setVisibility(View.GONE);
				noBridgeButton.setVisibility(View.GONE);
				manualIPEntryButton.setVisibility(View.GONE);
				stopLavaButton.setVisibility(View.GONE);

				switch (state)
				{
					case Idle:
                        bridgeDiscoveryButton.setVisibility(View.VISIBLE);
                        manualIPEntryButton.setVisibility(View.VISIBLE);
                        if(LavaService.isRunning())
						{
							stopLavaButton.setVisibility(View.VISIBLE);
						}
						break;

					case BridgeDiscoveryRunning:
						// Each time discovery starts, this opens a new progress dialog.
						showProgressDialog();
						manualIPEntryButton.setVisibility(View.VISIBLE);
						bridgeDiscoveryButton.setVisibility(View.VISIBLE);
                        SharedPreferences prefs = context.getSharedPreferences("amazonBridgeAd", 0);
                        if(prefs.getBoolean("showAd", true)==true)//the user hasnt used the ad yet, so show the button
                        {
                            noBridgeButton.setVisibility(View.VISIBLE);
                        }
						if(LavaService.isRunning())
						{
							stopLavaButton.setVisibility(View.VISIBLE);
						}
						break;

					case BridgeDiscoveryResults:
						//if no bridge was found during search, hide the result list
						if(bridgeFoundDuringSearch==false)
						{
							bridgeDiscoveryListView.setVisibility(View.GONE);
						}
						else
						{
							bridgeDiscoveryListView.setVisibility(View.VISIBLE);
						}
						bridgeDiscoveryButton.setVisibility(View.VISIBLE);
						manualIPEntryButton.setVisibility(View.VISIBLE);
						SharedPreferences prefs1 = context.getSharedPreferences("amazonBridgeAd", 0);
						// The no-bridge button needs both an unused ad flag and an empty search.
						// Finding any bridge hides it, even if the flag is still set.
						if(prefs1.getBoolean("showAd", true)==true && bridgeFoundDuringSearch==false) //the user hasnt used the ad yet, so show the button
						{
							noBridgeButton.setVisibility(View.VISIBLE);
						}
						else
						{
							noBridgeButton.setVisibility(View.GONE);
						}
						if(LavaService.isRunning())
						{
							stopLavaButton.setVisibility(View.VISIBLE);
						}

						stopProgressDialog();
						break;

					case Connecting:
						bridgeIpTextView.setVisibility(View.VISIBLE);
						bridgeDiscoveryButton.setVisibility(View.VISIBLE);
						manualIPEntryButton.setVisibility(View.VISIBLE);
						if(LavaService.isRunning())
						{
							stopLavaButton.setVisibility(View.VISIBLE);
						}
						break;

					// Unlike the other states, this state never shows the stop-lava button.
					case Pushlinking:
						bridgeIpTextView.setVisibility(View.VISIBLE);
						pushlinkImage.setVisibility(View.VISIBLE);
						bridgeDiscoveryButton.setVisibility(View.VISIBLE);
						manualIPEntryButton.setVisibility(View.VISIBLE);
						stopProgressDialog();
						break;

					case Connected:
						bridgeIpTextView.setVisibility(View.VISIBLE);
						bridgeDiscoveryButton.setVisibility(View.VISIBLE);
						manualIPEntryButton.setVisibility(View.VISIBLE);
						// Connected also records that the ad is no longer needed, so the no-bridge
						// button stays hidden on later discoveries.
						stopProgressDialog();

						//set this bool to false once connected, so the bridge ad is not shown again
						SharedPreferences prefs2 = context.getSharedPreferences("amazonBridgeAd", 0);
						if(prefs2.getBoolean("showAd", true)==true)
						{
							SharedPreferences.Editor ed2 = prefs2.edit();
							ed2.putBoolean("showAd", false);
							ed2.apply();
						}

						//if this activity is on screen go to the main activity, else remember to do so on resume
						if(isThisActivityOnScreen)
						{
							final Intent intent = new Intent(getApplicationContext(), HueSwitcher.class);
							startActivity(intent);
							finish();
						}
						else
						{
							activityWasntOnScreen = true;
						}
						break;
				}
			}
		});
	}


////DISPLAY SPINNING PROGRESS DIALOG//////
	private void showProgressDialog()
	{
		try
		{
			// A new dialog is created on every call, replacing the reference held in pdialog.
			pdialog = new ProgressDialog(context, R.style.StyledDialog);
			pdialog.setIndeterminate(false);
			// The transparent background leaves only the spinner visible; setCancelable lets back
			// dismiss the dialog without cancelling the connection.
			pdialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			pdialog.setCancelable(true);
			pdialog.show();
		}
		catch (Exception e)
		{
			Log.w("ExceptionPDialog", e);
		}

	}

//stop the progress dialog
	private void stopProgressDialog()
	{
		try
		{
			// Before any dialog exists pdialog is null; the resulting exception is caught and
			// logged.
			pdialog.dismiss();
		}
		catch (Exception e)
		{
			Log.w("ExceptionPDialog", e);
		}
	}

//////MANUAL IP TO CONNECT ENTRY DIALOG/////////
	private void manualIPEntryDialog()
	{
		// Hides any connecting or discovery spinner so the input dialog is not covered.
		stopProgressDialog();
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		dialog.setContentView(R.layout.custom_manual_ip_dialog);

		// The width comes from the default display. On a 1080 px screen the title is (int)(1080 *
		// 0.90) = 972 px wide.
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		int width = displayMetrics.widthPixels;

		TextView title = (TextView) dialog.findViewById(R.id.textViewDialogTitle);
		title.setText(R.string.manual_bridge_dialog);
		int dialogWidth = (int) (width * 0.90); // Make the width 90% of the screen width
		title.setWidth(dialogWidth);

		SharedPreferences prefs = getSharedPreferences("manualIPConnect",0);
		final EditText editText = (EditText)dialog.findViewById(R.id.editTextDialog);
		// "-1" marks that no IP has been typed before, so the field is left empty.
		String lastInputIPtext=prefs.getString("lastInputIP", "-1");
		if(!lastInputIPtext.equals("-1"))
		{
			editText.setText(prefs.getString("lastInputIP", "-1"));
		}

		Button saveText = (Button) dialog.findViewById(R.id.buttonSaveText);
		saveText.setText(R.string.manual_bridge_search);
		saveText.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				try
				{
					SharedPreferences.Editor ed = getSharedPreferences("manualIPConnect", 0).edit();
					// The text is saved before connecting so it pre-fills the next dialog, and it
					// is passed to connectToBridge exactly as typed.
					ed.putString("lastInputIP", editText.getText().toString());
					ed.apply();
					dialog.dismiss();
					connectToBridge(editText.getText().toString());
				}
				catch (Exception e)
				{
					Log.w("manualIPException", e);
				}
			}
		});

		Button buttonCancel = (Button) dialog.findViewById(R.id.buttonCancelText);
		buttonCancel.setText(R.string.cancel);
		buttonCancel.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// The dialog is dismissed while the activity is still attached, and the off-screen flag
		// defers any navigation caused by Connected.
		stopProgressDialog();
		isThisActivityOnScreen = false;
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Dismisses a dialog that would otherwise still be attached to the destroyed activity.
		stopProgressDialog();
	}

	public static void setHeartBeatRunning(boolean running)
	{
		try
		{
			// Updates a static flag, so the value is shared by every instance.
			heartbeatRunning=running;
			Log.w("setHeartBeatRunning",Boolean.toString(running));
		}
		catch(Exception e)
		{
			Log.w("Exception",e);
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Set back to true so that a later BridgeDiscoveryResults state shows the list, unless a
		// new discovery clears the flag again.
		bridgeFoundDuringSearch = true;

		isThisActivityOnScreen = true;

		// Completes a navigation that Connected deferred while the activity was paused.
		if(activityWasntOnScreen)
		{
			//launch the main activity on the UI thread
			Handler mainHandler = new Handler(Looper.getMainLooper());
			Runnable myRunnable = new Runnable()
			{
				@Override
				public void run()
				{
					Log.w("itdidit","yep");
					final Intent intent = new Intent(getApplicationContext(), HueSwitcher.class);
					startActivity(intent);
					finish();
				}
			};
			// Posting to the main looper runs the launch after onResume returns, not inside it.
			mainHandler.post(myRunnable);
		}
	}

//////DISPLAY AMAZON ADVERTS WHEN CLICKING NO BRIDGES FOUND BUTTON////////////
	private void showAmazonAd()
	{
		mFirebaseAnalytics = FirebaseAnalytics.getInstance(this.getApplicationContext());
		Bundle bundle = new Bundle();

		try
		{
			// The event name and item id depend only on the country of the default locale, not on
			// the store the intent opens.
			Locale userLocale = Locale.getDefault();
			String countryCode = userLocale.getCountry();
			Log.w("cCode",countryCode);

			Intent intent1;
			String item_id;
			String adCountry;

			// Each listed country gets its own item id and the event name
			// "amazon_ad_latest_clicked_" plus the code. For example, a Germany locale gives
			// country "DE" and the event "amazon_ad_latest_clicked_DE".
			if(countryCode.equals("US"))
			{
				item_id = "062";
				adCountry = "amazon_ad_latest_clicked_"+countryCode;
				intent1 = new Intent(Intent.ACTION_VIEW,Uri.parse("https://www.amazon.com/stores/Philips+Hue/Philips+Hue/page/EF2AA00C-FB75-49B9-9E42-34192D1A8227?&_encoding=UTF8&tag=YOUR_ASSOCIATE_TAG&linkCode=ur2&linkId=YOUR_LINK_ID&camp=1789&creative=9325"));
			}
			else if(countryCode.equals("DE")){
				item_id = "063";
				adCountry = "amazon_ad_latest_clicked_"+countryCode;
				intent1 = new Intent(Intent.ACTION_VIEW,Uri.parse("https://amazon.de/b/?_encoding=UTF8&camp=1638&creative=6742&linkCode=ur2&node=11417658031&site-redirect=de&tag=YOUR_ASSOCIATE_TAG_DE"));}
			else if(countryCode.equals("GB"))
			{
				item_id = "064";
				adCountry = "amazon_ad_latest_clicked_"+countryCode;
				intent1 = new Intent(Intent.ACTION_VIEW,Uri.parse("https://www.amazon.com/stores/Philips+Hue/Philips+Hue/page/EF2AA00C-FB75-49B9-9E42-34192D1A8227?&_encoding=UTF8&tag=YOUR_ASSOCIATE_TAG&linkCode=ur2&linkId=YOUR_LINK_ID&camp=1789&creative=9325"));
			}
			else if(countryCode.equals("FR"))
			{
				item_id = "065";
				adCountry = "amazon_ad_latest_clicked_"+countryCode;
				intent1 = new Intent(Intent.ACTION_VIEW,Uri.parse("https://www.amazon.com/stores/Philips+Hue/Philips+Hue/page/EF2AA00C-FB75-49B9-9E42-34192D1A8227?&_encoding=UTF8&tag=YOUR_ASSOCIATE_TAG&linkCode=ur2&linkId=YOUR_LINK_ID&camp=1789&creative=9325"));
			}
			else if(countryCode.equals("NL"))
			{
				item_id = "066";
				adCountry = "amazon_ad_latest_clicked_"+countryCode;
				intent1 = new Intent(Intent.ACTION_VIEW,Uri.parse("https://www.amazon.com/stores/Philips+Hue/Philips+Hue/page/EF2AA00C-FB75-49B9-9E42-34192D1A8227?&_encoding=UTF8&tag=YOUR_ASSOCIATE_TAG&linkCode=ur2&linkId=YOUR_LINK_ID&camp=1789&creative=9325"));
			}
			else if(countryCode.equals("IN"))
			{
				item_id = "067";
				adCountry = "amazon_ad_latest_clicked_"+countryCode;
				intent1 = new Intent(Intent.ACTION_VIEW,Uri.parse("https://www.amazon.com/stores/Philips+Hue/Philips+Hue/page/EF2AA00C-FB75-49B9-9E42-34192D1A8227?&_encoding=UTF8&tag=YOUR_ASSOCIATE_TAG&linkCode=ur2&linkId=YOUR_LINK_ID&camp=1789&creative=9325"));
			}
			else if(countryCode.equals("MY"))
			{
				item_id = "068";
				adCountry = "amazon_ad_latest_clicked_"+countryCode;
				intent1 = new Intent(Intent.ACTION_VIEW,Uri.parse("https://www.amazon.com/stores/Philips+Hue/Philips+Hue/page/EF2AA00C-FB75-49B9-9E42-34192D1A8227?&_encoding=UTF8&tag=YOUR_ASSOCIATE_TAG&linkCode=ur2&linkId=YOUR_LINK_ID&camp=1789&creative=9325"));
			}
			else if(countryCode.equals("PH"))
			{
				item_id = "069";
				adCountry = "amazon_ad_latest_clicked_"+countryCode;
				intent1 = new Intent(Intent.ACTION_VIEW,Uri.parse("https://www.amazon.com/stores/Philips+Hue/Philips+Hue/page/EF2AA00C-FB75-49B9-9E42-34192D1A8227?&_encoding=UTF8&tag=YOUR_ASSOCIATE_TAG&linkCode=ur2&linkId=YOUR_LINK_ID&camp=1789&creative=9325"));
			}
			else if(countryCode.equals("ID"))
			{
				item_id = "070";
				adCountry = "amazon_ad_latest_clicked_"+countryCode;
				intent1 = new Intent(Intent.ACTION_VIEW,Uri.parse("https://www.amazon.com/stores/Philips+Hue/Philips+Hue/page/EF2AA00C-FB75-49B9-9E42-34192D1A8227?&_encoding=UTF8&tag=YOUR_ASSOCIATE_TAG&linkCode=ur2&linkId=YOUR_LINK_ID&camp=1789&creative=9325"));
			}
			else if(countryCode.equals("IT"))
			{
				item_id = "071";
				adCountry = "amazon_ad_latest_clicked_"+countryCode;
				intent1 = new Intent(Intent.ACTION_VIEW,Uri.parse("https://www.amazon.com/stores/Philips+Hue/Philips+Hue/page/EF2AA00C-FB75-49B9-9E42-34192D1A8227?&_encoding=UTF8&tag=YOUR_ASSOCIATE_TAG&linkCode=ur2&linkId=YOUR_LINK_ID&camp=1789&creative=9325"));
			}
			else if(countryCode.equals("ES"))
			{
				item_id = "072";
				adCountry = "amazon_ad_latest_clicked_"+countryCode;
				intent1 = new Intent(Intent.ACTION_VIEW,Uri.parse("https://www.amazon.com/stores/Philips+Hue/Philips+Hue/page/EF2AA00C-FB75-49B9-9E42-34192D1A8227?&_encoding=UTF8&tag=YOUR_ASSOCIATE_TAG&linkCode=ur2&linkId=YOUR_LINK_ID&camp=1789&creative=9325"));
			}
			else if(countryCode.equals("BD"))
			{
				item_id = "073";
				adCountry = "amazon_ad_latest_clicked_"+countryCode;
				intent1 = new Intent(Intent.ACTION_VIEW,Uri.parse("https://www.amazon.com/stores/Philips+Hue/Philips+Hue/page/EF2AA00C-FB75-49B9-9E42-34192D1A8227?&_encoding=UTF8&tag=YOUR_ASSOCIATE_TAG&linkCode=ur2&linkId=YOUR_LINK_ID&camp=1789&creative=9325"));
			}
			else if(countryCode.equals("SE"))
			{
				item_id = "074";
				adCountry = "amazon_ad_latest_clicked_"+countryCode;
				intent1 = new Intent(Intent.ACTION_VIEW,Uri.parse("https://www.amazon.com/stores/Philips+Hue/Philips+Hue/page/EF2AA00C-FB75-49B9-9E42-34192D1A8227?&_encoding=UTF8&tag=YOUR_ASSOCIATE_TAG&linkCode=ur2&linkId=YOUR_LINK_ID&camp=1789&creative=9325"));
			}
			else if(countryCode.equals("CH"))
			{
				item_id = "075";
				adCountry = "amazon_ad_latest_clicked_"+countryCode;
				intent1 = new Intent(Intent.ACTION_VIEW,Uri.parse("https://www.amazon.com/stores/Philips+Hue/Philips+Hue/page/EF2AA00C-FB75-49B9-9E42-34192D1A8227?&_encoding=UTF8&tag=YOUR_ASSOCIATE_TAG&linkCode=ur2&linkId=YOUR_LINK_ID&camp=1789&creative=9325"));
			}
			else if(countryCode.equals("DK"))
			{
				item_id = "076";
				adCountry = "amazon_ad_latest_clicked_"+countryCode;
				intent1 = new Intent(Intent.ACTION_VIEW,Uri.parse("https://www.amazon.com/stores/Philips+Hue/Philips+Hue/page/EF2AA00C-FB75-49B9-9E42-34192D1A8227?&_encoding=UTF8&tag=YOUR_ASSOCIATE_TAG&linkCode=ur2&linkId=YOUR_LINK_ID&camp=1789&creative=9325"));
			}
			else if(countryCode.equals("NO"))
			{
				item_id = "077";
				adCountry = "amazon_ad_latest_clicked_"+countryCode;
				intent1 = new Intent(Intent.ACTION_VIEW,Uri.parse("https://www.amazon.com/stores/Philips+Hue/Philips+Hue/page/EF2AA00C-FB75-49B9-9E42-34192D1A8227?&_encoding=UTF8&tag=YOUR_ASSOCIATE_TAG&linkCode=ur2&linkId=YOUR_LINK_ID&camp=1789&creative=9325"));
			}
			else if(countryCode.equals("CH"))
			{
				item_id = "078";
				adCountry = "amazon_ad_latest_clicked_"+countryCode;
				intent1 = new Intent(Intent.ACTION_VIEW,Uri.parse("https://www.amazon.com/stores/Philips+Hue/Philips+Hue/page/EF2AA00C-FB75-49B9-9E42-34192D1A8227?&_encoding=UTF8&tag=YOUR_ASSOCIATE_TAG&linkCode=ur2&linkId=YOUR_LINK_ID&camp=1789&creative=9325"));
			}
			else if(countryCode.equals("CA"))
			{
				item_id = "079";
				adCountry = "amazon_ad_latest_clicked_"+countryCode;
				intent1 = new Intent(Intent.ACTION_VIEW,Uri.parse("https://www.amazon.com/stores/Philips+Hue/Philips+Hue/page/EF2AA00C-FB75-49B9-9E42-34192D1A8227?&_encoding=UTF8&tag=YOUR_ASSOCIATE_TAG&linkCode=ur2&linkId=YOUR_LINK_ID&camp=1789&creative=9325"));
			}
			else if(countryCode.equals("CN"))
			{
				item_id = "080";
				adCountry = "amazon_ad_latest_clicked_"+countryCode;
				intent1 = new Intent(Intent.ACTION_VIEW,Uri.parse("https://www.amazon.com/stores/Philips+Hue/Philips+Hue/page/EF2AA00C-FB75-49B9-9E42-34192D1A8227?&_encoding=UTF8&tag=YOUR_ASSOCIATE_TAG&linkCode=ur2&linkId=YOUR_LINK_ID&camp=1789&creative=9325"));
			}
			else if(countryCode.equals("AT"))
			{
				item_id = "081";
				adCountry = "amazon_ad_latest_clicked_"+countryCode;
				intent1 = new Intent(Intent.ACTION_VIEW,Uri.parse("https://www.amazon.com/stores/Philips+Hue/Philips+Hue/page/EF2AA00C-FB75-49B9-9E42-34192D1A8227?&_encoding=UTF8&tag=YOUR_ASSOCIATE_TAG&linkCode=ur2&linkId=YOUR_LINK_ID&camp=1789&creative=9325"));
			}

			else
			{
				// Any unlisted country shares one item id and one generic event name, and its code
				// is carried in the "bridge_ad_country_code" parameter instead.
				item_id = "031";
				bundle.putString("bridge_ad_country_code", countryCode);
				adCountry = "amazon_ad_bridge_clicked";
				intent1 = new Intent(Intent.ACTION_VIEW,Uri.parse("https://www.amazon.com/stores/Philips+Hue/Philips+Hue/page/EF2AA00C-FB75-49B9-9E42-34192D1A8227?&_encoding=UTF8&tag=YOUR_ASSOCIATE_TAG&linkCode=ur2&linkId=YOUR_LINK_ID&camp=1789&creative=9325"));
			}


			// The view intent is launched before logging, so if it throws, for example when no app
			// can handle it, the event is not logged and the exception is caught below.
			startActivity(intent1);
			bundle.putString(FirebaseAnalytics.Param.ITEM_ID, item_id);
			mFirebaseAnalytics.logEvent(adCountry, bundle);

		}
		catch(Exception e)
		{
			Log.w("AmazonException", e);
		}
	}

}
