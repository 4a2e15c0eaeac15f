/*
 * Lists previously known bridges, each row showing the bridge's name, IP address and unique ID
 * with a label. The row count follows the list given at construction, and a null list shows no
 * rows. Rows are recycled when the list view offers one; otherwise they are inflated from the row
 * layout.
 */
package com.philips.hueswitcher.quickstart;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.philips.lighting.hue.sdk.wrapper.knownbridges.KnownBridge;

import java.util.List;

class BridgesPreviouslyDiscoveredAdapter extends BaseAdapter {

    private Context context;
    private List<KnownBridge> knownBridges;

    /**
     * Groups the three text views looked up in each row.
     */
    static class Holder {
        TextView bridge_name;
        TextView bridge_ip;
        TextView bridge_id;
    }

    BridgesPreviouslyDiscoveredAdapter(Context context, List<KnownBridge> knownBridges) {
        this.context = context;
        this.knownBridges = knownBridges;
    }

    @Override
    public int getCount() {
        // A null list gives a count of 0, so the list view shows nothing instead of failing.
        return knownBridges != null ? knownBridges.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = new Holder();
        View rowView = convertView;

        if (rowView == null) {
            rowView = LayoutInflater.from(context).inflate(R.layout.bridge_discovered_item, parent, false);
        }

        // These lookups run on every call, for new and recycled rows alike.
        holder.bridge_name = (TextView) rowView.findViewById(R.id.bridge_discovered_name);
        holder.bridge_ip = (TextView) rowView.findViewById(R.id.bridge_ip);
        holder.bridge_id = (TextView) rowView.findViewById(R.id.bridge_id);

        // Values are read from the list when each row is bound, so later changes to the list show
        // once the adapter is told its data changed.
        String bridge_name = "Name: " + knownBridges.get(position).getName();
        String bridge_ip = "IP Address: " + knownBridges.get(position).getIpAddress();
        String bridge_id = "Bridge ID: " + knownBridges.get(position).getUniqueId();




        // All three texts are set on every row, so a recycled row shows nothing left over from
        // another bridge.
        holder.bridge_name.setText(bridge_name);
        holder.bridge_ip.setText(bridge_ip);
        holder.bridge_id.setText(bridge_id);

        return rowView;
    }
}
