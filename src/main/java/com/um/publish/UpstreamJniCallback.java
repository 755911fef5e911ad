/*
 * Callbacks an Upstream is built with; of these, Upstream itself calls only OnUpstreamJnicb,
 * passing each (cmd, param, obj) through.
 */
package com.um.publish;

public interface UpstreamJniCallback {
    void OnUpstreamJnicb(int eventId, int param1, Object param2);

    void OnRecoLeftTimeCb(int leftTimeSec, int maxTimeSec);

    void OnRecoPreview();

    void OnRecoFinishCb(String recoFile, int reason);

    void OnRecoEncode();

    void OnRecoPrePreview();

    void OnRecoProcessPercentCb(int cur, int max);
}
