/*
 * Value holder for one borrowed book, fixed in the constructor. Only the document id and the title
 * have getters; the cover and the ISBN are stored but not exposed.
 */
package com.bravonor.airitireader.search.searchfavorite;

public class SearchBorrowedBookItem {
	private String DocID;
	private String Cover;
	private String Title;
	private String ISBN;
	
	public SearchBorrowedBookItem(String DocID,String Cover,String Title,String ISBN) {
		this.DocID = DocID;
		this.Cover = Cover;
		this.Title = Title;
		this.ISBN = ISBN;
	}
	
	public String getDocID(){
		return DocID;
	}
	
	public String getTitle(){
		return Title;
	}
}
