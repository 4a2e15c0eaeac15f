package com.philips.hueswitcher.quickstart;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import com.google.android.gms.ads.AdView;
import com.philips.lighting.hue.sdk.wrapper.connection.BridgeConnectionType;
import com.philips.lighting.hue.sdk.wrapper.connection.BridgeStateCacheType;
import com.philips.lighting.hue.sdk.wrapper.connection.HeartbeatManager;

/**
 * Hosts every screen in R.id.container and handles drawer and group-management callbacks. It also
 * controls the bridge heartbeat and ads for the app's lifetime in the foreground.
 */
public class HueSwitcher extends Activity implements NavigationDrawerFragment.NavigationDrawerCallbacks,
		ManageGroupsFragment.ManageGroupsCallbacks
{

	/**
	 * Used to store the last screen title. For use in
	 * {@link #restoreActionBar()}.
	 */
	private CharSequence mTitle;
	private Context context;
	int width;
	private AdView mAdView;
	private InAppPurchaseDialogsAndControl inAppPurchaseDialogsAndControl;

	/**
	 * Only sections 1 to 3 set a title. Any other number leaves mTitle at its previous value.
	 */
	public void onSectionAttached(int number)
	{
		switch (number)
		{
			case 1 :
				mTitle = getString(R.string.title_section1);
				break;
			case 2 :
				mTitle = getString(R.string.title_section2);
				break;
			case 3 :
				mTitle = getString(R.string.title_section3);
				break;
		}
	}

	/**
	 * The action bar shows whatever title onSectionAttached stored last.
	 */
	public void restoreActionBar()
	{
		ActionBar actionBar = getActionBar();
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setTitle(mTitle);
	}

	/**
	 * Each branch checks a distinct fragment class, so at most one editor starts. If the container
	 * holds none of them, add_switch does nothing.
	 */
	@Override
	public void inflateSwitchGroup(MenuItem item)
	{

		final Fragment fragment = getFragmentManager().findFragmentById(R.id.container);

		if (item.getItemId() == R.id.add_switch)
		{
			if (fragment instanceof RoomFragmentOne)
			{
				final Intent startIntent = new Intent(this, NewSwitchOne.class);
				// OR-ing in getFlags keeps any flags already set. NO_HISTORY keeps the editor off
				// the back stack once the user leaves it.
				startIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | startIntent.getFlags());
				startIntent.putExtra("roomnumber", "roomone");
				startActivity(startIntent);
			}
			if (fragment instanceof RoomFragmentTwo)
			{
				final Intent startIntent = new Intent(this, NewSwitchOne.class);
				startIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | startIntent.getFlags());
				startIntent.putExtra("roomnumber", "roomtwo");
				startActivity(startIntent);
			}
			if (fragment instanceof RoomFragmentThree)
			{
				final Intent startIntent = new Intent(this, NewSwitchOne.class);
				startIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | startIntent.getFlags());
				startIntent.putExtra("roomnumber", "roomthree");
				startActivity(startIntent);
			}
			if (fragment instanceof RoomFragmentFour)
			{
				final Intent startIntent = new Intent(this, NewSwitchOne.class);
				startIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | startIntent.getFlags());
				startIntent.putExtra("roomnumber", "roomfour");
				startActivity(startIntent);
			}
			if (fragment instanceof RoomFragmentFive)
			{
				final Intent startIntent = new Intent(this, NewSwitchOne.class);
				startIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | startIntent.getFlags());
				startIntent.putExtra("roomnumber", "roomfive");
				startActivity(startIntent);
			}
			if (fragment instanceof RoomFragmentSix)
			{
				final Intent startIntent = new Intent(this, NewSwitchOne.class);
				startIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | startIntent.getFlags());
				startIntent.putExtra("roomnumber", "roomsix");
				startActivity(startIntent);
			}
			if (fragment instanceof RoomFragmentSeven)
			{
				final Intent startIntent = new Intent(this, NewSwitchOne.class);
				startIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | startIntent.getFlags());
				startIntent.putExtra("roomnumber", "roomseven");
				startActivity(startIntent);
			}
			if (fragment instanceof RoomFragmentEight)
			{
				final Intent startIntent = new Intent(this, NewSwitchOne.class);
				startIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | startIntent.getFlags());
				startIntent.putExtra("roomnumber", "roomeight");
				startActivity(startIntent);
			}
			if (fragment instanceof RoomFragmentNine)
			{
				final Intent startIntent = new Intent(this, NewSwitchOne.class);
				startIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | startIntent.getFlags());
				startIntent.putExtra("roomnumber", "roomnine");
				startActivity(startIntent);
			}
			if (fragment instanceof RoomFragmentTen)
			{
				final Intent startIntent = new Intent(this, NewSwitchOne.class);
				startIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | startIntent.getFlags());
				startIntent.putExtra("roomnumber", "roomten");
				startActivity(startIntent);
			}
			if (fragment instanceof RoomFragmentEleven)
			{
				final Intent startIntent = new Intent(this, NewSwitchOne.class);
				startIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | startIntent.getFlags());
				startIntent.putExtra("roomnumber", "roomeleven");
				startActivity(startIntent);
			}
			if (fragment instanceof RoomFragmentTwelve)
			{
				final Intent startIntent = new Intent(this, NewSwitchOne.class);
				startIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | startIntent.getFlags());
				startIntent.putExtra("roomnumber", "roomtwelve");
				startActivity(startIntent);
			}
			if (fragment instanceof LightTimerFragment)
			{
				// Timers open EditLightTimer with newSchedule set, not the switch editor used for
				// rooms.
				final Intent startIntent = new Intent(this, EditLightTimer.class);
				startIntent.putExtra("newSchedule", true);
				startIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | startIntent.getFlags());
				startActivity(startIntent);
			}
			if (fragment instanceof AllScenesFragment)
			{
				final Intent startIntent = new Intent(this, NewSwitchOne.class);
				startIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | startIntent.getFlags());
				// The scenes list is passed as the literal room value "All Scenes" rather than a
				// "room..." key.
				startIntent.putExtra("roomnumber", "All Scenes");
				startActivity(startIntent);
			}
		}
		else if (item.getItemId() == R.id.premium_upgrade_menu_item)
		{
			// Button whose click opens the app settings
			Button continueButtonPressed = new Button(this);
			continueButtonPressed.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View paramAnonymousView)
				{
					FragmentManager fragmentManager = getFragmentManager();
					AppSettingsFragment settingsFragment = new AppSettingsFragment();
					settingsFragment.setInAppPurchaseDialogsAndControl(inAppPurchaseDialogsAndControl);
					fragmentManager.beginTransaction().replace(R.id.container, settingsFragment).commit();
				}
			});

			// On the continue click, the premium upgrade item swaps in the settings screen. This
			// dialog is always cancelable.
			inAppPurchaseDialogsAndControl.showPremiumAd(continueButtonPressed, true,
					new Dialog(context));
		}
	}

	/**
	 * The continue button opens AppSettingsFragment with the shared billing helper. The caller
	 * chooses the dialog and whether it can be cancelled.
	 */
	@Override
	public void showPremiumAd(boolean cancelable, Dialog dialog)
	{
		Button continueButtonPressed = new Button(this);
		continueButtonPressed.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View paramAnonymousView)
			{
				FragmentManager fragmentManager = getFragmentManager();
				AppSettingsFragment settingsFragment = new AppSettingsFragment();
				settingsFragment.setInAppPurchaseDialogsAndControl(inAppPurchaseDialogsAndControl);
				fragmentManager.beginTransaction().replace(R.id.container, settingsFragment).commit();
			}
		});

		inAppPurchaseDialogsAndControl.showPremiumAd(continueButtonPressed, cancelable, dialog);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		Log.w("HueSwitcher", "onResume");

		// Only act when connected to the bridge
		if (BridgeConnectionActivity.bridge != null)
		{
			if (BridgeConnectionActivity.bridge.isConnected())
			{
				try
				{
					HeartbeatManager hm = BridgeConnectionActivity.bridge
							.getBridgeConnection(BridgeConnectionType.LOCAL).getHeartbeatManager();

					// All heartbeats are stopped first so that only one FULL_CONFIG heartbeat
					// runs, every 5000 ms. Resuming repeatedly therefore does not stack
					// heartbeats.
					hm.stopAllHeartbeats();
					hm.startHeartbeat(BridgeStateCacheType.FULL_CONFIG, 5000);
					BridgeConnectionActivity.setHeartBeatRunning(true);
				} catch (Exception e)
				{
					// Heartbeat failures are logged and swallowed so billing and ad setup below
					// still run.
					Log.w("ConcHeartBeat", e);
				}

				try
				{
					// The billing client is created once per activity instance. Later resumes
					// reuse it together with the settings button registered below.
					if (inAppPurchaseDialogsAndControl == null)
					{
						inAppPurchaseDialogsAndControl = new InAppPurchaseDialogsAndControl(this, this);
						inAppPurchaseDialogsAndControl.initializeBillingClient();

						Button continueButtonPressed = new Button(this);
						continueButtonPressed.setOnClickListener(new View.OnClickListener()
						{
							public void onClick(View paramAnonymousView)
							{
								FragmentManager fragmentManager = getFragmentManager();
								AppSettingsFragment settingsFragment = new AppSettingsFragment();
								settingsFragment.setInAppPurchaseDialogsAndControl(inAppPurchaseDialogsAndControl);
								fragmentManager.beginTransaction().replace(R.id.container, settingsFragment).commit();
							}
						});
						inAppPurchaseDialogsAndControl.makeButtonForAppSettings(continueButtonPressed);
					}

				} catch (Exception e)
				{
					Log.w("Exception", e);
				}

				SharedPreferences adsPrefs = getSharedPreferences("ads", MODE_PRIVATE);
				boolean adsRemoved = (adsPrefs.getBoolean("removeAds", false));
				boolean premiumAdsRemoved = adsPrefs.getBoolean(getString(R.string.remove_ads_no_lava_creation_access_sku_string), false);

				// Either purchase flag hides the banner. The counter below is updated only while
				// ads are shown.
				if (adsRemoved || premiumAdsRemoved)
				{
					mAdView = (AdView) findViewById(R.id.ad_view);
					mAdView.setVisibility(View.GONE);
				}
				else
				{

					// The incremented counter is written back only once it reaches the threshold.
					// It is then reset to the threshold minus two. For example, if
					// clicks_between_interstitial_ads is "10", 8 is stored. That string must parse
					// as an integer, and this step sits outside any try block.
					int showAdCounter = adsPrefs.getInt("showAdCounter", 0);
					showAdCounter++;

					if (showAdCounter >= Integer.parseInt(context.getString(R.string.clicks_between_interstitial_ads)))
					{
						adsPrefs.edit().putInt("showAdCounter", Integer.parseInt(context.getString(R.string.clicks_between_interstitial_ads)) - 2)
								.apply();
					}
				}
			}
		}
	}

	/**
	 * The heartbeat and billing teardown each sit in their own try block, so a missing bridge or
	 * failed stop still reaches endConnection. Only an exception thrown while logging returns
	 * early.
	 */
	@Override
	protected void onDestroy()
	{
		super.onDestroy();

		try
		{

			BridgeConnectionActivity.bridge.getBridgeConnection(BridgeConnectionType.LOCAL)
					.getHeartbeatManager()
					.stopHeartbeat(BridgeStateCacheType.FULL_CONFIG);
			BridgeConnectionActivity.setHeartBeatRunning(false);
			Log.w("HEARTBEATLocal", " onDestroy");

		} catch (Exception e)
		{
			try
			{
				Log.w("HEARTException", e);
			} catch (Exception f)
			{

				{
					Log.w("Exception", f);
					return;
				}
			}
		}
		try
		{
			inAppPurchaseDialogsAndControl.endConnection();

		} catch (Exception e)
		{
			Log.w("Exception", e);
		}

	}

	/**
	 * setIntent makes later getIntent calls see this intent. Only "Manage Light Groups" changes
	 * the screen. A missing extra defaults to "1", and every other value is ignored.
	 */
	@Override
	public void onNewIntent(Intent intent)
	{
		setIntent(intent);

		FragmentManager fragmentManager = getFragmentManager();

		Bundle extras = getIntent().getExtras();
		if (extras != null)
		{
			String fragment = extras.getString("roomnumber", "1");
			Log.w("getstring extra", fragment);

			if (fragment != null && fragment.equals("Manage Light Groups"))
			{
				Log.w("getstring extra", fragment);
				fragmentManager.beginTransaction().replace(R.id.container, new ManageGroupsFragment()).commit();
			}
		}

	}

	/**
	 * popBackStack is only queued, so the lookup below still sees the fragment that was on screen
	 * when back was pressed. The four programming screens then return to ProgramSwitchesFragment
	 * instead of showing the exit dialog.
	 */
	@Override

	public void onBackPressed()
	{
		getFragmentManager().popBackStack();

		Fragment fragment = getFragmentManager().findFragmentById(R.id.container);

		// When coming from a sensor or switch programming screen, go back to the switches list
		if (fragment instanceof ProgramDaylightSensorFragment)
		{
			getFragmentManager()
					.beginTransaction()
					.setCustomAnimations(R.animator.enter_from_left, R.animator.exit_to_right)
					.replace(R.id.container, new ProgramSwitchesFragment())
					.commit();
		}
		else if (fragment instanceof ProgramDimmerSwitchFragment)
		{
			getFragmentManager()
					.beginTransaction()
					.setCustomAnimations(R.animator.enter_from_left, R.animator.exit_to_right)
					.replace(R.id.container, new ProgramSwitchesFragment())
					.commit();
		}
		else if (fragment instanceof ProgramMotionSensorFragment)
		{
			getFragmentManager()
					.beginTransaction()
					.setCustomAnimations(R.animator.enter_from_left, R.animator.exit_to_right)
					.replace(R.id.container, new ProgramSwitchesFragment())
					.commit();
		}
		else if (fragment instanceof ProgramHueTapFragment)
		{
			getFragmentManager()
					.beginTransaction()
					.setCustomAnimations(R.animator.enter_from_left, R.animator.exit_to_right)
					.replace(R.id.container, new ProgramSwitchesFragment())
					.commit();
		}
		else
		{
			final Dialog dialog = new Dialog(this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
			dialog.setContentView(R.layout.custom_yes_no_dialog);

			TextView title = (TextView) dialog.findViewById(R.id.textViewDialogTitle);
			title.setText(R.string.closing_hue_switcher);
			// The title is sized to 85% of width. For example, a width of 1000 gives 850.
			title.setWidth((int) (width * 0.85));

			TextView yesNo = (TextView) dialog.findViewById(R.id.textViewYesNo);
			yesNo.setText(R.string.are_you_sure);
			yesNo.setTextSize(18);
			yesNo.setAllCaps(false);
			yesNo.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));

			// In this dialog the view with id buttonNo acts as the confirm button and buttonCancel
			// as the decline button. buttonYes is hidden below.
			Button yes = (Button) dialog.findViewById(R.id.buttonNo);
			yes.setText(R.string.yes);
			yes.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					// A running lava service is sent zeroed extras with toggleService 0. The
					// stored lava selection is reset to position 0 and "none".
					if (LavaService.isRunning() == true)
					{
						Intent startIntent = new Intent(getApplicationContext(), LavaService.class);
						startIntent.putExtra("groupID", "0");
						startIntent.putExtra("lavaName", "0");
						startIntent.putExtra("lavaSpeed", 0);
						startIntent.putExtra("lavaBrightness", 0);
						startIntent.putExtra("toggleService", 0);
						getApplicationContext().startService(startIntent);
						SharedPreferences prefs = getSharedPreferences("lava", MODE_PRIVATE);
						SharedPreferences.Editor lavaEditor = prefs.edit();
						lavaEditor.putInt("currentLavaGroupPosition", 0);
						lavaEditor.putString("currentlava", "none");
						lavaEditor.apply();
					}

					// Exiting sends the user to the home screen rather than calling finish(), so
					// this activity is not destroyed here.
					Intent home = new Intent(Intent.ACTION_MAIN);
					home.addCategory(Intent.CATEGORY_HOME);
					home.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					HueSwitcher.this.startActivity(home);
					dialog.dismiss();
				}

			});

			Button no = (Button) dialog.findViewById(R.id.buttonCancel);
			no.setText(R.string.dont_exit);
			no.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					dialog.dismiss();
				}
			});

			Button yes2 = (Button) dialog.findViewById(R.id.buttonYes);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) (width * 0.85),
					0);
			// INVISIBLE alone would keep the button's space. The zero-height params collapse it
			// vertically while keeping the 85% width.
			yes2.setVisibility(View.INVISIBLE);
			yes2.setLayoutParams(params);

			dialog.show();
		}
	}

	/**
	 * Indexes 0 to 19 map to room icons. Any other value, including negatives, returns the
	 * ic_menu_manage default.
	 */
	private Drawable getIcon(int i)
	{
		Drawable d = ResourcesCompat.getDrawable(getResources(),
				android.R.drawable.ic_menu_manage, null);

		if (i == 0) { d = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_action_house, null); }
		else if (i == 1)
		{
			d = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_action_bathroom, null);
		}
		else if (i == 2)
		{
			d = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_action_bedroom, null);
		}
		else if (i == 3)
		{
			d = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_action_carport, null);
		}
		else if (i == 4)
		{
			d = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_action_dining, null);
		}
		else if (i == 5)
		{
			d = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_action_driveway, null);
		}
		else if (i == 6)
		{
			d = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_action_frontdoor, null);
		}
		else if (i == 7)
		{
			d = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_action_garage, null);
		}
		else if (i == 8)
		{
			d = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_action_garden, null);
		}
		else if (i == 9)
		{
			d = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_action_gym, null);
		}
		else if (i == 10)
		{
			d = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_action_hallway, null);
		}
		else if (i == 11)
		{
			d = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_action_kids_bedroom,
					null);
		}
		else if (i == 12)
		{
			d = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_action_kitchen, null);
		}
		else if (i == 13)
		{
			d = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_action_living, null);
		}
		else if (i == 14)
		{
			d = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_action_nursery, null);
		}
		else if (i == 15)
		{
			d = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_action_office, null);
		}
		else if (i == 16)
		{
			d = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_action_other, null);
		}
		else if (i == 17)
		{
			d = ResourcesCompat
					.getDrawable(getResources(), R.drawable.ic_action_recreation, null);
		}
		else if (i == 18)
		{
			d = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_action_terrace, null);
		}
		else if (i == 19)
		{
			d = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_action_toilet, null);
		}

		return d;
	}

}
