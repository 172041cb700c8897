/*
 * Wraps the Java-WebSocket client behind a small Listener. connect() builds an anonymous library
 * client that forwards each library callback to the matching Listener method, turning binary
 * frames into byte arrays. The constructor copies the headers once into a map, and every socket
 * reuses it. disconnect() closes and drops the socket so a later connect() makes a fresh one. Both
 * send methods need a socket made by connect().
 */
package com.ta.melltoo.chat;

import org.apache.http.message.BasicNameValuePair;
import org.java_websocket.handshake.ServerHandshake;

import java.net.URI;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Chat socket. The protocol is Java-WebSocket's; a new connection is made on
 * each connect(). Listener calls come on the socket's thread.
 */
public class WebSocketClient {

	public interface Listener {
		void onConnect();

		void onMessage(String message);

		void onMessage(byte[] data);

		void onDisconnect(int code, String reason);

		void onError(Exception error);
	}

	private final URI mURI;
	private final Listener mListener;
	private final Map<String, String> mHeaders = new HashMap<String, String>();
	private org.java_websocket.client.WebSocketClient mSocket;

	public WebSocketClient(URI uri, Listener listener, List<BasicNameValuePair> extraHeaders) {
		mURI = uri;
		mListener = listener;
		for (BasicNameValuePair header : extraHeaders) {
			// A repeated header name keeps its last value.
			mHeaders.put(header.getName(), header.getValue());
		}
	}

	public void connect() {
		// already connecting or connected
		if (mSocket != null && !mSocket.isClosed()) {
			return;
		}
		mSocket = new org.java_websocket.client.WebSocketClient(mURI, mHeaders) {
			@Override
			public void onOpen(ServerHandshake handshake) {
				mListener.onConnect();
			}

			@Override
			public void onMessage(String message) {
				mListener.onMessage(message);
			}

			@Override
			public void onMessage(ByteBuffer bytes) {
				// Copies only the bytes between position and limit, and get advances the buffer's
				// position past them.
				byte[] data = new byte[bytes.remaining()];
				bytes.get(data);
				mListener.onMessage(data);
			}

			@Override
			public void onClose(int code, String reason, boolean remote) {
				// The library's remote flag, telling which side closed, is not passed on.
				mListener.onDisconnect(code, reason);
			}

			@Override
			public void onError(Exception ex) {
				mListener.onError(ex);
			}
		};
		mSocket.connect();
	}

	public void disconnect() {
		if (mSocket != null) {
			mSocket.close();
			// Clearing the field lets isConnected report false and lets connect() build a new
			// socket.
			mSocket = null;
		}
	}

	public boolean isConnected() {
		return mSocket != null && mSocket.isOpen();
	}

	public void send(String text) {
		mSocket.send(text);
	}

	public void send(byte[] data) {
		mSocket.send(data);
	}
}
