/*
 * Error result for a key that cannot be added, code -107; the string constructor keeps the code
 * and replaces the message.
 */
package com.talronor.security.tpromobilesdk.base;

import com.talronor.security.tpromobile.operations.ErrorResult;

public class ErrorCannotAddKey extends ErrorResult
{
	public ErrorCannotAddKey()
	{
		errorCode = -107;
		message = "Cannot add key";
	}
	public ErrorCannotAddKey(String msg)
	{
		this();
		message = msg;
	}
}
