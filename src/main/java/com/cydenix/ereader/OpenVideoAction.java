/*
 * Plays a video embedded in the open book. Given a single video region, it picks a source URL and
 * takes the part after ".epub:" as an entry path inside the book archive. On first use it extracts
 * that entry with zip4j into a dot-prefixed per-title folder under the reader's cache, then passes
 * the extracted path to the activity's video player. Other argument shapes do nothing.
 */
package com.cydenix.ereader;

import android.content.ActivityNotFoundException;
import android.util.Log;

import com.cydenix.ereader.libs.FBAndroidAction;
import com.cydenix.ereader.libs.FBReaderIntents;
import com.cydenix.ereader.libs.UIUtil;
import com.cydenix.ereader.pf.FBReaderApp;
import com.cydenix.ereader.pz.MimeType;
import com.cydenix.ereader.pz.ZLTextVideoElement;
import com.cydenix.ereader.pz.ZLTextVideoRegionSoul;

import java.io.File;
import java.io.IOException;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;

public class OpenVideoAction extends FBAndroidAction {
    private FBReaderApp myFbReaderApp;
	public OpenVideoAction(EPUBReader baseActivity, FBReaderApp fbreader) {
		super(baseActivity, fbreader);
		this.myFbReaderApp=fbreader;
	}

	@Override
	protected void run(Object... params) {
		if (params.length == 1 && params[0] instanceof ZLTextVideoRegionSoul) {
			Log.e("debug_pmt", "OpenVideoAction2::");
			final ZLTextVideoElement video = ((ZLTextVideoRegionSoul)params[0]).VideoElement;
			String video_url;
			// Source preference is WebM, then MP4, then Ogg; a video with none of these is
			// ignored.
			video_url=video.Sources.get(MimeType.VIDEO_WEBM.toString());
			if (video_url == null) {
				video_url = video.Sources.get(MimeType.VIDEO_MP4.toString());
			}
			if (video_url == null) {
				video_url = video.Sources.get(MimeType.VIDEO_OGG.toString());
			}
			if (video_url != null) {
				// For a URL like "/x/b.epub:media/c.mp4", videoentry[1] is "media/c.mp4", and path
				// becomes cache/.<title>/media/c.mp4.
				final String[] videoentry=video_url.split(".epub:");	
				final String packageName = BaseActivity.getApplicationInfo().packageName;	
				final File cacheDir=new File(EPUBReader.dataDir + "/cache/");
				cacheDir.mkdirs();
				final String path=cacheDir.getPath()+"/."+myFbReaderApp.Model.Book.getTitle()+"/"+videoentry[1];		
				// The entry path and title come from book content, so the resolved target must stay
				// under both the cache folder and the book's cache folder; a path such as "../x" is
				// refused before anything is written.
				if (!isInsideFolder(cacheDir, new File(path))
						|| !isInsideFolder(new File(cacheDir.getPath()+"/."+myFbReaderApp.Model.Book.getTitle()), new File(path))) {
					return;
				}
								
				try {
					File file=new File(path);
					
					if(!file.exists()){
						try {
							ZipFile zipfile=new ZipFile(myFbReaderApp.Model.Book.File.getPath());
							String pass=FBReaderIntents.extraOpts.get("zip_password");
								 if(zipfile.isEncrypted()){
									 zipfile.setPassword(pass);
								 }
								// Extracting into the title folder under the entry's own name
								// produces exactly path. A ZipException is swallowed, and the
								// player is still called.
								zipfile.extractFile(videoentry[1], cacheDir.getPath()+"/."+myFbReaderApp.Model.Book.getTitle(),null,videoentry[1]);
						} catch (ZipException e) {							
						}
					}
					
					BaseActivity.openVideoPlayer(path);					
				} catch (ActivityNotFoundException e) {
					UIUtil.showErrorMessage(BaseActivity, "videoPlayerNotFound");
				}
			}		
		}
	}

	@Override
	protected boolean runWithResult(Object... params) {
		return false;
	}

	/**
	 * Compares canonical paths, so .. and symbolic links are resolved first. Appending the
	 * separator stops a sibling such as cache/.Ab from matching the base cache/.A, and a target
	 * equal to the base is refused. Any resolution error counts as outside.
	 */
	private static boolean isInsideFolder(File base, File target) {
		try {
			String basePath = base.getCanonicalPath();
			String targetPath = target.getCanonicalPath();
			return targetPath.startsWith(basePath + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

}
