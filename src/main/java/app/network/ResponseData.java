/*
 * Minimal view of an HTTP response: status code and raw body bytes.
 */
package app.network;

public interface ResponseData {

    int getStatusCode();
    byte[] getBody();

}
