// Stand-in for Minecraft's Screen: a GUI screen with its title, size, font and button widgets; input is routed to the widgets, Escape closes it.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

import org.lwjgl.glfw.GLFW;

public class Screen {
    protected final Component f_96539_;
    protected Minecraft f_96541_;
    protected Font f_96547_;
    public int f_96543_;
    public int f_96544_;
    private final List<Button> widgets = new ArrayList<>();

    protected Screen(Component title) {
        this.f_96539_ = title;
    }

    /** As the game does when the screen is shown: size it to the window, then build its widgets. */
    public void initScreen(Minecraft minecraft, int width, int height) {
        this.f_96541_ = minecraft;
        this.f_96547_ = minecraft.f_91062_;
        this.f_96543_ = width;
        this.f_96544_ = height;
        m_169413_();
        m_7856_();
    }

    protected void m_7856_() {
    }

    /** Rebuilds the widgets for the current size. */
    protected void m_267719_() {
        m_169413_();
        m_7856_();
    }

    public Component getTitle() {
        return f_96539_;
    }

    public List<Button> widgets() {
        return widgets;
    }

    protected <T extends Button> T m_142416_(T widget) {
        widgets.add(widget);
        return widget;
    }

    protected void m_169413_() {
        widgets.clear();
    }

    /** Called every client tick while shown. */
    public void tick() {
    }

    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        for (Button b : List.copyOf(widgets)) b.m_88315_(g, mouseX, mouseY, partialTick);
    }

    /** The dimmed background behind a screen; draws nothing. */
    public void m_280273_(GuiGraphics g) {
    }

    /** A click goes to the first widget under the cursor. */
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        for (Button b : List.copyOf(widgets)) {
            if (button == 0 && b.f_93623_ && b.m_5953_(mouseX, mouseY)) {
                b.press();
                return true;
            }
        }
        return false;
    }

    public boolean m_6348_(double mouseX, double mouseY, int button) {
        return false;
    }

    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        return false;
    }

    /** Escape closes the screen. */
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
            m_7379_();
            return true;
        }
        return false;
    }

    public void m_7379_() {
        f_96541_.m_91152_(null);
    }

    /** Whether the game pauses behind this screen in single-player. */
    public boolean m_7043_() {
        return true;
    }
}
