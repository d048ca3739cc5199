/*
 * Bottom chapter panel with a page seek bar and previous and next chapter buttons. run toggles the
 * panel with slide and fade animations; isAnimLock blocks further toggles while one plays, and
 * isMenuOpen changes only when the final animation ends. Dragging the seek bar updates the chapter
 * and page labels as it moves. On release the view jumps to that page, or to the purchase page
 * when the chapter there is type "2" and the book isn't purchased.
 */
package com.cydenix.ereader;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cydenix.ereader.libs.FBAndroidAction;
import com.cydenix.ereader.libs.FBReaderIntents;
import com.cydenix.ereader.pf.FBReaderApp;
import com.cydenix.ereader.pf.TOCTree;
import com.cydenix.ereader.pz.ZLTextView;
import com.cydenix.ereader.pz.ZLView;

public class ActionChapterPercent extends FBAndroidAction implements SeekBar.OnSeekBarChangeListener, View.OnClickListener {
  /**
   * Looked up once when the object is built, so EPUBReader.app must already show this layout by
   * then.
   */
  private final View hv = EPUBReader.app.findViewById(R.id.chapterpercent_layout);
  private boolean isMenuOpen = false;
  private boolean isAnimLock = false;
  
  private int pages = 0;
  /**
   * pages holds the 1-based page picked on the seek bar and is read again in onStopTrackingTouch
   * and makeProgressText.
   */
  private int TotalpagesNumber = 0;

  /**
   * Hides the bar and bubble, wires the listeners, then runs 1 ms animations that leave the panel
   * in its closed pose: bubble faded out and bar moved down by its own height.
   */
  public ActionChapterPercent(EPUBReader baseActivity, FBReaderApp reader) {
	super(baseActivity, reader);
	
	hv.setVisibility(View.VISIBLE);
	hv.findViewById(R.id.li_sh_bottom).setVisibility(View.INVISIBLE);
	hv.findViewById(R.id.li_sh_bubble).setVisibility(View.INVISIBLE);
	((SeekBar)hv.findViewById(R.id.seekbar)).setOnSeekBarChangeListener(this);
	((ImageButton)hv.findViewById(R.id.cp_previous_btn)).setOnClickListener(this);
	((ImageButton)hv.findViewById(R.id.cp_next_btn)).setOnClickListener(this);
	
	ObjectAnimator anim_bubble = ObjectAnimator.ofFloat(hv.findViewById(R.id.li_sh_bubble),"alpha",1.0F, 0.0F);
	ObjectAnimator anim_bottom = ObjectAnimator.ofFloat(hv.findViewById(R.id.li_sh_bottom),"translationY",0.0F,hv.findViewById(R.id.li_sh_bottom).getHeight());
	anim_bottom.setDuration(1);
	anim_bottom.start();
	anim_bubble.setDuration(1);
	anim_bubble.start();
  }

  /**
   * With any argument, returns true only when the panel is open and not animating; with none,
   * returns whether an animation is in progress.
   */
  protected boolean runWithResult(Object... params) {
	  if (params.length > 0 ) {
		  return !isAnimLock && isMenuOpen;
	  } else {
		  return isAnimLock;
	  }
  }

  /**
   * An "update" argument only refreshes an open panel; any other call toggles it, and every call
   * is ignored while the lock is held.
   */
  protected void run(Object ... params) {
	  if(isAnimLock) return;

	  if (params.length > 0) {
		  if (params[0].equals("update")) {
			  if (isMenuOpen) updatePosition();
			  return;
		  }
	  }	  

	  // The lock is cleared by the listener that ends the sequence: the bubble fade when opening,
	  // the bar slide when closing.
	  isAnimLock = true;
	  hv.findViewById(R.id.li_sh_bottom).setVisibility(View.VISIBLE);
	  hv.findViewById(R.id.li_sh_bubble).setVisibility(View.VISIBLE);	  
	  if (isMenuOpen) {	  
		  closeMenu();
	  } else {
		  openMenu();
	  }
  }

  /**
   * Opening is chained: the bar slides up in 100 ms, then the bubble fades in over 200 ms, and
   * only then is the panel marked open. The labels are refreshed as the slide starts.
   */
  public void openMenu () {
	  final ObjectAnimator anim_bubble = ObjectAnimator.ofFloat(hv.findViewById(R.id.li_sh_bubble),"alpha",0.0F, 1.0F);
	  ObjectAnimator anim_bottom = ObjectAnimator.ofFloat(hv.findViewById(R.id.li_sh_bottom),"translationY",hv.findViewById(R.id.li_sh_bottom).getHeight(),0.0F);

	  anim_bubble.addListener(new Animator.AnimatorListener (){
          @Override  
          public void onAnimationStart(Animator animator) {  
          }  
          @Override  
          public void onAnimationRepeat(Animator animator) {  
          }  
          @Override  
          public void onAnimationEnd(Animator animator) {
        	  isAnimLock = false;
        	  isMenuOpen = true;
          }
          @Override  
          public void onAnimationCancel(Animator animator) {  
          }  
      });
	    
	  anim_bottom.addListener(new Animator.AnimatorListener (){
          @Override  
          public void onAnimationStart(Animator animator) {  
          }  
          @Override  
          public void onAnimationRepeat(Animator animator) {  
          }  
          @Override  
          public void onAnimationEnd(Animator animator) {
        	  hv.findViewById(R.id.li_sh_bubble).setVisibility(View.VISIBLE);
        	  anim_bubble.setDuration(200);
              anim_bubble.start();
          }  
          @Override  
          public void onAnimationCancel(Animator animator) {  
          }  
      });

	  anim_bottom.setDuration(100);
	  anim_bottom.start();
	  updatePosition();
  }

