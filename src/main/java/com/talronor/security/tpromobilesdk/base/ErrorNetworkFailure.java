/*
 * Error result for a network failure, errorCode -23 with a fixed message.
 */
package com.talronor.security.tpromobilesdk.base;

import com.talronor.security.tpromobile.operations.ErrorResult;

public class ErrorNetworkFailure extends ErrorResult
{

	public ErrorNetworkFailure()
	{
		errorCode = -23;
		message = "Network failure";
	}

}
