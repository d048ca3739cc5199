/*
 * Shows a vertical list of ten book buttons and, when a book's folder is missing, unpacks bundled
 * book packages onto external storage so the reader can open them. For each of three ids, the
 * asset book/<id>.dpa is copied to /storage/emulated/0/<id>.dpa, then extracted as a zip into
 * /storage/emulated/0/<id>. Some buttons build an OpenBook for their id and pass it to the
 * BookSetting singleton; the others have empty click handlers.
 */
package com.symetor.maestro.demo;

import android.app.Activity;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.symetor.maestro.bean.BookSetting;
import com.symetor.maestro.builders.OpenBook;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import net.lingala.zip4j.core.ZipFile;

public class ChooseActivity extends Activity {
	/**
	 * Root vertical layout that holds the buttons in the order they are added.
	 */
	LinearLayout licontainer;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		licontainer = new LinearLayout(this);
		licontainer.setWeightSum(3);
		this.setContentView(licontainer);
		licontainer.setOrientation(LinearLayout.VERTICAL);

		Button deluxehome = new Button(this);
		Button mbook = new Button(this);
		Button hohcs = new Button(this);
		Button pmt = new Button(this);
		Button maestro = new Button(this);
		Button sbook = new Button(this);
		Button JY607 = new Button(this);
		Button ibook = new Button(this);
		Button ebook = new Button(this);
		Button pbook = new Button(this);

		// The order in which views are added sets their on-screen order from top to bottom, which
		// differs from the order in which handlers are attached below.
		licontainer.addView(deluxehome);
		licontainer.addView(mbook);
		licontainer.addView(hohcs);
		licontainer.addView(pmt);
		licontainer.addView(maestro);
		licontainer.addView(sbook);
		licontainer.addView(JY607);
		licontainer.addView(ibook);
		licontainer.addView(ebook);
		licontainer.addView(pbook);


		/**
		 * asset目录中的资源复制到存储卡
		 */
		String[] bookids ={"pmt_yiu000318data", "deluxehome2_665", "maestro_showcase"};

		for(int i = 0; i < bookids.length; i++) {
			String bookid = bookids[i];
			File book = new File("/storage/emulated/0/" + bookid);        //存储卡的路径
			AssetManager am = getAssets();
			// The check is on the extracted folder, not the .dpa file, so once extraction has
			// created it, later launches skip both the copy and the unzip. A leftover .dpa without
			// its folder is copied again.
			if (!book.exists()) {
				try {
					InputStream asset = am.open("book/" + bookid + ".dpa");     //assets下的数据包路径
					FileOutputStream out = new FileOutputStream(book + ".dpa"); //存储卡的dpa文件
					copyFile(asset, out);
					asset.close();
					out.flush();
					out.close();
				} catch (IOException e) {
					// A failed copy only shows a toast; the extraction below still runs and then
					// raises its own toast if the archive cannot be read.
					Toast.makeText(this, "Failed to copy asset file:" + e, Toast.LENGTH_SHORT).show();
				}

				String zipFile = book + ".dpa";
				String unzipDir = book.toString();
				try {
					// zip4j opens the .dpa package as an ordinary zip archive.
					ZipFile zp = new ZipFile(zipFile);    //dpa包

					//如果书被加密则需要设置密码
					if (zp.isEncrypted()) {
						// The password has to be set before extractAll, or the encrypted entries
						// cannot be read.
						zp.setPassword("YOUR_BOOK_PASSWORD");
					}

					zp.extractAll(unzipDir);        //解压到的目标路径
				} catch (Exception e) {
					Toast.makeText(this, "ZipException:" + e, Toast.LENGTH_SHORT).show();
				}
			}
		}

		/**
		 * 点击查看书籍
		 */
		pmt.setText("pmt_yiu000318data");
		pmt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// For bundled books, the id must match the folder name used in the copy loop.
				// mbook and hohcs_632 are not among the ids unpacked above.
				OpenBook openBook = new OpenBook.Builder().BookId("pmt_yiu000318data").build(v.getContext());
				BookSetting.getInstance().openBook(openBook);
			}
		});
		deluxehome.setText("deluxehome2_665");
		deluxehome.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				OpenBook openBook = new OpenBook.Builder().BookId("deluxehome2_665").build(v.getContext());
				BookSetting.getInstance().openBook(openBook);
			}
		});
		maestro.setText("maestro_showcase");
		maestro.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				OpenBook openBook = new OpenBook.Builder().BookId("maestro_showcase").build(v.getContext());
				BookSetting.getInstance().openBook(openBook);
			}
		});

		mbook.setText("mbook");
		mbook.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				OpenBook openBook = new OpenBook.Builder().BookId("mbook").build(v.getContext());
				BookSetting.getInstance().openBook(openBook);
			}
		});

		sbook.setText("sbook");
		sbook.setOnClickListener(new View.OnClickListener() {
			// Empty handler, so clicking sbook, JY607, ibook, ebook or pbook does nothing.
			@Override
			public void onClick(View v) {
			}
		});
		JY607.setText("JY607");
		JY607.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		ibook.setText("ibook");
		ibook.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		ebook.setText("ebook");
		ebook.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		hohcs.setText("hohcs_632");
		hohcs.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				OpenBook openBook = new OpenBook.Builder().BookId("hohcs_632").build(v.getContext());
				BookSetting.getInstance().openBook(openBook);
			}
		});
		pbook.setText("pbook");
		pbook.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

	}

	/**
	 * Copies in 1024-byte chunks until read returns -1, writing only the count actually read. A
	 * last chunk of, say, 300 bytes is therefore written as exactly 300. Neither stream is closed
	 * here; the caller closes them.
	 */
	private void copyFile(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[1024];
		int read;
		while ((read = in.read(buffer)) != -1) {
			out.write(buffer, 0, read);
		}
	}
}
