/*
 * Turns two parallel string lists into list rows, each with a name on the left and a value on the
 * right, styled in code from the current screen size. getView inflates the row layout and sizes
 * and pads both text views as fractions of the display's pixel width and height. It then picks the
 * value's colour and typeface and a left icon for the name by matching the value text against a
 * fixed set of labels. The static width field is shared by every instance and is overwritten on
 * each getView call.
 */
package com.philips.hueswitcher.quickstart;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.philips.lighting.model.PHBridge;

import java.util.ArrayList;

public class CustomAdapterAccessorySettings extends BaseAdapter{

	Context context;
	int height;
	static int width;
	String TAG = "Bridge Settings";


    /**
     * Names and values are matched by index, but getCount counts names only, so the values list
     * must hold at least as many entries or getView throws IndexOutOfBoundsException.
     */
    ArrayList<String> settingNames = new ArrayList<String>();
    ArrayList<String> settingValues = new ArrayList<String>();
    /**
     * Static, so every instance uses the inflater from the most recently constructed adapter of
     * this class.
     */
    private static LayoutInflater inflater=null;
	ProgressDialog progdialog;
    PHBridge bridge;

	
	public  class Holder
	{
		TextView settingName;
        TextView settingValue;

	}
	
	/**
	 * Keeps both lists by reference; the names list decides how many rows are shown.
	 */
	public CustomAdapterAccessorySettings(Context context, ArrayList<String> Names, ArrayList<String> Values) 
	{
        this.settingNames = Names;
        this.context=context;
        this.settingValues = Values;



        progdialog = new ProgressDialog(context);
        progdialog.setMessage("Updating...");
        progdialog.setCancelable(true);
        inflater = ( LayoutInflater )context.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
	
	@Override
	public int getCount() 
	{
		// A null names list yields an empty list rather than a NullPointerException.
		if(settingNames != null){
			return settingNames.size();
		}
		else{ 
			return 0;
			}
	}
	
	@Override
	public Object getItem(int position) 
	{
		// Returns the boxed position itself rather than the row's strings.
		return position;
	}
	
	@Override
	public long getItemId(int position) 
	{
		return position;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) 
	{
	     final Holder holder=new Holder();

	    // A new row is inflated on every call and convertView is not consulted, so the Holder is
	    // only a local grouping and is never stored on the view.
	    View v= inflater.inflate(R.layout.bridge_settings_list_view_element, null);
	    Context context = parent.getContext();
	    DisplayMetrics metrics = context.getResources().getDisplayMetrics();
	    // Read from the parent's resources on each call, so the sizes follow the current display,
	    // for example 1080 by 1920 pixels.
	    width = metrics.widthPixels;
	    height = metrics.heightPixels;
	   	    
	    // Setting name
        holder.settingName=(TextView) v.findViewById(R.id.textView5);
        holder.settingName.setText(settingNames.get(position));
        // With 1080 by 1920 the name padding is left 10, top 38, right 43 and bottom 19 pixels,
        // because each product is truncated by the int cast.
        holder.settingName.setPadding((int)(width * 0.01), (int)(height * 0.02),
        		(int)(width * 0.04), (int)(height * 0.01));
        holder.settingName.setTextColor(Color.WHITE);
        holder.settingName.setTextSize(15);
        holder.settingName.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));

        // Setting value
        holder.settingValue=(TextView) v.findViewById(R.id.textView6);
        holder.settingValue.setTextColor(Color.WHITE);
        // On a 1080-pixel-wide screen the value column is 432 px wide, and with a 1920 px height
        // its minimum height is 192 px.
        holder.settingValue.setWidth((int)(0.4 * width)); // 40% of width
        holder.settingValue.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        holder.settingValue.setMinHeight((int)(0.1 * height));
        holder.settingValue.setText(settingValues.get(position));
        holder.settingValue.setPadding((int)(width * 0.04), (int)(height * 0.02),
        		(int)(width * 0.03), (int)(height * 0.01));
        holder.settingValue.setTextSize(14);

