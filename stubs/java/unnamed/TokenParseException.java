package unnamed;

/**
 * Stand-in for Firebase Auth's internal error of a token whose claims cannot be parsed: only what
 * the first commit's files need to compile.
 */
public class TokenParseException extends Exception {
    public TokenParseException(String message, Throwable cause) {
        super(message, cause);
    }
}
