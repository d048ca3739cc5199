/*
 * Stores and queries DownloadBean records, several of which can belong to one book, through a
 * single shared instance. Records are found by book id ("myid"), by per-record unique id, by URL
 * or by status, then edited and written back in one batch with updateInTx. Progress, size and page
 * updates are applied to every matching record, while the book-level status is derived in
 * currenStatus by combining the statuses of all of a book's records. Delete helpers remove the
 * record's saved file, resource file, unpacked folder and temp file from disk, and delete removes
 * the records themselves.
 */
package com.ralvazo.downloader.model;

import android.util.Log;

import com.ralvazo.downloader.bean.DownloadBookBean;
import com.cydenix.jmbookstore.bean.DownloadBean;
import com.cydenix.jmbookstore.interfaces.BookInterface;
import com.cydenix.jmbookstore.interfaces.ModelInterface;
import com.cydenix.jmbookstore.model.AllBookModel;

import java.io.File;
import java.util.List;

public class DownloadModel extends ModelInterface<DownloadBean> {
    /**
     * Created lazily by getInstance and shared by every caller afterwards.
     */
    private static DownloadModel mInstance;

    /**
     * Double-checked creation: the lock is taken only while no instance exists yet.
     */
    public static DownloadModel getInstance() {
        if (mInstance == null) {
            synchronized (DownloadModel.class) {
                if (mInstance == null) {
                    mInstance = new DownloadModel();
                }
            }
        }
        return mInstance;
    }

    private DownloadModel() {
        // Passes the record class to the base model, whose find, updateInTx and deleteInTx this
        // class builds on.
        super(DownloadBean.class);
    }

    /**
     * Uses only the first matching record; with no match it returns 0.
     */
    public int getStatusByUniqueId(String uniqueid) {
        List<DownloadBean> listTemp = this.getBeanByUniqueId(uniqueid);
        if (listTemp.size() > 0) {
            return listTemp.get(0).getStatus();
        }

        return 0;
    }

    /**
     * Returns the file path of the first record for the book, or "" when the book has no records.
     */
    public String getBeansFileById(String id) {
        List<DownloadBean> listTemp = this.getBeanById(id);
        if (listTemp.size() > 0) {
            for (int i = 0; i < listTemp.size(); i++) {
                return listTemp.get(i).getFile_path();
            }
        }
        return "";
    }

    public void updateStatusByUniqueId(String uniqueid, int status) {
        List<DownloadBean> listTemp = this.getBeanByUniqueId(uniqueid);
        updateStatus(listTemp, status);
    }

    public void updateStatusById(String id, int status) {
        List<DownloadBean> listTemp = this.getBeanById(id);
        updateStatus(listTemp, status);
    }

    /**
     * Applies the status to each record and saves the whole list in one batch; a null list is
     * ignored.
     */
    public void updateStatus(List<DownloadBean> listTemp, int status) {
        if (listTemp == null)
            return;
        for (int i = 0; i < listTemp.size(); i++) {
            int currenStatusTemp = listTemp.get(i).getStatus();
            // These four statuses are always written, even over a record already at 5.
            if (status == 5 || status == 10 || status == 8 || status == 7) {
                listTemp.get(i).setStatus(status);
                continue;
            }
            // 状态5只能被上面几种状态覆盖
            if (currenStatusTemp == 5) {
                continue;
            }
            // For example, setting status 3 changes a record at 2 to 3 but leaves a record at 5
            // unchanged.
            listTemp.get(i).setStatus(status);
        }

        // Saves the whole list, including records that were skipped and left unchanged.
        updateInTx(listTemp);
    }

    public void delete(String id) {
        List<DownloadBean> listTemp = this.getBeanById(id);
        deleteInTx(listTemp);
    }

    /**
     * Passing isDelete false and isClearAll true removes both the saved file and the resource file
     * of every record, epub included, before the folder and temp file go.
     */
    public void deleteAllFile(String id) {
        deleteZipFile(id, false, true);
        deleteFolder(id);
        deleteTempFile(id);
    }

