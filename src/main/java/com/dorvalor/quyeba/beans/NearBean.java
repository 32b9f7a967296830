/*
 * Plain holder for a nearby entry: distance text, name and head image.
 */
package com.dorvalor.quyeba.beans;

public class NearBean {
	
	public String kiloMetres;
	public String name;
	public String head;

}
