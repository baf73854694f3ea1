/*
 * HTTP status values as named integer constants: 200, 404, 400 and 500.
 */
package com.elridex.carinsurance.network;

/**
 * The error code definition 
 * 
 */
public interface ErrorCode {
	
	public static final int OK = 200;
	public static final int Not_Found = 404;
	public static final int Bad_Request = 400;
	public static final int Bad_Server = 500;
}
