/*
 * Keeps one book's fields as public strings, writes them to a DBAdapter store as an Ebook, and
 * reads rows back by parsing each Ebook's toString text into those same fields. Only the Context
 * constructor creates the Ebook and opens the adapter, and the other methods rely on both. SetData
 * must run before an insert or update so the Ebook holds the current strings; DataAdd and IdUpdate
 * call it themselves. Reading methods overwrite the shared fields, so after a loop they hold the
 * values of the last row parsed.
 */
package com.symetor.ebook;

import android.content.Context;
import android.util.Log;

public class Database {
		
	Context context;
	public DBAdapter dbAdapter;
	Ebook book;
	
	public int book_length 	= 0;
	public String bookTitle = "";
	public String bookName 	= "";
	public String bookDate 	= "";
	public String bookTime 	= "";
	public String bookMsg 	= "";
	public String bookPos 	= "";
	public String bookUrl 	= "";
	public String bookId 	= "";
	String[] elements;
	/**
	 * Holds the autosave row's ID after checkAutosave, or -1 when there is none.
	 */
	public int id 			= -1;
	
	public Database()
	{
		
	}
	
	public Database(Context context)
	{
		this.context 	= context;
		book 			= new Ebook();
		dbAdapter 		= new DBAdapter(this.context);
		dbAdapter.open();
	}
	
	public void SetData()
	{
		///set value into Ebook structure
		book.BookTitle 	= bookTitle;
		book.BookName 	= bookName;
		book.BookDate 	= bookDate;
		book.BookTime 	= bookTime;
		book.BookMsg 	= bookMsg;
		book.BookPos 	= bookPos;
		book.BookUrl	= bookUrl;
	}
	
	public int checkAutosave()
	{
		Ebook result[] 	= dbAdapter.queryAllData();
		if(result == null)return -1;
		// Only the first row is examined; its fields replace the current ones even when it is not
		// the autosave.
		divideData(result[0].toString());
		if(bookName.equals(this.context.getString(R.string.ebook_autoSave)) )
		{
			return id 	= Integer.parseInt(bookId);
		}
		else
		{
			id 		= -1;
			return -1;
		}
		
	}
	
	public void checkUrl() 
	{
		Ebook result[] 	= dbAdapter.queryAllData();
		if(result == null)return;
		book_length 	= result.length;
		// book_length counts down and is decremented before use, so rows are parsed from the last
		// index to the first, ending at index 0.
		for(int i = 0 ; i < result.length ; i++)
		{
			book_length--;
			divideData(result[book_length].toString());
			// A row whose message ends in "autosave" is removed using the ID just parsed from it.
			if(bookMsg.endsWith("autosave"))
			{
				IdDelete(Integer.parseInt(bookId));
			}
			
		}
	}
	
	public void open()
	{
		dbAdapter.open();
	}
	
	public void close()
	{
		dbAdapter.close();
	}
	
	public void DataAdd()
	{
		///	set data for Ebook
		SetData();
		dbAdapter.insert(book);
	}
	
	public void CheckId(int input)
	{
		DataAdd();
	}
	
	public void DataShowAll()
	{
		Ebook result[] 	= dbAdapter.queryAllData();
		if(result == null)return;
		book_length 	= result.length;
        if (result != null) 
        {
        	for(int i = 0 ; i < result.length ; i++)
			{
        		book_length--;
        		String ebook 	= result[book_length].toString();
        		divideData(ebook);
        		Log.v("result:",""+ebook);
			}
		}
	}
	
	public void divideData(String data)
	{
		// Splitting only before a known key keeps commas inside values intact; a key missing from
		// the data leaves its field unchanged.
		String[] elements = data.split(Ebook.PAIR_SEPARATOR);

			for(int i = 0 ; i < elements.length ; i++)
			{
				String[] value = elements[i].split(":", 2);
				if(value.length>1)
				{
					if(value[0].startsWith("ID"))
					{
						bookId = value[1];
					}
					else if(value[0].startsWith("BookName"))
					{
						bookName = value[1];
					}
					else if(value[0].startsWith("BookDate"))
					{
						bookDate = value[1];
					}
					else if(value[0].startsWith("BookTime"))
					{
						bookTime = value[1];
					}
					else if(value[0].startsWith("BookTitle"))
					{
						bookTitle = value[1];
					}
					else if(value[0].startsWith("BookMsg"))
					{
						bookMsg = value[1];
					}
					else if(value[0].startsWith("BookPos"))
					{
						bookPos = value[1];
					}
					else if(value[0].startsWith("BookUrl"))
					{
						bookUrl = value[1];
					}
				}
				
			}
	}
	
	/**delete all data**/
	public void DataDeleteAll()
	{
		Ebook ebook[] =dbAdapter.queryAllData();
		if(ebook == null)return;
		dbAdapter.deleteAllData();
	}
	
	public void IdDelete(int id)
	{
		dbAdapter.deleteOneData(id);	
	}
	
	/**read with specific id**/
	public void readId(int Id)
	{
		Ebook ebook[]= dbAdapter.queryOneData(Id);
		if(ebook != null)
		{
			Log.v("readId:",ebook[0].toString());
			divideData(ebook[0].toString());		
		}
	}
	
	public void IdUpdate(int id)
	{
		SetData();
		// SetData refreshes the Ebook first so the update writes the current fields.
		dbAdapter.updateOneData(id, book);
	}

}
