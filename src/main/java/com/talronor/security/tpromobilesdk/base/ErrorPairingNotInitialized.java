/*
 * Error result with errorCode -41, for pairing that has not been initialized.
 */
package com.talronor.security.tpromobilesdk.base;

import com.talronor.security.tpromobile.operations.ErrorResult;

public class ErrorPairingNotInitialized extends ErrorResult
{
	public ErrorPairingNotInitialized()
	{
		errorCode = -41;
		message = "Error pairing not initialized";
	}

}