  /**
   * Page numbers are 1-based and the seek bar is 0-based: page 3 of 10 sets max 9, progress 2 and
   * the label "3 / 10". While the page number isn't positive or ZLTextView.isChapterReset is set,
   * the controls are disabled and the label shows R.string.caling.
   */
  private void updatePosition() {
	  int nowPage =Reader.getTextView().getCurrentPageNumber();
	  ZLTextView.PagePosition pagePosition= Reader.getTextView().pagePosition();
	  
	  if(nowPage > 0 && !ZLTextView.isChapterReset){	  	  
		  ((SeekBar)hv.findViewById(R.id.seekbar)).setEnabled(true);
	      ((ImageButton)hv.findViewById(R.id.cp_previous_btn)).setEnabled(true);
	      ((ImageButton)hv.findViewById(R.id.cp_next_btn)).setEnabled(true);
		  
		  // Writes only when max or progress differ, so an unchanged position doesn't reset the
		  // bar or labels.
		  if (((SeekBar)hv.findViewById(R.id.seekbar)).getMax() != pagePosition.Total - 1 || ((SeekBar)hv.findViewById(R.id.seekbar)).getProgress() != nowPage - 1) {		
			  ((SeekBar)hv.findViewById(R.id.seekbar)).setMax(pagePosition.Total - 1);
			  ((SeekBar)hv.findViewById(R.id.seekbar)).setProgress(nowPage - 1);
			  ((TextView)hv.findViewById(R.id.cp_chapter_name)).setText(makeProgressText(pages));
			  ((TextView)hv.findViewById(R.id.cp_pageno)).setText(nowPage + " / " + pagePosition.Total);
		  }
	  }else{
		  ((TextView)hv.findViewById(R.id.cp_pageno)).setText(R.string.caling);
		  
		  ((SeekBar)hv.findViewById(R.id.seekbar)).setEnabled(false);
	      ((ImageButton)hv.findViewById(R.id.cp_previous_btn)).setEnabled(false);
	      ((ImageButton)hv.findViewById(R.id.cp_next_btn)).setEnabled(false);
	  }
  }

  /**
   * Closing runs the fade and the slide together for 100 ms each, and the panel counts as closed
   * when the slide ends.
   */
  public void closeMenu () {
	  ObjectAnimator anim_bubble = ObjectAnimator.ofFloat(hv.findViewById(R.id.li_sh_bubble),"alpha",1.0F, 0.0F);
	  ObjectAnimator anim_bottom = ObjectAnimator.ofFloat(hv.findViewById(R.id.li_sh_bottom),"translationY",0.0F,hv.findViewById(R.id.li_sh_bottom).getHeight());

	  anim_bubble.addListener(new Animator.AnimatorListener (){
          @Override  
          public void onAnimationStart(Animator animator) {  
          }  
          @Override  
          public void onAnimationRepeat(Animator animator) {  
          }  
          @Override  
          public void onAnimationEnd(Animator animator) {
        	  hv.findViewById(R.id.li_sh_bubble).setVisibility(View.INVISIBLE);
          }
          @Override  
          public void onAnimationCancel(Animator animator) {  
          }  
      });
	  anim_bottom.addListener(new Animator.AnimatorListener (){
          @Override  
          public void onAnimationStart(Animator animator) {  
          }  
          @Override  
          public void onAnimationRepeat(Animator animator) {  
          }  
          @Override  
          public void onAnimationEnd(Animator animator) {  
        	  isAnimLock = false;
        	  isMenuOpen = false;
          }  
          @Override  
          public void onAnimationCancel(Animator animator) {  
          }  
      });

	  anim_bubble.setDuration(100);
	  anim_bubble.start();
	  anim_bottom.setDuration(100);
	  anim_bottom.start();
  }
  
  // SeekBar setOnSeekBarChangeListener
  public void onProgressChanged(SeekBar seekBar, int position, boolean fromuser) {

	  // Turns the 0-based position into a page count from 1, e.g. position 0 of max 9 gives "1 /
	  // 10". This runs for changes made in code as well, since fromuser isn't checked.
	  pages = position + 1;
	  TotalpagesNumber = seekBar.getMax() + 1;
	  
	  ((TextView)hv.findViewById(R.id.cp_chapter_name)).setText(makeProgressText(pages));
	  ((TextView)hv.findViewById(R.id.cp_pageno)).setText(pages + " / " + TotalpagesNumber);
  }

