/*
 * Adapts a growing list of search marks to rows that show the paragraph number and a short snippet
 * with the match highlighted. For each row it rebuilds the paragraph text with TextBuildTraverser
 * and finds which occurrence of the lowercased pattern this row stands for. It stores that offset
 * in the mark's charIndex and cuts a window of text around it. addItem appends marks as
 * SearchActivity pages them in.
 */
package com.cydenix.ereader;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cydenix.ereader.pf.FBReaderApp;
import com.cydenix.ereader.pf.TextBuildTraverser;
import com.cydenix.ereader.pz.ZLTextFixedPosition;
import com.cydenix.ereader.pz.ZLTextMark;

import java.util.ArrayList;
import java.util.List;

public class SearchListAdapter extends BaseAdapter {
	   private LayoutInflater inflater;      // for inflating row layout    
	   private List<ZLTextMark> items;
	   
	   private FBReaderApp mFbReaderApp;
	   
	   private String findString;
	   private static String temp_p = "";
	   private static ArrayList<String> temp_all_p_s;
	   private static int pre_p=0, pre_offset=0, findIndex=0;
	   private static ArrayList<SpannableString>  temp_all_p;
	   private Context mContext;

	   public SearchListAdapter(Context _context, List<ZLTextMark> _items, FBReaderApp FbReaderApp, String findRegex) {
	      this.items = _items;
	      this.inflater = (LayoutInflater)_context.getSystemService(
	         Context.LAYOUT_INFLATER_SERVICE);
	      mFbReaderApp = FbReaderApp;
	      temp_all_p = new ArrayList<SpannableString>();
	      temp_all_p_s = new ArrayList<String>();
	      // The pattern is lowercased here and matched against lowercased text, so matching
	      // ignores case.
	      this.findString = findRegex.toLowerCase();
	      mContext = this.mContext;
	   }

	   public int getCount(){
	      return items.size();
	   }   
	  public Object getItem(int _index){
	      return items.get(_index);
	   }
	   public long getItemId(int _index){
	      return _index;
	   }

	   static class ViewHolder {
	      TextView list_paragraph;
	      TextView list_content;
	   } 
	   
	   public View getView(int _index, View _view, ViewGroup _parent){
		   
		   ViewHolder holder;
	       if (_view == null) {
		           _view = inflater.inflate(R.layout.search_list_row, null);
		
		           holder = new ViewHolder();
		           holder.list_paragraph = (TextView)_view.findViewById(R.id.list_paragraph);
		           holder.list_content = (TextView)_view.findViewById(R.id.list_content);		
		           _view.setTag(holder);
	        } 
	       	else {
	           holder = (ViewHolder) _view.getTag();
	        }
	       
	       TextBuildTraverser traverser = new TextBuildTraverser(mFbReaderApp.getTextView());	
	       // The traversal runs from the start of the paragraph to the start of the next one, so
	       // the text covers exactly that paragraph.
	       traverser.traverse(new ZLTextFixedPosition(items.get(_index).ParagraphIndex, 0, 0), new ZLTextFixedPosition(items.get(_index).ParagraphIndex+1, 0, 0));	

           holder.list_paragraph.setText("" + items.get(_index).ParagraphIndex );
           
           String text = traverser.getText();
           
	       // Several hits in one paragraph are found by counting the earlier rows of the same
	       // paragraph, so each row finds its own hit whatever order rows are bound in.
	       String lowerText = text.toLowerCase();
	       // The count only holds if the earlier rows of the same paragraph sit directly before
	       // this one in items.
	       int hit = lowerText.indexOf(findString);
	       // Skips one hit for every earlier row in the same paragraph.
	       for (int i = _index - 1; i >= 0 && items.get(i).ParagraphIndex == items.get(_index).ParagraphIndex; i--) {
	    	   // Searching from hit + 1 lets matches overlap: "aa" in "aaa" is found at 0 and then
	    	   // at 1.
	    	   hit = lowerText.indexOf(findString, hit + 1);
	       }
	       // Written back into the mark each time the row is bound.
	       items.get(_index).charIndex = hit;

	       int color = Color.parseColor("#47B3A1");
	       int max = text.length();
	       int min = 0;
	       // Example: a hit at 40 with a 4-character pattern in 200 characters gives start 15, end
	       // 65 and a 50-character snippet. A hit at 10 gives start 0 and end 35.
	       int start = (items.get(_index).charIndex > 25 ? items.get(_index).charIndex-25 : min);
	       // Near the end it stops at the end of the text.
	       int end = Math.min(items.get(_index).charIndex + Math.max(25, findString.length()), max);
     
           SpannableString content = new SpannableString(text.substring(start, end));

           // When the snippet is trimmed on the left, the hit always starts at offset 25 in it (25
           // to 29 in the first example). Otherwise the snippet starts at 0 and the hit keeps its
           // own offset.
           if(items.get(_index).charIndex > 25) {
        	   content.setSpan(new BackgroundColorSpan(color), 25, 25 + findString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
           } else {
        	   content.setSpan(new BackgroundColorSpan(color), items.get(_index).charIndex, items.get(_index).charIndex +  findString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
           }
           holder.list_content.setText(content);
	      
	      return _view;
	   } 
	   
	   public void addItem(ZLTextMark it) {
		   items.add(it);
	   }

}
