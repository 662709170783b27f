/*
 * Error result for a failed storage read, with errorCode -20 and a fixed message.
 */
package com.talronor.security.tpromobilesdk.base;

import com.talronor.security.tpromobile.operations.ErrorResult;

public class ErrorCannotReadFromStorage extends ErrorResult
{
	public ErrorCannotReadFromStorage()
	{
		errorCode = -20;
		message = "Cannot read from storage";
	}
}
