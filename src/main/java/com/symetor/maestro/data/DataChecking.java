/*
 * Reads a book's pipe-delimited text files (data, comic data, actions, effects, annotations, page
 * holders) and normalizes them: '|' becomes the "#&~" field separator and CRLF becomes LF, then
 * the text is split into lines. dataFile and actionFile pass their lines to an OnDataListener in
 * start, process, end order, while comicDataFile and effectDataFile store theirs in ReaderValues.
 * effectDataFile also writes its converted lines to a second file, which later calls read
 * directly. checkComic reads the comic list that comicDataFile stores, so it finds nothing until
 * that list is set. Read errors are printed and otherwise ignored.
 */
package com.symetor.maestro.data;

import com.symetor.maestro.bean.BookSetting;
import com.symetor.maestro.interfaces.BookPathInterface;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Pattern;

import org.codehaus.plexus.util.FileUtils;

public class DataChecking {

    /**
     * Callback for parsed data: onStart comes before any onProcess call and onEnd after them, and
     * each method here decides what the process values are.
     */
    public interface OnDataListener {

        void onStart();

        void onProcess(Object... values);

        void onEnd();
    }

    /**
     * Runs only when the data file is absent and its text source exists. Both '|' and ',' become
     * "#&~", so the line "a|b,c" becomes "a#&~b#&~c". With a null listener the file is read but
     * nothing is delivered.
     */
    public void dataFile(BookPathInterface bookPath, OnDataListener l) {

        File file = new File(bookPath.getDataFile());
        if (!file.exists()) {
            File txtFile = new File(bookPath.getDataTxtFile());
            if (txtFile.exists()) {
                try {
                    String content = FileUtils.fileRead(txtFile.toString());
                    // replaceAll takes a regex, so the pipe must be escaped to match literally.
                    content = content.replaceAll("\\|", "#&~");
                    content = content.replaceAll(",", "#&~");
                    content = content.replaceAll("\r\n", "\n");
                    String[] arList = content.split("\n");
                    if (l != null) {
                        l.onStart();
                    }
                    if (l != null) {
                        // The cast makes each line a separate varargs value, so values.length
                        // equals the line count and all lines arrive in this single onProcess
                        // call.
                        l.onProcess((Object[]) arList);
                    }
                    if (l != null) {
                        l.onEnd();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Same gating as dataFile, but there is no listener. The lines pass through ReaderValues.data
     * and are stored with setComicDataList, which is the list checkComic reads.
     */
    public void comicDataFile(BookPathInterface bookPath) {
        File file = new File(bookPath.getComicDataFile());
        if (!file.exists()) {
            File txtFile = new File(bookPath.getComicDataTextFile());
            if (txtFile.exists()) {
                try {
                    String content = FileUtils.fileRead(txtFile.toString());
                    String result = "";
                    // replace every '|' with the "#&~" field separator
                    for (int i = 0; i < content.length(); i++) {
                        int c = content.codePointAt(i);
                        // Code point 124 is '|'; every other character is copied unchanged.
                        if (c == 124) {
                            result += "#&~";
                        } else {
                            result += content.charAt(i);
                        }
                    }
                    String element = ReaderValues.data(result.replaceAll("\r\n", "\n"));
                    String[] arList = element.split("\n");
                    ReaderValues.setComicDataList(arList);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * First builds a map from the page-holder file: the first field is the key and the second is
     * the value, so "p1|cover" maps p1 to cover. Lines with fewer than two fields are skipped.
     * onStart fires even when the action file is missing, but onEnd fires only after the action
     * file is read successfully.
     */
    public void actionFile(BookPathInterface bookPath, OnDataListener l) {
        File fileHolderTxtFile = new File(BookSetting.getInstance().getPageHolderTxtFile());
        HashMap<String, String> hmHolder = null;
        if (fileHolderTxtFile.exists()) {
            String result = "";
            try {
                hmHolder = new HashMap<String, String>();
                result = FileUtils.fileRead(fileHolderTxtFile.toString());
                result = result.replaceAll("\r\n", "\n");
                String[] arList = result.split("\n");
                for (int i = 0; i < arList.length; i++) {
                    // split takes a regex; Pattern.quote makes '|' literal.
                    String[] holder = arList[i].split(Pattern.quote("|"));
                    if (holder != null && holder.length > 1) {
                        hmHolder.put(holder[0], holder[1]);
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (l != null) {
            l.onStart();
        }
        File txtFile = new File(bookPath.getActionV2TxtFile());
        if (txtFile.exists()) {
            try {
                String content = FileUtils.fileRead(txtFile.toString());
                content = content.replaceAll("\\|", "#&~");
                content = content.replaceAll("\r\n", "\n");

                String[] source = content.split("\n");
                String[] action = ChangeData.convertAction(source);

                for (int i = 0; i < action.length; i++) {
                    // split always returns at least one element, so ar[0] exists even for an empty
                    // line.
                    String[] ar = action[i].split("#&~");
                    String page = "";
                    // When the holder file was missing, hmHolder is null; the exception is
                    // swallowed and page stays "". When the map exists but lacks the key, page
                    // becomes null.
                    try {
                        page = hmHolder.get(ar[0]);
                    } catch (Exception e) {
                    }
                    if (l != null) {
                        // The values are the book id, the action's first field, the whole action
                        // line and the mapped page, in that order.
                        l.onProcess(BookSetting.getInstance().getBookId(), ar[0], action[i], page);
                    }
                }
                if (l != null) {
                    l.onEnd();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Searches the student, publisher and teacher annotation files under base, in that order, and
     * keeps each line whose first field is exactly id. The separator in the prefix means id "12"
     * matches "12#&~..." but not "123#&~...". Missing files add nothing, and with no matches an
     * empty array is returned.
     */
    public String[] getAnnotationData(String id, String base) {
        File annotationFile = new File(base + "/student_annotation.txt");
        ArrayList<String> annotation = new ArrayList<String>();
        if (annotationFile.exists()) {
            try {
                String content = FileUtils.fileRead(annotationFile.toString());
                content = content.replaceAll("\\|", "#&~");
                content = content.replaceAll("\r\n", "\n");
                String[] data = content.split("\n");
                if (data != null) {
                    for (int i = 0; i < data.length; i++) {
                        if (data[i].startsWith(id + "#&~")) {
                            annotation.add(data[i]);
                        }
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        annotationFile = new File(base + "/publisher_annotation.txt");
        if (annotationFile.exists()) {
            try {
                String content = FileUtils.fileRead(annotationFile.toString());
                content = content.replaceAll("\\|", "#&~");
                content = content.replaceAll("\r\n", "\n");
                String[] data = content.split("\n");
                if (data != null) {
                    for (int i = 0; i < data.length; i++) {
                        if (data[i].startsWith(id + "#&~")) {
                            annotation.add(data[i]);
                        }
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        annotationFile = new File(base + "/teacher_annotation.txt");
        if (annotationFile.exists()) {
            try {
                String content = FileUtils.fileRead(annotationFile.toString());
                content = content.replaceAll("\\|", "#&~");
                content = content.replaceAll("\r\n", "\n");
                String[] data = content.split("\n");
                if (data != null) {
                    for (int i = 0; i < data.length; i++) {
                        if (data[i].startsWith(id + "#&~")) {
                            annotation.add(data[i]);
                        }
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Copies the matches into an array, keeping file order and then line order.
        String[] arrAnnotation = new String[annotation.size()];
        for (int i = 0; i < arrAnnotation.length; i++) {
            arrAnnotation[i] = annotation.get(i);
        }
        annotation.clear();
        return arrAnnotation;
    }

    /**
     * Reverse lookup in the page-holder file: returns the first field of the first line whose
     * second field equals pageHolder. For example, "p3|intro" with pageHolder "intro" returns
     * "p3". Returns "" when there is no match, the file is missing or reading fails.
     */
    public String checkPageHolderName(String base, String pageHolder) {
        File holderFile = new File(base + "/pageholder.txt");
        if (holderFile.exists()) {
            try {
                String content = FileUtils.fileRead(holderFile.toString());
                content = content.replaceAll("\\|", "#&~");
                content = content.replaceAll("\r\n", "\n");
                String[] data = content.split("\n");
                if (data != null) {
                    for (int i = 0; i < data.length; i++) {
                        String[] sData = data[i].split("#&~");
                        if (sData != null && sData.length > 1)
                            if (sData[1].equals(pageHolder)) {
                                return sData[0];
                            }
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    /**
     * If the converted effect file exists, its lines are stored as they are. Otherwise the raw
     * effect file goes through ReaderValues.data and ChangeData.convertActionComic, the result is
     * stored, and it is written to the converted file so the next call takes the first branch.
     */
    public void effectDataFile(BookPathInterface bookPath) {
        File file = new File(bookPath.getDataEffect2File());
        if (!file.exists()) {
            File txtFile = new File(bookPath.getDataEffectFile());
            if (txtFile.exists()) {
                try {
                    String content = FileUtils.fileRead(txtFile.toString());
                    content = content.replaceAll("\\|", "#&~");
                    content = content.replaceAll("\r\n", "\n");

                    content = ReaderValues.data(content);
                    String[] arList = content.split("\n");

                    String[] arListTmp = ChangeData.convertActionComic(arList);

                    ReaderValues.setComicEffectDataList(arListTmp);
                    // Joins the converted lines with "\n" and no trailing newline, matching the
                    // split used when the converted file is read back.
                    String result = "";
                    if (arListTmp != null) {
                        for (int i = 0; i < arListTmp.length; i++) {
                            if (result.equals("")) {
                                result = arListTmp[i];
                            } else {
                                result += "\n" + arListTmp[i];
                            }
                        }
                    }
                    FileUtils.fileWrite(file.toString(), result);
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            try {
                // A read failure in this branch is ignored, so the stored effect list keeps its
                // earlier value.
                String content = FileUtils.fileRead(file.toString());
                content = content.replaceAll("\r\n", "\n");
                String[] arList = content.split("\n");
                ReaderValues.setComicEffectDataList(arList);
            } catch (IOException e) {
            }
        }
    }

    /**
     * Sets the comic flag to true when any stored comic line's first field equals activeComic. It
     * never sets the flag to false, and it does nothing while the comic list is null.
     */
    public void checkComic(String activeComic) {
        String[] comicData = ReaderValues.getComicDataList();
        if (comicData != null) {
            for (int i = 0; i < comicData.length; i++) {
                String[] ar = comicData[i].split("#&~");
                if (ar != null) {
                    if (ar[0].equals(activeComic)) {
                        // Setting i to the length ends the loop after the first match.
                        i = comicData.length;
                        ReaderValues.setComic(true);
                    }
                }
            }
        }
    }
}
