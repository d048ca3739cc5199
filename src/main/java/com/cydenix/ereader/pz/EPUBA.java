package com.cydenix.ereader.pz;

import android.app.Application;

/**
 * The EPUB reader's application class; the host application extends it through libs.EPUBRAp.
 */
public class EPUBA extends Application {
}
