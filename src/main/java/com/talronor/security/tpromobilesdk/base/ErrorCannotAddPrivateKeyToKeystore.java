/*
 * Error result for a private key the keystore did not take, code -106; the two-argument form
 * replaces the message and attaches the causing exception through setOriginalThrowable.
 */
package com.talronor.security.tpromobilesdk.base;

import com.talronor.security.tpromobile.operations.ErrorResult;

/**
 * Error in keystore
 */
public class ErrorCannotAddPrivateKeyToKeystore extends ErrorResult
{
	public ErrorCannotAddPrivateKeyToKeystore()
	{
		errorCode = -106;
		message = "Cannot add private key to keystore";
	}

	public ErrorCannotAddPrivateKeyToKeystore(String message, Exception cause)
	{
		this();
		this.message = message;
		setOriginalThrowable(cause);
	}
}
