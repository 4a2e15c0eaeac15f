package com.philips.hueswitcher.quickstart;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.philips.lighting.hue.sdk.utilities.PHUtilities;
import com.philips.lighting.hue.sdk.wrapper.connection.BridgeConnectionType;
import com.philips.lighting.hue.sdk.wrapper.connection.HueHTTPResponse;
import com.philips.lighting.hue.sdk.wrapper.connection.RequestCallback;
import com.philips.lighting.hue.sdk.wrapper.domain.Bridge;
import com.philips.lighting.hue.sdk.wrapper.domain.DomainType;
import com.philips.lighting.hue.sdk.wrapper.domain.HueError;
import com.philips.lighting.hue.sdk.wrapper.domain.resource.Scene;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HueSwitcher extends Activity implements NavigationDrawerFragment.NavigationDrawerCallbacks, ManageGroupsFragment.ManageGroupsCallbacks{
	
	int width, height;
    
	/**
     * Fragment for the tenth room: shows its scenes, ordered by saved priority.
     */
	public static class RoomFragmentTen extends Fragment {
		private String roomNameForAdapter = "roomtenscenes";
    	private String roomNameForAdapterPrefs = "roomtensceneIDs1";
    	
        private Bridge bridge;
        private ListView lv2;
        private CustomAdapterRooms3 customerAdapterRooms2;
    
        private TextView roomNameText;
        private View rootView;
        private int width;
        private int height;
        /**
         * result, sceneIDs3, sceneColors and sceneBrightnesses are parallel lists, so index i in
         * each describes the same row. The four Holder lists are parallel in the same way and also
         * hold scenes that are not shown yet. Any add or remove must touch every list of a group.
         */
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
    	/**
    	 * This is set once the first scene reply has built the adapter. From then on replies are
    	 * merged into the existing lists.
    	 */
    	private boolean customAdapterCreated = false;
    	/**
    	 * This holds IDs already placed in the Holder lists. It is used to skip repeated replies.
    	 */
    	private ArrayList<String> foundSceneIDs = new ArrayList<String>();
    
		@Override
        public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                Bundle savedInstanceState) {
			rootView = inflater.inflate(R.layout.fragment_main2, container, false) ;
			
		     if (BridgeConnectionActivity.bridge != null && BridgeConnectionActivity.bridge.isConnected())
		     {
	            String roomName = "";
	            
				DisplayMetrics displaymetrics = new DisplayMetrics();
				getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
				width = displaymetrics.widthPixels;
				height = displaymetrics.heightPixels;
				
				SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
				
		    	// The default name "Room Ten" is used until the user saves a name in the edit
		    	// dialog.
		    	roomName = preferences.getString("ROOM_TEN_NAME", "Room Ten");
		    	
		    	roomNameText = (TextView) rootView.findViewById(R.id.roomName);
	
		        roomNameText.setText(roomName);
		        
		        roomNameText.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
		        roomNameText.setTextSize((float) 24);
		        // Padding is 2% of screen width on each side and 1.4% of height on top. For
		        // example, 1080 × 1920 gives 21 px and 26 px.
		        roomNameText.setPadding((int) (width * 0.02), (int) (height * 0.014), (int) (width * 0.02), 0);
		        
				// getIcon may return null, in which case the text is shown without an icon.
				Drawable image = ((HueSwitcher) getActivity()).getIcon(preferences.getInt("ROOM_TEN_ICON", 0));
				
				if (image != null)
				{
					roomNameText.setCompoundDrawablesWithIntrinsicBounds(null, image, null, null);		
				}
				
		    	roomNameText.setOnClickListener(new View.OnClickListener(){
		
					@Override
					public void onClick(View v) {
						String roomName = "";
						
						int roomIconPosition = 0;
						
						SharedPreferences preferences;
						
						preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
						
						roomName = preferences.getString("ROOM_TEN_NAME", "Room Ten");
						
						roomIconPosition = preferences.getInt("ROOM_TEN_ICON", 0);
						
						final Dialog dialog = new Dialog(getActivity());
			    	    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			    	    dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
			    	    dialog.setContentView(R.layout.custom_edit_room_dialog);
			    	    
			    	    TextView dialogTitle = (TextView) dialog.findViewById(R.id.textViewDialogTitle);
			    	    // The dialog title is sized to 85% of the screen width measured in
			    	    // onCreateView.
			    	    dialogTitle.setWidth((int) (width * 0.85));
			    	    
			    	    final EditText editText = (EditText)dialog.findViewById(R.id.editTextDialog);
			    	    editText.setText(roomName);
			    	    
			    	    final Spinner room4Hue1IconSpinner = (Spinner) dialog.findViewById(R.id.roomIconSpinner);
						ArrayAdapter roomIconsSpinnerAdapter = ((HueSwitcher) getActivity()).getRoomIconsSpinnerAdapter();
						room4Hue1IconSpinner.setAdapter(roomIconsSpinnerAdapter);
			    	    
						// ROOM_TEN_ICON stores a position in the spinner adapter. The same value
						// is passed to getIcon, so both must use one ordering.
						room4Hue1IconSpinner.setSelection(roomIconPosition);
						
			    	 	
					    Button saveButton = (Button)dialog.findViewById(R.id.buttonSaveText);
					    saveButton.setOnClickListener(new View.OnClickListener()
					    {
					        @Override
					        public void onClick(View v) 
					        {
					            // Only an empty name is rejected. A name made only of spaces is
					            // saved.
					            if (!editText.getText().toString().isEmpty())
					            {
					            	 String selectedRoomIconText = "";
								        
							         SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
							         
								     // commit writes synchronously, so the icon read back a few
								     // lines below is the value just saved.
								     preferences.edit().putString("ROOM_TEN_NAME", editText.getText().toString()).commit();
								     preferences.edit().putInt("ROOM_TEN_ICON", room4Hue1IconSpinner.getSelectedItemPosition()).commit();

								     selectedRoomIconText = editText.getText().toString();
								     
								     Drawable image1 = ((HueSwitcher) getActivity()).getIcon(preferences.getInt("ROOM_TEN_ICON", 0));
								     
								     
									 if (image1 != null)
								     {
									     roomNameText.setCompoundDrawablesWithIntrinsicBounds(null, image1, null, null);
								     }
								     
								     roomNameText.setText(editText.getText().toString());
							         
							         dialog.dismiss();
					            }
					            else
					            {
								    Toast.makeText(getActivity(), "Please Enter a Name", Toast.LENGTH_SHORT).show();
					            }
					        }
					    });
					 	
					    Button cancelButton = (Button)dialog.findViewById(R.id.buttonCancelText);
					    cancelButton.setOnClickListener(new View.OnClickListener()
					    {
					        @Override
					        public void onClick(View v) 
					        {
					        	dialog.dismiss();
					        }
					    });
					    
					    dialog.show();
					}
		    	});	
				
			    if (BridgeConnectionActivity.bridge != null && BridgeConnectionActivity.bridge.isConnected())
		    	{
			    	bridge = BridgeConnectionActivity.bridge;
			    	
					List<Scene> sceneList = BridgeConnectionActivity.bridge.getBridgeState().getScenes();
					
					SharedPreferences sharedpreferences = getActivity().getSharedPreferences(roomNameForAdapterPrefs, Context.MODE_PRIVATE);
			    	
			    	// These lists are cleared here because they are fields and would otherwise
			    	// keep rows from an earlier view.
			    	sceneIDs.clear();
					
					int size = 0;
					// Scene IDs for this room are stored as Status_size plus one key per index,
					// Status_0 to Status_(size-1). A missing size gives an empty list.
					size = sharedpreferences.getInt("Status_size", 0);
					 
					for(int i=0;i<size;i++) 
					{
						sceneIDs.add(sharedpreferences.getString("Status_" + i, null));
					}
					
					SharedPreferences prefsPriorities = getActivity().getSharedPreferences("scenepriorities", Context.MODE_PRIVATE);
					
					sceneColors.clear();
			        sceneBrightnesses.clear();
			        result.clear();
			        sceneIDs2.clear();
			        
			        // Order the saved scene IDs, then the bridge's scenes, by their saved priority (default 14)
			        for (int i = 1; i < 32; i++)
			        {
				    	// Only priorities 1 to 31 are matched, so an ID saved with a priority
				    	// outside that range is never shown. An ID with no saved priority counts
				    	// as 14. The contains check keeps each ID in sceneIDsTruncator once.
				    	for (String idIterator : sceneIDs)
				    	{
				    		if (!(sceneIDsTruncator.contains(idIterator)) && prefsPriorities.getInt(idIterator, 14) == i)
				    		{
			    				sceneIDsTruncator.add(idIterator);
				    		}
				    	}
			        }
				    
				    for (int i = 1; i < 32; i++)
			        {
				    	for (Scene sceneIterator : sceneList) 
				    	{
				    		// A scene is picked up only if its ID was saved for this room and it
				    		// still exists on the bridge. Saved IDs missing from the bridge drop
				    		// out here.
				    		if (sceneIDsTruncator.contains(sceneIterator.getIdentifier()) && prefsPriorities.getInt(sceneIterator.getIdentifier(), 14) == i)
				    		{
			    				truncatedScenes99.add(sceneIterator);
				    		}
				    	}
			        }
				    
			        if (truncatedScenes99.size() > 0) {
			      		for (Scene scene : truncatedScenes99) {
			                final String identifier = scene.getIdentifier();
			                // Only scenes with version 2 or higher are requested from the bridge
			                // and can be shown.
			                if (scene.getVersion().intValue() >= 2) {
			                	try {
			                		// isAdded is checked before each request so that no request is
			                		// started for a fragment that is no longer attached.
			                		if (isAdded())
			                		{
			                		final Scene phSceneFinal = (Scene) bridge.getBridgeState().getResource(DomainType.SCENE, identifier);
			                		
			                		final String apiPath = "/scenes/" + phSceneFinal.getIdentifier();                  	
			                		
									BridgeConnectionActivity.bridge.getBridgeConnection(BridgeConnectionType.LOCAL).doGet(apiPath, new RequestCallback() {
										@Override
					                    public void onCallback(List<HueError> errors, HueHTTPResponse response) {
											
					                    	boolean exceptionOccurred = false;
					                    	
											SceneJSONParser sceneObjTemp = new SceneJSONParser();
											try {	
												// The same body is parsed up to three times. Only if
												// all three attempts fail is the reply replaced by a
												// scene named "Scene not found", which is shown as a
												// single black swatch.
												sceneObjTemp = new Gson().fromJson(response.getBody(), SceneJSONParser.class);
											}
											catch (IllegalStateException | JsonSyntaxException exception) {
												Log.w("Exception", exception);
												try {	
													sceneObjTemp = new Gson().fromJson(response.getBody(), SceneJSONParser.class);
												}
												catch (IllegalStateException | JsonSyntaxException exception2) {
													Log.w("Exception", exception2);
													try {	
														sceneObjTemp = new Gson().fromJson(response.getBody(), SceneJSONParser.class);
													}
													catch (IllegalStateException | JsonSyntaxException exception3) {
														Log.w("Exception", exception3);
														exceptionOccurred = true;
													}
												}
											}
											if (exceptionOccurred) sceneObjTemp = new Gson().fromJson("{\"name\":\"Scene not found\"}", SceneJSONParser.class);
											
											// The fragment can be detached before the reply
											// arrives. The check is repeated inside run() because
											// the post itself runs later.
											if (getActivity() != null) {
											
												final SceneJSONParser sceneObjFinal = sceneObjTemp;
						                    	
						                    	// doGet replies on a non-UI thread, so list and
						                    	// adapter changes are posted to the main looper.
						                    	new Handler(getActivity().getMainLooper()).post(new Runnable() {
						
													@Override
						                            public void run() {
														try {
						                            	if (getActivity() != null) {
						                            	ArrayList<SceneJSONParser.LightStates> lightStatesArray = new ArrayList<SceneJSONParser.LightStates>();
						                            	ArrayList<String> lightIds = new ArrayList<String>();
						                            	
						                            	for (Map.Entry<String, SceneJSONParser.LightStates> value : sceneObjFinal.getLightStates().entrySet())
						                            	{
						                            		lightStatesArray.add(value.getValue());
						                            		lightIds.add(value.getKey());
						                            	}
						                            	Integer[] brightnesses;
						                            	// The first reply to arrive builds the adapter and
						                            	// appends its scene directly. Every later reply goes
						                            	// through the holder lists and the priority-ordered
						                            	// rebuild below. Replies can come back in any order,
						                            	// so only that rebuild keeps the rows in priority
						                            	// order.
						                            	if (!customAdapterCreated) {
						
						                    				ArrayList<String> colors = new ArrayList<String>();
						                            		ArrayList<Integer> brightnesses1 = new ArrayList<Integer>();
						                            		
						                            			if (!(sceneObjFinal.getName().equals("Scene not found"))) {
							                            			if (lightStatesArray.size() > 0)
							                            			{					               	
								                            			for (String lightId : lightIds)
								                            			{
								                            				int currentColor = -199466;
				            	
								                            				// This if has no braces and governs the whole
								                            				// if/else below. A null light state adds neither a
								                            				// colour nor a brightness, which keeps colors and
								                            				// brightnesses1 the same length.
								                            				if (sceneObjFinal.getLightStates().get(lightId) != null)
			            	
								                            				if (sceneObjFinal.getLightStates().get(lightId).isOn()) {
								                            				
								                            					// A value of -1 marks a field the scene does not
								                            					// set. xy is used first, then ct, then hue with sat.
								                            					// If none is set, the starting value -199466 is
								                            					// kept.
								                            					if (sceneObjFinal.getLightStates().get(lightId).getXY()[0] != -1 && sceneObjFinal.getLightStates().get(lightId).getXY()[1] != -1)
								                            					{
										                            				float[] xy = new float[2];
																					xy[0] = (float) sceneObjFinal.getLightStates().get(lightId).getXY()[0];
																					xy[1] = (float) sceneObjFinal.getLightStates().get(lightId).getXY()[1];
																					
																					// White is preloaded so that a conversion error in
																					// colorFromXY, which is swallowed, still leaves a
																					// usable swatch.
																					currentColor = 0xffffffff;
																					try {
																					currentColor = PHUtilities.colorFromXY(xy, "1");
																					} catch (Exception e) {}
											
												            					}
								                            					else if (sceneObjFinal.getLightStates().get(lightId).getCt() != -1) {
								                            						// Blend from warm orange to white by colour temperature
								                            						float temperature = sceneObjFinal.getLightStates().get(lightId).getCt();
								                            						// ct is mapped onto a 0..1 blend factor, 1 meaning
								                            						// white and 0 meaning the warm colour. For example,
								                            						// ct 153 gives 1 - 0 = 1, so the swatch is white. Ct
								                            						// 326 gives 1 - (173 / 153) / 2.27 ≈ 0.50, about
								                            						// halfway. Ct 500 gives 1 - 2.268 / 2.27 ≈ 0.001,
								                            						// almost exactly 0xffffb74c.
								                            						float invertedTemperature = 1 - ((float) (temperature - 153) / 153) / 2.27f;
								                            						
								                            						float leftALPHA = (float) Color.alpha(0xffffb74c);
												                        			float rightALPHA = (float) Color.alpha(0xffffffff);
												                        			float rangeALPHA = rightALPHA - leftALPHA;
												                        			float openingALPHA= leftALPHA + rangeALPHA * invertedTemperature;
												                        			Log.w(Double.toString(openingALPHA), "=alpha");
	
												                        			float leftRED = (float) Color.red(0xffffb74c);
												                        			float rightRED = (float) Color.red(0xffffffff);
												                        			float rangeRED = rightRED - leftRED;
												                        			float openingRED = leftRED + rangeRED * invertedTemperature;
												                        			Log.w(Double.toString(openingRED), "=red");
												                        			
												                        			float leftGREEN = (float) Color.green(0xffffb74c);
												                        			float rightGREEN = (float) Color.green(0xffffffff);
												                        			float rangeGREEN = rightGREEN - leftGREEN;
												                        			float openingGREEN = leftGREEN + rangeGREEN * invertedTemperature;
												                        			Log.w(Double.toString(openingGREEN), "=green");
												                        			
												                        			float leftBLUE = (float) Color.blue(0xffffb74c);
												                        			float rightBLUE = (float) Color.blue(0xffffffff);
												                        			float rangeBLUE = rightBLUE - leftBLUE;
												                        			float openingBLUE = leftBLUE + rangeBLUE * invertedTemperature;
												                        			Log.w(Double.toString(openingBLUE), "=blue");
												                        			
												                        			currentColor = Color.argb((int) openingALPHA, (int) openingRED, (int) openingGREEN, (int) openingBLUE);
								                            						}
								                            					else if ((sceneObjFinal.getLightStates().get(lightId).getHue() != -1) && (sceneObjFinal.getLightStates().get(lightId).getSat() != -1)) {
								                            					
								                            						if (sceneObjFinal.getLightStates().get(lightId).getHue() != -1) {
													                        			currentColor = hueTranslatorARGB(sceneObjFinal.getLightStates().get(lightId).getHue(), sceneObjFinal.getLightStates().get(lightId).getSat());
								                            						}
								                            						else currentColor = 0xffffffff;
								                            					}
					            	
								                            				// Color.rgb always sets alpha to 0xff, so
								                            				// toHexString always yields eight digits and
								                            				// substring(2, 8) drops the alpha. For example,
								                            				// 0xffffb74c becomes "ffffb74c", then "ffb74c",
								                            				// stored as "0xffb74c".
								                            				colors.add("0x" + Integer.toHexString(Color.rgb(Color.red(currentColor), Color.green(currentColor), Color.blue(currentColor))).substring(2, 8));
					            	
								                            				if (sceneObjFinal.getLightStates().get(lightId).getBrightness() != -1) {
								                            					// Brightness is shifted up by 30 before it is
								                            					// stored. For example, bri 254 is stored as 284. A
								                            					// light with no brightness, a light that is off, and
								                            					// a scene with no usable light states all store 1.
								                            					brightnesses1.add(sceneObjFinal.getLightStates().get(lightId).getBrightness() + 30);
								                            				}
								                            				else {
								                            					brightnesses1.add(1);
								                            				}
								                            				
								                            				}
								                            				else {
								                            					// A light that is off is shown as black.
								                            					colors.add("0x000000");
								                            					brightnesses1.add(1);
								                            				}
								                            			}
								                            			}
								                            			else {
								                            				colors.add("0x000000");
								                            				brightnesses1.add(1);
								                            			}
							                            			}
						                            			else {
						                            				// A scene with no light states, or one that fell
						                            				// back to "Scene not found", gets exactly one black
						                            				// entry, so its arrays are never empty.
						                            				colors.add("0x000000");
						                            				brightnesses1.add(1);
						                            			}
						                            			brightnesses = new Integer[brightnesses1.size()];
						                            			brightnesses1.toArray(brightnesses);
				            	
						                            			String[] colors2 = new String[colors.size()];
						                            			colors.toArray(colors2);
						                        				
					                            		// foundSceneIDs keeps a scene from being added twice
					                            		// when more than one reply arrives for the same ID.
					                            		if (phSceneFinal != null && !foundSceneIDs.contains(phSceneFinal.getIdentifier())) {
						            	                			sceneBrightnesses.add(brightnesses);
						                                    		sceneColors.add(colors2);
						                                			sceneIDs3.add(phSceneFinal.getIdentifier());
																	result.add(phSceneFinal.getName());
																	
																    foundSceneIDs.add(phSceneFinal.getIdentifier());
						            	                			resultHolder.add(phSceneFinal.getName());
						            	                			sceneIDs3Holder.add(phSceneFinal.getIdentifier());
					                                    			sceneColorsHolder.add(colors2);
					                                    			
					                                    			sceneBrightnessesHolder.add(brightnesses);
					                            			
					                            		}
					                            		if (getActivity() != null) {
															// This adapter is built over the four shown lists.
															// Later replies change those lists and refresh it
															// through notifyDataSetChanged.
															customerAdapterRooms2 = new CustomAdapterRooms3(getActivity(), sceneIDs3, result, sceneColors, sceneBrightnesses, roomNameForAdapter, roomNameForAdapterPrefs);
	
															customAdapterCreated = true;
	
															customerAdapterRooms2.setListViewListener(new CustomAdapterRooms3.AdapterListViewListener() {
																@Override
														    	public void deleteScene(int position) {
																	sceneBrightnesses.remove(position);
																	sceneColors.remove(position);
																	sceneIDs3.remove(position);
																	result.remove(position);
														    		customerAdapterRooms2.notifyDataSetChanged();
														    	}
	
																@Override
																public void updateSeekBarBrightness(int position, int brightness) {
																	customerAdapterRooms2.notifyDataSetChanged();
																}
																
															});
					                                    			
										                    		lv2 = (ListView) rootView.findViewById(R.id.switchListView);
												                    // The divider fades from transparent to blue and
												                    // back to transparent across the row width.
												                    int[] intColors = {Color.TRANSPARENT, Color.BLUE, Color.BLUE, Color.TRANSPARENT};
										                    		GradientDrawable gradD = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, intColors);
										                            lv2.setDivider(gradD);
										                            lv2.setDividerHeight(3);
										        	                lv2.setHeaderDividersEnabled(true);
							            	                
					        	                			lv2.setAdapter(customerAdapterRooms2);
					        	                			
					        	                				// List padding is 2% of width on each side and 3% of
					        	                				// height on top. For example, 1080 × 1920 gives 21
					        	                				// px and 57 px.
					        	                				lv2.setPadding((int) (width * 0.02), (int) (height * 0.03), (int) (width * 0.02), 0);
					        	            	            	}
					                            			}
						                            	else {
						                            		ArrayList<String> colors = new ArrayList<String>();
						                            		ArrayList<Integer> brightnesses1 = new ArrayList<Integer>();
						                            		
						                            			if (!(sceneObjFinal.getName().equals("Scene not found"))) {
							                            			if (lightStatesArray.size() != 0)
							                            			{
								                            			for (String lightId : lightIds)
								                            			{
								                            				int currentColor = -199466;
								                            				
								                            				if (sceneObjFinal.getLightStates().get(lightId) != null)
								                            				
								                            				if (sceneObjFinal.getLightStates().get(lightId).isOn()) {
								                            				
								                            					if (sceneObjFinal.getLightStates().get(lightId).getXY()[0] != -1 && sceneObjFinal.getLightStates().get(lightId).getXY()[1] != -1)
								                            					{
										                            				float[] xy = new float[2];
																					xy[0] = (float) sceneObjFinal.getLightStates().get(lightId).getXY()[0];
																					xy[1] = (float) sceneObjFinal.getLightStates().get(lightId).getXY()[1];
																					
																					currentColor = 0xffffffff;
																					try {
																					currentColor = PHUtilities.colorFromXY(xy, "1");
																					} catch (Exception e) {}
								                            					}
								                            					else if (sceneObjFinal.getLightStates().get(lightId).getCt() != -1) {
								                            						// Blend from warm orange to white by colour temperature
								                            						float temperature = sceneObjFinal.getLightStates().get(lightId).getCt();
								                            						float invertedTemperature = 1 - ((float) (temperature - 153) / 153) / 2.27f;
								                            						
								                            						currentColor = Color.argb(
								                            								(int) (Color.alpha(0xffffb74c) + (Color.alpha(0xffffffff) - Color.alpha(0xffffb74c)) * invertedTemperature),
								                            								(int) (Color.red(0xffffb74c) + (Color.red(0xffffffff) - Color.red(0xffffb74c)) * invertedTemperature),
								                            								(int) (Color.green(0xffffb74c) + (Color.green(0xffffffff) - Color.green(0xffffb74c)) * invertedTemperature),
								                            								(int) (Color.blue(0xffffb74c) + (Color.blue(0xffffffff) - Color.blue(0xffffb74c)) * invertedTemperature));
								                            					}
								                            					else if ((sceneObjFinal.getLightStates().get(lightId).getHue() != -1) && (sceneObjFinal.getLightStates().get(lightId).getSat() != -1)) {
								                            					
								                            						if (sceneObjFinal.getLightStates().get(lightId).getHue() != -1) {
													                        			currentColor = hueTranslatorARGB(sceneObjFinal.getLightStates().get(lightId).getHue(), sceneObjFinal.getLightStates().get(lightId).getSat());
								                            						}
								                            						else currentColor = 0xffffffff;
								                            					}
								                            					
								                            				colors.add("0x" + Integer.toHexString(Color.rgb(Color.red(currentColor), Color.green(currentColor), Color.blue(currentColor))).substring(2, 8));
								                            				
								                            				if (sceneObjFinal.getLightStates().get(lightId).getBrightness() != -1) {
								                            					brightnesses1.add(sceneObjFinal.getLightStates().get(lightId).getBrightness() + 30);
								                            				}
								                            				else {
								                            					brightnesses1.add(1);
								                            				}
								                            				
								                            				}
								                            				else {
								                            					colors.add("0x000000");
								                            					brightnesses1.add(1);
								                            				}
								                            			}
							                            			}
							                            			else {
							                            				colors.add("0x000000");
							                            				brightnesses1.add(1);
							                            			}
						                            			}
						                            			else {
						                            				colors.add("0x000000");
						                            				brightnesses1.add(1);
						                            			}
						                            			brightnesses = new Integer[brightnesses1.size()];
						                            			brightnesses1.toArray(brightnesses);
						                            			
						                            			String[] colors2 = new String[colors.size()];
						                            			colors.toArray(colors2);
						                            			
						                            		if (phSceneFinal != null && !foundSceneIDs.contains(phSceneFinal.getIdentifier())) {
						                            			resultHolder.add(phSceneFinal.getName());
						                            			sceneIDs3Holder.add(phSceneFinal.getIdentifier());
						                            			sceneColorsHolder.add(colors2);
						                            			sceneBrightnessesHolder.add(brightnesses);
						                            			foundSceneIDs.add(phSceneFinal.getIdentifier());
						                            			
						                            			sceneBrightnesses.clear();
						                            			sceneColors.clear();
						                            			sceneIDs3.clear();
						                            			result.clear();
						                            			
						                            			// Rebuild the shown lists from everything loaded so far, in priority order
						                            			for (Scene orderedScene : truncatedScenes99) {
						                            				int holderIndex = 0;
						                            				for (String holderId : sceneIDs3Holder) {
						                            					if (orderedScene.getIdentifier().equals(holderId)) {
						                            						sceneBrightnesses.add(sceneBrightnessesHolder.get(holderIndex));
						                            						sceneColors.add(sceneColorsHolder.get(holderIndex));
						                            						sceneIDs3.add(sceneIDs3Holder.get(holderIndex));
						                            						result.add(resultHolder.get(holderIndex));
						                            						break;
						                            					}
						                            					holderIndex++;
						                            				}
						                            			}
						                            		}
						            	                	if (getActivity() != null) customerAdapterRooms2.notifyDataSetChanged();
						                            	}
						                            	}
														} catch (Exception e) {
															Log.w("exception", e);
														}
						                            }
						                    	});
											}
					                    }
									});
			                		}
			                } catch (Exception e) {
			                	Log.w("exception", e);
			                }
			                
			            }
			      	}
			        }
			        else if (getActivity() != null) {
			        			// When no saved scene matches, a single placeholder row is shown
			        			// with ID "0", a black swatch, brightness 1 and the open-options
			        			// text.
			        			Integer[] brightnesses = {1};
			                	
			                	customAdapterCreated = true;
			            		String[] colors = {"0x000000"};
				                sceneBrightnesses.add(brightnesses);
							    sceneColors.add(colors);
							    sceneIDs3.add("0");
				                result.add(getActivity().getString(R.string.open_options_scene));
			                	customerAdapterRooms2 = new CustomAdapterRooms3(getActivity(), sceneIDs3, result, sceneColors, sceneBrightnesses, roomNameForAdapter, roomNameForAdapterPrefs);
			                	customAdapterCreated = true;
			        		
					    		lv2 = (ListView) rootView.findViewById(R.id.switchListView);
			                    int[] intColors = {Color.TRANSPARENT, Color.BLUE, Color.BLUE, Color.TRANSPARENT};
					    		GradientDrawable gradD = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, intColors);
			                    lv2.setDivider(gradD);
			                    lv2.setDividerHeight(3);
			        	        lv2.setHeaderDividersEnabled(true);
			        	                
					    		lv2.setAdapter(customerAdapterRooms2);
			        	                
			                		lv2.setPadding((int) (width * 0.02), (int) (height * 0.03), (int) (width * 0.02), 0);
			        }
				}
		    }
            
            return rootView;
        }
    }

}
