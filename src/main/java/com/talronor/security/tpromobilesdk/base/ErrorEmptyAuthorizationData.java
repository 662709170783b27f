package com.talronor.security.tpromobilesdk.base;

import com.talronor.security.tpromobile.operations.ErrorResult;

/**
 * Authentication data is required to generate key.
 */
public class ErrorEmptyAuthorizationData extends ErrorResult
{
	/**
	 * Fixed code -56; raised when key generation has no authorization data.
	 */
	public ErrorEmptyAuthorizationData()
	{
		errorCode = -56;
		message = "Cannot generate key because no authorization data";
	}
}
