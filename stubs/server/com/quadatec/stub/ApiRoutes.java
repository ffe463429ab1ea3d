// Part of the server stand-in: the handlers of one area of the app.
package com.quadatec.stub;

final class ApiRoutes {

    private ApiRoutes() {
    }

    static void register(StubServer server) {
    }
}
