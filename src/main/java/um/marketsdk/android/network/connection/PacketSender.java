/*
 * Starts packet requests as PacketTask instances and tracks them in one static list shared by
 * every caller. send adds a task, executes it with an empty argument array and returns its id.
 * cancel removes the first listed task with a matching id from the list without acting on the task
 * itself.
 */
package um.marketsdk.android.network.connection;

import android.content.Context;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import um.marketsdk.android.network.packet.InPacket;
import um.marketsdk.android.network.packet.OutPacket;

public class PacketSender
{
	@SuppressWarnings("unchecked")
	private static final List tasks = new ArrayList(0);

	public static int send(final OutPacket out, final InPacket in, Context context){
		PacketTask task = new PacketTask(out, in, context);
		tasks.add(task);
		task.execute( new Void[0]);
		return task.getId();
	}
	@SuppressWarnings("unchecked")
	protected static void cancel(final int id){
		for(Iterator it = tasks.iterator(); it.hasNext();){
			PacketTask task = (PacketTask)it.next();
			// Compares the task's id field directly; stopping at the first match leaves any later
			// task with the same id in the list.
			if(task.id == id){
				it.remove();
				break;
			}
		}
	}
	@SuppressWarnings("unchecked")
	@Override
	protected void finalize()throws Throwable{
		// Clears the static list, so collecting any one PacketSender instance drops tracking of
		// every pending task.
		if(tasks.size() > 0){
			tasks.clear();
		}
		super.finalize();
	}
}
