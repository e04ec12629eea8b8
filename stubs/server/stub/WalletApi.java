package stub;

/** The stand-in server's endpoints for this part of the app. */
final class WalletApi {
    private WalletApi() {
    }

    static void register(StubServer server) {
    }
}
