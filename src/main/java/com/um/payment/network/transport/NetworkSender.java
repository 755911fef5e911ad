/*
 * Starts each request as a PacketTask on an AsyncTask and keeps the task in a static list until it
 * removes itself by id. sendPacket returns that id.
 */
package com.um.payment.network.transport;

import android.content.Context;

import com.um.payment.network.packet.InPacket;
import com.um.payment.network.packet.OutPacket;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class NetworkSender {
	private static final List pendingTasks = new ArrayList(0);

	public static int sendPacket(OutPacket outPacket, InPacket callback, Context applicationContext) {
		PacketTask packetTask = new PacketTask(outPacket, callback, applicationContext);
		NetworkSender.pendingTasks.add(packetTask);
		// The Void[] passed here is what PacketTask.doInBackground casts its arguments back to.
		packetTask.execute(new Void[0]);
		return packetTask.getTaskId();
	}

	protected static void removeTask(int taskId) {
		// Stops at the first task with a matching id; an unknown id leaves the list unchanged.
		for (Iterator i = pendingTasks.iterator(); i.hasNext();) {
			PacketTask nextTask = (PacketTask) i.next();

			if (nextTask.taskId == taskId) {
				i.remove();
				break;
			}

		}
	}

	@Override
	protected void finalize() throws Throwable {
		if (pendingTasks.size() > 0) {
			pendingTasks.clear();
		}
		super.finalize();
	}
}
