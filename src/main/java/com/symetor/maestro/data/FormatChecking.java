/*
 * Derives a book's reader settings from marker files in the book directory and steps through the
 * page table held in ReaderValues. Each file check reads one file and either returns a flag or
 * stores settings in ReaderValues. The page-table methods share the rows from
 * ReaderValues.getDataList and the names in getDataNameList. A row splits on "#&~" into fields,
 * and a field holds comma-separated "name:width:height" items. isSinglePage, dataPage and the
 * sub-page branch of checkNextPage strip carriage returns from each row they match and store it
 * back into that array before parsing.
 */
package com.symetor.maestro.data;

import android.content.Context;
import android.util.Log;

import com.symetor.maestro.bean.BookInfo;
import com.symetor.maestro.bean.BookPage;
import com.symetor.maestro.bean.BookPageEffectBean;
import com.symetor.maestro.bean.BookSetting;
import com.symetor.maestro.manager.EffectOrientationActionManager;
import com.symetor.maestro.model.BookPageDataModel;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.codehaus.plexus.util.FileUtils;

public class FormatChecking {
	/**
	 * Returns 1 only when rotationmode.txt holds exactly "1" or "2". A missing file, any other
	 * text, text with a trailing newline, or a read error gives 0.
	 */
	public int rotationMode(String targetDirectory) {
		try {
			int i = 0;
			File fModeData = new File(targetDirectory + "/rotationmode.txt");
			if(fModeData.exists()) {
				String strModeData = FileUtils.fileRead(fModeData.toString());
				if (strModeData.isEmpty()) return 0;
				
				if(strModeData.equals("1") || strModeData.equals("2")) {
					i = 1;
				} else {
					i = 0;
				}				
			}
			return i;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return 0;			
	}
	
	
	/**
	 * Sets the zoom flag in ReaderValues instead of returning it. Zoom is off only when the clip
	 * directory exists and at least one of clip, slider or clock has entries. A missing directory
	 * makes listFiles return null, which counts as empty.
	 */
	public void zoomMode(String targetDirectory) {
		try {
			File fClip = new File(targetDirectory + "/clip");
			File fSlider = new File(targetDirectory + "/slider");
			File fClock = new File(targetDirectory + "/clock");
			if(fClip.exists()) {
				File[] fClipList = fClip.listFiles();
				File[] fSliderList = fSlider.listFiles();
				File[] fClockList = fClock.listFiles();
				// The last test has no parentheses, but since && binds tighter than || the three
				// checks group the same way.
				if((fClipList != null && fClipList.length > 0)
						|| (fSliderList != null && fSliderList.length > 0)
						|| fClockList != null && fClockList.length > 0) { // comic mode
					ReaderValues.setZoomMode(false);
				} else { // zoom book
					ReaderValues.setZoomMode(true);
				}
			} else { // zoom book
				ReaderValues.setZoomMode(true);
			}
		} catch (Exception e) {
			ReaderValues.setZoomMode(false);
		}
	}
	
	/**
	 * Returns 1 when the book directory contains index.html, otherwise 0.
	 */
	public int highlightData(String targetDirectory) {
		File file = new File(targetDirectory + "/index.html");
		if(file.exists()){
			return 1;
		} else {
			return 0;
		}	
	}
	
	/**
	 * Returns true only when version.txt reads exactly "1.1". "1.0", other text, a missing file
	 * and read errors all give false.
	 */
	public boolean versionData(String targetDirectory) {
		File file = new File(targetDirectory + "/version.txt");
		if(file.exists()) {
			try {
				String strVersion = FileUtils.fileRead(file.toString());
				if(strVersion.equals("1.0")) {
					return false;
				} else if(strVersion.equals("1.1")) {
					return true;
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	public boolean rotation(String targetDirectory, String strFileName){
		try{
			File file = new File(targetDirectory + "/rotation.txt");
			if(file.exists()){
				String strRotation = FileUtils.fileRead(file.toString());
				Log.d("debug_pmt", "rotation::" + strRotation);
				// Substring test against the whole text of rotation.txt, so a name that appears
				// anywhere in the file counts.
				return strRotation.contains(strFileName);
			}
		}catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}	
	private OnFormatListener formatListener = null;
	
	public interface OnFormatListener {
		void onFormat(String fileName, int i);
	}
	
	/**
	 * Finds the substitute page for fileName in rotation.txt, where each CRLF-separated line is
	 * "|"-separated. The line's second field serves the primary orientation and its third field
	 * serves the reverse one. Example: with rotation mode 0 and the line
	 * "p5|p5a:1024:768|p5b:1024:768", REVERSE_LANDSCAPE gives page "p5b" sized 1024 by 768.
	 * Returns null when nothing matches or the file can't be read.
	 */
	public BookPage getRotatePageName(String targetDirectory, String fileName, EffectOrientationActionManager.RotateType actionType){
		BookPage bookPage = null;
		try {
			File file = new File(targetDirectory + "/rotation.txt");
			if(file.exists()){
				int defaultOrientation = BookSetting.getInstance().getRotationMode();
				boolean tempEps = false;

				// Rotation modes 0 and 3 pair LANDSCAPE with REVERSE_LANDSCAPE. Any other mode
				// pairs PORTRAIT with REVERSE_PORTRAIT.
				if (defaultOrientation == 0 || defaultOrientation == 3) {
					tempEps = true;
				} else {
					tempEps = false;
				}
				String rotatePages = FileUtils.fileRead(file.toString());
				Log.d("debug_pmt", "RotatePages::rotation" + rotatePages);
				// "|" is replaced with the "#&~" separator before splitting, because "|" is a
				// regex operator in split.
				rotatePages = rotatePages.replaceAll("\\|", "#&~");
				String[] dataList = rotatePages.split("\r\n");
				Log.d("debug_pmt", "RotatePages::dataList" + Arrays.toString(dataList));
				for(String rotatePageString : dataList){
					if(rotatePageString.contains(fileName)){
						Log.d("debug_pmt", "RotatePages::contains");
						String[] rotatePageCount = rotatePageString.split("#&~");
						Log.d("debug_pmt", "RotatePages::"+ Arrays.toString(rotatePageCount));
						List<String> listRotatePageCount = new ArrayList<String>(Arrays.asList(rotatePageCount));
						// Drops empty fields, so "||" or a trailing "|" doesn't shift the field
						// indexes.
						listRotatePageCount.removeAll(Collections.singleton(""));
						String pageInfo = "";
						int countInfo = listRotatePageCount.size();

						EffectOrientationActionManager.RotateType ft = EffectOrientationActionManager.RotateType.LANDSCAPE;
						EffectOrientationActionManager.RotateType st = EffectOrientationActionManager.RotateType.LANDSCAPE;
						if (tempEps) {
							ft = EffectOrientationActionManager.RotateType.LANDSCAPE;
							st = EffectOrientationActionManager.RotateType.REVERSE_LANDSCAPE;
						} else {
							ft = EffectOrientationActionManager.RotateType.PORTRAIT;
							st = EffectOrientationActionManager.RotateType.REVERSE_PORTRAIT;
						}

						// With three or more fields, each orientation picks its own field. With
						// exactly two, both orientations of the pair share field 1. With fewer
						// fields, or an action outside the pair, pageInfo stays empty and the next
						// matching line is tried.
						if (countInfo >= 3){
							if (actionType == ft){
								pageInfo = listRotatePageCount.get(1);
							} else if (actionType == st) {
								pageInfo = listRotatePageCount.get(2);
							} else {
								pageInfo = "";
							}
						} else if (countInfo >= 2) {
							if (actionType == ft || actionType == st) {
								pageInfo = listRotatePageCount.get(1);
							} else {
								pageInfo = "";
							}

						}
						
						// The first matching line that yields a page ends the search. Width and
						// height are set only when present, and a non-numeric value throws
						// NumberFormatException out of this method.
						if(!pageInfo.isEmpty()){
							int pageWidth = 0;
							int pageHeight = 0;
							
							String[] pageInfos = pageInfo.split(":");
														
							bookPage = new BookPage();
							if (pageInfos.length > 0 ) {
								bookPage.setPageName(pageInfos[0]);
							}
							if (pageInfos.length > 1 ) {
								pageWidth = Integer.parseInt(pageInfo.split(":")[1]);
								bookPage.setPageWidth(pageWidth);
							}
							if (pageInfos.length > 2 ) {
								pageHeight = Integer.parseInt(pageInfo.split(":")[2]);
								bookPage.setPageHeight(pageHeight);
							}
							return bookPage;
						}
					} 					
				}			
			}			
		} catch (IOException e) {
			e.printStackTrace();
		} 
		return bookPage;
	}
	
	/**
	 * Returns true when a row containing curPage has "1" or "2" in its third field and holds an
	 * item whose name part is exactly curPage. The contains checks only narrow the search; the
	 * final test is an exact match on the part before ":".
	 */
	public boolean isSinglePage(String curPage){
		String[] dataList = ReaderValues.getDataList();
		if(dataList != null){
			for(int i = 0; i < dataList.length; i++){
				String strData = dataList[i];
				// Carriage returns are removed and the cleaned row is written back, so later
				// checks on this slot don't repeat the cleanup.
				if(strData.contains(curPage)){
					strData = data(strData);
					dataList[i] = strData;
					String[] _strData = strData.split("#&~");
					// The length check guards index 2 for rows with fewer than three fields.
					if(_strData != null && _strData.length > 2 && (_strData[2].equals("1") || _strData[2].equals("2"))){
						for(int j = 0; j < _strData.length; j++){
							String strPageInfo = _strData[j];
							if(strPageInfo.contains(curPage)){
								String[] _strPageInfo = strPageInfo.split(",");
								if(_strPageInfo != null){
									for(int k = 0; k < _strPageInfo.length; k++){
										String strValue = _strPageInfo[k];
										if(strValue.contains(curPage)){
											String[] _strValue = strValue.split(":");
											if(_strValue[0].equals(curPage)){
												return true;
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}
		return false;
	}
	
	/**
	 * Scans the settings file at BookSetting's path for exact tag text. Slot 0 means downsampling
	 * is off, slot 1 allows two pages, slot 2 enables page tracking, and slot 3 means
	 * right-to-left flow. Slots stay false when the file is missing or unreadable.
	 */
	public boolean[] downSample(){
		boolean[] booData = new boolean[4];
		try {			
			File file = new File(BookSetting.getInstance().getSettingPath());
			if(file.exists()){
				String content = FileUtils.fileRead(file.toString());
				if(content != null){
					if(content.contains("<downsample>NO</downsample>")){
						booData[0] = true;
					}		
					if(content.contains("<allow2pages>YES</allow2pages>")){
						booData[1] = true;
					}		
					if(content.contains("<GAEnablePageTrack>YES</GAEnablePageTrack>")){
						booData[2] = true;
						// Takes the text between the tags. Example: for
						// "<GAAccount>abc</GAAccount>", the part before the closing tag splits on
						// the opening tag, and element 1 is "abc". Without the opening tag there
						// is no element 1, so nothing is stored.
						String[] contentData = content.split("</GAAccount>")[0].split("<GAAccount>");
						if(contentData.length > 1){
							ReaderValues.setGAAccount(contentData[1]);
						}
						contentData = content.split("</GAIssue>")[0].split("<GAIssue>");
						if(contentData.length > 1){
							ReaderValues.setGAIssue(contentData[1]);
						}
					}		
					// Besides returning slot 3, this also sets the flow flag directly in
					// ReaderValues.
					if(content.contains("<flow>RIGHT</flow>")){
						booData[3] = true;
						ReaderValues.setRight(true);
					}						
				}

			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return booData;
	}
	
	/**
	 * Finds the item named exactly curPage and stores its width and height plus a fit-to-screen
	 * scale in ReaderValues. Example: a 1000x800 page (ratio 1.25) on an 800x1280 screen (0.625)
	 * is wider than the screen, so the rate is 800/1000 = 0.8. Otherwise the rate is
	 * screenHeight/pageHeight.
	 */
	public void dataPage(String curPage){
		String[] dataList = ReaderValues.getDataList();
		if(dataList != null){
			for(int i = 0; i < dataList.length; i++){
				String strData = dataList[i];
				if(strData.contains(curPage)){
					strData = data(strData);
					dataList[i] = strData;
					String[] _strData = strData.split("#&~");
					if(_strData != null){
						for(int j = 0; j < _strData.length; j++){
							String strPageInfo = _strData[j];
							if(strPageInfo.contains(curPage)){
								String[] _strPageInfo = strPageInfo.split(",");
								if(_strPageInfo != null){
									for(int k = 0; k < _strPageInfo.length; k++){
										String strValue = _strPageInfo[k];
										if(strValue.contains(curPage)){
											String[] _strValue = strValue.split(":");
											if(_strValue != null && _strValue[0].equals(curPage)){
												if(_strValue.length > 2){
													try {
														ReaderValues.setContentSize(Integer.parseInt(_strValue[1]), 
																Integer.parseInt(_strValue[2]));
														// The float cast makes both ratios use float
														// division. Parse errors on the width or height are
														// caught and leave the earlier values in
														// ReaderValues.
														if((float)Integer.parseInt(_strValue[1])/Integer.parseInt(_strValue[2])
																> (float)ReaderValues.getScreenWidth()/ReaderValues.getScreenHeight()){
															ReaderValues.setRate((float)ReaderValues.getScreenWidth()/Integer.parseInt(_strValue[1]));
														}else{
															ReaderValues.setRate((float)ReaderValues.getScreenHeight()/Integer.parseInt(_strValue[2]));
														}
													} catch (Exception e) {
														e.printStackTrace();
													}													
												}											
												// The first exact name match ends the search, even
												// when it has no size to apply.
												return;
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}		
		return;
	}
	
	/**
	 * Returns the two page names to show for a two-page spread, or null.
	 */
	public String[] checkNextPageForTwoPage(String curPage, int isNext){
		return checkNextPage(curPage, isNext, true);
	}
	/**
	 * Returns the single neighbouring page name, or null when there is none.
	 */
	public String checkNextPageForOnePage(String curPage, int isNext){
		String[] returnData = checkNextPage(curPage, isNext, false);
		if(returnData != null){
			return returnData[0];
		}
		return null;
	}

	public String[] comicEffectPage(Context context, String comicPath, String curPage){
		return null;
	}


	
	/**
	 * isNext 0 means previous and 1 means next, both using dataNameList. Values 2 and 3 step
	 * through the sub-pages listed in a row's fourth field. Any other value scans the rows and
	 * returns null.
	 */
	private String[] checkNextPage(String curPage, int isNext, boolean twoPageChk){
		if(isNext == 0 || isNext == 1){
			int curPagePosition = 0;
			String[] dataList = ReaderValues.getDataList();
			if(dataList != null){
				for(int i = 0; i < dataList.length; i++){
					String strData = dataList[i];
					// Commas and colons become separators, so each name, width and height is its
					// own token. A page found anywhere in a row is then mapped to that row's first
					// token.
					strData = strData.replaceAll(",", "#&~");
					strData = strData.replaceAll(":", "#&~");
					String[] _strData = strData.split("#&~");
					if(_strData != null){
						for(int j = 0; j < _strData.length; j++){
							String strValue = _strData[j];
							if(strValue.equals(curPage)){
								curPage = _strData[0];
								curPagePosition = i;
								// Setting both loop counters past their ends stops both loops at
								// the first match.
								i = dataList.length;
								j = _strData.length;
							}
						}
					}
				}
			}
			
			// The row index found above is used as the starting index into dataNameList, so the
			// search looks forward from there for the row's first name.
			String[] dataNameList = ReaderValues.getDataNameList();
			if(dataNameList != null){
				for(int i = curPagePosition; i < dataNameList.length; i++){
					if(dataNameList[i].equals(curPage)){	
						// Two-page steps move by a pair. Example: with names [a,b,c,d,e] and
						// current b (i=1), next gives d and e. From d (i=3), previous gives b and
						// c. At i=1, previous gives a and "".
						if(twoPageChk){
							if(isNext == 0 && i >= 2){						
								String[] returnData = new String[2];
								returnData[0] = dataNameList[i-2];
								returnData[1] = dataNameList[i-1];
								return returnData;
							} else if(isNext == 0 && i >= 1){						
								String[] returnData = new String[2];
								returnData[0] = dataNameList[i-1];
								returnData[1] = "";
								return returnData;
							} else if(isNext == 1 && isSinglePage(curPage) && (i+1) < dataNameList.length){
								String[] returnData = new String[2];
								returnData[0] = dataNameList[i+1];
								if((i+2) > dataNameList.length-1){
									returnData[1] = "";
								} else {
									returnData[1] = dataNameList[i+2];
								}
								return returnData;					
							} else if(isNext == 1 && (i+2) < dataNameList.length){
								String[] returnData = new String[2];
								returnData[0] = dataNameList[i+2];
								if((i+3) > dataNameList.length-1){
									returnData[1] = "";
								} else {
									returnData[1] = dataNameList[i+3];
								}
								return returnData;					
							}						
						} else {
							if(isNext == 0 && i >= 1){						
								String[] returnData = new String[1];
								returnData[0] = dataNameList[i-1];
								return returnData;
							} else if(isNext == 1 && i < dataNameList.length-1){
								String[] returnData = new String[1];
								returnData[0] = dataNameList[i+1];
								return returnData;													
							}
						}
					}
				}
			}	
			
		} else {
			// A position of -1 means the current page hasn't yet been found in the row under scan.
			int curPagePosition = -1;
			
			String[] dataList = ReaderValues.getDataList();
			if(dataList != null){
				for(int i = 0; i < dataList.length; i++){
					String strData = dataList[i];
					if(strData.contains(curPage)){
						strData = data(strData);
						dataList[i] = strData;
						String[] _strData = strData.split("#&~");
						// Only rows with a fourth field carry sub-pages. Field 0's name before ":"
						// is the row's main page.
						if(_strData != null && _strData.length > 3){
							String strPageName = _strData[0].split(":")[0];
							if(strPageName.equals(curPage)){
								curPagePosition = i;
							}						
							String[] _strPageName = _strData[3].split(",");
							if(_strPageName != null && !_strPageName[0].equals("")){
								for(int j = 0; j < _strPageName.length; j++){
									String[] _strPageName2 = _strPageName[j].split(":");
									if(_strPageName2 != null && !_strPageName2[0].equals("")){											
										// For isNext 2, once the current page is located, the next
										// sub-page name is returned. If the main page is current,
										// that is the first sub-page. If the current page is a
										// sub-page, it is the sub-page after it. The last sub-page
										// has no successor and yields null.
										if(curPagePosition != -1 && isNext == 2){
											String[] returnData = new String[1];
											returnData[0] = _strPageName2[0];
											return returnData;											
										} else {
											// Builds a "#&~"-joined chain of the main page and the
											// sub-pages seen so far. isNext 3 uses this chain to
											// look backwards.
											strPageName += "#&~" + _strPageName2[0];
										}
										if(_strPageName2[0].equals(curPage)){
											curPagePosition = i;
										}
										// Returns the name just before the current page in the
										// chain built so far. The main page sits at k=0, so it has
										// no predecessor here.
										if(curPagePosition != -1 && isNext == 3){
											String[] _dataList = strPageName.split("#&~");
											if(_dataList != null){
												for(int k = 0; k < _dataList.length; k++){
													if(_dataList[k].equals(curPage)){
														if(k > 0){
															String[] returnData = new String[1];
															returnData[0] = _dataList[k-1];
															return returnData;	
														}
													}														
												}
											}
										}										
									}
								}
							}
						}					
						// Once the row holding the current page has been scanned, the outer loop
						// stops.
						if(curPagePosition != -1){
							i = dataList.length;
						}
					}
				}
			}
		}		
		return null;
	}
	
	/**
	 * Returns a copy of strData with every carriage return (code 13) removed, so CRLF rows split
	 * and compare without a stray '\r'.
	 */
	private String data(String strData){
		String _strData = "";
		for(int i = 0; i < strData.length(); i++){
			char _getChar = strData.charAt(i);
			if((int)_getChar != 13){
				_strData += _getChar;
			}
		}
		return _strData;		
	}
	
	/**
	 * Looks up the effects stored for pageName in the book given by mBookInfo. A null pageName
	 * gives null without a lookup, and mBookInfo must be non-null otherwise.
	 */
	public List<BookPageEffectBean> effectPage(String pageName, BookInfo mBookInfo) {
		if (pageName != null) {
			List<BookPageEffectBean> listBookPageEffectBean = BookPageDataModel.getInstance().getBookPagesByPageName(mBookInfo.getBookId(), pageName);
			if (listBookPageEffectBean == null) {
				return null;
			} else {
				return listBookPageEffectBean;
			}
		} else {
			return null;
		}
	}
	
	/**
	 * Reports whether the page info contains "shake,". A match also switches on the shaker flag in
	 * ReaderValues, and this method doesn't switch it back off.
	 */
	public boolean checkShaker(String pageInfo){
		if(pageInfo != null && pageInfo.contains("shake,")){
			ReaderValues.setShaker(true);
			return true;
		}
		return false;
	}
	
	/**
	 * Stores the listener in formatListener, replacing any previous one.
	 */
	public void setOnFormatListener(OnFormatListener listener) {
		this.formatListener = listener;
	}	
}
