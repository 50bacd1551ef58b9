// Stand-in for Mojang's com.mojang.blaze3d.platform.InputConstants: the GLFW key codes used.
package com.mojang.blaze3d.platform;

public class InputConstants {
    public static final int KEY_LALT = 342;
}
