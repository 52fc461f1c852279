package zenvavex.texasmutual.Url;

import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import zenvavex.texasmutual.Models.BaseObject;
import zenvavex.texasmutual.util.CustomJsonDeserializer;
import zenvavex.texasmutual.util.DataManip;

/**
 * Opens the services' and the geocoder's URLs. Settings (Java system properties): ORIGIN_SETTING
 * replaces the scheme and host of every URL opened here; SERVICES_USER_SETTING and
 * SERVICES_PASSWORD_SETTING are the services' credentials.
 */
public class UrlUtil {

    public static final String BASE_URL = "https://uat1.services.example/mobileappservices/api/Mobile/";

    public static final String ORIGIN_SETTING = "texasmutual.origin";
    public static final String SERVICES_USER_SETTING = "texasmutual.services.user";
    public static final String SERVICES_PASSWORD_SETTING = "texasmutual.services.password";

    /** The URL to open: url itself, or its path and query on the origin that the setting names. */
    static URL resolve(String url) throws IOException {
        URL given = new URL(url);
        String origin = System.getProperty(ORIGIN_SETTING);
        return origin == null ? given : new URL(origin + given.getFile());
    }

    /** base with vars appended as an encoded query. */
    public static String getUrlString(String base, Map<String, String> vars) throws UnsupportedEncodingException {
        StringBuilder url = new StringBuilder(base);
        char separator = base.contains("?") ? '&' : '?';
        for (Map.Entry<String, String> var : vars.entrySet()) {
            url.append(separator).append(URLEncoder.encode(var.getKey(), "UTF-8"))
                    .append('=').append(URLEncoder.encode(var.getValue(), "UTF-8"));
            separator = '&';
        }
        return url.toString();
    }

    public static InputStream getInputStreamFromUrl(String url) throws IOException {
        return resolve(url).openStream();
    }

    /**
     * Posts params form-encoded to url with the services' credentials. Returns the response body, or
     * null when the request fails or is refused.
     */
    public static InputStream getAuthInputStreamFromUrl(String url, Map<String, String> params) {
        try {
            HttpURLConnection connection = (HttpURLConnection) resolve(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            String user = System.getProperty(SERVICES_USER_SETTING);
            String password = System.getProperty(SERVICES_PASSWORD_SETTING);
            if (user != null && password != null) {
                String credentials = Base64.encodeToString((user + ":" + password).getBytes("UTF-8"), Base64.NO_WRAP);
                connection.setRequestProperty("Authorization", "Basic " + credentials);
            }
            try (OutputStream body = connection.getOutputStream()) {
                body.write(getUrlString("", params).replaceFirst("^\\?", "").getBytes("UTF-8"));
            }
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            return connection.getInputStream();
        } catch (Exception e) {
            return null;
        }
    }

    /** Posts vars to url and parses the envelope into a BaseObject of cls; null when nothing came back. */
    static <T> BaseObject<T> fromUrl(String url, Map<String, String> vars, Class<T> cls) {
        InputStream data = getAuthInputStreamFromUrl(url, vars);
        if (data == null) {
            return null;
        }
        Type modelType = TypeToken.getParameterized(BaseObject.class, cls).getType();
        Gson gson = new GsonBuilder().registerTypeAdapter(modelType, new CustomJsonDeserializer<>(cls)).create();
        try {
            return gson.fromJson(DataManip.getJSON(data), modelType);
        } catch (Exception e) {
            return null;
        }
    }
}
