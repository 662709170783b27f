/*
 * Describes one HTTP request for HttpClient.send: multi-valued headers, optional body bytes,
 * method and URL.
 */
package app.network;

import com.talronor.security.tpromobilesdk.network.HttpMethod;

import java.util.List;
import java.util.Map;

public interface TProRequest {

    Map<String, List<String>> getHeaders();
    byte[] getBody();
    HttpMethod getMethod();
    String getUrl();

}
