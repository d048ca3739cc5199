/*
 * Callbacks for an HTTP request's start, failure, success body and finish.
 */
package com.cydenix.jmbookstore.interfaces;

public interface HttpInterface {
    public void onStart();

    public void onFailure(ErrorInterface error);

    public void onSuccess(String content);

    public void onFinish();
}
