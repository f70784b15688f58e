package com.zeus.zeusengine;

/**
 * Stand-in for the Zeus render engine's predefined types (outside SDK, served by no registry): the animation aid
 * that XavZeusFxText hands to ZeusViewer's native calls.
 */
public class ZeusPredefine {
    public static class Zs_AnimationAid {
    }
}
