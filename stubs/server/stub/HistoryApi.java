package stub;

/** The stand-in server's endpoints for this part of the app. */
final class HistoryApi {
    private HistoryApi() {
    }

    static void register(StubServer server) {
    }
}
