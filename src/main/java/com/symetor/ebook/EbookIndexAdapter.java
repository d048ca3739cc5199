/*
 * Feeds a list view from a list of maps and shows each map's "Title" value as bold black text in a
 * row inflated from joy_list. The adapter keeps the caller's list itself, not a copy, so later
 * changes to that list appear once the view is refreshed.
 */
package com.symetor.ebook;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class EbookIndexAdapter extends BaseAdapter 
{
	private LayoutInflater m_inflater;
	/** 資料為 ArrayList<HashMap<String, Object>> 物件*/
	private List<HashMap<String, Object>> m_strTags;
	private Context context;
	String del_path = "";
	boolean btn_hide = true;
	int position;
	public EbookIndexAdapter(Context context, ArrayList<HashMap<String, Object>> strTags)
	{
		m_inflater 	= LayoutInflater.from(context);
		m_strTags 	= strTags;
		this.context = context;
	}        
	
	@Override
	public int getCount()
	{
		return m_strTags.size();
	}

	@Override
	public Object getItem(int position)
	{
		return m_strTags.get(position);
	}

	/**
	 * Row ids are simply positions.
	 */
	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// Recycled rows skip inflation, so the color, typeface and text below are set again on
		// every call.
		if(convertView == null)
		{
			convertView = m_inflater.inflate(R.layout.joy_list, null);
		}
		
		TextView tv1 = (TextView) convertView.findViewById(R.id.news_title);
		tv1.setTextColor(Color.BLACK);
		tv1.setTypeface(null,Typeface.BOLD);
		// Throws a NullPointerException when a map has no "Title" entry.
		tv1.setText(m_strTags.get(position).get("Title").toString());
		String sTag =  m_strTags.get(position).get("Url").toString();
		return convertView;
	}
}
