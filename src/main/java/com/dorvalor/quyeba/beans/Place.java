/*
 * Selectable place entry: a name plus a selection flag that starts false.
 */
package com.dorvalor.quyeba.beans;

public class Place {
	public String name;
	public boolean isSelect;
	
	public Place() {
		
	}
	
	public Place(String name){
		this.name = name;
	}
}
