/*
 * Binds a list of name/address pairs to fixed-width tiles inflated from ota_ip_item and marks at
 * most one position as checked. The adapter keeps the caller's list as given. setSelected redraws
 * every tile, so the old check is cleared in the same pass that sets the new one.
 */
package com.cydenix.jmbookstore.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.cydenix.jmbookstore.R;
import com.cydenix.jmbookstore.customView.OTAIPViewHolder;

import java.util.List;

/**
 * The OTA servers found on the local network, one square tile each (name and address); the
 * selected one is shown checked.
 */
public class OTAIPAdapter extends RecyclerView.Adapter<OTAIPViewHolder> {

	/**
	 * Each entry is read as [0] name and [1] address, so every array needs at least two elements.
	 */
	private final List<String[]> servers;
	private final int width;
	/**
	 * The start value -1 matches no position, so nothing is checked until setSelected is called. A
	 * position past the end also checks nothing.
	 */
	private int selected = -1;

	/** servers: {name, address} pairs. */
	public OTAIPAdapter(List<String[]> servers, int width) {
		this.servers = servers;
		this.width = width;
	}

	public void setSelected(int position) {
		selected = position;
		notifyDataSetChanged();
	}

	@Override
	public OTAIPViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Every tile gets the same width given to the constructor.
		return new OTAIPViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.ota_ip_item, parent, false), width);
	}

	@Override
	public void onBindViewHolder(OTAIPViewHolder holder, int position) {
		holder.setTitle(servers.get(position)[0]);
		holder.setIP(servers.get(position)[1]);
		holder.setChecked(position == selected);
	}

	@Override
	public int getItemCount() {
		return servers.size();
	}
}
