/*
 * Holds the settings for opening one book. These cover its id and location, AES key and IV,
 * page-holder location, URL and unzip password, language code, colours, cache sizes and flags,
 * bitmap format, annotation size and display switches. The nested Builder starts each setting at a
 * default, and its chained setters overwrite them. build(Context) fills in an empty book path or
 * page-holder path, then hands itself to the constructor, which copies each value into a final
 * field. The context is not held by the Builder; it arrives only through build or the constructor.
 */
package com.symetor.maestro.builders;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

public class OpenBook {
    private final Context context;
    private final String bookId;
    private final String bookPath;
    private final String aesKey;
    private final String aesIv;
    private final String pageHolderPath;
    private final String pageHolderUrl;
    private final String pageHolderUnZipPassword;
    private final String langCode;
    private final int menuBackgroundColor;
    private final int iconColor;
    private final int pageColor;
    private final int studenAnnotationColor;
    private final int teacherAnnotationColor;
    private final int publisherAnnotationColor;
    private final int stringMemoryCacheSize;
    private final int imageMemoryCacheSize;
    private final int imageDiskCacheSize;
    private final boolean imageCacheInMemory;
    private final boolean imageCacheOnDisk;
    private final Bitmap.Config bitmapConfig;
    private final int annitationWidth;
    private final int annitationHeight;
    private final boolean enableDefaultPage;
    private final boolean enableMemoryInfo;
    private final boolean showWebViewPreviousBtn;

    public Context getContext() {
        return context;
    }

    public String getBookId() {
        return bookId;
    }

    public String getBookPath() {
        return bookPath;
    }

    public String getAesKey() {
        return aesKey;
    }

    public String getAesIv() {
        return aesIv;
    }

    public String getPageHolderPath() {
        return pageHolderPath;
    }

    public String getPageHolderUrl() {
        return pageHolderUrl;
    }

    public String getPageHolderUnZipPassword() {
        return pageHolderUnZipPassword;
    }

    public String getLangCode() {
        return langCode;
    }

    public int getMenuBackgroundColor() {
        return menuBackgroundColor;
    }

    public int getIconColor() {
        return iconColor;
    }

    public int getPageColor() {
        return pageColor;
    }

    public int getStudenAnnotationColor() {
        return studenAnnotationColor;
    }

    public int getTeacherAnnotationColor() {
        return teacherAnnotationColor;
    }

    public int getPublisherAnnotationColor() {
        return publisherAnnotationColor;
    }

    public int getStringMemoryCacheSize() {
        return stringMemoryCacheSize;
    }

    public int getImageMemoryCacheSize() {
        return imageMemoryCacheSize;
    }

    public int getImageDiskCacheSize() {
        return imageDiskCacheSize;
    }

    public boolean getImageCacheInMemory() {
        return imageCacheInMemory;
    }

    public boolean getImageCacheOnDisk() {
        return imageCacheOnDisk;
    }

    public Bitmap.Config getBitmapConfig() {
        return bitmapConfig;
    }

    public int getAnnitationWidth() {
        return annitationWidth;
    }

    public int getAnnitationHeight() {
        return annitationHeight;
    }

    public boolean getEnableDefaultPage() {
        return enableDefaultPage;
    }

    public boolean getEnableMemoryInfo() {
        return enableMemoryInfo;
    }

    public boolean getShowWebViewPreviousBtn() {
        return showWebViewPreviousBtn;
    }