  	@Override
  	public void onStartTrackingTouch(SeekBar seekBar) {
		
	}
	
	/**
	 * On release, the page from the last progress change decides the jump. In a locked chapter a
	 * preview goes on to tryDownloadBook when is_free_of_full_version is "YES", otherwise
	 * tryPurchaseBook.
	 */
	@Override	
	public void onStopTrackingTouch(SeekBar seekBar) {
		if(chkCpType(pages)){			
			Reader.getTextView().gotoPurchasePage();
			EPUBReader.myMainView.preDraw(ZLView.PageIndex.next); 
			if(FBReaderIntents.extraOpts.get("is_preview").equals("YES")){
				if(FBReaderIntents.extraOpts.get("is_free_of_full_version").equals("YES")){
					//試閱
					BaseActivity.tryDownloadBook();
				}else{
					BaseActivity.tryPurchaseBook();
				}
			}
		}else{									
			gotoPage(pages);
		}
	}
	
   /**
    * Page 1 goes through gotoHome and any other page through gotoPage; either way the position is
    * saved afterwards.
    */
   private void gotoPage(int progress) {
	   ZLTextView textview = Reader.getTextView();	    
	   if (progress == 1) {
		   textview.gotoHome();
	   } else {
		   textview.gotoPage(progress);
	   }

	   EPUBReader.myFBReaderApp.getTextView().savePage();
   }
   
	private String makeProgressText(int pageNumber) {
		return Reader.getTOCElement(Reader.getTextView().getCursorByPage(pageNumber)).getText();
	}

	/**
	 * True only for chapter type "2" while the book isn't purchased; a null type gives false.
	 */
	private Boolean chkCpType(int pageNumber){
		TOCTree toc = Reader.getTOCElement(Reader.getTextView().getCursorByPage(pageNumber));
		
		Boolean value = false;
		
		if(toc.getChapterType()!= null && !EPUBReader.isPurchase){
			if(toc.getChapterType().equals("2")){
				value = true;
			}
		}
		
		return value;
	}

	@Override
	public void onClick(View v) {
		// After the chapter jump, the total and current page are read again, since the new chapter
		// sets the range; setting the progress then updates the labels through onProgressChanged.
		if(v.getId() == R.id.cp_previous_btn){
			prevChapter();
			ZLTextView.PagePosition pagePosition= Reader.getTextView().pagePosition();
			((SeekBar)hv.findViewById(R.id.seekbar)).setMax(pagePosition.Total - 1);
			pages = Reader.getTextView().getCurrentPageNumber();
			((TextView)hv.findViewById(R.id.cp_pageno)).setText(pages + " / " + pagePosition.Total);
			((SeekBar)hv.findViewById(R.id.seekbar)).setProgress(pages-1);
		}else if(v.getId() == R.id.cp_next_btn){
			nextChapter();
			ZLTextView.PagePosition pagePosition= Reader.getTextView().pagePosition();
			((SeekBar)hv.findViewById(R.id.seekbar)).setMax(pagePosition.Total - 1);
			pages = Reader.getTextView().getCurrentPageNumber();
			((TextView)hv.findViewById(R.id.cp_pageno)).setText(pages + " / " + pagePosition.Total);
			((SeekBar)hv.findViewById(R.id.seekbar)).setProgress(pages-1);
		}
	}
	
	/**
	 * Searches only the top-level TOC entries. It moves to the start paragraph of the entry before
	 * the current one, and does nothing on the first entry, on a current entry not found at top
	 * level, or on a null reference.
	 */
	public void prevChapter(){
		TOCTree rootTree = Reader.Model.TOCTree;
		TOCTree toc = Reader.getCurrentTOCElement();
		int cont = 0;
		while ( cont < rootTree.subtrees().size()) {
			if (rootTree.subtrees().get(cont).equals(toc) && cont > 0) {
				TOCTree.Reference reference = rootTree.subtrees().get(cont - 1).getReference();
				if (reference != null) {					
					Reader.BookTextView.gotoPosition(reference.ParagraphIndex, 0, 0);
					Reader.showBookTextView();
				}
				break;
			}
			cont ++;
		}
	}
	
	/**
	 * Moves to the start paragraph of the top-level entry after the current one; on the last
	 * entry, or when the current entry isn't at top level, the loop ends with no move.
	 */
	public void nextChapter(){
		TOCTree rootTree = Reader.Model.TOCTree;
		TOCTree toc = Reader.getCurrentTOCElement();
		boolean next = false;
		for (TOCTree treeToSelect : rootTree.subtrees()) {
			if (next) {
				TOCTree.Reference reference = treeToSelect.getReference();
				if (reference != null) {					
					Reader.BookTextView.gotoPosition(reference.ParagraphIndex, 0, 0);
					Reader.showBookTextView();
				}
				break;
			}
			if (treeToSelect.equals(toc)) {
				next = true;
			}
		}
	}
}
