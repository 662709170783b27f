package com.talronor.security.tpromobilesdk.base;

/**
 * Working apiToken is required to generate request header.
 */
public class ErrorEmptyAuthorizationHeader extends RuntimeException
{

	/**
	 * Unchecked, and not an ErrorResult, so it propagates without a throws clause.
	 */
	public ErrorEmptyAuthorizationHeader() {
		super("Cannot create protected header because null or empty api token");
	}

}
