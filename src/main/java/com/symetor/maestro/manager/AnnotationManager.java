/*
 * Loads, creates, lays out and removes the annotation views of one page. analysis() reads each
 * user's annotation file, keeps lines that begin with this page name and "|", and builds an
 * AnnotationView through the action registered for the line's type; add() builds one from a tap
 * and saves it. process() lays every view out for the current scroll and scale, and end() makes
 * this manager the marker layout's tap listener. The mode set by EnableRemoveMode and
 * DisableRemoveMode decides whether a tap clicks a marker or opens a delete dialog. pause()
 * destroys and clears the views; destroy() also drops the action map and the list, so no other
 * method may be called after it.
 */
package com.symetor.maestro.manager;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.Toast;

import com.symetor.maestro.R;
import com.symetor.maestro.annotationaction.AudioAnnotation;
import com.symetor.maestro.annotationaction.TextAnnotation;
import com.symetor.maestro.annotationaction.UrlAnnotation;
import com.symetor.maestro.annotationaction.VideoAnnotation;
import com.symetor.maestro.bean.BookSetting;
import com.symetor.maestro.builders.AnnotationView;
import com.symetor.maestro.interfaces.AnnotationInterface;
import com.symetor.maestro.interfaces.AnnotationViewInterface;
import com.symetor.maestro.interfaces.UserTypeInterafce;
import com.symetor.maestro.markers.MarkerLayout;
import com.symetor.maestro.widgets.DialogConstants;
import com.symetor.maestro.widgets.PageView;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.regex.Pattern;

import org.codehaus.plexus.util.FileUtils;

public class AnnotationManager implements AnnotationInterface,MarkerLayout.MarkerTapListener{

	/**
	 * REMOVE makes a marker tap open the delete dialog; NONE passes the tap on as a click.
	 */
	public enum Mode {REMOVE, NONE}
	
	private Mode mode = Mode.NONE;
	
	private Context mContext;
	private PageView pageview;
	private String pageName;
	/**
	 * Views built by analysis() and add(), emptied by pause().
	 */
	private LinkedList<AnnotationView> annotationBuilderList;
	/**
	 * Actions keyed by their tag; a line's type or add()'s type must equal one of these keys, or
	 * the annotation is skipped.
	 */
	private HashMap<String, AnnotationViewInterface> annotationAction;
	
	public AnnotationManager(Context mContext,String pageName,PageView pageview){
		this.mContext = mContext;
		this.pageview = pageview;
		this.pageName = pageName;
		annotationBuilderList = new LinkedList<AnnotationView>();
		annotationAction = new HashMap<String, AnnotationViewInterface>();
		TextAnnotation text = new TextAnnotation(mContext);
		AudioAnnotation audio = new AudioAnnotation(mContext);
		UrlAnnotation url = new UrlAnnotation(mContext);
		VideoAnnotation video = new VideoAnnotation(mContext);
		// Each action is stored under its own tag, so a later action with an equal tag would
		// replace an earlier one.
		annotationAction.put(text.getTag(), text);
		annotationAction.put(audio.getTag(), audio);
		annotationAction.put(url.getTag(), url);
		annotationAction.put(video.getTag(), video);
	}
	
	@Override
	public void EnableRemoveMode() {
		// Dims the marker layout to translucent black (alpha 170 of 255) while remove mode is on.
		pageview.getMarkerLayout().setBackgroundColor(Color.BLACK);
		pageview.getMarkerLayout().getBackground().setAlpha(170);
		mode = Mode.REMOVE;
	}
	
	@Override
	public void DisableRemoveMode() {
		pageview.getMarkerLayout().setBackgroundColor(Color.TRANSPARENT);
		pageview.getMarkerLayout().getBackground().setAlpha(255);
		mode = Mode.NONE;
	}

