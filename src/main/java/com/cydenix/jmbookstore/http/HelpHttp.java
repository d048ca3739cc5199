/*
 * Fetches the help content for the current server and passes the raw response to the caller
 * unparsed. A modal progress dialog is shown while the request runs. onStart creates the dialog
 * and onFinish dismisses it, and the two share it through the pd field.
 */
package com.cydenix.jmbookstore.http;

import android.app.ProgressDialog;
import android.content.Context;

import com.cydenix.jmbookstore.Info.Values;
import com.cydenix.jmbookstore.R;
import com.cydenix.jmbookstore.interfaces.ErrorInterface;
import com.cydenix.jmbookstore.interfaces.HttpInterface;
import com.cydenix.jmbookstore.object.Http;

public class HelpHttp extends Http {

    ProgressDialog pd;

    public HelpHttp(Context context, boolean pd_show) {
        super(context, pd_show);
    }


    /**
     * Posts to the server's help URL with no parameters.
     */
    public void getHelp(final HttpInterface mycallBack) {
        PostAsyncCustomUrl(Values.getServerInfo().getHelpUrl(), null, false, new HttpInterface() {
            @Override
            public void onSuccess(String response) {
                if (mycallBack != null)

                    mycallBack.onSuccess(response);

            }

            @Override
            public void onStart() {
                String title = getContext().getString(R.string.progressTitle);
                String message = getContext().getString(R.string.helpInfo);
                // The dialog is indeterminate and cannot be cancelled, so the user waits until
                // onFinish closes it.
                pd = ProgressDialog.show(getContext(), title, message, true, false);

                if (mycallBack != null)
                    mycallBack.onStart();
            }

            @Override
            public void onFinish() {
                // pd must have been set by onStart before this runs, and the field is cleared once
                // the dialog is dismissed.
                pd.dismiss();
                pd = null;

                if (mycallBack != null)
                    mycallBack.onFinish();

            }

            @Override
            public void onFailure(ErrorInterface error) {
                if (mycallBack != null)
                    mycallBack.onFailure(error);
            }
        });

    }
}
