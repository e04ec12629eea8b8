package stub;

/** The stand-in server's endpoints for this part of the app. */
final class RouletteApi {
    private RouletteApi() {
    }

    static void register(StubServer server) {
    }
}