	@Override
	public void analysis() {
		// The files of all users are read, so every user's annotations appear, each view keeping
		// its owner's user type and color.
		for (UserTypeInterafce user : BookSetting.getInstance().getUserManager().getUserCollection().values()) {
			File annotationFile = new File(user.getAnnotationPath());
			if (!annotationFile.exists()) {
				continue;
			}
			String annotationContent = "";
			try {
				annotationContent = FileUtils.fileRead(annotationFile.toString());
			} catch (IOException e) {
				  // After a read error the content stays empty, and its single empty line then
				  // fails the page-name check.
				  e.printStackTrace();
			}
			String[] AnnotationList = annotationContent.split("\n");
			for (String data : AnnotationList) {
				// Lines are matched on the page name followed by the field separator, so only
				// this page's lines pass here.
				if (!data.startsWith(pageName + "|")) {
					continue;
				}
				String pageName, type, content, x, y;
				String width, height;
				// split data.
				try {
					// Example: "p1|t|hi|10.5, 20, 200, 150" gives page p1, type t, content hi, x
					// 10.5, y 20, width 200 and height 150 once whitespace is stripped; content
					// must not contain "|", or the fields shift.
					String[] list = data.split(Pattern.quote("|"));
					pageName = list[0];
					type = list[1];
					content = list[2];
					String[] postions = list[3].split(",");
					x = postions[0].replaceAll("\\s+", "");
					y = postions[1].replaceAll("\\s+", "");
					width = postions[2].replaceAll("\\s+", "");
					height = postions[3].replaceAll("\\s+", "");
					AnnotationViewInterface action = annotationAction.get(type);
					
					// A type with no registered action drops only this line.
					if(action == null){
						continue;
					}

					AnnotationView view = new AnnotationView.Builder(mContext, pageview)
					.AnnotationView(action)
					.PageName(pageName)
					.Content(content)
					.X(Double.parseDouble(x))
					.Y(Double.parseDouble(y))
					.Width(Integer.parseInt(width))
					.Height(Integer.parseInt(height))
					.UserType(user.getUser())
					.Color(user.getAnnotationColor(mContext))
					.build();
					annotationBuilderList.add(view);
				} catch (Exception e) {
					// Too few fields or coordinates, or a bad number such as width "200.0" for
					// parseInt, drops only this line.
					continue;
				}
			}
		}
	}

	@Override
	public void process(int scrollX, int scrollY, float scale) {
		for(AnnotationView view : annotationBuilderList){
			try {
				// An exception from one view is swallowed so the remaining views are still laid
				// out.
				view.buildView(scrollX, scrollY, scale);
			}catch(Exception e){}
		}
	}

	@Override
	public void end() {
		// Taps reach onMarkerTap only after this call.
		pageview.getMarkerLayout().setMarkerTapListener(this);
	}

	@Override
	public void add(float x, float y,String pageName, String type, String content, int scrollX,int scrollY, float scale) {
		// Annotations for other pages are ignored.
		if(!this.pageName.equals(pageName)){
			return;
		}
		AnnotationViewInterface action = annotationAction.get(type);
		if(action==null){
			return;
		}
		// The tap is turned into page coordinates: with x 300, scale 2 and scrollX 50, X is 300/2
		// - 50 = 100; size, owner and color come from the current settings and user.
		AnnotationView view = new AnnotationView.Builder(mContext, pageview)
			.AnnotationView(action)
			.PageName(pageName)
			.Content(content)
			.X(x/scale-scrollX)
			.Y(y/scale-scrollY)
			.Width(BookSetting.getInstance().getAnnitationViewWidth())
			.Height(BookSetting.getInstance().getAnnitationViewHeight())
			.UserType(BookSetting.getInstance().getUserManager().getUser())
			.Color(BookSetting.getInstance().getUserManager().getAnnotationColor(mContext))
			.build();
		// The new view is drawn at once, saved and added to the list, so process() lays it out
		// again and pause() destroys it.
		view.buildView(scrollX, scrollY, scale);
		view.saveView();
		annotationBuilderList.add(view);
	}

	@Override
	public void pause() {
		DisableRemoveMode();
		
		for(int i=0;i<annotationBuilderList.size();i++){
			// Each view is destroyed before the list is cleared, so none is left on the marker
			// layout.
			annotationBuilderList.get(i).getAnnotationView().destroy();
		}
		annotationBuilderList.clear();
	}
	
	@Override
	public void destroy() {
		// pause() still needs the list, so it must run before the fields are nulled.
		this.pause();
		annotationAction.clear();
		annotationAction = null;
		annotationBuilderList = null;
		mode = null;
	}

	@Override
	public void onMarkerTap(View view, int x, int y) {
		if(mode == Mode.NONE){
			view.performClick();
		}else if(mode == Mode.REMOVE){
			// The tag holds the marker's AnnotationView; only its owning user type may delete it,
			// and a null tag skips the check.
			AnnotationView annotationView = (AnnotationView) view.getTag();
			if(annotationView != null
					&& !annotationView.getUserType().equals(BookSetting.getInstance().getUserManager().getUser())){
				Toast.makeText(view.getContext(), R.string.wrongUserType, Toast.LENGTH_SHORT).show();
				return;
			}
			DialogConstants.createDeleteAnnotationDialog(mContext, pageview.getMarkerLayout(), view);
		}
	}

	@Override
	public void start() {}
	
}
