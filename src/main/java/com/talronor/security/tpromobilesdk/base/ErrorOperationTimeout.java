/*
 * Error result for an operation that timed out, errorCode -51 with a fixed message.
 */
package com.talronor.security.tpromobilesdk.base;

import com.talronor.security.tpromobile.operations.ErrorResult;

public class ErrorOperationTimeout extends ErrorResult
{
	public ErrorOperationTimeout()
	{
		errorCode = -51;
		message = "Operation timed out";
	}
}
