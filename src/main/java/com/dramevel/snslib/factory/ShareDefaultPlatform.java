/*
 * A PlatformConfig subclass that adds no members or overrides of its own.
 */
package com.dramevel.snslib.factory;

public class ShareDefaultPlatform extends PlatformConfig {
}
