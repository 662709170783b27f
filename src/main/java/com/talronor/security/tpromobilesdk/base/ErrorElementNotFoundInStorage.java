/*
 * Error result for a lookup that found nothing in storage, errorCode -33 with a fixed message.
 */
package com.talronor.security.tpromobilesdk.base;

import com.talronor.security.tpromobile.operations.ErrorResult;

public class ErrorElementNotFoundInStorage extends ErrorResult
{

	public ErrorElementNotFoundInStorage()
	{
		errorCode = -33;
		message = "Element not found in storage";
	}
}
