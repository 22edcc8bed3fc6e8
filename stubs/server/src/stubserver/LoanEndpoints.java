package stubserver;

/** The stub server's endpoints for my-page study statistics, loans and the NFC self-loan (hosts A, B and C). */
final class LoanEndpoints {

    private LoanEndpoints() {
    }

    static void register(StubServer server) {
    }
}
