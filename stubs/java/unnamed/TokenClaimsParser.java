package unnamed;

import java.util.Collections;
import java.util.Map;

/**
 * Stand-in for Firebase Auth's internal parser of a token's claims: only what the first commit's
 * files need to compile. It reads no claims.
 */
public class TokenClaimsParser {
    public static Map<String, Object> parse(String token) throws TokenParseException {
        return Collections.emptyMap();
    }
}
