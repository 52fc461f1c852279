package zenvavex.texasmutual.Url;

import android.util.Base64;

import java.net.URL;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Signs geocoder requests: HMAC-SHA1 over the URL's path and query, keyed with the URL-safe
 * Base64-decoded private key, appended as "&signature=" in URL-safe Base64. Settings (Java system
 * properties): CLIENT_SETTING is the client id, KEY_SETTING the private key.
 */
public class UrlSigner {

    public static final String CLIENT_SETTING = "texasmutual.geocoder.client";
    public static final String KEY_SETTING = "texasmutual.geocoder.key";

    public static String getClientKey() {
        return System.getProperty(CLIENT_SETTING);
    }

    /** The signed URL; the URL unsigned when no key is set. */
    public String encodeAndSignRequest(URL url) throws Exception {
        String key = System.getProperty(KEY_SETTING);
        if (key == null) {
            return url.toString();
        }
        String resource = url.getPath() + '?' + url.getQuery();
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(Base64.decode(key, Base64.URL_SAFE), "HmacSHA1"));
        byte[] signature = mac.doFinal(resource.getBytes("UTF-8"));
        return url.getProtocol() + "://" + url.getAuthority() + resource + "&signature="
                + Base64.encodeToString(signature, Base64.URL_SAFE | Base64.NO_WRAP);
    }
}
