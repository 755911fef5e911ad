/*
 * Holds one agent's id, the agent's user id and display name, all set by the constructor.
 */
package com.um.ushow.data;

/**
 * A recharge agent (rechargeagent.php).
 */
public class PayAgent {
	public int agentId;
	public long uid;
	public String name;

	public PayAgent(int agentId, long uid, String name) {
		this.agentId = agentId;
		this.uid = uid;
		this.name = name;
	}
}
