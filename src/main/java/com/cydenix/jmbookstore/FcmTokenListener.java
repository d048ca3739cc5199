/*
 * Receives the result of a Firebase Cloud Messaging token request from MainActivity. On failure it
 * logs the exception and stops. On success it stores the token through Values.updatePushToken,
 * using the activity's currentContext.
 */
package com.cydenix.jmbookstore;

import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.cydenix.jmbookstore.Info.Values;

 class FcmTokenListener implements OnCompleteListener<String> {
     final MainActivity activity;

     FcmTokenListener(MainActivity activity) {
         this.activity = activity;
     }

     @Override
     public void onComplete(Task<String> task) {
         // A failed task has no usable result, so it returns before getResult is reached and
         // nothing is stored.
         if (!task.isSuccessful()) {
             Log.w("debug_pmt", "Fetching FCM registration token failed", task.getException());
             return;
         }

         // Get new FCM registration token
         String token = task.getResult();

         // Log
         String msg = activity.getString(R.string.msg_token_fmt, token);
         Log.d("debug_pmt", "The token is received");

         // currentContext is set in createNextGeneral before this listener is attached, so it is
         // not null here.
         Values.updatePushToken(token , activity.currentContext);
     }
 }
