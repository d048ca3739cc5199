/*
 * Lists the available fonts. When one is tapped, its system font name is saved in the default
 * preferences under "system_font", then the reader's page counts and text caches are rebuilt and
 * the view is repainted before the screen closes. The back button and the back key close it
 * without saving.
 */
package com.cydenix.ereader;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;

import com.cydenix.ereader.pz.AndroidFontUtil;

/**
 * 字体Activity
 */
public class FontActivity extends Activity {
	ListView font_listview;
	ImageButton back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.font_setting_layout);
		// Applies the reader's current brightness to this window.
		EPUBReader.context.setScreenBrightness(getWindow(), EPUBReader.context.getScreenBrightness());
		back = (ImageButton) findViewById(R.id.more_setting_back);
		font_listview = (ListView) findViewById(R.id.font_listview);
		final FontAdapter mAdapter = new FontAdapter(this,
				AndroidFontUtil.getFontShowNameList());
		font_listview.setAdapter(mAdapter);
		font_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent,
					View view, int position,
					long id) {
				/*
				 * 保存字体到配置
				 */
				SharedPreferences.Editor prefEditor = PreferenceManager
						.getDefaultSharedPreferences(FontActivity.this).edit();
				// Saves the value mapped to the tapped display name, which FontAdapter compares
				// against when it draws its tick.
				prefEditor
						.putString("system_font",
								mAdapter.getSystemFontName(position));
				prefEditor.commit();
				// A new font changes text measurements, so chapter page counts are reset and
				// recounted and cached text is cleared before the view repaints.
				EPUBReader.myFBReaderApp.pageCount.resetChapters();
				EPUBReader.myFBReaderApp.pageCount.runPageCount();
				EPUBReader.myFBReaderApp.getViewWidget().reset();
				EPUBReader.myFBReaderApp.clearTextCaches();
				EPUBReader.myFBReaderApp.getViewWidget().repaint();
				mAdapter.notifyDataSetChanged();
				close_activtiy();
			}
		});
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				close_activtiy();
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 4 is the Android back key code.
		if (keyCode == 4) {
			close_activtiy();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void close_activtiy() {
		Anim_Intent.back(this);
	}
}
