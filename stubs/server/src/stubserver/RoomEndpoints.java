package stubserver;

/** The stub server's endpoints for group study rooms and carrels (studyRoomListNew.do, studyRoomMapNew.do, carrelList.do, carrelMap.do, reservations). */
final class RoomEndpoints {

    private RoomEndpoints() {
    }

    static void register(StubServer server) {
    }
}
