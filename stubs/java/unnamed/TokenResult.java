package unnamed;

import java.util.Map;

/**
 * Stand-in for Firebase Auth's GetTokenResult (a token with its claims): only what the first
 * commit's files need to compile.
 */
public class TokenResult {
    /**
     * Keeps neither argument, unlike GetTokenResult, whose getToken and getClaims return them.
     */
    public TokenResult(String token, Map<String, Object> claims) {
    }
}
