/*
 * Generic data-access helper over Sugar ORM for one record class, fixed at construction. Every
 * query passes the stored class to SugarRecord's static finders, counters and batch writers.
 * Search helpers build OR-joined WHERE clauses with matching argument arrays, and large IN lists
 * are queried in chunks. Most find methods catch any exception and return null.
 */
package com.cydenix.jmbookstore.interfaces;

import android.util.Log;

import com.orm.SugarRecord;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class ModelInterface<T extends SugarRecord> {

    /**
     * Record class that every query targets; set once by the subclass constructor.
     */
    Class<T> clazz;

    protected ModelInterface(Class<T> clazz) {
        this.clazz = clazz;
    }

    public ArrayList<T> getAllList() {
        return (ArrayList<T>) SugarRecord.listAll(clazz);

    }

    public long getSize() {
        // A null where clause and null arguments count every row of the class.
        return SugarRecord.count(clazz, null, null);
    }

    public void saveList(List<T> list) {
        SugarRecord.saveInTx(list);
    }


    public List<T> getListByLikeOrder(String[] column, String[] value, String order){
        List<T> list = null;
        // If either array is null the query is skipped and null is returned.
        if (column != null && value != null) {
            list = (List<T>) SugarRecord.find(clazz, makeKeyholders("LIKE",column,value), makeValueholders(column,value), null, order, null);
        }
        return list;
    }

    /**
     * Same OR-of-pairs shape as the LIKE search, but compares with "=" against the plain values.
     */
    public List<T> getListByfindOrder(String[] column, String[] value, String order){
        List<T> list = null;
        if (column != null && value != null) {
            list = (List<T>) SugarRecord.find(clazz, makeKeyholders("=",column,value), makeValueholders(column,value,"@"), null, order, null);
        }
        return list;
    }

    /**
     * A key that already holds a placeholder is used as written, for example "mid LIKE ?"; a bare
     * column gets an equality test, so "mid" becomes "mid = ?".
     */
    private String inculdeChar(String key){
        if(key.contains("?"))
        return key;
        else
            return key + " = ?";
    }

    public List<T> find(String key, String[] value) {
        List<T> list = null;
        try{
            list = SugarRecord.find(clazz, inculdeChar(key), value);
        }catch (Exception e){

        }

        return list;
    }

    public List<T> findNotEqual(String key, String[] value) {
        List<T> list = null;
        try{
            // Uses "IS NOT" rather than "!=", so in SQLite a row whose column is NULL still counts
            // as not equal to a non-null argument.
            list = SugarRecord.find(clazz, key+" IS NOT ?", value);
        }catch (Exception e){

        }

        return list;
    }


    public List<T> findNotEqualOrder(String key, String[] value, String order){
        List<T> list = null;
        try{
            list = SugarRecord.find(clazz, key+" IS NOT ?", value, null, order, null);
        }catch (Exception e){
        }

        return list;
    }

    public List<T> finds(String key, String[] list) {
        List<T> ts = null;
        try {
            // Ids are queried in chunks of 100. For 250 ids, loopSize is 3 and the ranges are
            // [0,100), [100,200) and [200,250), with the last chunk ending at size.
            int splitSize = 100;
            int size = list.length;
            int loopSize = (int) Math.ceil((double) size / splitSize);
            ts = new ArrayList<>();
            Log.d("debug_pmt", "finds splitSize::" + splitSize + ",," + size + ",," + loopSize);
            // An empty array gives loopSize 0 and returns an empty list. A null array throws
            // inside the try and returns null, as does any failing chunk, which also discards rows
            // already collected.
            if (loopSize > 0) {
                for (int i = 0; i < loopSize; i++) {
                    String[] value = null;
                    if (i + 1 == loopSize) {
                        Log.d("debug_pmt", "finds splitSize start last::" + (i * splitSize) + ",," + size);
                        value = Arrays.copyOfRange(list, i * splitSize, size);
                    } else {
                        Log.d("debug_pmt", "finds splitSize start::" + (i * splitSize) + ",," + ((i + 1) * splitSize));
                        value = Arrays.copyOfRange(list, i * splitSize, (i + 1) * splitSize);
                    }
                    String where = key + " IN (" + makePlaceholders(value.length) + ")";
                    Log.d("debug_pmt", "findSql::" + where);
                    ts.addAll(SugarRecord.find(clazz, where, value, null, null, null));
                }
            }
        } catch (Exception e) {
            Log.d("debug_pmt", "findSql Exception::" + e);
            return null;
        }
        return ts;

    }

    public List<T> findsOrderBy(String key, String[] list, String order) {
        List<T> ts = null;
        try {
            int size = list.length;
            // Unlike finds, the whole array goes into one IN clause with no chunking.
            ts = SugarRecord.find(clazz, key + " IN (" + makePlaceholders(size) + ")", list, null, order, null);

        } catch (Exception e) {
            return null;
        }
        return ts;

    }

    public List<T> sql(String SQL, String[] args) {
        return SugarRecord.findWithQuery(clazz, SQL, args);
    }

    /**
     * Emits one "key op ?" term for every key and value pair, key-major, joined by OR. Keys {name,
     * tags} with values {a, b} give "name LIKE ? OR name LIKE ? OR tags LIKE ? OR tags LIKE ?".
     */
    public String makeKeyholders(String operator, String[] keys, String[] values) {
        operator = " " + operator + " ";
        String valueholder = "?";
        int keyLength = keys.length;
        int valueLength = values.length;
        StringBuilder holder = new StringBuilder();
        for (int i = 0; i < keyLength; i++) {


            for (int j = 0; j < valueLength; j++) {
                // Only the very first pair skips the OR prefix.
                if(i!=0 || j!=0) {
                     holder.append(" OR ");
                }
                   holder.append(keys[i])
                            .append(operator)
                            .append(valueholder);

            }
        }
        return holder.toString();
    }


    public String[] makeValueholders(String[] keys, String[] values) {
        // The default wraps every value as "%value%" for LIKE matching.
        return makeValueholders(keys, values, "%@%");
    }

    /** Each value put in place of "@" in finder: "%@%" for LIKE, "@" for the plain value. */
    private String[] makeValueholders(String[] keys, String[] values, String finder) {
        int keyLength = keys.length;
        int valueLength = values.length;
        // Holds one argument per key and value pair, so its length equals the number of "?" that
        // makeKeyholders writes; the example above gives {"%a%", "%b%", "%a%", "%b%"}.
        String[] holder = new String[keyLength * valueLength];
        for (int i = 0; i < keyLength; i++) {
            for (int j = 0; j < valueLength; j++) {
                String value = finder.replace("@", values[j]);
                // same key/value order as makeKeyholders
                holder[i * valueLength + j] = value;
            }
        }
        return holder;
    }


    public String makePlaceholders(int len) {
        // A zero or negative length still yields a single "?", so the IN clause stays valid SQL.
        if (len < 1) {
            return "?";
        } else {
            // Capacity len*2-1 fits exactly; len 3 gives "?,?,?", which is 5 characters.
            StringBuilder stringBuilder = new StringBuilder(len * 2 - 1);
            stringBuilder.append("?");
            for (int i = 1; i < len; i++) {
                stringBuilder.append(",?");
            }
            return stringBuilder.toString();
        }
    }

    public List<T> getListByIimit(String mIimit) {
        // Passes null where, group and order and only a limit string, which goes to SQL as given.
        return SugarRecord.find(clazz, null, null, null, null, mIimit);
    }

    public List<T> getListByOrder(String order) {
        return SugarRecord.find(clazz, null, null, null, order, null);
    }

    public List<T> getListByOrderIimit(String order, String mIimit) {
        return SugarRecord.find(clazz, null, null, null, order, mIimit);
    }

    public List<T> getListByKeyOrder(String key, String[] value, String order) {
        List<T> list = null;
        try{
            list = SugarRecord.find(clazz, inculdeChar(key), value, null, order, null);
        }catch (Exception e){

        }
        return list;
    }

    public List<T> getListByKeyOrderIimit(String key, String[] value, String order, String mIimit) {
        List<T> list = null;
        try{
            list =SugarRecord.find(clazz, inculdeChar(key), value, null, order, mIimit);
        }catch (Exception e){

        }

        return list;
    }

    public void deleteAll() {
        SugarRecord.deleteAll(clazz);
    }

    public void deleteInTx(List<T> list) {
        SugarRecord.deleteInTx(list);
    }

    public void updateInTx(List<T> list) {
        SugarRecord.updateInTx(list);
    }

    public boolean hasData() {
        // Counts the same rows as getSize, through the one-argument overload, and tests for
        // non-zero.
        return SugarRecord.count(clazz) > 0;
    }
}
