/*
 * Building the object at once shows an alert dialog for the app's passcode settings. Which buttons
 * appear depends on whether LockManager reports a passcode as set. Every button opens
 * CustomPinActivity with an int "type" extra that tells that screen which action was chosen.
 */
package com.cydenix.jmbookstore.customView;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.cydenix.jmbookstore.CustomPinActivity;
import com.cydenix.jmbookstore.R;
import com.cydenix.jmbookstore.passcode.lib.managers.LockManager;

public class PassLockDialog {

	public PassLockDialog(Context context)
	{
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(context.getString(R.string.setting_password));
		
        // With no passcode, only the new-password button (type 0) is offered. Otherwise the
        // cancel-password (type 1) and change-password (type 2) buttons are shown.
        if(!LockManager.getInstance().getAppLock().isPasscodeSet())    
        {
			builder.setPositiveButton(context.getString(R.string.setting_password_new)  ,  
	                new DialogInterface.OnClickListener(){    
	                    public void onClick(DialogInterface dialog, int which){    
	                		// The constructor's context is captured by the listener and also used
	                		// to start the activity.
	                		Intent intent = new Intent(context, CustomPinActivity.class);
	                		intent.putExtra("type", 0);
	                	    context.startActivity(intent);      
	                    }    
	                });    
        }
        else
        {
        	builder.setNegativeButton(context.getString(R.string.setting_password_cacnel), 
	                new DialogInterface.OnClickListener(){    
	                    public void onClick(DialogInterface dialog, int which){  
                    		Intent intent = new Intent(context, CustomPinActivity.class);
                    		intent.putExtra("type", 1);
                    	    context.startActivity(intent);      
	                        }
	                    });    
               
	           	builder.setNeutralButton(context.getString(R.string.setting_password_change),   
	            		new DialogInterface.OnClickListener(){    
	        		  public void onClick(DialogInterface dialog, int which){    
	        			  Intent intent = new Intent(context, CustomPinActivity.class);
	        			  intent.putExtra("type", 2);
	        			  context.startActivity(intent);        
	        		  }
        		  }); 	        	
        }
        // The dialog is created and shown inside the constructor, and no reference to it is kept,
        // so callers have nothing further to call.
        builder.create().show();
        
	}
}