    /**
     * @param isDelete   为true时保留saved文件
     * @param isClearAll 为false时保留epub文件
     */
    public void deleteZipFile(String id, boolean isDelete, boolean isClearAll) {
        List<DownloadBean> listTemp = this.getBeanById(id);
        for (int i = 0; i < listTemp.size(); i++) {

            // Both paths are read from each record; a file that is already absent is skipped
            // silently.
            String file_path = listTemp.get(i).getFile_path();
            File saveFile = new File(listTemp.get(i).getSaved_path());
            File resFile = new File(file_path);
            if (saveFile.exists() && !isDelete)
                saveFile.delete();
            // The epub rule only applies when isClearAll is false; with it true every existing
            // resource file is deleted.
            if (resFile.exists() && (isClearAll || (!isClearAll && !file_path.endsWith("epub"))))
                resFile.delete();
        }
    }

    public void deleteTempFile(String id) {
        List<DownloadBean> listTemp = this.getBeanById(id);
        for (int i = 0; i < listTemp.size(); i++) {
            File tempfile = new File(listTemp.get(i).getTempfile_path());
            if (tempfile.exists())
                tempfile.delete();
        }
    }

    public void deleteFolder(String id) {
        List<DownloadBean> listTemp = this.getBeanById(id);
        for (int i = 0; i < listTemp.size(); i++) {
            // The folder path is the file path with ".zip" removed, for example "/books/x.zip"
            // becomes "/books/x".
            File resFolder = new File(listTemp.get(i).getFile_path().replace(".zip", ""));
            if (resFolder.exists()) {
                DeleteRecursive(resFolder);
            }
        }
    }

