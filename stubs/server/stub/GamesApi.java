package stub;

/** The stand-in server's endpoints for this part of the app. */
final class GamesApi {
    private GamesApi() {
    }

    static void register(StubServer server) {
    }
}
