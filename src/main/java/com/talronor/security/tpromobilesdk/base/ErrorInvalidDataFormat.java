/*
 * Error result with errorCode -22 whose message comes entirely from the caller.
 */
package com.talronor.security.tpromobilesdk.base;

import com.talronor.security.tpromobile.operations.ErrorResult;

public class ErrorInvalidDataFormat extends ErrorResult
{
	public ErrorInvalidDataFormat(String msg)
	{
		message = msg;
		errorCode = -22;
	}
}
