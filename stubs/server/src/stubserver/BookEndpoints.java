package stubserver;

/** The stub server's endpoints for book search, holdings, reviews, book location and my books (hosts A and B). */
final class BookEndpoints {

    private BookEndpoints() {
    }

    static void register(StubServer server) {
    }
}
