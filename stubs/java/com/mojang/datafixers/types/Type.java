// Stand-in for DFU's com.mojang.datafixers.types.Type: only named by BlockEntityType.Builder.build (the mod passes null).
package com.mojang.datafixers.types;

public interface Type<A> {
}
