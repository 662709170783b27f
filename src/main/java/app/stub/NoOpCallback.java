/*
 * Implements BiometricAuthenticator.AuthCallback and adds no behaviour of its own.
 */
package app.stub;

import app.auth.BiometricAuthenticator;

public final class NoOpCallback implements BiometricAuthenticator.AuthCallback {
}
