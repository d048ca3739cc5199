/*
 * Takes a link from a Bundle under the key "data", splits its path into a type and an id, and
 * after a 500 ms delay on the handler runs the action registered for that type in the current
 * server info's scheme-action map. getInstance keeps one shared manager, built with the context
 * from its first call. Each Analysis call clears any pending callback, so when several links
 * arrive within 500 ms only the last one is processed.
 */
package com.cydenix.jmbookstore.object;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;

import com.cydenix.jmbookstore.Info.Values;
import com.cydenix.jmbookstore.interfaces.SchemeAnalysisInterface;

import java.util.List;

public class SchemeAnalysisManager {

    private Context context;
    private static SchemeAnalysisManager mInstance = null;
    /**
     * The no-argument Handler binds to the Looper of the thread that builds the manager, so the
     * delayed Process call runs on that thread.
     */
    private Handler handler = new Handler();

    public SchemeAnalysisManager(Context context){
        this.context = context;
    }

    /**
     * The context argument is used only when the shared instance is first created; later calls
     * return that instance and ignore the context they pass.
     */
    public static SchemeAnalysisManager getInstance(Context context){
        if (mInstance == null){
            synchronized (SchemeAnalysisManager.class){
                if (mInstance == null)
                    mInstance = new SchemeAnalysisManager(context);
            }
        }
        return mInstance;
    }

    public void Analysis(Bundle data) {
        if (data == null)
            return;
        String link = data.getString("data");

        if (link == null)
            return;

        // The link needs at least two path segments, type then id, or it is ignored; e.g. a path
        // of /book/42 gives type "book" and id "42".
        Uri uri = Uri.parse(link);
        List<String> s = uri.getPathSegments();
        if (s.size() < 2)
            return;
        final String type = s.get(0);
        final String id = s.get(1);
        // Removing every pending callback and message drops a Process call that is still waiting,
        // so only the newest link runs.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Process(type, id);
            }
        }, 500);
    }

    public void Process(String type, String id) {
        if (type.isEmpty() || id.isEmpty()) {
            return;
        }

        // The type is lowercased before the lookup, so "BOOK" and "book" both look up the key
        // "book".
        type = type.toLowerCase();

        SchemeAnalysisInterface act = (SchemeAnalysisInterface) Values
                .getServerInfo().getSchemeAction(context).get(type);

        if (act == null)
            return;

        // An exception thrown by onStart goes to the same action's onError instead of escaping the
        // handler callback.
        try {
            act.onStart(id);
        } catch (Exception e) {
            act.onError();
        }
    }
}
