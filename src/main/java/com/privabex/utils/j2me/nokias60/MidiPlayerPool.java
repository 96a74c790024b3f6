/*
 * Keeps a fixed array of MIDI players, each built from a byte range, and lets at most one of them
 * be the current, playing one. loadMidi fills or replaces a slot. play stops whatever other slot
 * is current, then sets the loop count, start position and stored volume before starting. The
 * fields currentIndex, volume, pendingMediaTime and enabled are shared across calls. stop clears
 * the current index. setEnabled(false) and setVolume act on whichever player is current.
 */
package com.privabex.utils.j2me.nokias60;

import java.io.ByteArrayInputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/**
 * <p>Description: MIDI多媒体播放池，同时最多播放一个流</p>
 */
public final class MidiPlayerPool {

    /** 播放器数集 */
    private Player []players = null;
    /** 当前播放的索引 */
    private int currentIndex = -1;
    /** 当前音量大小 取值范围[0,100] */
    private int volume = 50;
    /** 下次播放的起始媒体时间，-1表示从头开始 */
    private long pendingMediaTime = -1;
    /** 是否允许播放 */
    private boolean enabled = true;
    
    /**
     * @param count 播放池规模
     */
    public MidiPlayerPool(final int count) {
        // Every slot starts null until loadMidi fills it.
        players = new Player[count];
    }
    
    /**
     * 检测是否数组索引是否越界
     * @throws Exception 若越界
     */
    private void checkIndex(
            final int index
    ) throws Exception {
        if ( null == players ) {
            throw new NullPointerException();
        }
        // Valid indices run from 0 to length minus one, so in a pool of 4, index 4 throws.
        if ( index < 0 || index >= players.length ) {
            throw new ArrayIndexOutOfBoundsException(index);
        }
    }
    
    /**
     * 装载MIDI数组
     * @param index 播放池索引
     * @param midi MIDI数据
     * @param off 数据起始位置
     * @param len 数据长度
     */
    public final void loadMidi(
            final int index,
            final byte []midi,
            final int off,
            final int len
    ) throws Exception {
        this.checkIndex(index);
        if ( null == midi ) {
            throw new NullPointerException();
        }
        // The slice must fit inside the array: with a length of 10, off 2 and len 8 pass, but len
        // 9 fails because 2 + 9 > 10.
        if ( off < 0 || off + len > midi.length ) {
            throw new ArrayIndexOutOfBoundsException();
        }

        // The old player is closed before it is replaced so its resources are released.
        if ( null != players[index] ) {
            players[index].close();
            players[index] = null;
            System.gc();
        }
        final ByteArrayInputStream bais = new ByteArrayInputStream(midi, off, len);
        players[index] = Manager.createPlayer(bais, "audio/midi");
        // Prefetching here gets the player ready before any play call.
        players[index].prefetch();
    }
    /**
     * 停止播放池
     */
    public final void stop() throws Exception {
        // 停止播放
        if ( this.currentIndex == -1 ) {
            return;
        }
        this.checkIndex(this.currentIndex);

        // 播放器未装载
        if ( null == this.players[this.currentIndex] ) {
            this.currentIndex = -1;
            this.pendingMediaTime = -1;
            return;
        }
        // Only a started player needs stopping.
        if ( this.players[this.currentIndex].getState() == Player.STARTED ) {
            this.players[this.currentIndex].stop();
        }
        this.currentIndex = -1;
        this.pendingMediaTime = -1;
    }
    /**
     * 播放池启动播放
     * @param index 播放池索引
     * @param loop 循环次数
     */
    public final void play(
            final int index,
            final int loop
    ) throws Exception {
        // 开关允许播放
        if ( !this.enabled ) {
            return;
        }

        this.checkIndex(index);

        // 循环次数为0时不播放
        if ( 0 == loop ) {
            // Returning on 0 means setLoopCount is never called with 0, which MMAPI rejects.
            return; 
        }

        // 播放器未装载
        if ( null == this.players[index] ) {
            throw new NullPointerException();
        }
        // 检查播放器是否在播放中
        if ( this.currentIndex == index ) {
            // Calling play again on the running slot does nothing, so its position and loop count
            // are kept. If it has stopped, it restarts.
            if ( this.players[index].getState() == Player.STARTED ) {
                return;
            }
        } else {
            // Switching to another slot stops the previous one first, which keeps at most one
            // player active.
            stop();
        }

        this.players[index].setLoopCount(loop);
        // A value of -1 means the player starts from the beginning.
        if ( pendingMediaTime == -1 ) {
            this.players[index].setMediaTime(0);
        } else {
            this.players[index].setMediaTime(pendingMediaTime);
        }
        final VolumeControl vc = (VolumeControl)this.players[index].getControl("VolumeControl");
        // The stored volume is applied on every start, so a change made while nothing was playing
        // takes effect here.
        vc.setLevel(this.volume);
        this.players[index].start();
        // The index is recorded only after start returns, so a failed start leaves no current
        // player.
        this.currentIndex = index;
        this.pendingMediaTime = -1;
    }

    /**
     * 设置允许播放
     * @param enabled true为允许播放
     */
    public final void setEnabled(
            final boolean enabled
    ) throws Exception {
        this.enabled = enabled;
        // 禁止播放
        if ( !this.enabled ) {
            // Disabling stops playback, but enabling again does not resume it.
            stop();
        }
    }

    /**
     * 设置音量大小
     * @param volume 音量大小 取值范围[0,100]
     */
    public final void setVolume(
            int volume
    ) throws Exception {
        // Out-of-range values are clamped: 150 becomes 100 and -5 becomes 0.
        if ( volume < 0 ) {
            volume = 0;
        }
        if ( volume > 100 ) {
            volume = 100;
        }
        this.volume = volume;
        if ( this.currentIndex == -1 ) {
            return;
        }

        this.checkIndex(this.currentIndex);
        if ( null == this.players[this.currentIndex] ) {
            return;
        }
        // 设置当前音量
        if ( this.players[this.currentIndex].getState() == Player.STARTED ) {
            final VolumeControl vc = (VolumeControl)this.players[this.currentIndex].getControl("VolumeControl");
            vc.setLevel(volume);
        }
    }
}
