/*
 * Abstract base for a handler of an entered code. Each subclass names the CODEKEY it handles and
 * implements Start, Process, Done and Stop. Process takes and returns maps keyed by ASPASSKEY.
 * ShowMessage turns a result map into a code dialog, with an ERROR entry taking priority over
 * SUCCESS.
 */
package com.cydenix.jmbookstore.interfaces;

import android.content.Context;

import com.cydenix.jmbookstore.object.DialogConstants;

import java.util.HashMap;

public abstract class CodeAnalysisInterface {
	public enum CODEKEY{
		NEWBOOKID("newbookid")
		,BOOKID("bookid")
		,NEWMTID("newmtid")
		,PREVIEW("preview")
		,JOYCODE("joycode")
		
		,PICKUP("pickup")
		;
		private final String name;
		private CODEKEY(String n){
			// Names are lowercased once here, so equalsName matches only lowercase input; for
			// example, "bookid" matches BOOKID but "BookId" does not.
			this.name = n.toLowerCase();
		}
		public boolean equalsName(String otherName){
			// A null name never matches, which avoids calling equals on null.
			return (otherName == null)?false:name.equals(otherName);
		}
		public String toString(){
			return this.name;
		}
		
	}
	
	public enum ASPASSKEY{
		FINALCODE("FINALCODE")
		,ERROR("ERROR")
		,SUCCESS("SUCCESS")
		;
		private final String name;
		private ASPASSKEY(String n){
			// Unlike CODEKEY, the name is kept exactly as given, so matching is against the
			// uppercase strings.
			this.name = n;
		}
		public boolean equalsName(String otherName){
			return (otherName == null)?false:name.equals(otherName);
		}
		public String toString(){
			return this.name;
		}
	}
	
	private Context context;
	public CodeAnalysisInterface(Context context){
		this.context = context;
	}
	
	public Context getContext(){
		return this.context;
	}
	
	/**
	 * A non-null ERROR entry marks a failure and is shown. Otherwise the SUCCESS entry is shown as
	 * a success, and if neither key is present, a null message goes to the dialog with isFail
	 * false.
	 */
	public void ShowMessage(HashMap<ASPASSKEY, String> finalResult){
		boolean isFail = false;
		String msg = finalResult.get(ASPASSKEY.ERROR);
		if(msg == null ){
			msg = finalResult.get(ASPASSKEY.SUCCESS);
		}else{
			isFail = true;
		}
		DialogConstants.createCodeDialog(getContext(), isFail, msg);
	}
	
	abstract public void Start();
	abstract public void Done();
	abstract public void Stop();
	abstract public CODEKEY Code();
	abstract public HashMap<ASPASSKEY , String> Process(HashMap<ASPASSKEY, String> param);
	
}
