package com.cydenix.ereader.pz;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.cydenix.ereader.EPUBReader;
import com.cydenix.ereader.libs.EReaderConstants;
import com.cydenix.ereader.pf.FBView;

import java.util.ArrayList;
import java.util.Map;

/**
 * This class create image slider bitmap
 */
public final class ZLTextImageSliderElement extends ZLTextElement  {
	public int    sourceWidth  = 0;
	public int    sourceHeight = 0;
	public int    displayWidth;
	public int    displayHeight;
	private int   contentWidth = 0;
	private int   contentHeight = 0;
	
	private int   border = 15;
	private int   startX = 0;
	private int   startY = 0;
	private int   image_count = 0;
	private int   titleHeight = 0;
	private int   currentIndex = 0;
	private int   borderColor = Color.argb(0xff, 0xf0, 0xf0, 0xf0);
	private int   paginationHeight = 15;
	private int   paginationdDiam = 15;
    private int   paginationPadding = 15;
    public boolean perpareFirstFrame =false;
    private ArrayList<String> PhotolistArray = new ArrayList<String>();
    private String ParagraphIndex;
    
    //Variables for gesture
    private float  offsetX = 0;
    private boolean isAnimation = false;
    private boolean isFocus = false;
    private int x1 = 0;
    private int x2 = 0;
    private int direction = 0;

    
    
    public Map<String,String> Sources;
    private Bitmap[] bitmaps;
    private String[] captions;
    private Bitmap myBitmap;
    private Canvas myCanvas;
    private int myPressedX;
    private boolean myPendingClick;
    private EPUBView myWidget;
	

	ZLTextImageSliderElement(Map<String,String> Sources) {
		this.Sources = Sources;
		sourceWidth = Integer.valueOf(Sources.get("width"));
		sourceHeight = Integer.valueOf(Sources.get("height"));
		image_count = Integer.valueOf(Sources.get("image_count"));
		bitmaps = new Bitmap[image_count];
		captions = new String[image_count];
		
		EPUBReader fbreader = ((FBView)ZLApplication.Instance().getCurrentView()).myFbReader;
		String mPath = EPUBReader.myFBReaderApp.Model.Book.File.getPath() + ":"+ EReaderConstants.FOLDERNAME +"/";
		
		for(int i = 0; i <image_count; i++){
			
			Bitmap result;
			ZLFileImage mImage = ZLFileImage.byUrlPath(Sources.get("image_"+(i+1)) + "\0\u00001\u00000\u00000");
			
			
			if( mImage != null ){
				ZLImageData data = ZLImageManager.Instance().getImageData(mImage);
                int[] wh = this.getDisplayWidthHeight(sourceWidth, sourceHeight);
				result = ((ZLAndroidImageData) data).getBitmap(new ZLPaintContext.Size(wh[0], wh[1],false));
				bitmaps[i] = result;
			}
			
			captions[i] = Sources.get("title_" + (i+1));
			
			if(captions[i] != null){
				titleHeight = 30;
				PhotolistArray.add(Sources.get("image_" + (i+1)).replace(mPath, "") + "::" + captions[i]);
			}else{
				PhotolistArray.add(Sources.get("image_" + (i+1)).replace(mPath, "") + "::");
			}
		} 
	}
	
	 public void updateIndex(int index, String paragraphIndex){
		 updateIndex(index);
		 ParagraphIndex = paragraphIndex;
	 }
	


	 public void updateIndex(int index ){
		 this.offsetX = 0;
		 currentIndex = index;
		 
		 ((ZLTextView)ZLApplication.Instance().getCurrentView()).updateImageSliderParagraph(currentIndex, ParagraphIndex);
		 
	 }
	 
    /**
     * Use the screen width and aspect ratio of tag to caculate the image width.
     * 
     * @param {int} width_content - the width of webview
     * @param {int} height_content - the height of webview
     */
     public int[] getDisplayWidthHeight(int width_content, int height_content){
    	contentWidth = width_content;
    	contentHeight = height_content;
   		
   		if(sourceWidth > width_content){
  			displayWidth = width_content;
  		}else{
  			displayWidth = sourceWidth;
  		}
   		
  		displayWidth = (int)(width_content * 0.9) ;
  		displayHeight = (int) (sourceHeight * ((float)displayWidth / sourceWidth) ) + paginationHeight + titleHeight;
  		
    		
    	//When height is out of webview size
    	if(displayHeight > height_content){
    		displayHeight = height_content;
    		displayWidth =   (int)((sourceWidth)*(float)(displayHeight - paginationHeight - titleHeight)/ sourceHeight);
    	}
    		
    	int[] results = {displayWidth,displayHeight};
    	return results;
    	
    	
    		
    }


