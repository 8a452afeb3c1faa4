/*
 * Holds a current-sound number and eleven Sound fields; its empty constructor leaves them all null
 * and zero.
 */
package renveren;

import com.nokia.mid.sound.Sound;

final class SoundBank
{

    int currentSound;
    Sound menuSound;
    Sound selectSound;
    Sound hitSound;
    Sound deathSound;
    Sound bgmSound;
    Sound winSound;
    Sound loseSound;
    Sound doorSound;
    Sound chestSound;
    Sound fireSound;
    Sound ambientSound;

    SoundBank()
    {
    }
}
