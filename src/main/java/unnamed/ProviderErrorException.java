package unnamed;

/** Subclass of {@link AuthException} created from provider error data. */
public final class ProviderErrorException extends AuthException {
  public ProviderErrorException(String message, String providerId, String providerErrorMessage) {
    // The provider id goes to AuthException alongside the message.
    super(message, providerId);
  }
}