    /**
     * Deletes children before their parent, because File.delete does not remove a directory that
     * still has entries.
     */
    private void DeleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory())
            for (File child : fileOrDirectory.listFiles())
                DeleteRecursive(child);

        fileOrDirectory.delete();
    }

    // 更新总大小用
    public void updateTotalSizeByUniqueId(String uniqueid, long size) {
        // Every record with this unique id gets the same size, and the batch is saved once.
        List<DownloadBean> listTemp = this.getBeanByUniqueId(uniqueid);
        for (int i = 0; i < listTemp.size(); i++) {
            listTemp.get(i).setTotal_size(size);
        }
        updateInTx(listTemp);
    }

    // 更新压缩包总大小用
    public void updateZipTotalSizeByUniqueId(String uniqueid, long size) {
        List<DownloadBean> listTemp = this.getBeanByUniqueId(uniqueid);
        for (int i = 0; i < listTemp.size(); i++) {
            listTemp.get(i).setZip_total_size(size);
        }
        updateInTx(listTemp);
    }

    // 更新压缩包总页数用
    public void updateZipTotalPageById(String id,long page) {
        // Unlike the size updates, page counts are set on every record of the book, matched by
        // book id.
        List<DownloadBean> listTemp = this.getBeanById(id);
        for (int i = 0; i < listTemp.size(); i++) {
            listTemp.get(i).setZip_total_page(page);
        }
        updateInTx(listTemp);
    }

    // 进度跟新用
    public void updateCurrentSizeByUniqueId(String uniqueid, long size) {
        List<DownloadBean> listTemp = this.getBeanByUniqueId(uniqueid);
        for (int i = 0; i < listTemp.size(); i++) {
            listTemp.get(i).setCurrent_size(size);
        }
        updateInTx(listTemp);
    }

    // zip进度更新
    public void updateZipCurrentSizeByUniqueId(String uniqueid, long size) {
        List<DownloadBean> listTemp = this.getBeanByUniqueId(uniqueid);
        for (int i = 0; i < listTemp.size(); i++) {
            listTemp.get(i).setZip_current_size(size);
        }
        updateInTx(listTemp);
    }

    /**
     * Writes the same current page to all of the book's records.
     */
    public void updateZipCurrentPageById(String id, long page) {
        List<DownloadBean> listTemp = this.getBeanById(id);
        for (int i = 0; i < listTemp.size(); i++) {
            listTemp.get(i).setZip_current_page(page);
        }
        updateInTx(listTemp);
    }

    /**
     * Moves every record in statuses 1, 2, 7, 8, 9, 11, 12 or 13 to 3, 5 or 10 as noted beside
     * each query, running one status query and one batch save per source status.
     */
    public void updateReSetStatus() {
        List<DownloadBean> listTemp = this.getBeansByStatus("2");// 状态2全部设置为 3
        for (int i = 0; i < listTemp.size(); i++) {
            listTemp.get(i).setStatus(3);
        }
        updateInTx(listTemp);
        listTemp = this.getBeansByStatus("1");// 状态1全部设置为 3
        for (int i = 0; i < listTemp.size(); i++) {
            listTemp.get(i).setStatus(3);
        }
        updateInTx(listTemp);

        listTemp = this.getBeansByStatus("7");// 状态7全部设置为 5
        for (int i = 0; i < listTemp.size(); i++) {
            listTemp.get(i).setStatus(5);
        }
        updateInTx(listTemp);

        listTemp = this.getBeansByStatus("8");// 状态8全部设置为 5
        for (int i = 0; i < listTemp.size(); i++) {
            listTemp.get(i).setStatus(5);
        }
        updateInTx(listTemp);

        listTemp = this.getBeansByStatus("9");// 状态9全部设置为 5
        for (int i = 0; i < listTemp.size(); i++) {
            listTemp.get(i).setStatus(5);
        }
        updateInTx(listTemp);

        listTemp = this.getBeansByStatus("11");// 状态11全部设置为 10
        for (int i = 0; i < listTemp.size(); i++) {
            listTemp.get(i).setStatus(10);
        }
        updateInTx(listTemp);
        listTemp = this.getBeansByStatus("12");// 状态12全部设置为 10
        for (int i = 0; i < listTemp.size(); i++) {
            listTemp.get(i).setStatus(10);
        }
        updateInTx(listTemp);
        listTemp = this.getBeansByStatus("13");// 状态13全部设置为 10
        for (int i = 0; i < listTemp.size(); i++) {
            listTemp.get(i).setStatus(10);
        }
        updateInTx(listTemp);

    }

    /**
     * Looks records up by the "myid" column, which holds the book id shared by all of a book's
     * records.
     */
    public List<DownloadBean> getBeanById(String id) {
        List<DownloadBean> listTemp = this.find("myid", new String[]{id});
        return listTemp;
    }

    public List<DownloadBean> getBeanByUniqueId(String uniqueid) {
        List<DownloadBean> listTemp = this.find("uniqueid", new String[]{uniqueid});
        return listTemp;
    }

    /**
     * Returns the first record with this URL, or null when find yields nothing or throws.
     */
    public DownloadBean getBeanByUrl(String url) {
        try {
            List<DownloadBean> listTemp = this.find("url", new String[]{url});
            return listTemp.get(0);
        } catch (Exception e) {
            return null;
        }
    }


    private List<DownloadBean> getBeansByStatus(String status) {
        List<DownloadBean> listTemp = this.find("status", new String[]{status});
        return listTemp;
    }

    /**
     * Sums current and total sizes over all of the book's records; for example records at 30/100
     * and 50/200 give [80, 300]. Returns null when the book has no records.
     */
    public long[] getBeanProcessById(String id) {
        long[] result = null;
        List<DownloadBean> listTemp = this.getBeanById(id);
        if (listTemp.size() > 0) {
            result = new long[2];
            for (int i = 0; i < listTemp.size(); i++) {
                DownloadBean bean = listTemp.get(i);
                result[0] += bean.getCurrent_size();
                result[1] += bean.getTotal_size();
            }
        }
        return result;
    }

    public long[] getBeanZipPageById(String id) {
        long[] result = null;
        List<DownloadBean> listTemp = this.getBeanById(id);
        if (listTemp.size() > 0) {
            result = new long[2];
            // Pages come from the first record only, since the page updates write the same value
            // to every record of the book.
            DownloadBean bean = listTemp.get(0);
            result[0]=bean.getZip_current_page();
            result[1]=bean.getZip_total_page();
        }
        return result;
    }

    /**
     * Adds up zip current and total sizes across the book's records the same way
     * getBeanProcessById does; null when there are none.
     */
    public long[] getBeanZipSizeById(String id) {
        long[] result = null;
        List<DownloadBean> listTemp = this.getBeanById(id);
        if (listTemp.size() > 0) {
            result = new long[2];
            for (int i = 0; i < listTemp.size(); i++) {
                DownloadBean bean = listTemp.get(i);
                result[0] += bean.getZip_current_size();
                result[1] += bean.getZip_total_size();
            }
        }
        return result;
    }

    /**
     * Derives the book-level status from all records that share the bean's id.
     */
    public int getBeanStatusByBean(DownloadBookBean book) {
        List<DownloadBean> listTemp = this.getBeanById(book.getId());
        return currenStatus(listTemp);
    }

    public int getBeanStatusById(String id) {
        List<DownloadBean> listTemp = this.getBeanById(id);
        return currenStatus(listTemp);
    }

    /**
     * Reads the first record's status; an empty list makes get(0) throw and the method returns 0.
     */
    public int getBeanStatusByUniqueId(String uniqueId) {
        try {
            List<DownloadBean> listTemp = this.getBeanByUniqueId(uniqueId);
            return listTemp.get(0).getStatus();
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * 通过数据库查询出来的结果断定当前状态
     */
    private int currenStatus(List<DownloadBean> listTemp) {
        // A status found in any record wins at once in the order 2 then 1; otherwise each boolean
        // stays true only if every record has that one status.
        try {
            if (listTemp.size() > 0) {
                int status = 0;
                boolean isDownloadComplete = true;
                boolean isDownloadUnzipError = true;
                boolean isDownloadRedeem = true;
                boolean isDownloadRedeemOver = true;
                boolean isDownloadRedeemQuit = true;
                boolean isDownloadRedeemError = true;
                boolean isDownloadRedeemDirt = true;
                boolean isDownloadUnzip = true;
                boolean isDownloadUnzipComplete = true;
                boolean isDownloadManualPause = false;
                for (int i = 0; i < listTemp.size(); i++) {
                    // The loop returns on the first record it meets with 2 or 1, so those statuses
                    // take precedence over any mix of others.
                    if (listTemp.get(i).getStatus() == 2) {// 只要有一本是状态2，ui就是这个状态
                        status = 2;
                        return status;
                    }
                    if (listTemp.get(i).getStatus() == 1) {// 只要有一本是状态1，ui就是这个状态
                        status = 1;
                        return status;
                    }
                    // A single record at 3 is enough to report 3, unless a record at 1 or 2 is met
                    // first.
                    if (listTemp.get(i).getStatus() == 3) {
                        isDownloadManualPause = true;
                    }
                    if (listTemp.get(i).getStatus() != 5) {
                        isDownloadUnzipComplete = false;
                    }
                    if (listTemp.get(i).getStatus() != 7) {
                        isDownloadUnzip = false;
                    }

                    if (listTemp.get(i).getStatus() != 8) {
                        isDownloadRedeem = false;
                    }
                    if (listTemp.get(i).getStatus() != 10) {
                        isDownloadRedeemOver = false;
                    }
                    if (listTemp.get(i).getStatus() != 9) {
                        isDownloadRedeemError = false;
                    }
                    if (listTemp.get(i).getStatus() != 11) {
                        isDownloadRedeemQuit = false;
                    }
                    if (listTemp.get(i).getStatus() != 12) {
                        isDownloadUnzipError = false;
                    }
                    if (listTemp.get(i).getStatus() != 13) {
                        isDownloadComplete = false;
                    }
                    if (listTemp.get(i).getStatus() != 14) {
                        isDownloadRedeemDirt = false;
                    }
                }
                // When all records are at 10 but the book lists more URLs than there are records,
                // the result is 4; for example 3 URLs and 2 records at 10 give 4.
                if (isDownloadRedeemOver) {
                    // 书的地址数多于下载记录数时返回4
                    BookInterface book = AllBookModel.getInstance().getBookById(listTemp.get(0).getMyId());
                    if (book != null) {
                        Log.d("debug_pmt", "book Model::" + book.getBookTitle() + "," + book.getBookISBN() + ",,");
                        // The result stays 10 when the book is not found or when its URL count
                        // does not exceed the record count.
                        if (book.getAllUrlArray().length > listTemp.size())
                            return 4;
                    }
                }

                // Checks run in this fixed order, so for example records [3, 5] report 3, and [5,
                // 5] report 5.
                if (isDownloadManualPause) {
                    return 3;
                }
                if (isDownloadRedeem) {
                    return 8;
                }
                if (isDownloadUnzipComplete) {
                    return 5;
                }
                if (isDownloadRedeemError) {
                    return 9;
                }
                if (isDownloadUnzipError) {
                    return 12;
                }
                if (isDownloadComplete) {
                    return 13;
                }
                if (isDownloadRedeemOver) {
                    return 10;
                }
                if (isDownloadRedeemQuit) {
                    return 11;
                }
                if (isDownloadUnzip) {
                    return 7;
                }
                if (isDownloadRedeemDirt) {
                    return 14;
                }
            }
        } catch (Exception e) {

        }
        // Returned for an empty list, for a mix of statuses that matches no rule (such as [5, 7])
        // and when any step throws.
        return 0;
    }

}
