package stubserver;

/** The stub server's endpoints for memo boards and messages. */
final class MemoEndpoints {

    private MemoEndpoints() {
    }

    static void register(StubServer server) {
    }
}
