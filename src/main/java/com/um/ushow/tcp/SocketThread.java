/*
 * Background thread that owns one non-blocking TCP connection for a TcpSocket. It connects, then
 * loops on a selector, reading and parsing packets and writing queued outgoing packets. Results go
 * back through the socket's main-thread handler. It uses the socket's channel, selector, buffers
 * and pending-packet queue, and runs until close sets stopped or any exception occurs.
 */
package com.um.ushow.tcp;

import com.um.ushow.tcppacket.InPacket;
import com.um.ushow.tcppacket.OutPacket2;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.util.Iterator;

class SocketThread extends Thread {
	SocketThread(TcpSocket sock) {
		super("UMSHOWTCP");

		socket = sock;
        // Each new thread gives the socket fresh buffers: 61440 bytes for reading and 30720 for
        // writing.
        socket.readBuffer = ByteBuffer.allocate(61440);
        socket.writeBuffer = ByteBuffer.allocate(30720);
	}

	/**
	 * Set by TcpSocket.close and checked once per select pass, so the loop notices it within about
	 * one 200 ms timeout.
	 */
	boolean stopped;
	final TcpSocket socket;

	{
		stopped = Boolean.FALSE;
	}

	/**
	 * Starts a non-blocking connect whose completion arrives later as OP_CONNECT in run; a failure
	 * here is posted as MSG_ID_CONN_FAILED with the exception text.
	 */
	private void connectChannel() {
		try {
            socket.channel = SocketChannel.open();
            socket.channel.configureBlocking(false);
            socket.selector = Selector.open();
            socket.channel.register(socket.selector, SelectionKey.OP_CONNECT);

            InetAddress inetaddress = InetAddress.getByName(socket.host);
            socket.channel.connect(new InetSocketAddress(inetaddress, socket.port));
        } catch (Exception e) {
            e.printStackTrace();
			socket.sendMessage(TcpSocket.MSG_ID_CONN_FAILED, 0, e.getMessage());
				return;
        }
	}

	/**
	 * Called after a flip and a consuming pass. If bytes were consumed, compact moves the rest to
	 * the front, so reading 100 and consuming 60 leaves 40 bytes with the position at 40. If
	 * nothing was consumed, the limit and the old write position are restored so no data is lost.
	 */
	private void compactBuffer(ByteBuffer buffer, int oldpos) {
        if (buffer.position() > 0) {
            buffer.compact();
            buffer.limit(buffer.capacity());
        } else {
            buffer.limit(buffer.capacity());
            buffer.position(oldpos);
        }
	}
	
	/**
	 * Runs under the pendingPackets monitor. It encodes queued packets in order into writeBuffer
	 * until the next one does not fit, then writes what the channel accepts and keeps the rest.
	 * Once queue and buffer are both empty it re-registers for OP_READ only, which stops the
	 * write-ready events.
	 */
	private void writePending(SelectionKey selectionkey) throws IOException {
        if (socket.pendingPackets.size() > 0 || socket.writeBuffer.position() > 0) {
            while (socket.pendingPackets.size() > 0) {
            	try {
                	OutPacket2 packet = (OutPacket2) socket.pendingPackets.getFirst();
                	if (packet == null) {
                		socket.pendingPackets.removeFirst();
                		continue;
                	}
                	ByteBuffer buff = packet.encode(socket.context);
                	if (buff == null) {
                		socket.pendingPackets.removeFirst();
                		continue;
                	}
                	// Handles encoded buffers whether or not they were flipped: a non-zero
                	// position is the data length, otherwise the limit is; bytes are copied from
                	// array offset 0.
                	int length = buff.position() != 0 ? buff.position() : buff.limit();
                	if (socket.writeBuffer.remaining() >= length) {
                		socket.writeBuffer.put(buff.array(), 0, length);
                		socket.pendingPackets.removeFirst();
                	} else {
                		// A packet that does not fit stays at the head of the queue for the next
                		// writable event.
                		break;
                	}
            	} catch (Exception ex) {
            		// a packet that cannot be encoded is dropped
            		if (socket.pendingPackets.size() > 0) {
            			socket.pendingPackets.removeFirst();
            		}
            	}
            }
            int pos = socket.writeBuffer.position();
            socket.writeBuffer.flip();
            socket.channel.write(socket.writeBuffer);
            compactBuffer(socket.writeBuffer, pos);
        } else {
            socket.channel.register(socket.selector, SelectionKey.OP_READ);
        }
	}
	
	/**
	 * Reads until the channel returns 0 or -1 and posts each complete packet to the main thread.
	 * It reports end of stream only after the bytes already buffered have been delivered.
	 */
	private void readData() throws IOException {
        int readCount;
        while ((readCount = socket.channel.read(socket.readBuffer)) > 0);

        int oldpos = socket.readBuffer.position();
        socket.readBuffer.flip();

        while (socket.readBuffer.position() != socket.readBuffer.limit()) {
        	InPacket packet = PacketParser.parsePacket(socket.context, socket.readBuffer); 
            if (packet == null) {
                break;
            }
            socket.sendMessage(TcpSocket.MSG_ID_PACKET_RECEIVED, 0, packet);
        }

        compactBuffer(socket.readBuffer, oldpos);

        if (readCount < 0) {
            throw new IOException("Connection closed by remote host");
        }
	}

	@Override
	public void run() {
		super.run();
		connectChannel();
		Iterator<SelectionKey> it;

	    while (!stopped) {
		    try {
	            // The timeout bounds how long the loop waits before rechecking stopped.
	            int selectCount = socket.selector.select(200L);
	            if (stopped) {
	            	socket.selector.close();
	            }

	            if (selectCount > 0) {
	    		    it = socket.selector.selectedKeys().iterator();
			        while (it.hasNext())
			        {
			            SelectionKey selectionkey = it.next();
			            it.remove();
			            if (selectionkey.isValid())
			                if (selectionkey.isConnectable())
			                {
			                    // The connection is completed, interest switches to reading, and
			                    // success is posted to the main thread.
			                    socket.channel.finishConnect();
			                    socket.channel.register(socket.selector, SelectionKey.OP_READ);
			                    socket.sendMessage(TcpSocket.MSG_ID_CONN_SUCCEED, 0, null);
			                } else
			                if (selectionkey.isReadable())
			                {
			                	readData();
			                } else
			                if (selectionkey.isWritable())
			                    synchronized (socket.pendingPackets) {
			                        writePending(selectionkey);
			                    }
			        }

	            }
		    } catch (Exception e) {
				e.printStackTrace();
				socket.sendMessage(TcpSocket.MSG_ID_CONN_FAILED, 0, e.getMessage());
		        break;
		    }	    	
	    }
        // Closes the selector and channel when the loop ends; errors while closing are ignored.
        if (socket.selector != null) {
        	try {
                socket.selector.close();
                socket.channel.close();
        	} catch (Exception ex) {}
        }
	}
}
