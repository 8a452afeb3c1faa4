// Stand-in for the phone's Nokia sound API (com.nokia.mid.sound), which no registry serves.
// A plain stand-in: it takes the tone data and plays nothing. Only the members the game calls.
package com.nokia.mid.sound;

public class Sound {
    public Sound(byte[] data, int type) {
    }

    /**
     * play does nothing in this stub, unlike Nokia's Sound, which plays the tone data passed to
     * its constructor.
     */
    public void play(int loop) {
    }

    public void stop() {
    }

    public void setSoundListener(SoundListener listener) {
    }
}
