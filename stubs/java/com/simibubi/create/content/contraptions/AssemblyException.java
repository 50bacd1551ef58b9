// Stand-in for Create 6's AssemblyException: a failed assembly with its reason.
package com.simibubi.create.content.contraptions;

import net.minecraft.network.chat.Component;

public class AssemblyException extends Exception {
    public final Component component;

    public AssemblyException(Component component) {
        this.component = component;
    }

    @Override
    public String getMessage() {
        return component.getString();
    }
}
