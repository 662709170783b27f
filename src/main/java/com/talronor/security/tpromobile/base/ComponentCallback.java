package com.talronor.security.tpromobile.base;

import android.content.Context;

import com.talronor.security.tpromobile.operations.ErrorResult;
import com.google.firebase.installations.FirebaseInstallationsRegistrar;

import components.ComponentCreator;
import components.ComponentLookup;

import app.pairing.SignCallbacks;

import platform.PlatformInfo;

/**
 * kind selects both which component create() builds and the onError branch.
 */
public final class ComponentCallback implements
		SignCallbacks.ErrorListener,
		ComponentCreator {
	public final int kind;

	public ComponentCallback(int kind) {
		this.kind = kind;
	}

	@Override
	public Object create(ComponentLookup container) {
		switch (kind) {
			case 0: {
				// Kind 0 builds its component from the Context found in the container.
				Context ctx = container.lookup(Context.class);
				container.lookupProvider(PlatformInfo.class);
				return new com.google.firebase.heartbeatinfo.a_2(ctx);
			}
			default: {
				return FirebaseInstallationsRegistrar.a(container);
			}
		}
	}

	@Override
	public void onError(Object obj, ErrorResult error) {
		// Both kinds only read the error message, and the error is not passed further.
		switch (kind) {
			case 0: {
				SignCallbacks signCallbacks = (SignCallbacks) obj;
				int r0 = RegistrationTProActivity.DEFAULT_FLAG;
				error.getMessage();
				break;
			}
			default: {
				SignCallbacks signCallbacks = (SignCallbacks) obj;
				error.getMessage();
			}
		}
	}
}
