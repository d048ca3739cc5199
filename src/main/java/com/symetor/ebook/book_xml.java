/*
 * Downloads XML documents from URLs, parses them with the standard DOM parser, and stores what it
 * reads in public static fields that every caller shares. files_xml reads a list of file names,
 * and index_xml reads a flow name, index file names and the rectangular link areas on each index
 * page. book_xml reads a plist dict into four view values, and encrypt_book_xml only checks
 * whether a key is present. Each method overwrites index_count and nodeList, so their values
 * reflect whichever method ran last. On any exception a method prints it and returns null, or
 * false for encrypt_book_xml.
 */
package com.symetor.ebook;

import android.content.Context;

import java.net.URL;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

public class book_xml {
public String test;
Context xmlContext;
public static String flowname;
public static String[] filename;
public static String[] indexname;
/**
 * Indexed as [index file][link][left, top, right, bottom], with at most 150 links per file; a -1
 * in slot 0 marks a link slot that was never filled.
 */
public static float[][][] index_name;
/**
 * Parallel to index_name: url_str[f][l] is the url of the same link rectangle.
 */
public static String[][] url_str = null;
public static String[] dict;
public static int index_count = 0;
public static String[] key;
public static NodeList nodeList;
// the plist's DOCTYPE names a DTD on the network: it is read as empty, never fetched
static final EntityResolver NO_DTD = new EntityResolver() {
	public InputSource resolveEntity(String publicId, String systemId) {
		return new InputSource(new java.io.StringReader(""));
	}
};
/**
 * Only keeps the context; none of the static parsing methods read it.
 */
public book_xml(Context context){
this.xmlContext=context;
}
public static String[] files_xml(String urls){
		try {
			URL url = new URL(urls);
			DocumentBuilder db = DocumentBuilderFactory.newInstance().newDocumentBuilder();
			Document doc = db.parse(new InputSource(url.openStream()));
			doc.getDocumentElement().normalize();	
			
			nodeList = doc.getElementsByTagName("files");
			NodeList itemElement=null;
			if(nodeList.getLength() > 0)  
			{	
				Element inode = (Element)nodeList.item(0); 
				
				
					itemElement = inode.getElementsByTagName("file");
					
			}
			// If the document has no files element, itemElement is still null here, so this line
			// throws and the handler returns null.
			filename=new String[itemElement.getLength()];
			index_count=itemElement.getLength();
			
			for(int link_count=0 ; link_count<itemElement.getLength(); link_count++)
			{
				Element linkElement = (Element)itemElement.item(link_count); 
				NodeList linkList = linkElement.getChildNodes();		
		
				
				// Takes the first child of each file element, so an element with no text throws
				// and the whole result becomes null.
				filename[link_count]=linkList.item(0).getNodeValue();
				

			}	
			
		} catch(Exception e) {
			System.out.println("XML Pasing Excpetion = " + e);
			filename = null;
		}		
		return filename;

}
public static float[][][] index_xml(String urls){
		try {
			URL url = new URL(urls);
			DocumentBuilder db = DocumentBuilderFactory.newInstance().newDocumentBuilder();
			Document doc = db.parse(new InputSource(url.openStream()));
			doc.getDocumentElement().normalize();	
			
			//flowname
			NodeList flowList=doc.getElementsByTagName("flow");
			if(flowList.getLength() > 0)  
			{
				Element inode = (Element)flowList.item(0);
				NodeList fnmList = inode.getChildNodes();
				if(fnmList.getLength() > 0)
				{
				// flowname is set before the index is read, so it keeps its value even if a later
				// step throws.
				flowname= fnmList.item(0).getNodeValue();
				}
			}			
			
			// index file
			Element inode=null;
			NodeList filesnode=null;
			
			nodeList = doc.getElementsByTagName("index");
			if(nodeList.getLength() > 0)  
			{
				inode = (Element)nodeList.item(0); 
				
				
					filesnode = inode.getElementsByTagName("file");
					
			}
			indexname=new String[filesnode.getLength()];
			index_count=filesnode.getLength();			
			for(int file_count=0; file_count<filesnode.getLength(); file_count++)
			{
				Element fileElement = (Element)filesnode.item(file_count); 
				NodeList fileList = fileElement.getChildNodes();		
		
				
				if(fileList.getLength() > 0){
					indexname[file_count]=fileList.item(0).getNodeValue();
				}
				

				// link areas of this file are listed under "map1", "map2", ...
				int f_count=file_count+1;			
					// The file at position 0 takes its links from map1, the next from map2, and so
					// on; a missing map element throws, which sets index_name to null.
					Element inode2 = (Element)inode.getElementsByTagName("map"+f_count).item(0); 
					NodeList itemElement = inode2.getElementsByTagName("link");


						// the arrays for all files are created once, on the first file
						if(file_count==0){
							// Sized from the file count, so every file gets 150 link slots; a page
							// with more than 150 links overflows the array, which also ends in
							// null.
							index_name = new float[index_count][150][4];
							for(int i=0; i<index_name.length; i++){
								for(int j=0; j<index_name[i].length; j++){
									index_name[i][j][0] =-1;
								}
							}

							url_str=new String[index_count][150];
						}


				for(int link_count=0 ; link_count<itemElement.getLength(); link_count++)
				{
					Element linkElement = (Element)itemElement.item(link_count); 
					NodeList linkList = linkElement.getChildNodes();		
			
					
					index_name[file_count][link_count][0]=Integer.parseInt(linkElement.getAttribute("left"));
					index_name[file_count][link_count][1]=Integer.parseInt(linkElement.getAttribute("top"));
					// Width and height are turned into absolute edges: left=10, top=20, width=30,
					// height=40 gives 10, 20, 40, 60.
					index_name[file_count][link_count][2]=(index_name[file_count][link_count][0]+Integer.parseInt(linkElement.getAttribute("width")));
					index_name[file_count][link_count][3]=(index_name[file_count][link_count][1]+Integer.parseInt(linkElement.getAttribute("height")));
					

					url_str[file_count][link_count]=linkElement.getAttribute("url");
										
				}			
			}
		} catch(Exception e) {
			System.out.println("XML Pasing Excpetion = " + e);
			index_name = null;
		}		
		return index_name;
}

/**
 * This has a return type, so it is a static method and not a constructor, even though it shares
 * the class name.
 */
public static String[] book_xml(String urls){
	try {
		URL url = new URL(urls);
		DocumentBuilder db = DocumentBuilderFactory.newInstance().newDocumentBuilder();
		db.setEntityResolver(NO_DTD);
		Document doc = db.parse(new InputSource(url.openStream()));
		doc.getDocumentElement().normalize();	
		
		nodeList=doc.getElementsByTagName("dict");
		NodeList itemElement=null;
		NodeList keyList=null;
		if(nodeList.getLength() > 0)  
		{
			
			
			Element node = (Element)nodeList.item(0); 
			
			
				itemElement = node.getElementsByTagName("integer");
				keyList = node.getElementsByTagName("key");
				
		}		
		// The integer texts are collected in document order, but only their count is kept in the
		// result, since dict is replaced below.
		dict=new String[itemElement.getLength()];
		index_count=itemElement.getLength();
		
		for(int link_count=0 ; link_count<itemElement.getLength(); link_count++)
		{
			Element linkElement = (Element)itemElement.item(link_count); 
			NodeList linkList = linkElement.getChildNodes();		
	
			dict[link_count]=linkList.item(0).getNodeValue();
		}			

		key=new String[keyList.getLength()];
		
		for(int link_count2=0 ; link_count2<keyList.getLength(); link_count2++)
		{
			Element linkElement = (Element)keyList.item(link_count2); 
			NodeList linkList = linkElement.getChildNodes();		
	
			key[link_count2]=linkList.item(0).getNodeValue();
		}	
		
		// Result layout is [x, y, width, height] by key name. The array is as long as the number
		// of integers, so fewer than four integers makes a store below throw and the method return
		// null.
		String[] info = new String[dict.length];
		
		// Values are filled only when there are at least four keys; otherwise the result is an
		// array of nulls.
		if( key != null && key.length > 3){
			for( int i=0; i <  key.length; i++ ) {
				if( key[i].equals("wv_height")) {
					info[3] = integerAfter((Element)keyList.item(i));
				} else if( key[i].equals("wv_width") ) {
					info[2] = integerAfter((Element)keyList.item(i));
				} else if( key[i].equals("wv_x") ) {
					info[0] = integerAfter((Element)keyList.item(i));
				} else if( key[i].equals("wv_y") ) {
					info[1] = integerAfter((Element)keyList.item(i));
				}			
				
			}
		}		
		
		dict = info;

	} catch(Exception e) {
		System.out.println("XML Pasing Excpetion = " + e);
		dict = null;
	}		
	return dict;

}

/**
 * Walks forward past whitespace text and other non-element nodes to the element that follows the
 * key. For key wv_x followed by integer 12, it returns "12"; if that element is not an integer, it
 * returns null.
 */
private static String integerAfter(Element keyEl){
	Node n = keyEl.getNextSibling();
	while( n != null && n.getNodeType() != Node.ELEMENT_NODE ) {
		n = n.getNextSibling();
	}
	if( n == null || !"integer".equals(n.getNodeName()) ) {
		return null;
	}
	return n.getFirstChild().getNodeValue();
}

public static boolean encrypt_book_xml(String urls){
	boolean isEncrypt=false;
	
	try {
		URL url = new URL(urls);

		DocumentBuilder db = DocumentBuilderFactory.newInstance().newDocumentBuilder();
		db.setEntityResolver(NO_DTD);
		Document doc = db.parse(new InputSource(url.openStream()));
		doc.getDocumentElement().normalize();	
		
		nodeList=doc.getElementsByTagName("dict");
		NodeList keyList=null;	
		if(nodeList.getLength() > 0)  
		{				
			Element node = (Element)nodeList.item(0); 
			keyList = node.getElementsByTagName("key");				 				
		}		

		index_count=keyList.getLength();
		
		for(int link_count2=0 ; link_count2<keyList.getLength(); link_count2++)
		{
			Element linkElement = (Element)keyList.item(link_count2); 
			NodeList linkList = linkElement.getChildNodes();		

  			  String text = linkList.item(0).getNodeValue();
  			  // Only the key name is checked, so the value stored under isEncrypt is never read;
  			  // any plist that lists the key counts as encrypted.
  			  if( text.equals("isEncrypt") ) {
  				isEncrypt=true;
  			  }  		  					
		}	

	} catch(Exception e) {
		// A failed download or parse leaves isEncrypt false, so an unreadable plist is reported as
		// not encrypted.
		System.out.println("XML Pasing Excpetion = " + e);
	}		
	return isEncrypt;

}


}
