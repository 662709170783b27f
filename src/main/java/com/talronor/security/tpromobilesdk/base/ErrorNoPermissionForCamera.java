/*
 * Error result for missing camera permission, with errorCode -10 and a fixed message.
 */
package com.talronor.security.tpromobilesdk.base;

import com.talronor.security.tpromobile.operations.ErrorResult;

public class ErrorNoPermissionForCamera extends ErrorResult
{
	public ErrorNoPermissionForCamera()
	{
		errorCode = -10;
		message = "Authentication failed";
	}
}