	 public void setContentSize(int width_content, int height_content){
		 
		 if(width_content != contentWidth || height_content != contentHeight )
		 {
			 getDisplayWidthHeight( width_content,  height_content);
			 try{
                 myBitmap = Bitmap.createBitmap(displayWidth,  displayHeight, Bitmap.Config.ARGB_4444);
			 }catch(OutOfMemoryError error){
				 System.gc();
				 System.gc();
				 myBitmap = Bitmap.createBitmap(displayWidth,  displayHeight, Bitmap.Config.ARGB_4444);
			 }
			 myCanvas = new Canvas(myBitmap);
			 
			 myCanvas.drawColor(Color.argb(0, 0xFF, 0xFF, 0xFF));

             drawImage(myCanvas,border,border);
		 }
	 }

     private void drawBorder(Canvas canvasImage,int posX, int posY){

		 Paint paint = new Paint();
	     paint.setAntiAlias(true);
         paint.setColor(borderColor);
	
	     // Draw rectangle 
	     canvasImage.drawRect(new Rect(posX + border, posY, posX + displayWidth - border, posY + border), paint);
	     canvasImage.drawRect(new Rect(posX, posY + border, posX + border, posY + displayHeight - border), paint);
	     canvasImage.drawRect(new Rect(posX + border, posY + displayHeight - border, posX + displayWidth - border, posY + displayHeight), paint);
	     canvasImage.drawRect(new Rect(posX + displayWidth - border, posY + border, posX + displayWidth, posY + displayHeight - border), paint);
	     
	     //Draw Arc
	     canvasImage.drawArc(new RectF(posX, posY, posX + border*2, posY + border*2), 180, 90, true, paint);
	     canvasImage.drawArc(new RectF(posX +displayWidth - border*2, posY, posX + displayWidth, posY + border*2), 270, 90, true, paint);
	     canvasImage.drawArc(new RectF(posX + displayWidth - border*2, posY + displayHeight - border*2, posX + displayWidth, posY + displayHeight), 0, 90, true, paint);
	     canvasImage.drawArc(new RectF(posX, posY + displayHeight - border*2, posX + border*2, posY + displayHeight), 90, 90, true, paint);
		
        }
        
        public synchronized void updatePagination(Canvas canvas, int posX, int posY){
		 
		 drawBorder(canvas, posX, posY);
		 
		 int posX_first = posX + displayWidth / 2 - (image_count * paginationdDiam + (image_count - 1) * paginationPadding ) / 2 ;
		 int posY_first = posY + displayHeight - border/2 - paginationdDiam;
		
		 Paint paint = new Paint();
		 paint.setAntiAlias(true);
		 
		 // Set text size
		 paint.setTextSize(24);
		 
		 // Set border color in pagination
		 paint.setColor(borderColor);
		 
		 // Draw pagination background
	     canvas.drawRect(new Rect(posX + border, posY + displayHeight - border - paginationHeight - titleHeight 
	    		 , posX + displayWidth - border, posY + displayHeight - border), paint);
	     int i = 0, posX_orig = posX_first ;
	     
		 while(i < image_count){
			 
			 if(currentIndex  == i ){
				 // Selected state: black dot 
				 paint.setColor(Color.BLACK);
				 if(captions[i] != null){
					// Draw caption
					 float captionX = displayWidth / 2 - paint.measureText(captions[i]) / 2;
		        	 canvas.drawText(captions[i], posX + captionX, posY_first -12, paint);
				 }
			 }else{
				 // Unselected state: gray dot 
				 paint.setColor(Color.argb(0xff, 0x7f, 0x7f, 0x7f));
			 }
			 
			 // Draw a dot
			 canvas.drawArc(new RectF(posX_orig, posY_first, posX_orig + paginationdDiam, posY_first + paginationdDiam), 0, 360, true, paint);
			 
			 posX_orig = posX_orig + paginationdDiam + paginationPadding;
			 i++;
		 }
	 }


