/*
 * Builds a book's data file paths by appending fixed file names to the directory that a subclass
 * returns from getBookPath.
 */
package com.symetor.maestro.interfaces;

public abstract class BookPathInterface {
    abstract public String getBookPath();
    public String getDataFile(){
        // A separator is always added, so a base ending in "/" gives a double slash: "/books/a/"
        // becomes "/books/a//data".
        return getBookPath()+"/data";
    }
    public String getComicDataFile(){return getBookPath()+"/data_comic";}
    public String getComicDataTextFile(){return getBookPath()+"/data_comic.txt";}
    public String getDataTxtFile(){
        return getBookPath()+"/data.txt";
    }

    public String getDataEffectFile(){ return  getBookPath()+"/data_effect.txt"; }

    public String getDataEffect2File(){return getBookPath()+"/data_effect2.txt";}

    public String getActionV2TxtFile(){
        return getBookPath()+"/action_v2.txt";
    }
}
