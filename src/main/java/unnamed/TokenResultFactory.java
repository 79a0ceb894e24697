/*
 * Wraps a token and its parsed claims in a TokenResult. If parsing throws TokenParseException, the
 * error is logged and the result gets an empty immutable claims map instead.
 */
package unnamed;

import com.google.android.gms.common.logging.Logger;

import java.util.Collections;
import java.util.Map;

public final class TokenResultFactory {

    public static final Logger LOGGER = new Logger("GetTokenResultFactory");

    public static TokenResult parseTokenResult(String token) {

        Map<String, Object> claims;
        try {
            claims = TokenClaimsParser.parse(token);
        } catch (TokenParseException e) {
            LOGGER.e("Error parsing token claims", e);
            claims = Collections.emptyMap();
        }

        return new TokenResult(token, claims);
    }
}
