/*
 * Builds a fresh Socket.IO client per user, tagged with the user id as a query parameter, and
 * exposes it through getSocket.
 */
package saleh.aait.whyitclient.socket

import com.github.nkzawa.socketio.client.IO
import com.github.nkzawa.socketio.client.Socket
import java.net.URISyntaxException

class SocketClass (userID:String) {

    private  var mSocket: Socket? = null

    init {
        try {
            val options=IO.Options()
            options.forceNew=true
            options.reconnection=false
            options.query="id=" + userID
            // Overrides the false set above, so reconnection stays on, with delays from 1 to 5
            // seconds.
            options.reconnection=true
            options.reconnectionDelay=1000
            options.reconnectionDelayMax=5000
            options.reconnectionAttempts=99999

            mSocket = IO.socket(SocketConstant.BASE,options)
        } catch (e: URISyntaxException) {
            // A malformed BASE URL fails the constructor with an unchecked exception.
            throw RuntimeException(e)
        }
    }

    fun getSocket(): Socket? {

        return mSocket
    }

}