    /**
     * Public, so it can also be called directly with a Builder. That route skips the path filling
     * in build, so an empty book path or page-holder path stays empty.
     */
    public OpenBook(Context context, Builder builder) {
        this.context = context;
        this.bookId = builder.bookId;
        this.bookPath = builder.bookPath;
        this.aesKey = builder.aesKey;
        this.aesIv = builder.aesIv;
        this.pageHolderPath = builder.pageHolderPath;
        this.pageHolderUrl = builder.pageHolderUrl;
        this.pageHolderUnZipPassword = builder.pageHolderUnZipPassword;
        this.langCode = builder.langCode;
        this.menuBackgroundColor = builder.menuBackgroundColor;
        this.iconColor = builder.iconColor;
        this.pageColor = builder.pageColor;
        this.studenAnnotationColor = builder.studenAnnotationColor;
        this.teacherAnnotationColor = builder.teacherAnnotationColor;
        this.publisherAnnotationColor = builder.publisherAnnotationColor;
        this.stringMemoryCacheSize = builder.stringMemoryCacheSize;
        this.imageMemoryCacheSize = builder.imageMemoryCacheSize;
        this.imageDiskCacheSize = builder.imageDiskCacheSize;
        this.imageCacheInMemory = builder.imageCacheInMemory;
        this.imageCacheOnDisk = builder.imageCacheOnDisk;
        this.bitmapConfig = builder.bitmapConfig;
        this.annitationWidth = builder.annitationWidth;
        this.annitationHeight = builder.annitationHeight;
        this.enableDefaultPage = builder.enableDefaultPage;
        this.enableMemoryInfo = builder.enableMemoryInfo;
        this.showWebViewPreviousBtn = builder.showWebViewPreviousBtn;

    }

    /**
     * Every field starts with a value, so build succeeds even when no setter is called. Setter
     * names do not always match their fields: PageBackgroundColor sets pageColor and
     * StringCacheSize sets stringMemoryCacheSize.
     */
    public static class Builder {
        private String bookId = "";
        private String bookPath = "";
        private String aesKey = "AES_KEY_PLACEHOLDER";
        private String aesIv = "1234567890123456";
        private String pageHolderPath = "";
        private String pageHolderUrl =
                "http://pageholder.example/connecter/get_pageholder.php?tag[]=";
        private String pageHolderUnZipPassword = "UNZIP_PASSWORD_PLACEHOLDER";
        private String langCode = "cht";
        /**
         * Color.parseColor turns a six-digit hex string into an opaque ARGB int, so "#1A1A1A"
         * becomes 0xFF1A1A1A.
         */
        private int menuBackgroundColor = Color.parseColor("#1A1A1A");
        private int iconColor = Color.parseColor("#95BA4D");
        private int pageColor = Color.parseColor("#2D2D2D");
        private int studenAnnotationColor = Color.parseColor("#95BA4D");
        private int teacherAnnotationColor = Color.parseColor("#BA4D95");
        private int publisherAnnotationColor = Color.parseColor("#4D95BA");
        /**
         * Both memory sizes default to 5 × 1024 × 1024 = 5,242,880, and the disk size to 50 × 1024
         * × 1024 = 52,428,800. These products fit in an int, but values given to the setters are
         * not checked.
         */
        private int stringMemoryCacheSize = 5 * 1024 * 1024;
        private int imageMemoryCacheSize = 5 * 1024 * 1024;
        private int imageDiskCacheSize = 50 * 1024 * 1024;
        /**
         * By default images are cached in memory and not on disk.
         */
        private boolean imageCacheInMemory = true;
        private boolean imageCacheOnDisk = false;
        /**
         * RGB_565 stores each pixel in two bytes with no alpha channel, half the size of
         * ARGB_8888.
         */
        private Bitmap.Config bitmapConfig = Bitmap.Config.RGB_565;
        /**
         * Default annotation size of 100 by 100. AnnitationSize replaces width and height
         * together.
         */
        private int annitationWidth = 100;
        private int annitationHeight = 100;
        private boolean enableDefaultPage = true;
        private boolean enableMemoryInfo = false;
        private boolean showWebViewPreviousBtn = true;


        public Builder() {
        }

        /**
         * The id also forms the default book path in build whenever the book path is still empty.
         */
        public Builder BookId(String bookId) {
            this.bookId = bookId;
            return this;
        }

