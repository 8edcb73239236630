/* Every part of the stand-in server registers its paths here. */
package stubserver;

class Routes {

    static void registerAll(Router router, StubServer server) throws Exception {
        AuthApi.register(router, server.store);
        FinanceApi.register(router, server.store);
        MainScreenApi.register(router, server.store);
        ProfileApi.register(router, server.store);
        ChatApi.register(router, server.store);
        PoApi.register(router, server.store);
        AttachmentApi.register(router, server.store);
        InvoiceApi.register(router, server.store);
        PiApi.register(router, server.store);
        OdApi.register(router, server.store);
    }
}
