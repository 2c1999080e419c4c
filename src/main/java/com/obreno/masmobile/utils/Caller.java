/*
 * Callback contract with one method that receives a message string.
 */
package com.obreno.masmobile.utils;

public interface Caller {

	public void call(String strErrorMessage);
}
