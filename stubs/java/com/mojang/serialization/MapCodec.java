// Stand-in for DFU's com.mojang.serialization.MapCodec: a marker for Block.simpleCodec/codec(); encodes nothing.
package com.mojang.serialization;

public class MapCodec<T> {
}
