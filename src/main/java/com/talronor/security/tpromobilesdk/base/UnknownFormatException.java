/*
 * Error result for an unrecognized format, code -200; the other constructors chain to the default
 * one, then attach a cause or replace the message.
 */
package com.talronor.security.tpromobilesdk.base;

import com.talronor.security.tpromobile.operations.ErrorResult;

public class UnknownFormatException extends ErrorResult
{
	public UnknownFormatException(Exception source)
	{
		this();
		setOriginalThrowable(source);
	}
	public UnknownFormatException(String msg)
	{
		this();
		message = msg;
	}
	public UnknownFormatException()
	{
		errorCode = -200;
		message = "Unknown format exception";
	}
}
