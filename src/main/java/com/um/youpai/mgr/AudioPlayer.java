/*
 * Keeps one lazily created player that runs each playback as a PlayerTask on its own thread. play
 * and isPlaying share taskList under its lock, and the static stop halts every task and then drops
 * the instance.
 */
package com.um.youpai.mgr;

import java.util.LinkedList;

public class AudioPlayer {

    private static AudioPlayer instance = null;

    LinkedList taskList = new LinkedList();

    public static AudioPlayer getInstance() {
        if (instance == null) {
            instance = new AudioPlayer();
        }
        return instance;
    }

    public static void stop() {
        if (instance != null) {
            synchronized (instance.taskList) {
                for (int i = 0; i < instance.taskList.size(); i++) {
                    PlayerTask task = (PlayerTask) instance.taskList.get(i);
                    task.stop();
                }
                instance.taskList.clear();
            }
            // Dropping the instance makes the next getInstance build a fresh player with an empty
            // list.
            instance = null;
        }
    }

    public void play(String src, String path, PlaybackListener callback) {
        synchronized (taskList) {
            if (taskList.size() > 0) {
                for (int i = 0; i < taskList.size(); i++) {
                    PlayerTask task = (PlayerTask) taskList.get(i);
                    task.stop();
                }
                // After every task is stopped, a request whose path equals the newest task's path
                // returns here, so repeating a path stops playback without starting a new task.
                PlayerTask task = (PlayerTask) taskList.get(taskList.size() - 1);
                if (task.path.equals(path)) {
                    return;
                }
            }
            PlayerTask task = new PlayerTask(this, src, path, callback);
            taskList.add(task);
            new Thread(task).start();
        }
    }

    public boolean isPlaying() {
        synchronized (taskList) {
            return taskList.size() > 0;
        }
    }
}
