package com.cydenix.jmbookstore;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.os.Environment;

import com.cydenix.jmbookstore.Info.Encrypt;
import com.cydenix.jmbookstore.bean.HHCBookBean;
import com.cydenix.jmbookstore.bean.MemberBean;
import com.cydenix.jmbookstore.http.SyncData;
import com.cydenix.jmbookstore.interfaces.BookInterface;
import com.cydenix.jmbookstore.interfaces.ErrorInterface;
import com.cydenix.jmbookstore.interfaces.HttpInterface;
import com.cydenix.jmbookstore.model.AllBookModel;
import com.cydenix.jmbookstore.model.HHCBookModel;
import com.cydenix.jmbookstore.olddataconvert.BookFile;
import com.ralvazo.downloader.model.DownloadModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;

/**
 * The old app kept downloaded books in per-user folders on the external storage; the first catalogue sync
 * moves each into the place of the book's download and marks it ready.
 */
@RunWith(RobolectricTestRunner.class)
public class OldDataMoveTest {

	/** A file of the old app's folder for a book: named by the book's old id, the user and the kind. */
	static void oldFile(File root, String idAndKind, String name, byte[] content) throws Exception {
		String id = idAndKind.replaceAll("\\D", ""), kind = idAndKind.replaceAll("\\d", "");
		File old = new File(root, ".data/" + Encrypt.getMD5(id + "reader@example.com" + kind));
		old.mkdirs();
		Files.write(new File(old, name).toPath(), content);
	}

	static File folder(String id) {
		BookInterface book = AllBookModel.getInstance().getBookById(id);
		return new File(book.getBookPath().replace(".zip", ""));
	}

	@Test
	public void theFirstSyncMovesOldDownloadsIntoPlace() throws Exception {
		standin.StoreServer.start();
		Activity shelf = Robolectric.buildActivity(Activity.class).setup().get();
		MemberBean member = new MemberBean();
		member.setUserName("reader@example.com");
		member.save();
		File root = new File(Environment.getExternalStorageDirectory(), "dpa.hhc");
		byte[] page = { 1, 2, 3 }, panel = { 4, 5 }, sound = { 6 };
		oldFile(root, "1BOOK", "P0001.png", page);
		oldFile(root, "201COMIC", "1.jpg", panel);
		File sounds = new File(root, ".data/comic_sound");
		sounds.mkdirs();
		Files.write(new File(sounds, "wave.mp3").toPath(), sound);

		final boolean[] done = { false };
		new SyncData(shelf, true, new HttpInterface() {
			public void onSuccess(String response) {
			}

			public void onStart() {
			}

			public void onFinish() {
				done[0] = true;
			}

			public void onFailure(ErrorInterface error) {
			}
		}).execute();
		for (int i = 0; i < 600 && !done[0]; i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(50);
		}
		assertEquals(10, DownloadModel.getInstance().getBeanStatusById("book1"));
		assertArrayEquals(page, Files.readAllBytes(new File(folder("book1"), "P0001.png").toPath()));
		assertEquals(10, DownloadModel.getInstance().getBeanStatusById("comic201"));
		assertArrayEquals(panel, Files.readAllBytes(new File(folder("comic201"), "1.jpg").toPath()));
		assertArrayEquals(sound, Files.readAllBytes(new File(folder("comic201").getParentFile(), "comic_sound/wave.mp3").toPath()));
		assertFalse(root.exists());

		// A patch of a book's old folder that the old app left as an empty file named by its URL's hash.
		HHCBookBean book = HHCBookModel.getInstance().getBookById("book1");
		String patch = "https://bookshop-server.example/patch/p1.zip";
		book.setPatch_zip_list(patch);
		book.save();
		oldFile(root, "1BOOK", Encrypt.getMD5(patch), new byte[0]);
		new BookFile().processOldDataToNewData();
		assertEquals(10, DownloadModel.getInstance().getBeanStatusByUniqueId("book1" + patch));
	}
}
