/*
 * Forwards Reader broadcasts to a ReaderBroadcastInterface while the receiver is active and an
 * interface exists. The checks are independent, so one intent can trigger several calls in this
 * order: menu toggle, page-change report, jump by name, jump by position. Absent ints default to
 * -1 and absent strings to empty, and both mean "not requested". The animation choice for jumps
 * comes from the intent, or otherwise from the global BookSetting.
 */
package com.symetor.maestro.pmtbroadcast;

import android.content.Context;
import android.content.Intent;

import com.symetor.maestro.bean.BookSetting;
import com.symetor.maestro.interfaces.PMTBroadcast;
import com.symetor.maestro.interfaces.ReaderBroadcastInterface;

public class ReaderBroadcast extends PMTBroadcast{

    private ReaderBroadcastInterface mReaderBroadcastInterface;
    public static String CURRENTPAGE="CURRENTPAGE";
    public static String TOTALPAGE="TOTALPAGE";
    public static String PAGECHOOSEBYNAME="PAGECHOOSEBYNAME";
    public static String PAGECHOOSEBYPOSITION="PAGECHOOSEBYPOSITION";
    public static String PAGECHOOSEANIM="PAGECHOOSEANIM";
    public static String SINGLETAP="SINGLETAP";
    public ReaderBroadcast(Context context,ReaderBroadcastInterface readerBroadcastInterface)
    {
        super(context);
        mReaderBroadcastInterface=readerBroadcastInterface;
    }

    @Override
    public Action getAction() {
        return Action.Reader;
    }

    @Override
    public void onPMTReceive(Context context, Intent intent,boolean isActive) {
        if(isActive && mReaderBroadcastInterface != null){
            // The value's content is ignored; any non-empty string toggles the menu once.
            if(!intent.getExtras().getString(SINGLETAP,"").isEmpty()){
                mReaderBroadcastInterface.menuToggle();
            }
            int currentPage=intent.getExtras().getInt(CURRENTPAGE, -1);
            int totalPage=intent.getExtras().getInt(TOTALPAGE, -1);
            // Both numbers are required; for example, CURRENTPAGE=3 without TOTALPAGE reports
            // nothing.
            if(currentPage!=-1 && totalPage!=-1){
                mReaderBroadcastInterface.pageChange(currentPage,totalPage);
            }
            String chooseByName=intent.getExtras().getString(PAGECHOOSEBYNAME, "");
            // Read once and shared by both jump calls below; an intent without PAGECHOOSEANIM uses
            // the book-wide page animation setting.
            boolean isAnim=intent.getExtras().getBoolean(PAGECHOOSEANIM, BookSetting.getInstance().IsEnableChangePageAnim());
            if(!chooseByName.isEmpty()){
                mReaderBroadcastInterface.pageChooseByName(chooseByName, isAnim);
            }
            int chooseByPosition=intent.getExtras().getInt(PAGECHOOSEBYPOSITION, -1);
          // If an intent carries both a name and a position, both jumps run, the name first and
          // the position second, so the position decides where the page ends up.
          if(chooseByPosition!=-1){
              mReaderBroadcastInterface.pageChooseByPosition(chooseByPosition, isAnim);
          }
        }
    }
}
