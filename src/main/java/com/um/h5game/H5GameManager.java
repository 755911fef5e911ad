/*
 * Decides what a chat room shows in its H5 game view. addGame takes each incoming GameInfo: a
 * game-type item is shown only when no game is playing. A non-game item is shown at once unless a
 * game is playing, in which case it waits in a bounded queue. stopGame clears the current item and
 * posts a task to the handler, and release drops any posted tasks and the queue.
 */
package com.um.h5game;

import android.os.Handler;
import android.text.TextUtils;

import com.um.ushow.data.GameInfo;
import com.um.ushow.room.ChatRoomActivity;
import com.um.ushow.util.LogUtil;

import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

public class H5GameManager {
    private static String TAG = "H5GameMgr";
    private ChatRoomActivity activity; //直播间
    private GameInfo currentGame;//当前显示
    private Handler handler; // 主要是为了切换到ui线程
    Queue pendingGames;
    private int maxQueueSize = 5;

    public H5GameManager(ChatRoomActivity activity) {
        // LinkedBlockingQueue with capacity 5; add throws once it is full, which is why addGame
        // polls first.
        pendingGames = new LinkedBlockingQueue(maxQueueSize);
        this.activity = activity;
        handler = new Handler();
    }

    private void clearCallbacks() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }

        if (pendingGames!= null) {
            pendingGames.clear();
        }
    }

    private void startGame() {
        // An item with an empty H5 URL is not shown, but it still stays as currentGame.
        if (currentGame != null && TextUtils.isEmpty(currentGame.mH5Url)) {
            return;
        }

        activity.showGameView(currentGame);
    }

    public void release() {
        clearCallbacks();
    }

    public void addGame(GameInfo game) {
        if (game == null) {
            return;
        }

        if (game.isGameType()) {
            if (currentGame == null || !currentGame.isGameType()) {
                currentGame = game;
                startGame();
            } else {
                LogUtil.log(TAG, "playing game, drop game info");
            }
            return;
        }

        if (currentGame == null || !currentGame.isGameType() || pendingGames == null) {
            currentGame = game;
            startGame();
            return;
        }

        // 游戏进行中，非游戏信息进入等待队列，队列满时丢弃最早的
        if (pendingGames.size() == maxQueueSize) {
            pendingGames.poll();
        }

        pendingGames.add(game);

    }

    public GameInfo getCurrentGame() {
        return currentGame;
    }

    public void stopGame() {
        currentGame = null;
        handler.post(new StopGameTask(this));
    }


}
