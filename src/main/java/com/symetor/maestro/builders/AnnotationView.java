/*
 * Represents one annotation placed on a page and keeps the annotation text file in step with it.
 * saveView appends a record for it to the file at the user manager's annotation path. remove
 * rewrites that file without the equal record, so the two methods must build the record
 * identically. buildView asks the AnnotationViewInterface for a view, tags the view with this
 * object and places it on the PageView at the zoomed position. Coordinates are rounded through the
 * DecimalFormat on every read, so the file and the layout both see rounded values.
 */
package com.symetor.maestro.builders;

import android.content.Context;
import android.view.View;

import com.symetor.maestro.bean.BookSetting;
import com.symetor.maestro.interfaces.AnnotationViewInterface;
import com.symetor.maestro.interfaces.UserTypeInterafce;
import com.symetor.maestro.manager.AudioPlayerManager;
import com.symetor.maestro.widgets.PageView;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.text.DecimalFormat;
import java.text.ParsePosition;

import org.codehaus.plexus.util.FileUtils;

public class AnnotationView {

    private final Context context;
    private final PageView pageview;
    private final AnnotationViewInterface annotationView;
    private final String pageName;
    private final String content;
    private final double x;
    private final double y;
    private final int width;
    private final int height;
    private final UserTypeInterafce.User userType;
    /**
     * Sets how getX and getY round. The Builder default keeps six decimal places.
     */
    private final DecimalFormat decimalFormat;
    private final int color;


    public String getPageName() {
        return pageName;
    }


    private AnnotationView(Builder builder) {
        this.context = builder.context;
        this.pageview = builder.pageview;
        this.annotationView = builder.annotationView;
        this.pageName = builder.pageName;
        this.content = builder.content;
        this.x = builder.x;
        this.y = builder.y;
        this.width = builder.width;
        this.height = builder.height;
        this.userType = builder.userType;
        this.decimalFormat = builder.decimalFormat;
        this.color = builder.color;
    }

    public Context getContext() {
        return context;
    }

    public PageView getPageview() {
        return pageview;
    }

    public AnnotationViewInterface getAnnotationView() {
        return annotationView;
    }

    public String getContent() {
        return content;
    }

    public double getX() {
        // Rounds by formatting to text and parsing that text back with the same format. Under the
        // default pattern, 12.3456789 becomes "12.345679" and then 12.345679. The rounded value,
        // not the raw field, goes into the saved record and the marker position.
        String s = decimalFormat.format(this.x);
        return decimalFormat.parse(s, new ParsePosition(0)).doubleValue();
    }

