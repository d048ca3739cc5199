/*
 * Drives the book detail screen for the book whose id arrives in the hosting Activity's intent.
 * initLayout looks the book up in AllBookModel and fills the view: title, ISBN and release-date
 * text, description, cover, archive and purchase buttons, favourite state and download status. The
 * presenter listens to four broadcasts. Download and zip events refresh the status; a payment
 * success or a LoadData update reruns initLayout. A book-store update refreshes only the favourite
 * flag. User actions are passed on to the BookInterface bean and are ignored while no book has
 * been found.
 */
package com.cydenix.jmbookstore.presenterImpl;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;

import com.quaterio.blurbehind.BlurBehind;
import com.ralvazo.downloader.bean.DownloadBookBean;
import com.cydenix.jmbookstore.Info.Values;
import com.cydenix.jmbookstore.R;
import com.cydenix.jmbookstore.interfaces.BookInterface;
import com.cydenix.jmbookstore.interfaces.BookStoreListener;
import com.cydenix.jmbookstore.interfaces.PaymentListener;
import com.cydenix.jmbookstore.interfaces.PresenterInterface;
import com.cydenix.jmbookstore.interfaces.UpdateDataListener;
import com.cydenix.jmbookstore.model.AllBookModel;
import com.cydenix.jmbookstore.object.IntentExtraManager;
import com.cydenix.jmbookstore.pmtbroadcast.BookStoreBroadcast;
import com.cydenix.jmbookstore.pmtbroadcast.DownloadBookBroadcast;
import com.cydenix.jmbookstore.pmtbroadcast.PaymentBroadcast;
import com.cydenix.jmbookstore.pmtbroadcast.UpdateDataBroadcast;
import com.cydenix.jmbookstore.view.BookInfoView;

public class BookInfoPresenterImpl extends PresenterInterface implements DownloadBookBroadcast.DonwloadListener,PaymentListener,BookStoreListener,UpdateDataListener {
    String bookid = "";
    String serverType = "";
    /**
     * The download record of the current book; set only inside initLayout when a book is found,
     * and shared by every status callback.
     */
    DownloadBookBean bean;
    BookInterface bookBean = null;
    BookStoreBroadcast bookStoreBroadcast;
    DownloadBookBroadcast downloadBookBroadcast;
    PaymentBroadcast paymentBroadcast;
    UpdateDataBroadcast updateDataBroadcast;

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated() {
        // Layout is filled before the receivers are registered, so no broadcast reaches this
        // presenter before bean is set.
        initLayout();
        bookStoreBroadcast=new BookStoreBroadcast(getView().getContext(),this);
        paymentBroadcast=new PaymentBroadcast(getView().getContext(),this);
        downloadBookBroadcast=new DownloadBookBroadcast(getView().getContext(),this);
        updateDataBroadcast=new UpdateDataBroadcast(getView().getContext(),this);
        addBroadcast(updateDataBroadcast);
        addBroadcast(downloadBookBroadcast);
        addBroadcast(paymentBroadcast);
        addBroadcast(bookStoreBroadcast);
    }
    /**
     * Runs on creation and again after payment success or a reload, so everything it sets must be
     * safe to overwrite.
     */
    private void initLayout(){
        try{
            serverType = ((Activity)getView().getContext()).getIntent().getStringExtra("servicetype");
        }catch(Exception ex)
        {
            // If the context is not an Activity or has no intent, the exception is caught and the
            // server type becomes empty.
            serverType="";
        }
        try{
            bookid = ((Activity)getView().getContext()).getIntent().getStringExtra("bookid");
            // bookBean is not cleared when the id is missing, so a rerun keeps showing the book
            // found earlier.
            if(bookid!=null && !bookid.isEmpty()) {
                bookBean = AllBookModel.getInstance().getBookById(bookid);
            }
        }catch (Exception ex)
        {

        }

        if(bookBean!=null){
            // Applies a blur behind the Activity, using alpha 55 and a black filter.
            BlurBehind.getInstance().withAlpha(55).withFilterColor(Color.parseColor("#000000")).setBackground(((Activity)getView().getContext()));
            String ISBN = bookBean.getBookISBN();
            String isbn="";
            // The ISBN line appears only for a non-empty ISBN. With ISBN "123", the text is the
            // isbn label + "123", a newline, then the release-date line; with an empty ISBN, only
            // the release-date line shows.
            if(!ISBN.isEmpty()) {
                isbn = getResString(R.string.isbn) + ISBN;
                isbn = isbn + "\n";
            }
            String ReleaseDate=getResString(R.string.release_date)+ bookBean.getBookReleaseDate();
            isbn= isbn+ReleaseDate;

            ((BookInfoView)getView()).setTitle(bookBean.getBookTitle());
            ((BookInfoView)getView()).setShortDesc(isbn);
            ((BookInfoView)getView()).setCoverDesc(bookBean.getBookDescription());
            ((BookInfoView)getView()).setCoverImage(bookBean.getBookImage());
            bean = bookBean.getDownloadBookBean();
            ((BookInfoView)getView()).showArchiveBtn(bookBean.showArchiveBtn());
            // Sets the favourite icon from the same book before the download status is checked.
            BookStoreUpdate();
            ((BookInfoView)getView()).checkBookStatus(bean,bean.getId(),"");
            ((BookInfoView)getView()).setPurchaseBtn(bookBean.getBookIsBought());
        }
    }
    public void back() {
        // finish() is provided by the PresenterInterface base.
        finish();
    }
    public void archive() {
        if (bookBean == null) {
            return;
        }
        bookBean.zip(getView().getContext());
    }

