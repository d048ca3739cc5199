/*
 * Shows plain and confirm dialogs and launches mail or phone apps from them. showMail and showTel
 * put the target behind a "2&&" or "3&&" tag in one action string. confirmAlert reads that string
 * back when OK is pressed and routes it to alertMail or alertTel, which wrap it in a mailto: or
 * tel: URI and start the intent through BookSetting. The class keeps no state.
 */
package com.symetor.maestro.widgets;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.symetor.maestro.bean.BookSetting;

public class AlertFunction {

	  public void showMail(Context mContext, String email) {
		  // The address becomes the part after "&&". An empty address gives "2&&", which splits to
		  // the single element {"2"}, so OK then does nothing.
		  confirmAlert(mContext, "Email to " + email , "OK", "Cancel", "2&&" + email);   
	  }
	  
	  public void showTel(Context mContext, String number){
		  confirmAlert(mContext, "Call to " + number , "OK", "Cancel", "3&&" + number);
	  }
	  
	  public void alertMail(Context mContext, String email)
	  {
		  // ACTION_SENDTO with a mailto: URI offers only apps that can send to that address, with
		  // the recipient filled in.
		  String mailto = "mailto:" + email;
		  Uri uri = Uri.parse(mailto);
		  Intent emailIntent = new Intent(Intent.ACTION_SENDTO, uri);
		  BookSetting.getInstance().startActivity(mContext, emailIntent, false);
	  }

	  public void alertTel(Context mContext, String number)
	  {
		  Uri uri = Uri.parse("tel:" + number);
		  // ACTION_VIEW on a tel: URI opens the dialer with the number filled in rather than
		  // placing the call.
		  Intent telIntent = new Intent(Intent.ACTION_VIEW, uri);
		  BookSetting.getInstance().startActivity(mContext, telIntent, false);
	  }
	  

	    public void alert( Context mContext, String message,String ok) {
	        AlertDialog alert = new AlertDialog.Builder(mContext).create();
	        alert.setMessage(message);
	        // The listener is empty, so pressing the button only closes the dialog.
	        alert.setButton(ok,
	                new DialogInterface.OnClickListener() {
	                    @Override
	                    public void onClick(DialogInterface arg0, int arg1) {
	                    }

	                });
	        alert.show();
	    }
	  
	  
	    public void confirmAlert(final Context mContext, String gotourl, String ok, String cancel, final String action) {

	        AlertDialog confirm = new AlertDialog.Builder(mContext).create();
	        confirm.setMessage(gotourl);
	        confirm.setButton(ok, new DialogInterface.OnClickListener() {
	                    @Override
	                    public void onClick(DialogInterface arg0, int arg1) {
	                        // Only the text between the first and second "&&" is used: "2&&a&&b"
	                        // splits to {"2","a","b"} and mails "a".
	                        if (action.startsWith("2&&")) {
	                            String[] mailAddress = action.split("&&");
	                            if (mailAddress != null && mailAddress.length > 1)
	                                alertMail(mContext, mailAddress[1]);
	                        } else if (action.startsWith("3&&")) {
	                            String[] args = action.split("&&");
	                            if (args != null && args.length > 1)
	                                alertTel(mContext, args[1]);
	                        }

	                    }
	                });
	        // Cancel only dismisses the dialog, and no action runs.
	        confirm.setButton2(cancel, new DialogInterface.OnClickListener() {
	            @Override
	            public void onClick(DialogInterface arg0, int arg1) {
            }

        });
	        confirm.show();
    }

}
