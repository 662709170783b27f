/*
 * Error result for an invalid or null signature, errorCode -24 with a fixed message.
 */
package com.talronor.security.tpromobilesdk.base;

import com.talronor.security.tpromobile.operations.ErrorResult;

public class ErrorInvalidSignature extends ErrorResult
{
	public ErrorInvalidSignature()
	{
		errorCode = -24;
		message = " Invalid or null signature";
	}

}
