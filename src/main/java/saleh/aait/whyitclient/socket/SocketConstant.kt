package saleh.aait.whyitclient.socket

class SocketConstant {
    companion object {
        /**
         * Read once per SocketClass construction; changing it affects only sockets built
         * afterwards.
         */
        var BASE = "https://chat-server.example:7290"

        //Client
         var addMessageResponse = "addMessageResponse"

    }
}