    public void BookLongClick(){
        if(bookBean == null){
            return;
        }
        bookBean.BookLongClick(getView().getContext());
    }
    public void preview(){
        // Preview opens only when the book has a preview list; the image-detail screen is started
        // with this book's id.
        if(bookBean!=null && bookBean.getBookPreviewList()!=null){

            Intent intent = IntentExtraManager.startImageDetailActivity(getView().getContext(),
                    bookBean.getBookId());

            Values.startCustomActivity(
                    getView().getContext(),
                    intent,
                    false,
                    true
            );

        }
    }
    public void addFav(){
        if (bookBean == null) {
            return;
        }
        bookBean.addFav(getView().getContext());
    }

    public void read(){
        if(bookBean==null)
            return ;
        bookBean.readBook(getView().getContext(),false);

    }
    public BookInterface getBookbean() {
        return bookBean;
    }
    @Override
    public void destroy() {
        super.destroy();
    }

    public String getBookId() {
        // Requires a found book; bean is null until initLayout has matched one.
        return bean.getId();
    }

    @Override
    public void onDonwloadWait(String id, String title) {
        ((BookInfoView)getView()).checkBookStatus(bean,id,"");
    }

    @Override
    public void onDonwloadProcess(String id, String title, String progress, String speed, String last_time) {
        ((BookInfoView)getView()).checkBookStatus(bean,id,"");
    }

    @Override
    public void onDonwloadComplete(String id, String title) {
        ((BookInfoView)getView()).checkBookStatus(bean,id,"");
    }

    @Override
    public void onDonwloadError(String id, String title, String error) {
        ((BookInfoView)getView()).checkBookStatus(bean,id,error);
    }

    @Override
    public void onDonwloadPause(String id, String title) {
        ((BookInfoView)getView()).checkBookStatus(bean,id,"");
    }

    @Override
    public void onZipWait(String bookId) {
        ((BookInfoView)getView()).checkBookStatus(bean,bookId,"");
    }

    @Override
    public void onZipInit(String bookId, String id, String title, String titleID) {
        ((BookInfoView)getView()).checkBookStatus(bean,bookId,"");
    }

    @Override
    public void onZipProcess(String bookId, String id, String pos, String title) {
        ((BookInfoView)getView()).checkBookStatus(bean,bookId,"");
    }

    @Override
    public void onZipFinish(String bookId) {
        ((BookInfoView)getView()).checkBookStatus(bean,bookId,"");
    }

    @Override
    public void onZipError(String bookId) {
        ((BookInfoView)getView()).checkBookStatus(bean,bookId,"");
    }

    @Override
    public void onZipCancel(String bookId) {
        ((BookInfoView)getView()).checkBookStatus(bean,bookId,"");
    }

    @Override
    public void onPaymentSuccess() {
        // Reloads the whole layout so the purchase button and status reflect the new ownership.
        initLayout();
    }

    @Override
    public void onPaymentFailed() {

    }

    @Override
    public void BookStoreUpdate() {
        // Called from initLayout as well as by BookStoreBroadcast, so it must tolerate a missing
        // book.
        if(bookBean!=null) {
            ((BookInfoView)getView()).setFav(bookBean.isFav());
        }
    }

    @Override
    public void showCatalog(String catalog, String title) {

    }

    @Override
    public void showPublisher(String publisher, String title) {

    }

    @Override
    public void showCatalogBottomBar(String value) {

    }

    @Override
    public void showMainBottomBar() {

    }

    @Override
    public void setSeekBarPosition(int value) {

    }

    @Override
    public void setSeekBarMax(int value) {

    }

    @Override
    public void seekBarBottomShow() {

    }

    @Override
    public void seekBarBottomHide() {

    }

    @Override
    public void LoadData() {
        // A RELOADDATA extra on the update broadcast rebuilds the screen from the model.
        initLayout();
    }

    @Override
    public boolean Lock() {
        return true;
    }
}
