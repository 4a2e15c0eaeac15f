/*
 * Turns parallel lists of bridge setting names and values into list rows, each showing a name and
 * its value in white, with padding taken from the display size. getView highlights some values in
 * bold and a fixed colour by comparing the row's name with localized string resources. For the
 * gateway, IP address and net mask rows, the highlight also depends on the DHCP flag read from the
 * static BridgeConnectionActivity.bridge, and appears only when DHCP is explicitly false. The
 * adapter also owns a progress dialog built with a localized message.
 */
package com.philips.hueswitcher.quickstart;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class CustomAdapterBridgeSettings extends BaseAdapter{

	private Context context;
	private int height;
	/**
	 * Static, so whichever instance ran getView last sets it for all.
	 */
	private static int width;

    /**
     * Matched by index; getCount uses the names only, so the values list needs at least as many
     * entries.
     */
    private ArrayList<String> settingNames = new ArrayList<String>();
    private ArrayList<String> settingValues = new ArrayList<String>();
    private static LayoutInflater inflater=null;
	private ProgressDialog progdialog;


	public class Holder
	{
		TextView settingName;
        TextView settingValue;
	}
	
	public CustomAdapterBridgeSettings(Context context, ArrayList<String> Names, ArrayList<String> Values)
	{
        this.settingNames = Names;
        this.context=context;
        this.settingValues = Values;

        progdialog = new ProgressDialog(context);
        progdialog.setMessage(context.getString(R.string.updating_bridge_setting));
        progdialog.setCancelable(true);
        inflater = ( LayoutInflater )context.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

	/** Shown by BridgeSettingsFragment while a changed setting is sent to the bridge. */
	ProgressDialog getProgressDialog()
	{
		return progdialog;
	}
	
	@Override
	public int getCount() 
	{
		// A null names list gives an empty list instead of a NullPointerException.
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
		// Returns the boxed position, not the setting text.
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

	    // A fresh row is inflated on every call; convertView is not consulted, and the Holder is
	    // never stored on the view.
	    View v= inflater.inflate(R.layout.bridge_settings_list_view_element, null);
	    Context context = parent.getContext();
	    DisplayMetrics metrics = context.getResources().getDisplayMetrics();
	    width = metrics.widthPixels;
	    height = metrics.heightPixels;
	    
	    // Setting name
        holder.settingName=(TextView) v.findViewById(R.id.textView5);
        holder.settingName.setText(settingNames.get(position));
        // At 1080 by 1920 this gives padding of 10, 38, 43 and 19 px, and the value below gets 43,
        // 38, 43 and 19 px.
        holder.settingName.setPadding((int)(width * 0.01), (int)(height * 0.02),
        		(int)(width * 0.04), (int)(height * 0.01));
        holder.settingName.setTextColor(Color.WHITE);

        // Setting value
        holder.settingValue=(TextView) v.findViewById(R.id.textView6);
        holder.settingValue.setTextColor(Color.WHITE);
        holder.settingValue.setText(settingValues.get(position));
        holder.settingValue.setPadding((int)(width * 0.04), (int)(height * 0.02),
        		(int)(width * 0.04), (int)(height * 0.01));

        // Names are compared with resource strings, so matching follows the current locale; the
        // branches are tested in order and the first match wins.
        if(settingNames.get(position).equals(context.getString(R.string.bridge_name))){
            holder.settingValue.setTextColor(Color.TRANSPARENT | 0xFF3385FF);
            holder.settingValue.setTypeface(Typeface.DEFAULT_BOLD);
        }

        else if(settingNames.get(position).equals(context.getString(R.string.gateway))
        		&& Boolean.FALSE.equals(BridgeConnectionActivity.bridge.getBridgeConfiguration().getNetworkConfiguration().getDhcp())) {
            // Reached only for the gateway row when DHCP is Boolean.FALSE; because &&
            // short-circuits, the bridge is read only for that row, and a null DHCP flag leaves
            // the value plain.
            holder.settingValue.setTextColor(Color.TRANSPARENT | 0xFF3385FF);
            holder.settingValue.setTypeface(Typeface.DEFAULT_BOLD);
        }
        else if(settingNames.get(position).equals(context.getString(R.string.ip_address))){
			// Same rule as the gateway row, written with an explicit null check before unboxing:
			// highlighted only when DHCP is known and false.
			if(BridgeConnectionActivity.bridge.getBridgeConfiguration().getNetworkConfiguration().getDhcp() != null) {
				if (!BridgeConnectionActivity.bridge.getBridgeConfiguration().getNetworkConfiguration().getDhcp()) {
					holder.settingValue.setTextColor(Color.TRANSPARENT | 0xFF3385FF);
					holder.settingValue.setTypeface(Typeface.DEFAULT_BOLD);
				}
			}
        }

        else if(settingNames.get(position).equals(context.getString(R.string.net_mask))
        		&& Boolean.FALSE.equals(BridgeConnectionActivity.bridge.getBridgeConfiguration().getNetworkConfiguration().getDhcp())) {
            holder.settingValue.setTextColor(Color.TRANSPARENT | 0xFF3385FF);
            holder.settingValue.setTypeface(Typeface.DEFAULT_BOLD);
        }

        else if(settingNames.get(position).equals(context.getString(R.string.current_bridge_zig_chan))) {
            // The rows named by current_bridge_zig_chan and portal_state_bridge are highlighted
            // whatever the DHCP setting.
            holder.settingValue.setTextColor(Color.TRANSPARENT | 0xFF3385FF);
            holder.settingValue.setTypeface(Typeface.DEFAULT_BOLD);
        }
        else if(settingNames.get(position).equals(context.getString(R.string.portal_state_bridge))) {
            holder.settingValue.setTextColor(Color.TRANSPARENT | 0xFF3385FF);
            holder.settingValue.setTypeface(Typeface.DEFAULT_BOLD);
        }

        // Rows whose name matches no branch keep white, normal-weight value text.
        return v;
	}
}