	 public void setPosition(int posX, int posY){
		 startX = posX;
		 startY = posY;
	 }
	 
	 public void drawImage(Canvas canvas){
		 drawImage(canvas,startX+border,startY+border);
		 updatePagination(canvas,startX, startY);
	 }
	 
	 
	 public synchronized void drawImage(Canvas image, int posX, int posY) {
		ImageInfo currentInfo = calBitmapSize(currentIndex);
		ImageInfo previousInfo = null;
		ImageInfo nextInfo = null;
		int mCurrentIndex = this.currentIndex;
		Paint paint = new Paint();

        paint.setColor(Color.WHITE);
        image.drawRect(new Rect(posX,posY,posX + currentInfo.imgW , posY +currentInfo.imgH),paint);
		
		if(offsetX < 0){
			Rect rNow = new Rect(posX, posY, (int)(posX +currentInfo.imgW  + offsetX), posY +currentInfo.imgH );
			Rect rSrcNow = new Rect((int)( - currentInfo.srcX  ), 0, currentInfo.width, currentInfo.height);
			image.drawBitmap(bitmaps[this.currentIndex], rSrcNow, rNow, paint);
			mCurrentIndex = (currentIndex == image_count-1) ? 0 : currentIndex+1;
			nextInfo = calBitmapSize(mCurrentIndex);
			
			Rect rNpw = new Rect((int)(posX + nextInfo.imgW + offsetX), posY, posX + nextInfo.imgW , posY + nextInfo.imgH );
			Rect rSrcNext = new Rect(0, 0, (int)(0 - nextInfo.srcX ) , nextInfo.height);
			image.drawBitmap(bitmaps[mCurrentIndex], rSrcNext, rNpw, paint);
		}else{
			Rect rNow = new Rect((int)(posX + offsetX), posY, posX +currentInfo.imgW , posY +currentInfo.imgH );
			Rect rSrcNow = new Rect(0, 0, (int)(currentInfo.width  -  currentInfo.srcX), currentInfo.height);
			image.drawBitmap(bitmaps[this.currentIndex], rSrcNow, rNow, paint);
			
			if(offsetX > 0){
				mCurrentIndex = ((currentIndex == 0) ? image_count : currentIndex) - 1;
				previousInfo = calBitmapSize(mCurrentIndex);
				
				Rect rPrevious = new Rect(posX, posY, (int)(posX +offsetX), posY + previousInfo.imgH );
				Rect rSrcPrevious = new Rect((int)(previousInfo.width  - previousInfo.srcX), 0, previousInfo.width, previousInfo.height);
				image.drawBitmap(bitmaps[mCurrentIndex], rSrcPrevious, rPrevious, paint);
			}
		}
		
		if(isAnimation){
			if(direction == -1 && Math.pow( currentInfo.imgW  - offsetX , 2)< 2){
				offsetX =currentInfo.imgW ;
				isAnimation = false;
				
				offsetX = 0;
				currentIndex = mCurrentIndex;
				myWidget.releaseImageSlider();
				drawImage(image, posX, posY);
				updatePagination(image,posX - border,posY - border);
				((ZLTextView)ZLApplication.Instance().getCurrentView()).updateImageSliderParagraph(currentIndex, ParagraphIndex);
				
				
			}else if(direction == 1 && Math.pow( - currentInfo.imgW  - offsetX , 2)< 2){
				
				offsetX = - currentInfo.imgW ;
				isAnimation = false;
				offsetX = 0;
				currentIndex = mCurrentIndex;
				myWidget.releaseImageSlider();
				drawImage(image, posX, posY);
				updatePagination(image,posX - border,posY - border);
				((ZLTextView)ZLApplication.Instance().getCurrentView()).updateImageSliderParagraph(currentIndex, ParagraphIndex);
			}else{
				repaint();
			}
		}else{
			updatePagination(image,posX - border,posY - border);
		} 
		 
	}
	 
	 // Return the state of animating 
	 public boolean isAnimation(){
		 return isAnimation;
	 }
	 
