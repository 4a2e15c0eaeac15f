/*
 * Shows discovered bridge addresses in a list, one row per string, with each row's text set to
 * "IP: " followed by the address. Resource id 0 is passed to ArrayAdapter because getView inflates
 * its own row layout.
 */
package com.philips.hueswitcher.quickstart;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

class BridgeDiscoveryResultAdapter extends ArrayAdapter<String> {

    BridgeDiscoveryResultAdapter(Context context, List<String> discoveryResults) {
        super(context, 0, discoveryResults);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Get the data item for this position
        String discoveryResult = getItem(position);
        // Check if an existing view is being reused, otherwise inflate the view
        if (convertView == null) {
            // A row is inflated only when no recycled view is offered. A recycled row is reused
            // and simply gets new text.
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.bridge_discovery_item, parent, false);
        }

        TextView device_ip = (TextView) convertView.findViewById(R.id.bridge_ip);
        String ip_address;
        try {
            ip_address = "IP: " + discoveryResult;
        } catch (Exception e) {
            Log.w("Exception", e);
            ip_address = "IP Address: Unknown";
        }

        // The text is set on every call, so a recycled row never keeps an earlier address.
        device_ip.setText(ip_address);

        return convertView;
    }
}
