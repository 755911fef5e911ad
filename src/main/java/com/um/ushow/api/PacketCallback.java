package com.um.ushow.api;

import com.um.ushow.httppacket.HttpResponse2;

/**
 * Callback for one request; the tag passed back identifies which request a response or status
 * belongs to.
 */
public interface PacketCallback {
    
	/**
     * Receives the http response.
     * @param response HttpResponse2
     * @param tag Request tag
     */
    public abstract void onResponse(HttpResponse2 response, int tag);
    
    /**
     * Receives a status update.
     * @param status status code
     * @param message related to the status
     * @param tag Request tag
     */
    public abstract void onStatus(int status, String message, int tag);
    
}
