/*
 * Posts a pin-failure report as JSON to each URL passed after it, on an AsyncTask background
 * thread. The first parameter must be the report and every later one a URL. Each URL gets its own
 * connection, which is disconnected in the finally block whether or not the post worked. HTTPS
 * connections use one socket factory, built when the class loads from a TLS context that holds the
 * app's default trust manager. The task returns the response code of the last URL that answered,
 * or null if none did.
 */
package app.pinning.report;

import android.os.AsyncTask;
import android.util.Base64;

import com.datatheorem.android.trustkit.reporting.PinningFailureReport;

import app.trust.DefaultTrustManagers;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

public final class PinningReportSender extends AsyncTask {
    public static final SSLSocketFactory sslSocketFactory;

    @Override
	public final Object doInBackground(Object[] params) {
		// Only IOException is caught inside the loop, so a parameter of the wrong type throws
		// ClassCastException and ends the task.
		PinningFailureReport report = (PinningFailureReport) params[0];
		Integer responseCode = null;

		// Starts at 1 because index 0 is the report; with no URLs the loop is skipped and null is
		// returned.
		for (int i = 1; i < params.length; i++) {
			URL reportPertinence = (URL) params[i];
            HttpURLConnection connection = null;

            try {
                connection = (HttpURLConnection) reportPertinence.openConnection();
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Content-Type", "application/json");
                connection.setDoOutput(true);
                // A chunk length of 0 selects the default chunk size, so the body is streamed
                // without a known length.
                connection.setChunkedStreamingMode(0);

                // User info written in the URL, such as name:pass, becomes a Basic Authorization
                // header encoded in Base64 with no line breaks.
                String userInfo = reportPertinence.getUserInfo();
                if (userInfo != null) {
                    connection.setRequestProperty("Authorization", "Basic " + new String(Base64.encode(userInfo.getBytes(), Base64.NO_WRAP)));
                }

                if (connection instanceof HttpsURLConnection) {
                    HttpsURLConnection httpsConnection = (HttpsURLConnection) connection;
                    httpsConnection.setSSLSocketFactory(sslSocketFactory);
                }

                connection.connect();
                OutputStream output = new BufferedOutputStream(connection.getOutputStream());
                String json = report.toString();
                output.write(json.getBytes("UTF-8"));
                output.flush();
                output.close();
                // Reading the response code completes the exchange; a later URL's code replaces an
                // earlier one's.
                responseCode = connection.getResponseCode();
            } catch (IOException ex) {
                // A failure on one URL is dropped, so the remaining URLs are still tried and no
                // code is recorded for the failed one.
                ex.getMessage();
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }

        return responseCode;
    }

    static {
        // Runs once when the class loads; any failure becomes an IllegalStateException, which
        // reaches callers as ExceptionInInitializerError.
        SSLContext sslContext;
        try {
            sslContext = SSLContext.getInstance("TLS");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException("Should never happen");
        }

        if (sslContext == null) {
            throw new IllegalStateException("Should never happen");
        }

        try {
            // Null key managers and a null random source make init use the defaults; the only
            // trust manager is the app's default one.
            sslContext.init(null, new TrustManager[]{DefaultTrustManagers.trustManager}, null);
        } catch (KeyManagementException e) {
            throw new IllegalStateException("Should never happen");
        }

        sslSocketFactory = sslContext.getSocketFactory();
    }
}
