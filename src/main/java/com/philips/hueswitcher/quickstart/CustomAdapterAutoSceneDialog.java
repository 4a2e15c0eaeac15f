/*
 * Supplies one list row per scene, each row holding one AutoSceneSquareView built from that
 * scene's colour strings. The adapter receives a list of rows, each a list of strings. getView
 * decodes one row's strings into integers, pairs each with a fixed brightness, sizes the view from
 * the display width and places it in the row's container. The two scratch lists are instance
 * fields shared across getView calls and are emptied at the end of each call, so the next row
 * starts empty.
 */
package com.philips.hueswitcher.quickstart;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class CustomAdapterAutoSceneDialog extends BaseAdapter{

	/**
	 * Each inner list holds one row's colour strings, in the form Integer.decode accepts.
	 */
	ArrayList<ArrayList<String>> result = new ArrayList<>();
	final Context context;
	int height, width;
	String TAG = "Hue Switcher";
	int progress;

    List<Integer> sceneColors = new ArrayList<>();
    List<Integer> sceneBrightness = new ArrayList<>();

	/**
	 * Static, so every instance uses the inflater from the most recently constructed adapter.
	 */
	private static LayoutInflater inflater=null;
		
	public  class Holder
	{
		LinearLayout myLayout;

	}
	public CustomAdapterAutoSceneDialog(final Context context, ArrayList<ArrayList<String>> result) 
	{
		this.context = context;
		this.result = result;

		inflater = ( LayoutInflater )this.context.
				getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	
	}
	
	@Override
	public int getCount() 
	{
		if(result != null){
			return result.size();
		}
		else{
			return 0;
		}
	}
	
	@Override
	public Object getItem(int position) 
	{
		return position;
	}
	
	@Override
	public long getItemId(int position) 
	{
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
	     Holder holder=new Holder();
	    View v= inflater.inflate(R.layout.auto_scene_list_view_element_layout, null);
	    Context context = parent.getContext();
	    DisplayMetrics metrics = context.getResources().getDisplayMetrics();
	    width = metrics.widthPixels;
	    height = metrics.heightPixels;

	    // Integer.decode accepts decimal, 0x, 0X or # hex and leading-zero octal; a malformed
	    // string, or one outside the int range such as 0xFFFFFFFF, throws NumberFormatException.
	    // Each colour gets brightness 253, so both lists stay the same length.
	    for(String element : result.get(position)){
	    	this.sceneColors.add(Integer.decode(element));
	    	this.sceneBrightness.add(Integer.decode("253"));
        }

	    holder.myLayout = v.findViewById(R.id.sceneSquareStarter);
	    AutoSceneSquareView myView = new AutoSceneSquareView(context, sceneColors, sceneBrightness, width);

        Log.w("sceneColors.size", Integer.toString(sceneColors.size()));
	   
	    // Uses the full display width and a height of 5% of that width: 1080 by 54 on a 1080 px
	    // screen, with 32 px side margins and, at a 1920 px height, 38 px top and bottom.
	    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, (int) (width * 0.05));
	    params.setMargins((int) (0.03 * width), (int) (height * 0.02), (int) (0.03 * width), (int) (height*0.02));

	    myView.setLayoutParams(params);
	    // Clearing first keeps exactly one view in the container.
	    holder.myLayout.removeAllViews();
	    holder.myLayout.addView(myView);

		// Emptied after the view is built, so this row's colours do not carry into the next call.
		sceneColors.clear();
		sceneBrightness.clear();

	    return v;
	}
	
	private boolean isMyServiceRunning(Class<?> serviceClass) {
	    return LavaService.isRunning();
	}
}
