package com.qq.e.ads.banner;

/** Stand-in for the GDT ad SDK's banner size (see stubs/standin); the app passes null. */
public class ADSize {
}
