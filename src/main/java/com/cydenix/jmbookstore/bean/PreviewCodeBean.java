/*
 * Persisted preview code with its reading-time budget. savePreviewCode stores a received code and
 * its receive time, and usePreviewCode binds it to a book and stamps the use time. startRead
 * records the first reading start once, and isTimeOver compares the current time with that start
 * plus time_limit minutes.
 */
package com.cydenix.jmbookstore.bean;

import com.orm.SugarRecord;
import com.orm.dsl.Ignore;
import com.orm.dsl.Unique;

@SuppressWarnings("serial")
public class PreviewCodeBean extends SugarRecord {
	/**
	 * Unique per stored code.
	 */
	@Unique
	String previewCode;
	String type;
	long time_limit;
	/**
	 * Zero in these time fields means the event has not happened yet.
	 */
	long get_time = 0;
	long used_time = 0;
	long start_read_time = 0;
	String bookid;

	public String getPreviewCode() {
		return previewCode;
	}

	public void setPreviewCode(String previewCode) {
		this.previewCode = previewCode;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public long getTime_limit() {
		return time_limit;
	}

	public void setTime_limit(long time_limit) {
		this.time_limit = time_limit;
	}

	public long getGet_time() {
		return get_time;
	}

	public void setGet_time(long get_time) {
		this.get_time = get_time;
	}

	public long getUsed_time() {
		return used_time;
	}

	public void setUsed_time(long used_time) {
		this.used_time = used_time;
	}

	public String getBookid() {
		return bookid;
	}

	public void setBookid(String bookid) {
		this.bookid = bookid;
	}

	public long getStart_read_time() {
		return start_read_time;
	}

	public void setStart_read_time(long start_read_time) {
		this.start_read_time = start_read_time;
	}

	// time_limit is in minutes
	public long getEnd_Time() {
		// For a start of 1,000,000 ms and a limit of 30, the end is 1,000,000 + 30 × 60,000 =
		// 2,800,000 ms.
		return getStart_read_time()
				+ (getTime_limit() * 60 * (long) 1000);
	}

	public void usePreviewCode(String book_id) {
		setUsed_time(System.currentTimeMillis());
		setBookid(book_id);
		update();
	}

	public void savePreviewCode(String previewcode) {
		setPreviewCode(previewcode);
		setGet_time(System.currentTimeMillis());
		save();
	}

	public void startRead() {
		// Only the first call starts the clock; later calls keep the original start.
		if (getStart_read_time() != 0) {
			return;
		}
		setStart_read_time(System.currentTimeMillis());
		update();
	}

	public boolean isTimeOver() {
		long start_read_time = getStart_read_time();
		// A code that was never started for reading is never over.
		if (start_read_time == 0) {
			return false;
		}

		long mNowTime = System.currentTimeMillis();

		// clock set back before the reading started
		if (start_read_time > mNowTime) {
			return true;
		}

		// Reaching the end time exactly already counts as over.
		return getEnd_Time() <= mNowTime;
	}

	public class PreviewType {
		@Ignore
		public static final String BOOK = "BOOK";
		@Ignore
		public static final String MAGAZINE = "MAGAZINE";
		@Ignore
		public static final String ALL = "ALL";
	}
}
