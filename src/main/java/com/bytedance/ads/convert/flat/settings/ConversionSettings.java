package com.bytedance.ads.convert.flat.settings;

/**
 * Settings of the conversion tracker; none are read yet.
 */
public class ConversionSettings {
}
