/*
 * Error result for a failed storage write, code -21; the second constructor takes its message from
 * the caller.
 */
package com.talronor.security.tpromobilesdk.base;

import com.talronor.security.tpromobile.operations.ErrorResult;

public class ErrorCannotSaveInStorage extends ErrorResult
{
	public ErrorCannotSaveInStorage()
	{
		errorCode = -21;
		message = "Cannot save to storage";
	}
	public ErrorCannotSaveInStorage(String msg)
	{
		errorCode = -21;
		message = msg;
	}
}
