// Stand-in for Forge's InputEvent: posted on the Forge bus for raw input; Key is one keyboard key press, repeat or release.
package net.minecraftforge.client.event;

import net.minecraftforge.eventbus.api.Event;

public abstract class InputEvent extends Event {

    @Override
    public boolean isCancelable() {
        return false;
    }

    public static class Key extends InputEvent {
        private final int key, scanCode, action, modifiers;

        /** key is a GLFW key code, action GLFW_PRESS / GLFW_REPEAT / GLFW_RELEASE. */
        public Key(int key, int scanCode, int action, int modifiers) {
            this.key = key;
            this.scanCode = scanCode;
            this.action = action;
            this.modifiers = modifiers;
        }
    }
}