    public double getY() {
        String s = decimalFormat.format(this.y);
        return decimalFormat.parse(s, new ParsePosition(0)).doubleValue();
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public UserTypeInterafce.User getUserType() {
        return userType;
    }

    public int getColor() {
        return color;
    }


    /**
     * Copies every other line of the annotation file into a temporary file beside it, then swaps
     * that copy in. The passed view is used only to stop audio tied to it. If the file does not
     * exist, the method returns before anything is removed from the annotation view.
     */
    public void remove(View view) {
        try {
            String outputLine = "";
            String line = "";
            String fileName = BookSetting.getInstance()
                    .getUserManager()
                    .getAnnotationPath();

            // Built field for field like the record in saveView, including the rounded getX and
            // getY, so a saved line compares equal here. Changing the format in one method alone
            // would leave older lines unmatched.
            outputLine += this.getPageName();
            outputLine += "|";
            outputLine += this.getAnnotationView().getTag();
            outputLine += "|";
            outputLine += this.getContent();
            outputLine += "|";
            outputLine += this.getX();
            outputLine += ",";
            outputLine += this.getY();
            outputLine += ",";
            outputLine += this.getWidth();
            outputLine += ",";
            outputLine += this.getHeight();

            File inFile = new File(fileName);
            if (!inFile.exists()) return;

            File tempFile = File.createTempFile("file", ".txt", inFile.getParentFile());


            BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(inFile), "UTF-8"));
            PrintWriter pw = new PrintWriter(new OutputStreamWriter(new FileOutputStream(tempFile), "UTF-8"));

            while ((line = br.readLine()) != null) {
                // Both sides are trimmed, so trailing spaces on a stored line still match. Every
                // matching line is dropped, and a record stored twice runs the removal steps once
                // per copy.
                if (!line.trim().equals(outputLine.trim())) {
                    pw.println(line);
                } else {
                    // These steps run only on a match, so an annotation whose record is absent
                    // from the file stays in the interface.
                    this.getAnnotationView().remove(this);
                    AudioPlayerManager.getInstance().stopIfSameView(view);
                }
            }
            br.close();
            // Closing the writer flushes its buffered lines into the copy before the original is
            // deleted and the copy takes its name.
            pw.close();
            inFile.delete();
            tempFile.renameTo(inFile);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Places the view so its horizontal centre, and a point a quarter of its height down, sit on
     * the zoomed coordinate. With offsetX 10, x 100, zoom 1.5 and width 40, the left edge is 10 +
     * 150 − 20 = 140. With offsetY 0, y 200 and height 40, the top is 300 − 10 = 290. width / 2
     * and height / 4 are integer divisions, so a width of 41 subtracts 20.
     */
    public void buildView(int offsetX, int offsetY, float zoom) {
        View view = this.getAnnotationView().makeView(this);
        // The click listener is the annotation interface itself, and this tag lets it reach this
        // annotation from the clicked view.
        view.setTag(this);
        view.setOnClickListener(this.getAnnotationView());
        int width = this.getWidth();
        int height = this.getHeight();
        this.getPageview().addMarker(view,
                offsetX + this.getX() * zoom - width / 2,
                offsetY + this.getY() * zoom - height / 4,
                width, height, null, null);
    }

    //儲存到備註文字檔案
    public void saveView() {
        // Each call adds one line of the form page|tag|content|x,y,width,height, so saving twice
        // writes two identical lines.
        String outputLine = "";
        outputLine += this.getPageName();
        outputLine += "|";
        outputLine += this.getAnnotationView().getTag();
        outputLine += "|";
        outputLine += this.getContent();
        outputLine += "|";
        outputLine += this.getX();
        outputLine += ",";
        outputLine += this.getY();
        outputLine += ",";
        outputLine += this.getWidth();
        outputLine += ",";
        outputLine += this.getHeight();

        File outFile = new File(BookSetting.getInstance()
                .getUserManager()
                .getAnnotationPath());
        try {
            // A missing file is first created empty because canWrite is false for a file that does
            // not exist.
            if (!outFile.exists()) {
                FileUtils.fileWrite(outFile.toString(), "");
            }

            if (outFile.canWrite()) {
                outFile.createNewFile();
                // Append mode keeps earlier records in place. Any exception in this block ends the
                // method without writing or reporting a record.
                BufferedWriter out = new BufferedWriter(new FileWriter(outFile, true), 1024);
                out.write(outputLine);
                out.newLine();
                out.close();
            }
        } catch (Exception e) {
        }

    }

    public static class Builder {
        private Context context;
        private PageView pageview;
        private AnnotationViewInterface annotationView;
        private String pageName;
        private String content;
        private double x;
        private double y;
        private int width;
        private int height;
        /**
         * Unless set, the user type is NONE, and color, x, y, width and height stay 0.
         */
        private UserTypeInterafce.User userType = UserTypeInterafce.User.NONE;
        private DecimalFormat decimalFormat = new DecimalFormat("0.000000");
        private int color;

        public Builder(Context context, PageView pageview) {
            this.context = context;
            this.pageview = pageview;
        }

        public Builder AnnotationView(AnnotationViewInterface annotationView) {
            this.annotationView = annotationView;
            return this;
        }

        public Builder PageName(String pageName) {
            this.pageName = pageName;
            return this;
        }

        public Builder Content(String content) {
            this.content = content;
            return this;
        }

        public Builder Color(int color) {
            this.color = color;
            return this;
        }

        public Builder decimalFormat(DecimalFormat decimalFormat) {
            this.decimalFormat = decimalFormat;
            return this;
        }

        public Builder UserType(UserTypeInterafce.User userType) {
            this.userType = userType;
            return this;
        }

        public Builder X(double x) {
            this.x = x;
            return this;
        }

        public Builder Y(double y) {
            this.y = y;
            return this;
        }

        public Builder Width(int width) {
            this.width = width;
            return this;
        }

        public Builder Height(int height) {
            this.height = height;
            return this;
        }

        public AnnotationView build() {
            return new AnnotationView(this);
        }
    }
}
