package stubserver;

/** The stub server's endpoints for push settings, help, notices and beacons. */
final class SettingEndpoints {

    private SettingEndpoints() {
    }

    static void register(StubServer server) {
    }
}
