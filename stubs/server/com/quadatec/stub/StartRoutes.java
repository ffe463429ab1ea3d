// Part of the server stand-in: the handlers of one area of the app.
package com.quadatec.stub;

final class StartRoutes {

    private StartRoutes() {
    }

    static void register(StubServer server) {
    }
}
