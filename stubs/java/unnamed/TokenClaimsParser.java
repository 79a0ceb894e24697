package unnamed;

import android.util.Base64;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Stand-in for Firebase Auth's internal parser of a token's claims: only what the first commit's
 * files need to compile. It reads the JSON payload, the second dot-separated part of the token.
 */
public class TokenClaimsParser {
    public static Map<String, Object> parse(String token) throws TokenParseException {
        try {
            JSONObject json = new JSONObject(new String(Base64.decode(token.split("\\.")[1], Base64.URL_SAFE), "UTF-8"));
            Map<String, Object> claims = new HashMap<>();
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                claims.put(key, json.get(key));
            }
            return claims;
        } catch (Exception e) {
            throw new TokenParseException("Unable to parse token claims", e);
        }
    }
}
