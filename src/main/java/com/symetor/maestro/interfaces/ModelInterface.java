/*
 * Generic data-access helper for one SugarRecord subclass, fixed by the Class passed to the
 * constructor. Each query method builds a where clause and an argument array, then passes them,
 * with optional order and limit strings, to SugarRecord's static find, count, delete and save
 * calls. The LIKE and IN helpers build clauses whose placeholders line up one-to-one with the
 * arguments they are paired with. Most finders catch exceptions and return null, so callers must
 * check for null as well as for an empty list.
 */
package com.symetor.maestro.interfaces;

import com.symetor.maestro.orm.SugarRecord;

import java.util.ArrayList;
import java.util.List;

public abstract class ModelInterface<T extends SugarRecord> {
    Class<T> clazz;

    protected ModelInterface(Class<T> clazz) {
        this.clazz = clazz;
    }

    public ArrayList<T> getAllList() {
        return (ArrayList<T>) SugarRecord.listAll(clazz);
    }

    public long getSize() {
        return  SugarRecord.count(clazz,null, null);
    }

    public void saveList(List<T> ls) {
        SugarRecord.saveInTx(ls);
    }

    public void save(T item) {
        item.save();
    }

    /**
     * Returns null without querying when either array is null. Otherwise every name is matched
     * against every value with OR, so names {title, author} and values {a, b} give four LIKE terms
     * and four arguments.
     */
    public List<T> getListByLikeOrder(String[] selectorName, String[] selectorValue, String orderBy) {
        String[] likeValue = null;
        if (selectorName != null && selectorValue != null) {
            String selection = makeLikeKeyholders(selectorName, selectorValue);
            likeValue = makeLikeValueholders(selectorName, selectorValue);
            return SugarRecord.find(clazz, selection, likeValue, null, orderBy, null);
        }
        return null;
    }

    /**
     * Lets callers pass either a bare column or a full condition: "name" becomes "name = ?", while
     * "age > ?" is used unchanged.
     */
    private String inculdeChar(String str) {
        if (str.contains("?"))
            return str;
        return str +" = ?";
    }

    /**
     * Any exception from the query, including one from a null selectorName, becomes a null result.
     */
    public List<T> find(String selectorName, String[] selectorValue) {
        try {
            return SugarRecord.find(clazz, inculdeChar(selectorName), selectorValue);
        } catch (Exception e) {
            return null;
        }
    }

    public List<T> findNotEqual(String selectorName, String[] selectorValue) {
        try {
            return SugarRecord.find(clazz, selectorName + " IS NOT ?", selectorValue);
        } catch (Exception e) {
            return null;
        }
    }

    public List<T> findNotEqualOrder(String selectorName, String[] selectorValue, String orderBy) {
        try {
            return SugarRecord.find(clazz, selectorName + " IS NOT ?", selectorValue, null, orderBy, null);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * One placeholder is generated per value, so {"1","2","3"} gives "id IN (?,?,?)". A null array
     * throws inside the try and yields null.
     */
    public List<T> finds(String selectorName, String[] selectorValue) {
        try {
            return SugarRecord.find(clazz, selectorName + " IN (" + makePlaceholders(selectorValue.length) + ")", selectorValue);
        } catch (Exception e) {
            return null;
        }
    }
    public List<T> findsOrderBy(String selectorName, String[] selectorValue,String orderBy) {
        try {
            return SugarRecord.find(clazz, selectorName + " IN (" + makePlaceholders(selectorValue.length) + ")", selectorValue, null, orderBy, null);
        } catch (Exception e) {
            return null;
        }
    }
    /**
     * Runs raw SQL with no exception handling, unlike the finders above.
     */
    public List<T> sql(String sql, String[] selectorValue) {
        return SugarRecord.findWithQuery(clazz, sql, selectorValue);
    }

    /**
     * Terms are built name by name: the outer loop walks the names and the inner loop the values.
     * This matches the index i * valueSize + j used by makeLikeValueholders, so each ? binds to
     * the right pattern.
     */
    public String makeLikeKeyholders(String[] selectorName, String[] selectorValue) {
        int nameSize = selectorName.length;
        int valueSize = selectorValue.length;
        StringBuilder sbl = new StringBuilder();
        String suffix = "?";
        for (int i = 0; i < nameSize; i++)
            for (int j = 0; j < valueSize; j++) {
                if (i != 0 || j != 0)
                    sbl.append(" OR ");
                sbl.append(selectorName[i]);
                sbl.append(" LIKE ");
                sbl.append(suffix);
            }
        return sbl.toString();
    }

    public String[] makeLikeValueholders(String[] selectorName, String[] selectorValue) {
        int nameSize = selectorName.length;
        int valueSize = selectorValue.length;
        String[] liekValues = new String[nameSize * valueSize];
        for (int i = 0; i < nameSize; i++)
            for (int j = 0; j < valueSize; j++) {
                // Wraps each value in % wildcards, so "ab" becomes "%ab%". Only the template's @
                // is replaced, so an @ inside the value is left as is.
                liekValues[i * valueSize + j] = "%@%".replace("@", selectorValue[j]);
            }
        return liekValues;
    }

    public String makePlaceholders(int len) {
        if (len < 1) {
            // Always return at least one placeholder
            return "?";
        } else {
            // The capacity len * 2 - 1 is the exact output length: len 3 gives 5 characters,
            // "?,?,?".
            StringBuilder sb = new StringBuilder(len * 2 - 1);
            sb.append("?");
            for (int i = 1; i < len; i++)
                sb.append(",?");
            return sb.toString();
        }
    }

    public List<T> getListByIimit(String sqlNumber) {
        return SugarRecord.find(clazz, null, null, null, null, sqlNumber);
    }

    public List<T> getListByOrder(String orderBy) {
        return SugarRecord.find(clazz, null, null, null, orderBy, null);
    }

    public List<T> getListByOrderIimit(String orderBy, String sqlNumber) {
        return SugarRecord.find(clazz, null, null, null, orderBy, sqlNumber);
    }

    public List<T> getListByKeyOrder(String selectorName, String[] selectorValue, String orderBy) {
        try {
            return SugarRecord.find(clazz, inculdeChar(selectorName), selectorValue, null, orderBy, null);
        } catch (Exception e) {
            return null;
        }
    }

    public List<T> getListByKeyOrderIimit(String selectorName, String[] selectorValue, String orderBy, String sqlNumber) {
        try {
            return SugarRecord.find(clazz, inculdeChar(selectorName), selectorValue, null, orderBy, sqlNumber);
        } catch (Exception e) {
            return null;
        }
    }

    public void deleteAll() {
        SugarRecord.deleteAll(clazz);
    }

    public void deleteInTx(List<T> ls) {
        SugarRecord.deleteInTx(ls);
    }

    public void updateInTx(List<T> ls) {
        SugarRecord.updateInTx(ls);
    }

    public boolean hasData(){
    	return SugarRecord.count(clazz)>0L;
	}
}
