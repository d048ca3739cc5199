package com.cydenix.ereader;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.util.LruCache;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydenix.ereader.libs.TextViewMultilineEllipse;
import com.cydenix.ereader.pz.ZLAndroidImageData;
import com.cydenix.ereader.pz.ZLImageManager;
import com.cydenix.ereader.pz.ZLFileImage;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class ExpandableAdapter extends BaseExpandableListAdapter {

	private ArrayList<String> parentItems;
	private ArrayList<Object> childtems;
	private Activity activity;
	int headerHeight = 0;
	private ArrayList<HashMap<String, String>> child;
	private LayoutInflater inflater;
	private HashMap<String, SoftReference<Bitmap>> mImage;
	private LruCache<String, Bitmap> mMemoryCache;
	private Set<BitmapWorkerTask> taskCollection;

	public ExpandableAdapter(ArrayList<String> parents, ArrayList<Object> childern) {
		this.parentItems = parents;
		this.childtems = childern;
		if (mImage == null) {
			mImage = new HashMap<String, SoftReference<Bitmap>>();
		}
		taskCollection = new HashSet<ExpandableAdapter.BitmapWorkerTask>();
		int maxMemory = (int) Runtime.getRuntime().maxMemory();
		int cacheSize = maxMemory / 8;
		mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				return bitmap.getByteCount();
			}

			@Override
			protected void entryRemoved(boolean evicted, String key,Bitmap oldValue, Bitmap newValue) {
				if (evicted) {
					if (oldValue != null && !oldValue.isRecycled()) {
						oldValue.recycle();
					}
				}
			}
		};
	}

	public void setInflater(LayoutInflater inflater, Activity act) {
		this.inflater = inflater;
		this.activity = act;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean last,
			View convertView, ViewGroup parent) {
		ChildHolder childholder;
		child = (ArrayList<HashMap<String, String>>) childtems.get(groupPosition);
		if (convertView == null) {
			childholder = new ChildHolder();
			convertView = inflater.inflate(R.layout.left_menu_notes_child, null);
			childholder.time = (TextView) convertView.findViewById(R.id.time);
			childholder.title = (LinearLayout) convertView.findViewById(R.id.title);
			childholder.page = (TextView) convertView.findViewById(R.id.page);
			childholder.image = (ImageView) convertView.findViewById(R.id.image);
			childholder.content = (LinearLayout) convertView.findViewById(R.id.content);
			childholder.line_sp = (View) convertView.findViewById(R.id.line_sp);
			convertView.setTag(childholder);
			convertView.setClickable(false);
			convertView.setFocusable(false);
			childholder.time.setClickable(false);
			childholder.title.setClickable(false);
			childholder.page.setClickable(false);
			childholder.image.setClickable(false);
			childholder.content.setClickable(false);
		} else {
			childholder = (ChildHolder) convertView.getTag();
		}
		
		childholder.title.removeAllViews();
		childholder.content.removeAllViews();
		childholder.image.setVisibility(View.GONE);
		childholder.title.setVisibility(View.GONE);
		childholder.image.setTag("");
		LinearLayout.LayoutParams params =(LinearLayout.LayoutParams) childholder.line_sp.getLayoutParams();
		if (last) {
			params.height=22;
			childholder.line_sp.setBackgroundColor(0);
			childholder.line_sp.setBackgroundResource(R.drawable.expandable_divider);
		}else {
			params.height=1;
			childholder.line_sp.setBackgroundResource(0);
			childholder.line_sp.setBackgroundColor(Color.parseColor("#e5e5e5"));
		}
		childholder.line_sp.setLayoutParams(params);
	 
		int ellipsizeCount =1;
		if (child.get(childPosition).get("note")==null) {
			childholder.content.setVisibility(View.GONE);
			ellipsizeCount=2;
		} else {
			childholder.content.setVisibility(View.VISIBLE);
			TextViewMultilineEllipse.createTextView(convertView.getContext(), child.get(childPosition).get("note"),
					childholder.content,2,convertView.getContext().getResources().getColor(R.color.gray_text),(int) TypedValue.applyDimension(
	                TypedValue.COMPLEX_UNIT_DIP, 13, convertView.getContext()
	                        .getResources().getDisplayMetrics()),-1,-1);
		}
		if (child.get(childPosition).get("content")!=null) {
			childholder.title.setVisibility(View.VISIBLE);
			TextViewMultilineEllipse.createTextView(convertView.getContext(), child.get(childPosition).get("content"),
					childholder.title,ellipsizeCount,Color.BLACK,(int) TypedValue.applyDimension(
	                TypedValue.COMPLEX_UNIT_DIP, 13, convertView.getContext()
	                        .getResources().getDisplayMetrics()),-1,-1);
			childholder.title.setVisibility(View.VISIBLE);
		}
		childholder.time.setText(child.get(childPosition).get("time"));
		childholder.page.setText(child.get(childPosition).get("page"));

		if (child.get(childPosition).get("image")!=null) {
			try {
				childholder.image.setTag(child.get(childPosition).get("image"));
				setImageView(child.get(childPosition).get("image"), childholder.image);
				loadBitmaps(childholder.image,child.get(childPosition).get("image"));
			} catch (Exception e) {
				e.getMessage();
			}
		}
		return convertView;
	}

	private static class ChildHolder {
		TextView time;
		TextView page;
		LinearLayout title;
		ImageView image;
		LinearLayout content;
		View line_sp;
	}

	@Override
	public int getChildrenCount(int groupPosition) {

		return ((ArrayList<HashMap<String, String>>) childtems.get(groupPosition))
				.size();
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return null;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.left_menu_notes_header, null);
			headerHeight  = (int) TypedValue.applyDimension(
	                TypedValue.COMPLEX_UNIT_DIP, 50, activity
	                        .getResources().getDisplayMetrics());
		}
		CheckedTextView tv = (CheckedTextView) convertView
				.findViewById(R.id.header);
		tv.setText(parentItems.get(groupPosition));
		tv.setChecked(isLastChild);
		tv.setHeight(headerHeight);
		return convertView;
	}

	@Override
	public int getGroupCount() {
		return parentItems.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return null;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return 0;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public void onGroupCollapsed(int groupPosition) {
		super.onGroupCollapsed(groupPosition);
	}

	@Override
	public void onGroupExpanded(int groupPosition) {
		super.onGroupExpanded(groupPosition);
	}

	private void setImageView(String imageUrl, ImageView imageView) {
		Bitmap bitmap = getBitmapFromMemoryCache(imageUrl);
		if (bitmap != null) {
			imageView.setVisibility(View.VISIBLE);
			imageView.setImageBitmap(bitmap);
		} else {
			imageView.setVisibility(View.GONE);
		}
	}
	
	public void addBitmapToMemoryCache(String key, Bitmap bitmap) {
		if (getBitmapFromMemoryCache(key) == null) {
			mMemoryCache.put(key, bitmap);
		}
		Runtime.getRuntime().gc();
	}
	
	public  Bitmap getBitmapFromMemoryCache(String key) {
		return mMemoryCache.get(key);
	}
	
	class BitmapWorkerTask extends AsyncTask<Object,Void,Bitmap>{
		private String imageUrl;
		private ImageView imageView;
		@Override
		protected Bitmap doInBackground(Object... params) {
			imageUrl = (String) params[0];
			imageView = (ImageView) params[1];
			
			if (!imageView.getTag().equals(imageUrl)) {
				return null;
			}
			Bitmap bitmap = getLoacalBitmap((String)params[0]);
			if (bitmap!=null) {
				addBitmapToMemoryCache((String) params[0], bitmap);
			}
			
			return bitmap;
		}
		
		@Override
		protected void onPostExecute(Bitmap bitmap) {
			super.onPostExecute(bitmap);
			if (imageView.getTag().equals(imageUrl)) {
				if (imageView!=null&&bitmap!=null) {
					imageView.setImageBitmap(bitmap);
					imageView.setVisibility(View.VISIBLE);
				}
			}
			taskCollection.remove(this);
		}
		
		 public Bitmap getLoacalBitmap(String url) {
				ZLFileImage jm = ZLFileImage.byUrlPath(url
						+ "\0\u00001\u00000\u00000");
				Bitmap bitmap = ((ZLAndroidImageData) ZLImageManager
						.Instance()
						.getImageData(
								jm))
						.getBitmap(
								500,
								500, true);
		       if (bitmap == null) {
		    	   return null;
		       }

		       ByteArrayOutputStream baos = new ByteArrayOutputStream();
		       bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		       bitmap =  BitmapFactory.decodeStream(new ByteArrayInputStream(baos.toByteArray()));
		       return bitmap;
		    }
	}
	
	public void cancelAllTasks() {
		if (taskCollection!= null) {
			for (BitmapWorkerTask bitmapWorkerTask : taskCollection) {
				bitmapWorkerTask.cancel(false);
			}
		}
	}
	
	private void loadBitmaps(ImageView imageView,String imageUrl) {
		try {
			Bitmap bitmap = getBitmapFromMemoryCache(imageUrl);
			if (bitmap == null) {//缓存中没有则异步重加载
				BitmapWorkerTask task = new BitmapWorkerTask();
				taskCollection.add(task);
				task.execute(imageUrl,imageView);
			}else {
				if (imageView.getTag().equals(imageUrl)) {
					if (imageView != null && bitmap != null) {
						imageView.setVisibility(View.VISIBLE);
						imageView.setImageBitmap(bitmap);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} 
	}
	
	/**
	 * 
	 * 取消所有任务，回收 mImage 中的图片并清空内存缓存
	 */
	public void clearBitmap() {
		cancelAllTasks();
		if (mImage != null) {
			for (SoftReference<Bitmap> bitmap : mImage.values()) {
				Bitmap img = bitmap.get();
				if (img != null && !img.isRecycled()) {
					img.recycle();
				}
			}
			mImage = null;
		}
		
		if (mMemoryCache!=null) {
			mMemoryCache.evictAll();
		}
	}

}