	 // Calculate the position of bitmap
	 private ImageInfo calBitmapSize(int index) {
				
		int width = bitmaps[index].getWidth();
		int height = bitmaps[index].getHeight();
		int imgW = displayWidth - border * 2;
		int imgH = displayHeight - border * 2 - paginationHeight - titleHeight; 
		
		// Animate photo to boundary of image
		if(isAnimation){
			if(direction == -1){
				offsetX += (imgW - offsetX)/7;
			}else if(direction == 1){
				offsetX += (- imgW -offsetX)/7;
			}
		}
		
		// Keep photo dragged in screen
		if(offsetX > imgW){
			offsetX = imgW;
		}
		if(offsetX < -imgW){
			offsetX = -imgW;
		}
		 
		float srcX;
		
		//Recalculate size of bitmap when it is cropped
		srcX = (float)offsetX * width / imgW;
		
		ImageInfo result = new ImageInfo(index, width , height, imgW, imgH, srcX);
		
		
		return result;

	}

	
	public Bitmap getBitmap(){
		return myBitmap;
	}
	
	public boolean isDrawFirstFrame(){
		if( perpareFirstFrame ){
			perpareFirstFrame = false;
			return true;
		}
		return perpareFirstFrame;
	} 

    public boolean onTouchEvent(final MotionEvent event, int ScaledTouchSlop,EPUBView widget) {
        if( isAnimation ){
           return true;
        }
	       if( myWidget==null ){
		       myWidget=widget;
	       }
    	final int x = (int)event.getX();
        x1 = x;
    	switch (event.getAction()) {
    	case MotionEvent.ACTION_DOWN:
    		// Only react when the event is inside the image range
    		if( event.getX( )> startX && event.getX() < (startX + displayWidth) &&
    				event.getY( )> startY && event.getY() < (startY + displayHeight) ) {
    			
    			isFocus  = true;
          myWidget.isTouch=true;
    			myPressedX = x;
        	myPendingClick = true;
        	perpareFirstFrame = true;
        		
                return isFocus;
        	}else{
            		isFocus  = false;
            		myPressedX = -1;
        	}
            break;
            	
        case MotionEvent.ACTION_MOVE:
          myWidget.isTouch=true;
        	//If it's out of focus state, return it.
        	if( myPressedX == -1){
        		return isFocus;
        	}
        		
        	if( Math.abs(myPressedX - x) > ScaledTouchSlop && myPendingClick ) { // It releases the button event due to touch input
        		myPendingClick = false;
        		x2 = x;

        	}
        		
            offsetX = x - x2;
        		
            if( !myPendingClick ){
                	repaint();
            }

            break;
            	
        case MotionEvent.ACTION_UP:
        	
        	//If it's out of focus state, return it.
        	if( myPressedX == -1){
        		return isFocus;
        	}
        	// It isn't animate if it triggers click event
        	if(!myPendingClick){
        		isAnimation = true;
        		direction = ( offsetX >0) ? -1: 1 ;
        		drawImage(myCanvas, border,border);
        	}else{
                FBView ZLV;
        		ZLV = (FBView) ZLApplication.Instance().getCurrentView();
        		EPUBReader fbreader = ZLV.myFbReader;
            	
            	String mPath = EPUBReader.myFBReaderApp.Model.Book.File.getPath() + ":"+ EReaderConstants.FOLDERNAME +"/";
            	ZLV.myFbReader.openPhotolistImage(mPath, PhotolistArray, currentIndex);
            	offsetX = 0;
        		perpareFirstFrame =true;
        	}
        	myPressedX = -1;
            myWidget.isTouch=false;
            break;
        }
        return isFocus;
			
    }
	 
	// redraw the widget
	public void repaint(){
		myWidget.repaint();
	}
	
	// this class used for storing the position of the image
	public class ImageInfo{
		
		int index;
		int width;
		int height;
		int imgW;
		int imgH;
		float srcX;
		
		public ImageInfo(int index, int width, int height, int w ,int h, float srcX){
			this.index = index;
			this.width = width;
			this.height = height;
			this.imgW = w;
			this.imgH = h;
			this.srcX = srcX;
		}

	}
	

}
