/*
 * Callbacks that turn adding and removing of annotations on or off, enable notes, and deliver a
 * new annotation's id, type, content, shape JSON and image URL.
 */
package com.symetor.maestro.interfaces;

public interface AnnotationActionInterface {
    public void DisableRemoveAnnotation();
    public void EnableRemoveAnnotation();

    public void DisableAddAnnotation();
    public void EnableAddAnnotation();

    public void EnableNotes();

    public void NewAnnotation(int id, int type, String conten, String shapeJson, String imageUrl);
}
