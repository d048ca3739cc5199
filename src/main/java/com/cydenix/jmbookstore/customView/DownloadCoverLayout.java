/*
 * Drives a partly see-through overlay inside a book view that reports a book's download, unzip and
 * packing state. The constructor looks up the overlay's views once. checkStatus then reads the
 * book's purchase state from AllBookModel and a numeric status from DownloadModel. Through show or
 * hide it fills the progress, amount, total and status texts, while updateProgress sets a separate
 * progress bar. Most branches also tell the registered BookInfoBookButtonListener whether the book
 * is readable (ReadStatus) or still in a download stage (DownloadStatus).
 */
package com.cydenix.jmbookstore.customView;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralvazo.downloader.model.DownloadModel;
import com.cydenix.jmbookstore.Info.DeviceInfo;
import com.cydenix.jmbookstore.Info.Values;
import com.cydenix.jmbookstore.Info.ViewSetting;
import com.cydenix.jmbookstore.R;
import com.cydenix.jmbookstore.interfaces.BookInfoBookButtonListener;
import com.cydenix.jmbookstore.interfaces.BookInterface;
import com.cydenix.jmbookstore.model.AllBookModel;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class DownloadCoverLayout {

    /**
     * Stays null when the constructor returned early, and checkStatus then does nothing.
     */
    Context context;
    View downloadIncludeLayout;
    /**
     * Formats file sizes with the default locale's separator, which is safe here because the
     * result is only displayed and never parsed.
     */
    private static final DecimalFormat form = new DecimalFormat("0.00");
    // The percent is parsed back with Double.parseDouble, so it always uses '.'.
    private static final DecimalFormat percentForm = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));

    LinearLayout donwload_layout;
    TextView txt_progress;
    ProgressBar progress_status;
    TextView txt_amount;
    TextView txt_total;
    TextView txt_status;

    /**
     * Found on the outer view, not inside the cover, and only checkStatus and updateProgress
     * change it.
     */
    ProgressBar progressbar;

    /**
     * May stay null, so every call site checks it before use.
     */
    BookInfoBookButtonListener mBookInfoBookButtonListener;

    /**
     * If the view or its context is null, every field stays null, and all setters below become
     * no-ops through their null checks. Otherwise the view must contain download_cover, since its
     * children are looked up without checks.
     */
    public DownloadCoverLayout(View view) {
        if (view == null)
            return;

        if (view.getContext() == null) {
            return;
        }

        context = view.getContext();

        progressbar = view.findViewById(R.id.progress);

        downloadIncludeLayout = view.findViewById(R.id.download_cover);
        donwload_layout = downloadIncludeLayout.findViewById(R.id.donwload_layout);
        txt_progress = downloadIncludeLayout.findViewById(R.id.txt_progress);
        progress_status = downloadIncludeLayout.findViewById(R.id.progress_status);
        txt_amount = downloadIncludeLayout.findViewById(R.id.txt_amount);
        txt_total = downloadIncludeLayout.findViewById(R.id.txt_total);
        txt_status = downloadIncludeLayout.findViewById(R.id.txt_status);

        donwload_layout.setBackgroundColor(Color.BLACK);
        // Alpha 200 out of 255 keeps the black background partly see-through.
        donwload_layout.getBackground().setAlpha(200);
        ViewSetting.TextSetting(txt_progress, -1, -1, null);
        ViewSetting.TextSetting(txt_amount, -1, -1, null);
        ViewSetting.TextSetting(txt_total, -1, -1, null);
        ViewSetting.TextSetting(txt_status, -1, -1, null);

        // Starts hidden with every text cleared.
        hide();
    }

    public void setBookInfoBookButtonListener(BookInfoBookButtonListener listener) {
        mBookInfoBookButtonListener = listener;
    }

    public void setLayoutSize(int width, int height) {
        if (donwload_layout == null)
            return;
        ViewSetting.LayoutSetting(donwload_layout, width, height);

        // The status icon is made square, using one size value from DeviceInfo for both sides.
        int iconSize = DeviceInfo.getSize(context).getIphone4Size(25);
        ViewSetting.LayoutSetting(progress_status, iconSize, iconSize);
    }

    public void setLayoutMargin(int left, int top, int right, int bottom) {
        if (donwload_layout == null)
            return;
        ViewSetting.MarginsSetting(donwload_layout, left, top, right, bottom);
    }

    public void setLayoutPadding(int left, int top, int right, int bottom) {
        if (donwload_layout == null)
            return;
        ViewSetting.PaddingSetting(donwload_layout, left, top, right, bottom);
    }

    public void setProcess(String process) {
        if (txt_progress == null)
            return;
        txt_progress.setText(process);
    }

    public void showProgressStatus(boolean isShow) {
        if (progress_status == null)
            return;

        // INVISIBLE rather than GONE keeps the icon's space in the layout.
        if (isShow) {
            progress_status.setVisibility(View.VISIBLE);
        } else {
            progress_status.setVisibility(View.INVISIBLE);
        }
    }

    public void setAmount(String amount) {
        if (txt_amount == null)
            return;
        txt_amount.setText(amount);
    }

    public void setTotal(String total) {
        if (txt_total == null)
            return;
        txt_total.setText(total);
    }

    public void setStatus(String status) {
        if (txt_status == null)
            return;
        txt_status.setText(status);
    }

    /**
     * 回傳進度圈的 layout
     *
     * @return View
     */
    public View getLayout() {
        return downloadIncludeLayout;
    }

    /**
     * 顯示進度圈
     */
    public void show() {
        if (downloadIncludeLayout != null) {
            downloadIncludeLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 隱藏進度圈
     */
    public void hide() {
        if (downloadIncludeLayout != null) {
            // The texts and icon are also reset, so a later plain show() displays nothing stale.
            downloadIncludeLayout.setVisibility(View.GONE);
            setProcess("");
            setAmount("");
            setTotal("");
            setStatus("");
            showProgressStatus(false);
        }
    }

    /**
     * isShowSlash appends '/' to the amount, so a download reads e.g. '1.50kB/' next to a total of
     * '3.00MB'.
     */
    public void show(String process, String amount, String total, String status, boolean isShowProgressStatus, boolean isShowSlash) {
        if (downloadIncludeLayout != null) {
            downloadIncludeLayout.setVisibility(View.VISIBLE);
            downloadIncludeLayout.invalidate();
            setProcess(process);
            setAmount(amount + (isShowSlash ? "/" : ""));
            setTotal(total);
            setStatus(status);
            showProgressStatus(isShowProgressStatus);
        }
    }

    /**
     * Changes nothing unless all four texts exist.
     */
    public void setTextSize(int textSize) {
        if (txt_progress == null)
            return;
        if (txt_amount == null)
            return;
        if (txt_total == null)
            return;
        if (txt_status == null)
            return;

        ViewSetting.TextSetting(txt_progress, textSize, -1, null);
        ViewSetting.TextSetting(txt_amount, textSize, -1, null);
        ViewSetting.TextSetting(txt_total, textSize, -1, null);
        ViewSetting.TextSetting(txt_status, textSize, -1, null);
    }

    /**
     * A non-empty errorCode takes precedence over every status code.
     */
    public void checkStatus(String id, String errorCode) {

        if (context == null) {
            return;
        }

        Log.d("debug_pmt", "checkStatus AllBookModel id::" + id);

        BookInterface book = AllBookModel.getInstance().getBookById(id);

        Log.d("debug_pmt", "checkStatus AllBookModel null::" + (book == null));

        // A missing book falls through to the download status. A bought book opened in the web XML
        // reader needs no file, so it reports readable at 100 and stops. Any other bought book
        // falls through.
        if (book != null) {
            Log.d("debug_pmt", "checkStatus getBookIsBought::" + book.getBookIsBought());

            if (book.getBookIsBought()) {
                if (book.isOpenInWebXmlReader()) {
                    if (mBookInfoBookButtonListener != null) {
                        mBookInfoBookButtonListener.ReadStatus();
                    }
                    updateProgress("100");
                    return;
                }
            } else {
                updateProgress("0");
                if (progressbar != null)
                    progressbar.setVisibility(View.GONE);
                return;
            }
        }
        // Made visible on every path that reaches the status lookup, including codes no branch
        // handles, which change nothing else.
        if (progressbar != null)
            progressbar.setVisibility(View.VISIBLE);

        int status = DownloadModel.getInstance().getBeanStatusById(id);

        Log.d("debug_pmt", "checkStatus status::" + status);

        if (!TextUtils.isEmpty(errorCode)) {
            updateProgress("0");
            // The error code itself is shown as the status text under the error label, with the
            // spinner off.
            show(context.getString(R.string.status_error), "", "", errorCode, false, false);
            if (mBookInfoBookButtonListener != null) {
                mBookInfoBookButtonListener.DownloadStatus();
            }
        } else if (status == 1) {    //等待
            updateProgress("0");
            // Waiting states show only a status text, with the spinner running.
            show("", "", "", context.getString(R.string.status_wait), true, false);
            if (mBookInfoBookButtonListener != null) {
                mBookInfoBookButtonListener.DownloadStatus();
            }
        } else if (status == 5) {     //安裝
            updateProgress("0");
            show("", "", "", context.getString(R.string.status_insall), false, false);
            if (mBookInfoBookButtonListener != null) {
                mBookInfoBookButtonListener.DownloadStatus();
            }
        } else if (status == 2) {    //下載
            // progress holds bytes done and total bytes, and a null array stops here, leaving the
            // cover as it was. For example, 512 of 2048 gives '25.00%', sizes '512.00B/' and
            // '2.00kB', and a bar at 25.
            long[] progress = DownloadModel.getInstance().getBeanProcessById(id);
            if (progress == null)
                return;
            String statusStr = context.getString(R.string.status_downlaoding);
            String value = getPercent(progress[0], progress[1]);
            show(value + getPercentUnit(), readableFileSize(progress[0]), readableFileSize(progress[1]), statusStr, true, true);
            updateProgress(value);

            if (mBookInfoBookButtonListener != null) {
                mBookInfoBookButtonListener.DownloadStatus();
            }
        } else if (status == 3) {    //暫停
            long[] progress = DownloadModel.getInstance().getBeanProcessById(id);
            if (progress == null)
                return;
            String statusStr = context.getString(R.string.status_pause);
            String value = getPercent(progress[0], progress[1]);
            // Same as downloading, but with the spinner off.
            show(value + getPercentUnit(), readableFileSize(progress[0]), readableFileSize(progress[1]), statusStr, false, true);
            updateProgress(value);
            if (mBookInfoBookButtonListener != null) {
                mBookInfoBookButtonListener.DownloadStatus();
            }
        } else if (status == 0) {
            // Hides and clears the cover, yet still notifies DownloadStatus.
            hide();
            updateProgress("0");
            if (mBookInfoBookButtonListener != null) {
                mBookInfoBookButtonListener.DownloadStatus();
            }
        } else if (status == 7) {     //解壓等待
            show("", "", "", context.getString(R.string.status_unzipwait), true, false);
            updateProgress("0");
            if (mBookInfoBookButtonListener != null) {
                mBookInfoBookButtonListener.DownloadStatus();
            }
        } else if (status == 8) {     //解壓初始化
            // Uses the zip size pair instead of the download bytes.
            long[] progress = DownloadModel.getInstance().getBeanZipSizeById(id);
            if (progress == null)
                return;
            String statusStr = context.getString(R.string.status_unzipinit);
            String value = getPercent(progress[0], progress[1]);
            show(value + getPercentUnit(), readableFileSize(progress[0]), readableFileSize(progress[1]), statusStr, true, true);
            updateProgress(value + "");
            if (mBookInfoBookButtonListener != null) {
                mBookInfoBookButtonListener.DownloadStatus();
            }
        } else if (status == 9) {     //解壓進度
            long[] process = DownloadModel.getInstance().getBeanZipPageById(id);
            if (process == null)
                return;
            String statusStr = context.getString(R.string.status_unzipprocess);
            String value = getPercent(process[0], process[1]);
            // Unzip progress shows its two counters as raw numbers, not as file sizes.
            show(value + getPercentUnit(), process[0] + "", process[1] + "", statusStr, true, true);
            updateProgress(value);
            if (mBookInfoBookButtonListener != null) {
                mBookInfoBookButtonListener.DownloadStatus();
            }
        } else if (status == 10) {  //可閱讀

            // Progress and ReadStatus are set before the server setting is checked, so they apply
            // even when the cover ends up hidden.
            updateProgress("100");

            if (mBookInfoBookButtonListener != null) {
                mBookInfoBookButtonListener.ReadStatus();
            }

            if (!Values.getServerInfo().showDownloadCover()) {
                hide();
                return;
            }

            String readStatus = context.getString(R.string.status_canread);
            BookInterface bookInfo = AllBookModel.getInstance().getBookById(id);
            // For an unbought book, a preview shows the preview label, plus a second line with the
            // end date when a start time is set. A non-preview gives an empty label, which hides
            // the cover below.
            if (bookInfo != null && !bookInfo.getBookIsBought()) {
                if (bookInfo.getBookIsPreview()) {
                    readStatus = context.getString(R.string.status_preview);
                    // 格式 試閱到 xxx
                    if (bookInfo.getPreviewCodeBean().getStart_read_time() != 0) {
                        readStatus += "\r\n";
                        // The '%@' placeholder in the string resource is replaced by the converted
                        // end time.
                        readStatus += context.getString(R.string.previewcodeend).replace("%@", Values.convertDate(String.valueOf(bookInfo.getPreviewCodeBean().getEnd_Time())));
                    }
                } else {
                    readStatus = "";
                }
            }

            if (readStatus.isEmpty()) {
                hide();
            } else {
                show("", "", "", readStatus, false, false);
            }
        } else if (status == 11) {     //打包等待
            updateProgress("0");
            show("", "", "", context.getString(R.string.status_zipwait), true, false);
            if (mBookInfoBookButtonListener != null) {
                mBookInfoBookButtonListener.DownloadStatus();
            }
        } else if (status == 13) {     //打包進度
            String statusStr = context.getString(R.string.status_zipprocess);
            updateProgress("0");
            show("", "", "", statusStr, true, false);
            if (mBookInfoBookButtonListener != null) {
                mBookInfoBookButtonListener.DownloadStatus();
            }
        } else if (status == 14) {     //status_zipfinish
            // Unlike statuses 4 and 10, hiding here also resets progress to 0, and the listener is
            // not called.
            if (!Values.getServerInfo().showDownloadCover()) {
                updateProgress("0");
                hide();
                return;
            }
            updateProgress("100");
            show("", "", "", context.getString(R.string.status_zipfinish), false, false);
            if (mBookInfoBookButtonListener != null) {
                mBookInfoBookButtonListener.DownloadStatus();
            }
        } else if (status == 4) {  //"更新"
            updateProgress("100");
            if (!Values.getServerInfo().showDownloadCover()) {
                hide();
                return;
            }
            show("", "", "", context.getString(R.string.status_update), false, false);
            if (mBookInfoBookButtonListener != null) {
                mBookInfoBookButtonListener.DownloadStatus();
            }
        }
    }

    /**
     * Returns amount as a percent of total, with two decimals and '.' as separator. The division
     * is done in float, so a total of 0 throws no exception.
     */
    private String getPercent(long amount, long total) {
        float value = amount * 100.0F / total;
        String process = percentForm.format(value);
        return process;
    }

    /**
     * Picks the unit from the base-1024 logarithm. For 1536 the log ratio is about 1.06, giving
     * group 1, and 1536 / 1024 = 1.5 is shown as '1.50kB'. Zero or negative sizes give '0' with no
     * unit.
     */
    public static String readableFileSize(long size) {
        if (size <= 0)
            return "0";
        final String[] units = new String[]{"B", "kB", "MB", "GB", "TB"};
        int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
        return form.format(size / Math.pow(1024, digitGroups)) + units[digitGroups];
    }

    /**
     * Takes the percent as text and truncates it, so '25.75' sets the bar to 25. Any exception,
     * such as one from a non-numeric string, is swallowed and leaves the bar unchanged.
     */
    private void updateProgress(String progress) {
        try {
            double d = Double.parseDouble(progress);
            if (progressbar != null)
                progressbar.setProgress((int) d);
            progressbar.setMax(100);
        } catch (Exception e) {
        }
    }

    private String getPercentUnit() {
        return "%";
    }
}
