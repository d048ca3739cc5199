/*
 * Declares a source that exposes a URI and can save itself to a path.
 */
package com.cydenix.ereader.cbr;

public interface SavableUriSource {
    String getURI();

    boolean saveToFile(String path);
}