        public Builder BookPath(String bookPath) {
            this.bookPath = bookPath;
            return this;
        }

        /**
         * Sets key and IV together, so one cannot be changed without restating the other.
         */
        public Builder Aes(String key, String iv) {
            this.aesKey = key;
            this.aesIv = iv;
            return this;
        }

        public Builder PageHolderPath(String pageHolderPath) {
            this.pageHolderPath = pageHolderPath;
            return this;
        }

        /**
         * Replaces the whole page-holder URL, with no check on its form.
         */
        public Builder PageHolderUrl(String pageHolderUrl) {
            this.pageHolderUrl = pageHolderUrl;
            return this;
        }

        public Builder PageHolderUnZipPassword(String password) {
            this.pageHolderUnZipPassword = password;
            return this;
        }

        public Builder Lang(String langCode) {
            this.langCode = langCode;
            return this;
        }

        public Builder MenuBackgroundColor(int menuBackgroundColor) {
            this.menuBackgroundColor = menuBackgroundColor;
            return this;
        }

        public Builder IconColor(int iconColor) {
            this.iconColor = iconColor;
            return this;
        }

        public Builder PageBackgroundColor(int pageColor) {
            this.pageColor = pageColor;
            return this;
        }

        public Builder StudentAnnotationColor(int studenAnnotationColor) {
            this.studenAnnotationColor = studenAnnotationColor;
            return this;
        }

        public Builder TeacherAnnotationColor(int teacherAnnotationColor) {
            this.teacherAnnotationColor = teacherAnnotationColor;
            return this;
        }

        public Builder PublisherAnnotationColor(int publisherAnnotationColor) {
            this.publisherAnnotationColor = publisherAnnotationColor;
            return this;
        }

        public Builder StringCacheSize(int size) {
            this.stringMemoryCacheSize = size;
            return this;
        }

        public Builder ImageMemoryCacheSize(int size) {
            this.imageMemoryCacheSize = size;
            return this;
        }

        public Builder ImageDiskCacheSize(int size) {
            this.imageDiskCacheSize = size;
            return this;
        }

        public Builder ImageCacheInMemory(boolean value) {
            this.imageCacheInMemory = value;
            return this;
        }

        public Builder ImageCacheOnDisk(boolean value) {
            this.imageCacheOnDisk = value;
            return this;
        }

        public Builder AnnitationSize(int width, int height) {
            this.annitationWidth = width;
            this.annitationHeight = height;
            return this;
        }

        public Builder BitmapConfig(Bitmap.Config config) {
            this.bitmapConfig = config;
            return this;
        }

        public Builder EnableDefaultPage(boolean value) {
            this.enableDefaultPage = value;
            return this;
        }

        public Builder EnableMemoryInfo(boolean value) {
            this.enableMemoryInfo = value;
            return this;
        }

        public Builder ShowWebViewPreviousBtn(boolean value) {
            this.showWebViewPreviousBtn = value;
            return this;
        }

        /**
         * Writes the defaults into the Builder's own fields, so they persist. After one build, a
         * later BookId call no longer changes bookPath, because it is no longer empty.
         */
        public OpenBook build(Context context) {
            // An empty path becomes the bookId under /storage/emulated/0/, so bookId "b1" gives
            // "/storage/emulated/0/b1". A null path set through BookPath makes isEmpty throw
            // NullPointerException.
            if (bookPath.isEmpty()) {
                bookPath = "/storage/emulated/0/" + bookId;
            }

            // An empty page-holder path becomes /storage/emulated/0/pageholder whatever the book
            // id is. A null one throws in the same way as the book path.
            if (pageHolderPath.isEmpty()) {
                pageHolderPath = "/storage/emulated/0/" + "pageholder";
            }
            // The context given here goes to the constructor alongside the Builder, which carries
            // none of its own.
            return new OpenBook(context, this);
        }
    }
}
