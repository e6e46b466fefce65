/*
 * Runs a background loop that keeps asking the server for incoming data with HTTP GET "read"
 * requests until the socket's stopped flag is set. Each request carries the socket id and, as seq,
 * the socket's current bytesReceived count. Only 200 responses are passed to the socket's
 * writeStream. Any other status is logged and requested again at once. After any IOException it
 * sleeps five seconds, and after three non-timeout IO errors it rebuilds the read connection. The
 * response entity is consumed after every pass so the kept-alive connection can carry the next
 * request.
 */
package com.netease.http.socket;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.URI;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NoHttpResponseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ConnectTimeoutException;

import com.netease.common.log.Logger;

/**
 * This thread is to get response data by sending HTTP GET method.
 *
 */
class ReadThread extends Thread {
    /**
     * Shared socket state. The loop reads stopped, baseUrl, id, bytesReceived, requestTimeout and
     * debugEnabled from it on every pass.
     */
    final HttpSocket httpSocket;

    ReadThread(HttpSocket socket, String name) {
        super(name);
        httpSocket = socket;
    }

    public void run() {
        HttpGet getRequest;
        HttpResponse response = null;

        // Counts non-timeout IOExceptions since the last rebuild. Success does not reset it, so
        // the three errors need not be in a row.
        int countError = 0;

        /*
         * 设置固定请求头,以复用连接;
         */
        getRequest = new HttpGet();
        // One HttpGet object is reused for every request, and only its URI changes per pass.
        getRequest.addHeader("Connection", "Keep-Alive");

        /*
         * 设置请求URI 因为read接口采用了seq参数, 作用同readOffset. 因此, requestURI要每次及时更新
         */
        while (!httpSocket.stopped) {
            // bytesReceived is read when the URI is built, so whatever value it holds then goes
            // out as seq; for example, 1024 gives "&seq=1024".
            getRequest.setURI(URI.create(httpSocket.baseUrl + "/sohp?"
                    + "action=read"
                    + "&id=" + httpSocket.id
                    + "&seq=" + httpSocket.bytesReceived));
            // Cleared so the finally block never consumes an entity left from the previous pass.
            response = null;

            try {
                /*
                 * 发送请求，并且服务器会回送reading input stream.
				 */
                response = httpSocket.execute(getRequest, httpSocket.requestTimeout);
                // A null response skips the status check and the sleep, and the next request goes
                // out immediately.
                if (null == response) {
                    continue;
                }

                switch (response.getStatusLine().getStatusCode()) {
                    case HttpStatus.SC_OK:
                        // Only a 200 response is handed on. Other codes are logged and the loop
                        // re-requests without waiting.
                        httpSocket.writeStream(response);
                        break;
                    default:
                        if (httpSocket.debugEnabled) {
                            Logger.error("HttpSocket", "in ReadThread, response code is: "
                                    + response.getStatusLine().getStatusCode());
                        } else {
                            Logger.print("[ERROR]HttpSocket, in ReadThread, response code is: "
                                    + response.getStatusLine().getStatusCode());
                        }
                        break;
                }
            } catch (InterruptedException e) {
                if (httpSocket.debugEnabled) {
                    Logger.warn("HttpSocket", "Interrupted when waitting for interruptible IO.");
                }
            } catch (ClientProtocolException e) {
                if (httpSocket.debugEnabled) {
                    Logger.error("HttpSocket", "ClientProtocolException thrown!");
                }
            } catch (IOException e) {
                // No-response, connect-timeout and socket-timeout errors are only logged and do
                // not count toward a rebuild. Both kinds still reach the five-second sleep below.
                if(!(e instanceof NoHttpResponseException)
                        && !(e instanceof ConnectTimeoutException)
                        && !(e instanceof SocketTimeoutException)) {
                    if (httpSocket.debugEnabled) {
                    	Logger.error("HttpSocket", "IOException thrown when read");
                    }
                    countError ++;
                	// Example: the first and second errors raise the count to 1 and 2. The third
                	// reaches 3, triggers the rebuild and resets the count to 0.
                	if (countError >= 3 ) {
                		/*
                		 * 累计3次非超时IO异常之后，重建下行连接。
                		 */
                		httpSocket.rebuildReadConnection();
                        if (httpSocket.debugEnabled) {
                        	Logger.info("HttpSocket", "re-build http down connection");
                        }
                        countError = 0;
                	}
                } else if (httpSocket.debugEnabled) {
                    Logger.error("HttpSocket", "time-out exception is thrown when read");
                }
				 
				/*
				 * 等待5秒后重试
				 */
                try {
                    // An interrupt here is only logged; the loop goes on until stopped is set.
                    Thread.sleep(5 * 1000);
                } catch (InterruptedException e1) {
                    if (httpSocket.debugEnabled) {
                        Logger.warn("HttpSocket", "thread sleeping is interrupted");
                    }
                }
            } catch (Exception e) {
                // Any other exception is printed, and the loop retries with no delay.
                if (httpSocket.debugEnabled) {
                    Logger.error("HttpSocket", "read thread: Exception thrown! " + e.toString());
                }
                e.printStackTrace(System.out);
            } finally {
				/*
                 * Consume the entity before the next request.
				 */
                if (null != response && null != response.getEntity()) {
                    try {
                        // Reads the rest of the body so the connection can be reused; a failure
                        // here is only logged.
                        response.getEntity().consumeContent();
                    } catch (IOException e) {
                        if (httpSocket.debugEnabled) {
                            Logger.error("HttpSocket", "IOException thrown when consume http response content");
                        }
                    }
                }
            }
        }

        // Reached only after stopped becomes true.
        if (httpSocket.debugEnabled) {
            Logger.info("HttpSocket", "socket ReadThread exits!");
        }
    }
}
