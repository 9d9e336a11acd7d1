/*
 * Wraps a one-shot MediaPlayer for the qrcode raw sound. The constructor loads it without looping
 * and registers this object for completion and errors. play starts it. The first completion or
 * error releases the player and sets it to null, and after that play and release do nothing.
 */
package com.obvoto.careasy.scanlibrary.utils;

import android.content.Context;
import android.media.MediaPlayer;

import com.obvoto.careasy.scanlibrary.R;

/**
 * Plays the scan beep sound.
 */
public class BeepManager implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
    private MediaPlayer player;
    private boolean completed = false;

    public BeepManager(Context context) {
        // MediaPlayer.create returns a player that is already prepared, so play can call start
        // without a prepare step.
        this.player = MediaPlayer.create(context, R.raw.qrcode);
        this.player.setLooping(false);
        this.player.setOnCompletionListener(this);
        this.player.setOnErrorListener(this);
    }

    /**
     * Runs the beep sound.
     */
    public void play() {
        if (player != null) {
            player.start();
        }
    }

    /**
     * Cleans up resources.
     */
    public void release() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    public int getDuration() {
        return this.player.getDuration();
    }

    @Override
    public void onCompletion(MediaPlayer player) {
        // The beep plays only once, so the player is stopped and released when it ends.
        if (this.player != null) {
            this.player.stop();
            this.player.release();
            this.player = null;
        }
        completed = true;
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int i, int i2) {
        if (player != null) {
            player.release();
            player = null;
        }
        completed = true;
        // Returning false makes MediaPlayer also call onCompletion, which finds player already
        // null and only sets completed.
        return false;
    }
}
