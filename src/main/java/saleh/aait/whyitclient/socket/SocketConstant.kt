package saleh.aait.whyitclient.socket

class SocketConstant {
    companion object {
        /**
         * Read once per SocketClass construction; changing it affects only sockets built
         * afterwards. The system property "moqawlat.socket" points it at another server.
         */
        var BASE = System.getProperty("moqawlat.socket", "https://chat-server.example:7290")

        //Client
         var addMessageResponse = "addMessageResponse"

    }
}
