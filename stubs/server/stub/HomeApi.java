package stub;

/** The stand-in server's endpoints for this part of the app. */
final class HomeApi {
    private HomeApi() {
    }

    static void register(StubServer server) {
    }
}
