/*
 * Packs a book's unpacked folder back into its zip file with zip4j, then deletes the folder; a
 * folder that is missing leaves nothing to do.
 */
package com.cydenix.jmbookstore.zip;

import com.ralvazo.downloader.model.DownloadModel;
import com.cydenix.jmbookstore.interfaces.ZipInterface;
import com.cydenix.jmbookstore.interfaces.ZipTaskInterface;

import java.io.File;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.model.ZipParameters;

/**
 * 壓縮ZIP
 */
public class PMTZipCompression extends ZipTaskInterface {

    public PMTZipCompression(String productID, ZipInterface callback) {
        super(productID, callback);
    }

    @Override
    public void onProcess() throws Exception {
        // The folder is the zip path with ".zip" removed, so books/123.zip maps to books/123.
        String filepath = DownloadModel.getInstance().getBeansFileById(getBookId());
        File file = new File(filepath.replace(".zip", ""));
        // If the folder is gone, nothing is packed and the method returns without calling back.
        if (file.exists()) {
            getZipCallBack().ZipProcess(getBookId(), 1, 1);
            try {
                ZipFile zipFile = new ZipFile(filepath);
                ZipParameters parameters = new ZipParameters();
                // deflate
                parameters.setCompressionMethod(8);
                // Entries are stored relative to the folder, so its contents sit at the archive
                // root rather than under the folder's name.
                parameters.setIncludeRootFolder(false);
                parameters.setCompressionLevel(5);
                zipFile.addFolder(file, parameters);
                // The folder is deleted only after addFolder returns, so a failed pack leaves the
                // files in place.
                DeleteRecursive(file);
            } catch (Exception e) {
                // Any failure, including one during deletion, surfaces as one generic exception
                // with the message ZipException.
                throw new Exception("ZipException");
            }
        }
    }

    /**
     * Deletes children depth first, since a directory must be empty before delete can remove it.
     */
    private void DeleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory()) {
            for (File child : fileOrDirectory.listFiles())
                DeleteRecursive(child);
        }
        fileOrDirectory.delete();
    }
}
