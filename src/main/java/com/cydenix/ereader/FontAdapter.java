/*
 * Fills the font list from a map of display names to system font names. The display names, in the
 * map's iteration order, are the row items, and getSystemFontName maps a position to the stored
 * value. Each row shows its name in its own typeface, with a tick when that value matches the
 * "system_font" preference.
 */
package com.cydenix.ereader;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cydenix.ereader.pz.AndroidFontUtil;

import java.util.LinkedHashMap;

/**
 * 字体适配器
 */
public class FontAdapter extends BaseAdapter {

	  private Context context;
	  private LayoutInflater inflater;
	  LinkedHashMap<String, String> fontShowNameList;
	  String[] fontKeys;
	  public FontAdapter(Context context, LinkedHashMap<String,String> holderFontShowNameList)
	  {
	    this.context = context;
	    this.inflater = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
	    
	    this.fontShowNameList = holderFontShowNameList;
	    // Copies the keys once so positions index them directly; with a LinkedHashMap the order is
	    // insertion order.
	    fontKeys =this.fontShowNameList.keySet().toArray(new String[this.fontShowNameList.size()]);
	  }

	  public final int getCount()
	  {
	    return fontKeys.length;
	  }

	  public final  String getItem(int position)
	  {
	    return fontKeys[position];
	  }

	  public long getItemId(int position)
	  {
	    return 0L;
	  }

	  static class ViewHolder
	  {
	    TextView tick;
	    TextView title;

	    public ViewHolder(View view)
	    {
	      this.title = ((TextView)view.findViewById(R.id.font_title));
	      this.tick = ((TextView)view.findViewById(R.id.font_tick));
	      // Sets the tick glyph once per holder; showTick only switches its visibility.
	      this.tick.setText(Html.fromHtml("&#x2713;"));
	    }

	    public void setFontTitle(String fontName)
	    {
	      this.title.setText(fontName);

	      // Draws the title in the typeface AndroidFontUtil returns for that display name, so each
	      // row previews its own font.
	      Typeface typeface = AndroidFontUtil.typeface(title.getContext(), fontName, false, false);
	      this.title.setTypeface(typeface);
	    }

	    public void showTick(boolean show)
	    {
	      if (show)
	      {
	        this.tick.setVisibility(View.VISIBLE);
	        return;
	      }
	      // INVISIBLE keeps the tick's space, so the titles stay aligned.
	      this.tick.setVisibility(View.INVISIBLE);
	    }
	  }

	  public View getView(int position, View convertView, ViewGroup parent)
	  {
	    ViewHolder holder;

	    if (convertView == null)
	    {
	      convertView = this.inflater.inflate(R.layout.font_row, null);
	      holder = new ViewHolder(convertView);
	      convertView.setTag(holder);
	    }
	    else
	    {
	      holder =(ViewHolder)convertView.getTag();
	    }
	    holder.setFontTitle(this.fontKeys[position]);

	    SharedPreferences pf = PreferenceManager.getDefaultSharedPreferences(EPUBReader.context);
	    // Falls back to "Clan-Book" when nothing has been saved, so the row whose mapped value
	    // matches it is ticked at first.
	    String systemFontName= pf.getString("system_font","Clan-Book");
	    boolean isSelected = systemFontName.equals(getSystemFontName(position));
	    if (isSelected)
	    {
	      holder.showTick(true);
	    }
	    else
	    {
	      holder.showTick(false);
	    }
	    return convertView;
	  }

	  public String getSystemFontName(int position)
	  {
	    return (String)fontShowNameList.get(getItem(position));
	  }
}
