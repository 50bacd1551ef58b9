// Stand-in for Catnip's net.createmod.catnip.math.Pointing: the direction a hint arrow points.
package net.createmod.catnip.math;

public enum Pointing {
    DOWN
}
