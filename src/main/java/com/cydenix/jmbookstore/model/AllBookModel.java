/*
 * Combines the per-source book models into single lookups for the rest of the app. List methods
 * concatenate each source's results in a fixed order without removing duplicates, and single-book
 * lookups ask the sources one after another and return the first non-null hit. Store lists are
 * picked by BookStroeType: server-backed types go through the matching ServerInfo from
 * Values.serverInfos and need a logged-in member, while LOCAL merges saved Joy and OTA entries
 * with files on the device.
 */
package com.cydenix.jmbookstore.model;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.cydenix.jmbookstore.Info.Values;
import com.cydenix.jmbookstore.bean.BookStoreBean;
import com.cydenix.jmbookstore.interfaces.BookInterface;
import com.cydenix.jmbookstore.interfaces.ServerInfo;
import com.cydenix.jmbookstore.object.LocalFileManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AllBookModel {
    /**
     * Lazily created by getInstance; the class holds no other state, so the instance only routes
     * calls to the other models.
     */
    private static AllBookModel mInstance = null;

    /**
     * Selects the source in getBookStroeList: BOOK, MAG and COMIC map to server types EBOOK, MAG
     * and COMIC, while LOCAL has no server entry and takes the device branch.
     */
    public enum BookStroeType {
        BOOK,
        MAG,
        COMIC,
        LOCAL
    }


    public static AllBookModel getInstance() {
        synchronized (AllBookModel.class) {
            if (mInstance == null) {
                mInstance = new AllBookModel();
            }
        }
        return mInstance;
    }

    /**
     * Order of the result: HHC books, HHC magazine children, HHC comic children, Joy magazines
     * without a folder, Joy magazine children, then OTA; a book present in two sources appears
     * twice.
     */
    public List<BookInterface> getAllBookList() {
        List<BookInterface> list = new ArrayList<>();
        list.addAll(HHCBookModel.getInstance().getAllList());
        list.addAll(HHCMagazineChildModel.getInstance().getAllList());
        list.addAll(HHCComicChildModel.getInstance().getAllList());
        list.addAll(JoyMagazineModel.getInstance().getBooksWithoutFolder());
        list.addAll(JoyMagazineChlidModel.getInstance().getAllList());
        list.addAll(OTAModel.getInstance().getAllList());
        return list;
    }

    /**
     * BookModel and the parent HHC magazine and comic models are not asked here, unlike in
     * getBookByOrgId; OTA is asked last and its result, null included, is returned directly.
     */
    public BookInterface getBookById(String bookId) {
        BookInterface bookInterface;
        bookInterface = HHCBookModel.getInstance().getBookById(bookId);
        if (bookInterface != null) {
            return bookInterface;
        }
        bookInterface = HHCMagazineChildModel.getInstance().getBookById(bookId);
        if (bookInterface != null) {
            return bookInterface;
        }
        bookInterface = HHCComicChildModel.getInstance().getBookById(bookId);
        if (bookInterface != null) {
            return bookInterface;
        }
        bookInterface = JoyMagazineChlidModel.getInstance().getBookById(bookId);
        if (bookInterface != null) {
            return bookInterface;
        }
        bookInterface = JoyMagazineModel.getInstance().getBookById(bookId);
        if (bookInterface != null) {
            return bookInterface;
        }
        return OTAModel.getInstance().getBookById(bookId);
    }

    /**
     * Numeric ids try every source in turn, BookModel first; other ids are routed by their text
     * prefix in the catch.
     */
    public BookInterface getBookByOrgId(String bookId) {
        BookInterface bookInterface = null;
        try {
            // Normalises the number, so "007" becomes "7" before matching org ids; text such as
            // "book12", or a number outside int range, throws and goes to the catch.
            bookId = Integer.toString(Integer.parseInt(bookId));
            bookInterface = BookModel.getInstance().getBookByOrgId(bookId);
            if (bookInterface != null) {
                return bookInterface;
            }
            bookInterface = HHCBookModel.getInstance().getBookByOrgId(bookId);
            if (bookInterface != null) {
                return bookInterface;
            }
            bookInterface = HHCMagazineChildModel.getInstance().getBookByOrgId(bookId);
            if (bookInterface != null) {
                return bookInterface;
            }
            bookInterface = HHCMagazineModel.getInstance().getBookByOrgId(bookId);
            if (bookInterface != null) {
                return bookInterface;
            }
            // The comic models are searched by org id as well.
            bookInterface = HHCComicChildModel.getInstance().getBookByOrgId(bookId);
            if (bookInterface != null) {
                return bookInterface;
            }
            bookInterface = HHCComicModel.getInstance().getBookByOrgId(bookId);
            if (bookInterface != null) {
                return bookInterface;
            }
            bookInterface = JoyMagazineChlidModel.getInstance().getBookByOrgId(bookId);
            if (bookInterface != null) {
                return bookInterface;
            }
            bookInterface = JoyMagazineModel.getInstance().getBookByOrgId(bookId);
            if (bookInterface != null) {
                return bookInterface;
            }
            return OTAModel.getInstance().getBookByOrgId(bookId);
        } catch (Exception e) {
            // Any exception from the try lands here, not only a parse failure. The prefix picks
            // one model, e.g. "comic12" asks HHCComicChildModel for "12"; replace removes every
            // occurrence of the prefix text, and an id with no known prefix returns null.
            if (bookId.startsWith("book")) {
                bookInterface = HHCBookModel.getInstance().getBookByOrgId(bookId.replace("book", ""));
            } else if (bookId.startsWith("comic")) {
                bookInterface = HHCComicChildModel.getInstance().getBookByOrgId(bookId.replace("comic", ""));
            } else if (bookId.startsWith("magazine")) {
                bookInterface = HHCMagazineChildModel.getInstance().getBookByOrgId(bookId.replace("magazine", ""));
            } else if (bookId.startsWith("JOY_")) {
                bookInterface = JoyMagazineChlidModel.getInstance().getBookByOrgId(bookId.replace("JOY_", ""));
            } else if (bookId.startsWith("OTA_")) {
                bookInterface = OTAModel.getInstance().getBookByOrgId(bookId.replace("OTA_", ""));
            }
            return bookInterface;
        }
    }

    public String bannerIdToBookId(String label, String code) {
        return BookModel.getInstance().bannerIdToBookId(label, code);
    }

    /**
     * Only BookModel's history is null-checked; the Joy, Joy child and OTA lists are added as
     * returned.
     */
    public List<BookInterface> getHistoryList() {
        List<BookInterface> list = new ArrayList<>();
        List<BookInterface> books = BookModel.getInstance().getBookHistoryList();
        if (books != null) list.addAll(books);
        list.addAll(JoyMagazineModel.getInstance().getBookHistoryList());
        list.addAll(JoyMagazineChlidModel.getInstance().getBookHistoryList());
        list.addAll(OTAModel.getInstance().getBookHistoryList());
        return list;
    }

    /**
     * Returns an empty list when a non-LOCAL type has no ServerInfo in Values.serverInfos or when
     * the member is not logged in. isMyBook lists the saved BookStoreBean ids through the server's
     * favourite lookup, otherwise the server's purchase list is used; isMore is passed through to
     * both.
     */
    public List<BookInterface> getBookStroeList(Context context, BookStroeType type, boolean isMyBook, boolean isMore) {
        List<BookInterface> list = new ArrayList<>();
        ServerInfo info = null;
        if (type.equals(BookStroeType.BOOK)) {
            info = Values.serverInfos.get(Values.ServerType.EBOOK);
        } else if (type.equals(BookStroeType.MAG)) {
            info = Values.serverInfos.get(Values.ServerType.MAG);
        } else if (type.equals(BookStroeType.COMIC)) {
            info = Values.serverInfos.get(Values.ServerType.COMIC);
        }

        if (info != null) {
            if (MemberModel.getInstance().getMember().isLoginStatus()) {
                if (isMyBook) {
                    List<BookStoreBean> myBook = BookStoreModel.getInstance().getAllList();
                    // Ids are copied as stored, empty ones included, unlike the LOCAL branch which
                    // skips empty ids.
                    String[] bookIds = new String [myBook.size()];
                    for (int i=0; i < myBook.size(); i++) {
                        bookIds[i] = myBook.get(i).getBook_id();
                    }
                    list.addAll(info.getBookFavListByIds(bookIds, isMore));
                } else {
                    list.addAll(info.getPurchaseList(isMore));
                }
            }
        } else {
            if (type.equals(BookStroeType.LOCAL)) {
                List<BookStoreBean> myBook = BookStoreModel.getInstance().getAllList();
                ArrayList<String> joyMagIds = new ArrayList<>();
                for (int i=0; i < myBook.size(); i++) {
                    if (!TextUtils.isEmpty(myBook.get(i).getBook_id())) {
                        joyMagIds.add(myBook.get(i).getBook_id());
                    }
                }
                if (!joyMagIds.isEmpty()) {
                    // toArray allocates a new array when the given one is too short, so the result
                    // holds every id: 3 ids pass a length-2 array and get back a length-3 array.
                    // The isEmpty check keeps the size-1 length from going negative.
                    String[] idArray = joyMagIds.toArray(new String[joyMagIds.size()-1]);
                    list.addAll(JoyMagazineModel.getInstance().getBookFavListByIds(idArray, isMore));
                }

                // Receives the list built so far, which at this point holds only the Joy
                // favourites; the default channel entries it returns are appended after them.
                ArrayList<BookInterface> vtcDefaultChannel = Values.getServerInfo().getJoyDefaultChannelForVTC(list);
                if(vtcDefaultChannel != null) {
                    list.addAll(vtcDefaultChannel);
                }

                // Same id array rule as above; OTA favourites come after the default channel and
                // before local files.
                if (joyMagIds.size() > 0) {
                    String[] idArray = joyMagIds.toArray(new String[joyMagIds.size()-1]);
                    list.addAll(OTAModel.getInstance().getBookFavListByIds(idArray, isMore));
                }

                // Files on the device are always appended in the LOCAL branch, even when no ids
                // are saved.
                list.addAll(LocalFileManager.getInstance().getLocalFileList(context));
            }
        }

        return list;
    }

    /**
     * Matches the given names against Joy magazines, OTA and local files, concatenated in that
     * order; the names are logged first under the debug_pmt tag.
     */
    public List<BookInterface> getJoyGroupByName(String[] fileUrlList) {
        Log.d("debug_pmt", "getJoyGroupByName fileIds::"+Arrays.toString(fileUrlList));
        OTAModel.getInstance().getAllList();
        List<BookInterface> list = new ArrayList<>();
        list.addAll(JoyMagazineModel.getInstance().getGroupBooksByIds(fileUrlList));
        list.addAll(OTAModel.getInstance().getGroupBooksByIds(fileUrlList));
        list.addAll(LocalFileManager.getInstance().getLocalFileListByName(fileUrlList));
        return list;
    }

    /**
     * Searches only the three HHC models, books, magazine children and comic children; Joy, OTA
     * and local files are not searched.
     */
    public List<BookInterface> getBookListBySearch(String key) {
        List<BookInterface> list = new ArrayList<>();
        list.addAll(HHCBookModel.getInstance().getBookListBySearch(key));
        list.addAll(HHCMagazineChildModel.getInstance().getBookListBySearch(key));
        list.addAll(HHCComicChildModel.getInstance().getBookListBySearch(key));
        return list;
    }

    /**
     * Same three HHC sources as the text search; each model applies its own tag rule, e.g.
     * HHCBookModel keeps only books carrying every tag.
     */
    public List<BookInterface> getBookListBySearchTag(String[] tags) {
        List<BookInterface> list = new ArrayList<>();
        list.addAll(HHCBookModel.getInstance().getBookListBySearchTag(tags));
        list.addAll(HHCMagazineChildModel.getInstance().getBookListBySearchTag(tags));
        list.addAll(HHCComicChildModel.getInstance().getBookListBySearchTag(tags));
        return list;
    }

    /**
     * Same three HHC sources; HHCBookModel always contributes an empty list here, so results come
     * from the magazine and comic children.
     */
    public List<BookInterface> getBookListByType(String type) {
        List<BookInterface> list = new ArrayList<>();
        list.addAll(HHCBookModel.getInstance().getBookListByType(type));
        list.addAll(HHCMagazineChildModel.getInstance().getBookListByType(type));
        list.addAll(HHCComicChildModel.getInstance().getBookListByType(type));
        return list;
    }

    /**
     * Tries the EBOOK, MAG and COMIC server infos in that order and returns the first non-null
     * book, or null when none matches.
     */
    public BookInterface getBookByPucdoe(String pucode) {
        ServerInfo serverInfo = Values.serverInfos.get(Values.ServerType.EBOOK);
        BookInterface bookInterface = serverInfo.getBookByPucdoe(pucode);
        if (bookInterface == null) {
            serverInfo = Values.serverInfos.get(Values.ServerType.MAG);
            bookInterface = serverInfo.getBookByPucdoe(pucode);
            if (bookInterface == null) {
                serverInfo = Values.serverInfos.get(Values.ServerType.COMIC);
                bookInterface = serverInfo.getBookByPucdoe(pucode);
                if (bookInterface == null) {
                return null;
            }
        }
        }
        return bookInterface;
    }


}
