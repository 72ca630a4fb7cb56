// Stand-in for the Umeng push, share and analytics services, which no registry serves: written from the app's callers.
package com.umeng.message.entity;

/** A pushed message: the custom payload and how its notification sounds. */
public class UMessage {
    public String custom;
    public String ticker;
    public boolean play_vibrate;
    public boolean play_sound;
    public boolean play_lights;
    public String sound;
}
