/*
 * Error result for key generation, code -105; every constructor chains to the default one, so the
 * code is kept while the message, and optionally the cause, are replaced.
 */
package com.talronor.security.tpromobilesdk.base;

import com.talronor.security.tpromobile.operations.ErrorResult;

/**
 * Minimum secure level is not fulfilled.
 */
public class ErrorCannotGenerateKey extends ErrorResult
{
	public ErrorCannotGenerateKey()
	{
		errorCode = -105;
		message = "Private key not fulfills minimum secure level: ";
	}
	public ErrorCannotGenerateKey(String msg)
	{
		this();
		message = msg;
	}
	public ErrorCannotGenerateKey(String msg, Exception cause)
	{
		this();
		message = msg;
		setOriginalThrowable(cause);
	}
}