        // The value text chooses the style, and the chain is tested in order with exact,
        // case-sensitive matches, so the first match wins. Dimmer Switch, Motion Sensor, Hue Tap
        // and Daylight Sensor get bold text in the highlight colour.
        if(settingValues.get(position).equals("Dimmer Switch")){
            // OR-ing with Color.TRANSPARENT, which is zero, leaves the constant unchanged.
            holder.settingValue.setTextColor(Color.TRANSPARENT | 0xFF3385FF);
            holder.settingValue.setTypeface(Typeface.DEFAULT_BOLD);

            Drawable icon = ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_hds_filled_png_actionbar, null);
            icon.setColorFilter(0xDFFFFFFF, PorterDuff.Mode.MULTIPLY);
            holder.settingName.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
        }

        else if(settingValues.get(position).equals("Temperature Sensor")) {
            holder.settingValue.setTextColor(0xDFFFFFFF);
            Drawable icon = ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_thermometer_action_png, null);
            icon.setColorFilter(0xDFFFFFFF, PorterDuff.Mode.MULTIPLY);
            holder.settingName.setCompoundDrawablesWithIntrinsicBounds(icon,null, null,null);
        }

        else if(settingValues.get(position).equals("CLIPGenericStatus")){
            holder.settingValue.setTextColor(0xDFFFFFFF);


            Drawable icon = ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_generic_sensor, null);
            icon.setColorFilter(0xDFFFFFFF, PorterDuff.Mode.MULTIPLY);
            holder.settingName.setCompoundDrawablesWithIntrinsicBounds(icon,null, null,null);
            // Only the displayed text is replaced, after the icon is set; settingValues still
            // holds the raw type string.
            holder.settingValue.setText("Sensor Variable");
        }

        else if(settingValues.get(position).equals("ZLLLightLevel")){
            holder.settingValue.setTextColor(0xDFFFFFFF);


            Drawable icon = ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_generic_sensor, null);
            icon.setColorFilter(0xDFFFFFFF, PorterDuff.Mode.MULTIPLY);
            holder.settingName.setCompoundDrawablesWithIntrinsicBounds(icon,null, null,null);
            // Same pattern as the branch above: the raw type string is shown as a readable label,
            // and the generic sensor icon is reused.
            holder.settingValue.setText("Light Sensor");
        }


        else if(settingValues.get(position).equals("Motion Sensor")) {
            holder.settingValue.setTextColor(Color.TRANSPARENT | 0xFF3385FF);
            holder.settingValue.setTypeface(Typeface.DEFAULT_BOLD);
            Drawable icon = ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_motion_sensor_filled, null);
            icon.setColorFilter(0xDFFFFFFF, PorterDuff.Mode.MULTIPLY);
            holder.settingName.setCompoundDrawablesWithIntrinsicBounds(icon,null, null,null);
        }
        else if(settingValues.get(position).equals("Hue Tap")){
            holder.settingValue.setTextColor(Color.TRANSPARENT | 0xFF3385FF);
            holder.settingValue.setTypeface(Typeface.DEFAULT_BOLD);
            Drawable icon = ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_hue_tap_filled, null);
            icon.setColorFilter(0xDFFFFFFF, PorterDuff.Mode.MULTIPLY);
            holder.settingName.setCompoundDrawablesWithIntrinsicBounds(icon,null, null,null);
        }

        else if(settingValues.get(position).equals("Daylight Sensor")) {
            holder.settingValue.setTextColor(Color.TRANSPARENT | 0xFF3385FF);
            holder.settingValue.setTypeface(Typeface.DEFAULT_BOLD);
            Drawable icon = ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_daylight_sensor, null);
            icon.setColorFilter(0xDFFFFFFF, PorterDuff.Mode.MULTIPLY);
            holder.settingName.setCompoundDrawablesWithIntrinsicBounds(icon,null, null,null);
        }

        else {
            // Any other value, including an empty string, keeps the white text set earlier and
            // gets the generic sensor icon.
            Drawable icon = ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_generic_sensor, null);
            icon.setColorFilter(0xDFFFFFFF, PorterDuff.Mode.MULTIPLY);
            holder.settingName.setCompoundDrawablesWithIntrinsicBounds(icon,null, null,null);
        }
        // Applied after every branch, so each row has the same gap between icon and name: 16 px at
        // a width of 1080.
        holder.settingName.setCompoundDrawablePadding((int)(width * 0.015));

        return v;
	}
}
