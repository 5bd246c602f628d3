/*
 * Value holder for one journal, fixed in the constructor. The document id, title and ISSN have
 * getters; the cover is stored but has no getter.
 */
package com.bravonor.airitireader.search.searchfavorite;

public class SearchJournalItem {
	private String DocID;
	private String Cover;
	private String Title;
	private String ISSN;
	
	public SearchJournalItem(String DocID,String Cover,String Title,String ISSN) {
		this.DocID = DocID;
		this.Cover = Cover;
		this.Title = Title;
		this.ISSN = ISSN;
	}
	
	public String getDocID(){
		return DocID;
	}
	
	public String getTitle(){
		return Title;
	}
	
	public String getISSN(){
		return ISSN;
	}
}
