/*
 * Plain holder pairing a province name with its numeric id.
 */
package com.dorvalor.quyeba.beans;

public class Province {
	
	/**省名**/
	public String provinceName;
	/**省id**/
	public int provinceId;

}
